/*
 * Names the kinds of backend service that calls can be aimed at.
 */
package com.telnevio.aihomelib.http

enum class ServiceType {
    Saas,
    Gateway,
    RCS,
    Other
}
