/*
 * Carries the new name and floor for a zone edit. The floor is a String, not a number, and both
 * fields default to null.
 */
package com.telnevio.aihomelib.model

import java.io.Serializable

/**
 * 修改分区所传的参数
 */
open class GHModifyZoneInfoP(
    /**
     * 分区名称
     */
  var name: String? = null,
  /**
   * 分区所属楼层
   */
  var floor: String? = null
) : Serializable {
  /**
   * Prints the name and floor in order, each followed by a semicolon.
   */
  override fun toString(): String {
    val sb: StringBuffer = StringBuffer()
    sb.append("[ Class: GHModifyZoneInfoP").append("\t")
    sb.append("name:" + name).append(";")
        .append("floor:" + floor).append(";")
        .append(" ]")

    return sb.toString()
  }
}
