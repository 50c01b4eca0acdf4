/*
 * Wraps the client platform for an app configuration request in a serializable object whose
 * toString prints the os field.
 */
package com.telnevio.aihomelib.model

import com.telnevio.aihomelib.gen.ClientPlatform
import java.io.Serializable

open class GHGetAppConfigP(var os: ClientPlatform? = null) : Serializable {
   override fun toString(): String {
      val sb = StringBuffer()
      sb.append("[ Class: GHGetAppConfigP").append("\t")
      sb.append("os:" + os).append(";")
      sb.append(" ]")
      return sb.toString()
   }


}
