/*
 * Lists three protocol constants, Paas, Ys and ALi, with no fields or methods.
 */
package com.telnevio.aihomelib.model

enum class GHProtocol {

    Paas,

    Ys,

    ALi;

}
