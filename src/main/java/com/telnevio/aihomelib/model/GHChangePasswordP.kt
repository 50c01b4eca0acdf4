/*
 * Request parameters for a password change; all three strings are non-null and must be supplied at
 * construction, unlike the nullable models beside it.
 */
package com.telnevio.aihomelib.model

import java.io.Serializable

/**
 * API parameter:: Modify Password
 */
public open class GHChangePasswordP (

	public var oldPassword:String,

	public var newPassword:String,

	public var confirmNewPassword:String
): Serializable {
	public override fun toString(): String {
		// Prints each field's value, separated by semicolons.
		return StringBuffer()
				.append("[ Class: GHChangePasswordP")
					.append("\t").append("oldPassword:" + oldPassword)
					.append(";").append("newPassword:" + newPassword)
					.append(";").append("confirmNewPassword:" + confirmNewPassword)
					.append(";")
				.append(" ]")
				.toString()
	}
}
