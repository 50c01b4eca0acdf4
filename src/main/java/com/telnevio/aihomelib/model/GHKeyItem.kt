/*
 * Describes one button of a learner: its id, its name and a learned flag held as a nullable Int,
 * not a Boolean.
 */
package com.telnevio.aihomelib.model

import java.io.Serializable

//-----------学习器的对应所有的按钮的信息-----------
open class GHKeyItem(
    var keyId: String? = null,
    var isLearned: Int? = null,
    var keyName: String? = null
):Serializable{
    /**
     * Each field prints in declaration order, followed by a semicolon.
     */
    override fun toString() : String {
        val sb =StringBuffer()
                .append("[ Class: GHKeyItem").append("\t")
                .append("keyId:" + keyId).append(";")
                .append("isLearned:" + isLearned).append(";")
                .append("keyName:" + keyName).append(";")
                .append(" ]")
        return sb.toString()
    }
}
