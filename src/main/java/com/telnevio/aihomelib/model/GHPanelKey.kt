/*
 * Pairs a panel key id with its value, both as nullable strings in a serializable holder.
 */
package com.telnevio.aihomelib.model

import java.io.Serializable

/**
 * 面板键
 */
public open class GHPanelKey(
        /**
         * 面板键ID
         */
        public var keyId: String? = null,
        /**
         * 键值
         */
        public var value: String? = null
) : Serializable {
    override fun toString(): String {
        // keyId "k1" with value "on" prints as "[ Class: GHPanelKey\tkeyId:k1;value:on; ]".
        return StringBuffer().append("[ Class: GHPanelKey").append("\t").append("keyId:" + keyId)
                .append(";").append("value:" + value).append(";").append(" ]").toString()
    }
}
