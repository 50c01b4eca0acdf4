package com.telnevio.communitylib

object Constants {
    /**
     * These are plain strings, so renaming the service class does not update them.
     */
    val serviceStartAction = "com.telnevio.community.service.ACTION_NC_SERVICE_START"
    val serviceClassName = "com.telnevio.community.service.NCService"
    val limit = 50
}
