/*
 * Describes one resource as a Serializable bean whose properties are all nullable and null by
 * default. It holds identification and MD5 fields, os and deviceType codes, and startTime and
 * endTime as Long values, followed by a second group of name, whiteList, id and tag. toString
 * prints all of them in declaration order.
 */
package com.telnevio.aihomelib.model

import java.io.Serializable

open class GHResourceInfo constructor(
    var deviceType : Int ?= null,
    var resourceId : String ?= null,
    var os : Int ?= null,
    var resourceMd5 : String ?= null,
    var resourceName : String ?= null,
    var remark : String ?= null,
    var versionCode : String ?= null,
    var startTime : Long ?= null,
    var endTime : Long ?= null,
    var resourceUrl : String ?= null,

    var name : String ?= null,
    var whiteList : Array<String> ?= null,
    var id : String ?= null,
    var tag : String ?= null
) : Serializable {
    override fun toString(): String {
        // whiteList is a plain Array, so its entry shows the array's type-and-hash identity
        // string, such as "[Ljava.lang.String;@...", rather than its elements. Null fields print
        // as null.
        return StringBuffer().append("[ Class: ").append("GHResourceInfo")
            .append("\t")
            .append("deviceType:").append(deviceType).append(";")
            .append("resourceId:").append(resourceId).append(";")
            .append("os:").append(os).append(";")
            .append("resourceMd5:").append(resourceMd5).append(";")
            .append("resourceName:").append(resourceName).append(";")
            .append("remark:").append(remark).append(";")
            .append("versionCode:").append(versionCode).append(";")
            .append("startTime:").append(startTime).append(";")
            .append("endTime:").append(endTime).append(";")
            .append("resourceUrl:").append(resourceUrl).append(";")

            .append("name:").append(name).append(";")
            .append("whiteList:").append(whiteList).append(";")
            .append("id:").append(id).append(";")
            .append("tag:").append(tag).append(";")

            .append(" ]").toString()
    }
}
