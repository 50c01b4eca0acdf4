package com.telnevio.communitylib.model

/**
 * Constant order fixes ordinal values, so reordering changes ordinal-based comparisons and
 * sorting.
 */
enum class CHUserType {

    //  业主
    Owner,

    //  家属
    Family,

    //  租客
    Tenant,

    //  物业
    Property
}
