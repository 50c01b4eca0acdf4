/*
 * Carries the fields sent when editing an apartment: home name, province, city, area and a
 * location id. Each is nullable and defaults to null, so a caller can supply only some of them.
 */
package com.telnevio.aihomelib.model

import java.io.Serializable

/**
 * 修改公寓所传的参数
 */
open class GHModifyApartmentP(
    /**
     * 家庭名称
     */
  var name: String? = null,
  /**
   * 房子所在省份
   */
  var province: String? = null,
  /**
   * 房子所在城市
   */
  var city: String? = null,
  /**
   * 所在地区
   */
  var area: String? = null,
  /**
   * 地区Id
   */
  var locationId: String? = null
) : Serializable {
  /**
   * Uses a StringBuffer, whose appends are synchronized. The output is a single line that starts
   * with the class tag and a tab and ends in " ]".
   */
  override fun toString(): String {
    val sb: StringBuffer = StringBuffer()
    sb.append("[ Class: GHModifyApartmentP").append("\t")
    sb.append("name:" + name).append(";")
        .append("province:" + province).append(";")
        .append("city:" + city).append(";")
        .append("area:" + area).append(";")
        .append("locationId:" + locationId).append(";")
        .append(" ]")

    return sb.toString()
  }
}
