package com.telnevio.communitylib

object Constants {
    /**
     * These are plain strings, so renaming the service class does not update them.
     */
    const val serviceStartAction = "com.telnevio.community.service.ACTION_NC_SERVICE_START"
    const val serviceClassName = "com.telnevio.community.service.NCService"
    const val limit = 50

    /** The getter form the callers use (NCApplication, NcServiceAccessor). */
    @JvmStatic fun getServiceStartAction() = serviceStartAction
    @JvmStatic fun getLimit() = limit
}
