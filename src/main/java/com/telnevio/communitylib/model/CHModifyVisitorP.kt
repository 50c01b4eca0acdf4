/*
 * Carries the fields for editing a visitor as nullable properties that default to null, so a
 * caller sets only the ones it has; the object is Java-serializable, and toString writes all seven
 * fields for logging.
 */
package com.telnevio.communitylib.model

import java.io.Serializable

/**
 *  def:  编辑访客入参
 *
 */
open class CHModifyVisitorP(
    /**
     *  def:  访客名称
     *
     */
    var name: String? = null,
    /**
     *  def:  访客电话
     *
     */
    var phone: String? = null,
    /**
     *  def:  开门用的新密码，6位数字
     *
     */
    var number: Int? = null,
    /**
     *  def:  车牌号
     *
     */
    var plateNumber: String? = null,
    /**
     *  def:  生效时间，到达该时间方可使用时间戳
     *
     */
    var startTime: Long? = null,
    /**
     *  def:  到期时间，过期不能开门时间戳
     *
     */
    var expireTime: Long? = null,
    /**
     *  def:  绑定的住户Id
     *
     */
    var userApartmentId: String? = null
): Serializable {
     override fun toString(): String {
          val sb = StringBuffer()
          sb.append("[ Class: CHModifyVisitorP").append("\t")
          sb.append("name:" + name).append(";")
          sb.append("phone:" + phone).append(";")
          // number is an Int, so it prints without leading zeros: a value of 12345 appears as
          // number:12345.
          sb.append("number:" + number).append(";")
          sb.append("plateNumber:" + plateNumber).append(";")
          // Both times print as raw Long values, with no date formatting.
          sb.append("startTime:" + startTime).append(";")
          sb.append("expireTime:" + expireTime).append(";")
          sb.append("userApartmentId:" + userApartmentId).append(";")
          sb.append(" ]")
          return sb.toString()
     }
}
