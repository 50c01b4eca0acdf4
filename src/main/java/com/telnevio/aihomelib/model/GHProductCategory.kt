/*
 * Holds an id, a name and a creator, all nullable strings, and prints them on one line as "[
 * Class: GHProductCategory\tid:…;name:…;creator:…; ]".
 */
package com.telnevio.aihomelib.model

import java.io.Serializable

open class GHProductCategory(
    var id: String? = null,
    var name: String? = null,
    var creator: String? = null
): Serializable {
        override fun toString(): String {
            return StringBuffer().append("[ Class: GHProductCategory").append("\t").append("id:" + id).append(";").append("name:" + name).append(";").append("creator:" + creator).append(";").append(" ]").toString()
        }
    }
