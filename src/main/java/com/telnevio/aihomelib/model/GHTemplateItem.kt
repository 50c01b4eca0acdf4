/*
 * Ties a data template id and a group id to the template's key items; the key array and its
 * elements are nullable, and toString prints the array reference rather than each key.
 */
package com.telnevio.aihomelib.model

import java.io.Serializable

/**
 * 数据模板
 */
open class GHTemplateItem(
    /**
     * 模版id
     */
    var templateId: String? = null, // 模版id
    /**
     * 分组id
     */
    var groupId: String? = null, // 分组id
    /**
     * 模版具体信息
     */
    var keys: Array<GHKeyItem?>? = null // 模版具体信息
) : Serializable {
    override fun toString(): String {
        val stringBuffer = StringBuffer()
        stringBuffer.append("[ Class: GHTemplateItem").append("	")
        stringBuffer.append("templateId:" + templateId).append(";")
        stringBuffer.append("groupId:" + groupId).append(";")
        stringBuffer.append("keys:" + keys).append(";")
        stringBuffer.append(" ]")
        return stringBuffer.toString()
    }
}
