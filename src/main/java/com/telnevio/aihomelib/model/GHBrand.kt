/*
 * Holds a brand's identifier and its Chinese and English names, all nullable and defaulting to
 * null, in a Serializable model.
 */
package com.telnevio.aihomelib.model

import java.io.Serializable

/**
 * Brand Information
 */
public open class GHBrand (
	/**
	 * Brand identification
	 */
	public var brandId:String? = null,
	/**
	 * Brand Name (Chinese)
	 */
	public var name:String? = null,
	/**
	 * Brand Name (English)
	 */
	public var enName:String? = null
): Serializable {
	public override fun toString(): String {
		// Output looks like [ Class: GHBrand\tbrandId:…;name:…;enName:…; ], with each field ending
		// in a semicolon.
		return StringBuffer()
				.append("[ Class: GHBrand")
					.append("\t").append("brandId:" + brandId)
					.append(";").append("name:" + name)
					.append(";").append("enName:" + enName)
					.append(";")
				.append(" ]")
				.toString()
	}
}
