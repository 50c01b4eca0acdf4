/*
 * Serializable group record of id, code and name, each nullable, with a bracketed one-line
 * toString.
 */
package com.telnevio.communitylib.model

import java.io.Serializable

/**
 * Open, so subclasses may add fields, but the inherited toString prints only these three under the
 * CHGroup label.
 */
open class CHGroup(
        /**
         * 群ID
         */
        var id: String? = null,
        /**
         * 群identity
         */
        var code: String? = null,
        /**
         * 群名称
         */
        var name: String? = null
) : Serializable {

    override fun toString(): String {
        val sb = StringBuffer()
        sb.append("[ Class: CHGroup").append("\t")
                .append("id:" + this.id).append(";")
                .append("code:" + this.code).append(";")
                .append("name:" + this.name).append(";")
                .append(" ]")
        return sb.toString()
    }
}
