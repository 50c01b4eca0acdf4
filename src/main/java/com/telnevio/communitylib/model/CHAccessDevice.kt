package com.telnevio.communitylib.model

import java.io.Serializable

/**
 * 门禁-装置
 *
 * @property id String?
 * @property deviceCode String?
 * @property location String?
 * @property online Boolean?
 * @property sipNum String?
 * @property thumbUrl String?
 * @property supportVideo Boolean?
 * @property doorState Int?
 * @constructor
 */
open class CHAccessDevice(
    var id: String? = null,
    var deviceCode: String? = null,
    var location: String? = null,
    var online: Boolean? = null,
    var sipNum: String? = null,
    var thumbUrl: String? = null,
    var supportVideo: Boolean? = null,
    var doorState: Int? = null
) : Serializable {
    /**
     * This builds a one-line log dump: the label, a tab, then name:value; for each field in
     * constructor order, with unset fields printed as "null". For example: "[ Class:
     * CHAccessDevice\tid:7;deviceCode:null;... ]".
     */
    override fun toString(): String {
        return StringBuffer().apply {
            append("[ Class: CHAccessDevice")
            append("\t")
            append("id:" + id);append(";")
            append("deviceCode:" + deviceCode);append(";")
            append("location:" + location);append(";")
            append("online:" + online);append(";")
            append("sipNum:" + sipNum);append(";")
            append("thumbUrl:" + thumbUrl);append(";")
            append("supportVideo:" + supportVideo);append(";")
            append("doorState:" + doorState);append(";")
            append(" ]")
        }.toString()
    }
}
