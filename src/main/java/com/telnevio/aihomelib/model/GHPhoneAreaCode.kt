/*
 * Describes one country or region entry for phone dialing: its id, English short name, Chinese and
 * English names, dialing prefix, pinyin and country code. All seven fields are nullable strings,
 * so an entry may leave any of them null. tel holds the area code as a string, not a number.
 */
package com.telnevio.aihomelib.model

import java.io.Serializable

/**
 * 手机区号
 */
public open class GHPhoneAreaCode(
        /**
         * ID
         */
        public var id: String? = null,
        /**
         * 英文缩写
         */
        public var enShort: String? = null,
        /**
         * 中文名称
         */
        public var name: String? = null,
        /**
         * 英文名称
         */
        public var en: String? = null,
        /**
         * 手机区号
         */
        public var tel: String? = null,
        /**
         * 拼音
         */
        public var pinyin: String? = null,
        /**
         * 国家编码
         */
        public var code: String? = null
) : Serializable {
    override fun toString(): String {
        // Seven name:value; pairs follow the class header in declaration order, and the string
        // ends with " ]".
        return StringBuffer().append("[ Class: GHPhoneAreaCode").append("\t").append("id:" + id)
                .append(";").append("enShort:" + enShort).append(";").append("name:" + name)
                .append(";").append("en:" + en).append(";").append("tel:" + tel).append(";")
                .append("pinyin:" + pinyin).append(";").append("code:" + code).append(";").append(" ]")
                .toString()
    }
}
