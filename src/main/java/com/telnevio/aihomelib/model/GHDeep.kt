package com.telnevio.aihomelib.model

/**
 * Level of an area: wire codes Province 1, City 2, Area 3 (encodeGHDeep/decodeGHDeep).
 */
enum class GHDeep {
    Province,
    City,
    Area
}
