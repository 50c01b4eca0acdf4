package com.telnevio.aihomelib.model

/**
 * Third-party platform a custom token is issued for: YS (Ezviz) is 1 (encodeGHCustomPlatform).
 */
enum class GHCustomPlatform {
    YS
}
