/*
 * Holds the result of a logoff status query as two nullable flags. A null flag means the value was
 * never set, which is distinct from true or false.
 */
package com.telnevio.aihomelib.model

import java.io.Serializable

/**
 * 查询注销状态返回的信息
 *  */
open class GHLogoffCheckResult(
    /**
     * @hide
     */
  var exitFace: Boolean? = null,
  /**
   * 是否解除智慧小区管理的所有公寓, true: 您代管的所有家庭均已解除, false: 您代管的家庭尚未完全解除
   */
  var exitSmarthomeManagerApartments: Boolean? = null
) : Serializable {
  /**
   * Each Boolean prints as true, false or null, so an unset flag can be told apart in the output.
   */
  override fun toString(): String {
    val sb: StringBuffer = StringBuffer()
    sb.append("[ Class: GHLogoffCheckResult").append("\t")
    sb.append("exitFace:" + exitFace).append(";")
        .append("exitSmarthomeManagerApartments:" + exitSmarthomeManagerApartments).append(";")
        .append(" ]")

    return sb.toString()
  }
}
