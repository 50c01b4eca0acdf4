/*
 * Describes where objects are stored with a region code, a bucket name and a directory string. It
 * carries no access keys, which GHOssAuthenticationInfo holds separately.
 */
package com.telnevio.aihomelib.model

import java.io.Serializable

/**
 * OSS配置信息
 */
public open class GHOssConfig(
        /**
         * 注册区域编码
         */
        public var code: String? = null,
        /**
         * oss存储空间名称
         */
        public var bucketName: String? = null,
        /**
         * 目录
         */
        public var catalogue: String? = null
) : Serializable {
    override fun toString(): String {
        // Unset fields print as "null", so with only bucketName "photos" set this gives
        // "code:null;bucketName:photos;catalogue:null;".
        return StringBuffer().append("[ Class: GHOssConfig").append("\t").append("code:" + code)
                .append(";").append("bucketName:" + bucketName).append(";")
                .append("catalogue:" + catalogue).append(";").append(" ]").toString()
    }
}
