/*
 * Groups the card-swipe device code, community code and gateway iotId for an unlock request; all
 * three default to null, and no check here requires the fields marked required.
 */
package com.telnevio.communitylib.model

import java.io.Serializable

/**
 *  def:  刷卡开门入参
 *
 */
open class CHOpenLockByAccessDeviceP(
    /**
     *  def:  刷卡设备码
     *
     */
    var deviceCode: String? = null,
    /**
     *  def:  小区代码，必填
     *
     */
    var sipGroup: String? = null,
    /**
     *  def:  小区网关iotId，必填
     *
     */
    var communityGatewayIotId: String? = null
): Serializable {
     override fun toString(): String {
          val sb = StringBuffer()
          sb.append("[ Class: CHOpenLockByAccessDeviceP").append("\t")
          sb.append("deviceCode:" + deviceCode).append(";")
          // Each value follows its label directly, e.g. sipGroup:null when unset.
          sb.append("sipGroup:" + sipGroup).append(";")
          sb.append("communityGatewayIotId:" + communityGatewayIotId).append(";")
          sb.append(" ]")
          return sb.toString()
     }
}
