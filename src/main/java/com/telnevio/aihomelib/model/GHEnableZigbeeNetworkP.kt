/*
 * Wraps one nullable action string in a serializable holder.
 */
package com.telnevio.aihomelib.model

import java.io.Serializable

open class GHEnableZigbeeNetworkP(var action : String? = null
): Serializable{

    /**
     * An unset action prints as action:null;.
     */
    override fun toString(): String{
        return StringBuffer().append("[ Class: GHEnableZigbeeNetworkP").append("\t")
            .append("action:").append(action).append(";")
            .append(" ]").toString()
    }
}
