/*
 * Wraps one nullable address in a serializable object, and toString yields "[ Class:
 * GHPrepareToDeleteP\taddress:null; ]" when address is unset.
 */
package com.telnevio.aihomelib.model

import java.io.Serializable

open class GHPrepareToDeleteP(
    var address: String? = null
): Serializable {
override fun toString(): String {
return StringBuffer().append("[ Class: GHPrepareToDeleteP").append("\t")
    .append("address:" + address).append(";")
    .append(" ]").toString()}
}
