/*
 * Carries a face image URL and key for updating a user's community face, both nullable, in a
 * serializable class with a readable string form.
 */
package com.telnevio.communitylib.model

import java.io.Serializable

/**
 * 更新用户小区人脸
 */
open class CHUpdateUserFaceP(

        // 人脸URL
        var faceUrl: String? = null,

        // 人脸Key
        var faceImageKey: String? = null

) : Serializable {

    override fun toString(): String {

        val builder = StringBuffer()
        // Null fields print as "null", e.g. "[ Class:
        // CHUpdateUserFaceP\tfaceUrl:a;faceImageKey:null; ]".
        builder.append("[").append(" Class: CHUpdateUserFaceP").append("\t")
                .append("faceUrl:" + faceUrl).append(";")
                .append("faceImageKey:" + faceImageKey).append(";")
        .append(" ]")

        return builder.toString()
    }
}
