/*
 * A Serializable holder for one product configuration item. Its toString prints each field and
 * nests desc and type through their own toString.
 */
package com.telnevio.aihomelib.model

import java.io.Serializable

/**
 * Configuration item of a product: its identifier, description and type (decodeGHConfigurationItem).
 */
open class GHConfigurationItem(
    var identifier: String? = null,
    var desc: GHDescMessage? = null,
    var type: GHConfigurationItemType? = null
): Serializable {
    /**
     * Output has the form [ Class: GHConfigurationItem, a tab, identifier:x;desc:null;type:null;
     * ].
     */
    override fun toString(): String {
        return StringBuffer().append("[ Class: GHConfigurationItem").append("\t")
            .append("identifier:" + identifier).append(";")
            .append("desc:" + desc).append(";")
            .append("type:" + type).append(";")
            .append(" ]").toString()
    }
}
