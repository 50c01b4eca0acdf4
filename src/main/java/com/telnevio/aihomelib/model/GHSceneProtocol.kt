/*
 * Lists the three protocol types that a GHScene's protocol_ field can take.
 */
package com.telnevio.aihomelib.model

enum class GHSceneProtocol {
    Fix,
    Lon,
    KNX
}
