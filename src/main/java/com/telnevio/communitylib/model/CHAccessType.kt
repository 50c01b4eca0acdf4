package com.telnevio.communitylib.model

/**
 * Credential kind held in an access authorization's type field.
 */
enum class CHAccessType {
    Face, QR, Wave
}
