package com.telnevio.communitylib.model

/**
 * Whether an access authorization's holder is a regular user or visitor.
 */
enum class CHAccessUserType{
    User,Visitor
}
