package com.telnevio.aihomelib.model

import java.io.Serializable

import com.telnevio.aihomelib.gen.ClientPlatform

data class GHGetWebLatestVersionListP(

    /** 对应版本code码,数字 */
    var appVersionCode: Int? = null,

    /** 客户端操作系统 */
    var os: ClientPlatform? = null

) : Serializable {

    /**
     * os is printed through ClientPlatform's own toString; a null code or os prints as null.
     */
    override fun toString(): String {
        return StringBuffer()
            .append("[ Class: GHGetWebLatestVersionListP")
            .append("\t")
            .append("appVersionCode:" + appVersionCode).append(";")
            .append("os:" + os).append(";")
            .append(" ]")
            .toString()
    }
}
