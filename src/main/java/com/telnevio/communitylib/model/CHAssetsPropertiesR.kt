/*
 * Pairs an asset record id with its review status, both nullable; toString gives e.g. [ Class:
 * CHAssetsPropertiesR\tid:null;status:UnReview; ].
 */
package com.telnevio.communitylib.model

import java.io.Serializable

open class CHAssetsPropertiesR(
    var id: String? = null,
    var status: CHApartmentReviewStatus? = null
): Serializable {

    override fun toString(): String {
        val result = StringBuffer()
        result.append("[ Class: CHAssetsPropertiesR").append("\t")
        result.append("id:$id").append(";")
        result.append("status:$status").append(";")
        result.append(" ]")

        return result.toString()
    }

}
