package com.telnevio.aihomelib.model

import java.io.Serializable

/**
 *
 * Smart home Action MetaData (Automation LinkageAction Detailed)
 *
 * <p>For storing product ID and platform type.
</p> */
open class GHActionMetaData(
    var productId: String? = null,
    var platform: Int? = null
) : Serializable {
    /**
     * Prints productId and platform separated by semicolons. Null values appear as the text null.
     */
    override fun toString(): String {
        val ret = StringBuffer().append("[ Class: GHActionMetaData")

        ret.append("\t").append("productId:" + productId)
        ret.append(";").append("platform:" + platform)
        ret.append(";").append(" ]")

        return ret.toString()
    }
}
