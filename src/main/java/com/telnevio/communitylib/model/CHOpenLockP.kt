/*
 * Wraps a single nullable device id for an unlock request and is Java-serializable.
 */
package com.telnevio.communitylib.model

import java.io.Serializable

open class CHOpenLockP(
    /**
     *  def:  iotid
     *
     */
    var deviceId: String? = null
): Serializable {
     override fun toString(): String {
          // With deviceId a1, the result is [ Class: CHOpenLockP\tdeviceId:a1; ].
          val sb = StringBuffer()
          sb.append("[ Class: CHOpenLockP").append("\t")
          sb.append("deviceId:" + deviceId).append(";")
          sb.append(" ]")
          return sb.toString()
     }
}
