/*
 * Serializable holder of storage settings: an endpoint, bucket names, an access key pair, a
 * nullable Long effectiveTime and an array of GHOssConfig. Its only behaviour is the one-line
 * toString.
 */
package com.telnevio.aihomelib.model

import java.io.Serializable

open class GHALiStorage(
    var endPoint: String? = null,
    var bucketName: String? = null,
    var accessKey: String? = null,
    var accessSecret: String? = null,
    var publicBucketName: String? = null,
    var privateBucketName: String? = null,
    var effectiveTime: Long? = null,
    var ossCatalogueConfigList: Array<GHOssConfig>? = null
) : Serializable {
    override fun toString(): String {
        val ret = StringBuffer().append("[ Class: GHALiStorage")

        ret.append("\t").append("endPoint:" + endPoint)
        ret.append(";").append("bucketName:" + bucketName)
        ret.append(";").append("accessKey:" + accessKey)
        ret.append(";").append("accessSecret:" + accessSecret)
        ret.append(";").append("publicBucketName:" + publicBucketName)
        ret.append(";").append("privateBucketName:" + privateBucketName)
        ret.append(";").append("effectiveTime:" + effectiveTime)
        // The array's own toString is used here, so this shows the array type and hash code rather
        // than its GHOssConfig entries.
        ret.append(";").append("ossCatalogueConfigList:" + ossCatalogueConfigList)
        ret.append(";").append(" ]")

        return ret.toString()
    }
}
