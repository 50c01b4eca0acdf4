/*
 * Names the two platforms an access authorization can belong to.
 */
package com.telnevio.communitylib.model

enum class CHAccessPlatform{
    MAIN,IOT
}
