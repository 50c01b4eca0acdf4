/*
 * Bundles temporary access data for an object storage service: a key id, a key secret, a security
 * token, two endpoints and an expiry time. Every field is nullable and mutable, so callers must
 * check for null before use. The class is serializable, so the whole bundle can be passed on as
 * one object.
 */
package com.telnevio.aihomelib.model

import java.io.Serializable

/**
 * OSS访问信息
 */
public open class GHOssAuthenticationInfo(
        /**
         * access key ID
         */
        public var accessKeyId: String? = null,
        /**
         * access key secret
         */
        public var accessKeySecret: String? = null,
        /**
         * sts token
         */
        public var securityToken: String? = null,
        /**
         * ali oss endpoint
         */
        public var aliOssEndpoint: String? = null,
        /**
         * oss endpoint
         */
        public var ossEndpoint: String? = null,
        /**
         * 过期时间
         */
        public var expireTime: Long? = null
) : Serializable {
    override fun toString(): String {
        // All six fields are printed in declaration order as name:value; pairs, and any unset
        // field shows as "null".
        return StringBuffer().append("[ Class: GHOssAuthenticationInfo").append("\t")
                .append("accessKeyId:" + accessKeyId).append(";")
                .append("accessKeySecret:" + accessKeySecret).append(";")
                .append("securityToken:" + securityToken).append(";")
                .append("aliOssEndpoint:" + aliOssEndpoint).append(";")
                .append("ossEndpoint:" + ossEndpoint).append(";").append("expireTime:" + expireTime)
                .append(";").append(" ]").toString()
    }
}
