package com.telnevio.communitylib.model

/**
 * An enum whose constants carry the numeric code the SaaS API uses for them.
 */
interface IntValueEnum {
    val value: Int
}
