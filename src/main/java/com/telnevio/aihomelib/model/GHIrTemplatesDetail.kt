/*
 * Describes one infrared-learning template as it comes back with a request id: its id and name,
 * any errors and its keys, all nullable.
 */
package com.telnevio.aihomelib.model

import java.io.Serializable

/**
 * 红外学习的模板的详细信息
 */
open class GHIrTemplatesDetail(
    var requestId: String? = null,
    var errors: Array<GHTemplatedErrors>? = null,
    var templateId: String? = null,
    var templateName: String? = null,
    var keys: Array<GHTemplatedKeys>? = null
):Serializable{
    /**
     * errors and keys are arrays, so string concatenation gives their default JVM form (type and
     * hash) and does not list the elements they hold.
     */
    override fun toString() : String {
        val sb =StringBuffer()
                .append("[ Class: GHIrTemplatesDetail").append("\t")
                .append("requestId:" + requestId).append(";")
                .append("errors:" + errors).append(";")
                .append("templateId:" + templateId).append(";")
                .append("templateName:" + templateName).append(";")
                .append("keys:" + keys).append(";")
                .append(" ]")
        return sb.toString()
    }
}
