package com.telnevio.aihomelib.model

import java.io.Serializable

/**
 * Region information
 */
public open class GHCity (
	/**
	 * Area Level
	 */
	public var deep:GHDeep? = null,
	/**
	 * Regional Name
	 */
	public var name:String? = null,
	/**
	 * Parent area ID
	 */
	public var parentId:String? = null,
	/**
	 * Whether the region is of the last level
	 */
	public var isLastDeep:Boolean? = null
): Serializable {
	/**
	 * Because isLastDeep is Boolean?, it prints one of three values: true, false or null.
	 */
	public override fun toString(): String {
		return StringBuffer()
				.append("[ Class: GHCity")
					.append("\t").append("deep:" + deep)
					.append(";").append("name:" + name)
					.append(";").append("parentId:" + parentId)
					.append(";").append("isLastDeep:" + isLastDeep)
					.append(";")
				.append(" ]")
				.toString()
	}
}
