/*
 * Carries one family member's profile and zone permissions as a serializable value, and exposes
 * itself through FamilyHolder. Its toString joins every field into one bracketed,
 * semicolon-separated line.
 */
package com.telnevio.aihomelib.model

import io.reactivex.Observable
import java.io.Serializable
import unnamed.FamilyHolder

open class GHFamilyInfo(var id: String? = null,
      var name: String? = null,
      var mobilePhone: String? = null,
      var avatar: String? = null,
      var apartmentName: String? = null,
      var type: GHFamilyType? = null,
      var smarthomeZonePermissionList: Array<GHZonePermission>? = null) : Serializable, FamilyHolder {
	/**
	 * Always returns this same instance, so a GHFamilyInfo can be passed wherever a FamilyHolder
	 * is expected without wrapping.
	 */
	override val gHFamilyInfo: GHFamilyInfo = this
	

   override fun toString(): String {
      val sb = StringBuffer()
      sb.append("[ Class: GHFamilyInfo").append("\t")
      sb.append("id:" + id).append(";")
      sb.append("name:" + name).append(";")
      sb.append("mobilePhone:" + mobilePhone).append(";")
      sb.append("avatar:" + avatar).append(";")
      sb.append("apartmentName:" + apartmentName).append(";")
      sb.append("type:" + type).append(";")
      // contentToString prints the array's elements; a null list gives "null" through the safe
      // call.
      sb.append("smarthomeZonePermissionList:" + smarthomeZonePermissionList?.contentToString()).append(";")
      sb.append(" ]")
      return sb.toString()
   }


}
