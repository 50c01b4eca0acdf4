/*
 * Kinds of resource an access authorization record can be tied to.
 */
package com.telnevio.communitylib.model

enum class CHAccessResourceType{
    Visitor,ShareZone
}
