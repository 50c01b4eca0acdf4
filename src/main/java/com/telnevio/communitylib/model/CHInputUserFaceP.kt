/*
 * Holds a face photo's URL and key, both nullable with null defaults; the object is
 * Java-serializable and renders as a one-line debug string.
 */
package com.telnevio.communitylib.model

import java.io.Serializable

open class CHInputUserFaceP(
    /**
     *  def:  人脸照片url
     *
     */
    var faceUrl: String? = null,
    /**
     *  def:  人脸照片key
     *
     */
    var faceImageKey: String? = null
): Serializable {
     override fun toString(): String {
          // A null field prints as the text null.
          val sb = StringBuffer()
          sb.append("[ Class: CHInputUserFaceP").append("\t")
          sb.append("faceUrl:" + faceUrl).append(";")
          sb.append("faceImageKey:" + faceImageKey).append(";")
          sb.append(" ]")
          return sb.toString()
     }
}
