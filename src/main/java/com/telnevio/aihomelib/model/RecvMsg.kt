/*
 * Parses a text discovery message made of CRLF-separated lines into a RecvMsg. Its MODEL line
 * carries a URL-encoded key=value&key=value list that is parsed into the inner NsdpModel.
 * decodeRecvMsg walks the lines, keeps the last colon-free line as the header and routes known
 * header names into fields. It passes MODEL to deocdeNsdpModel, which needs the outer RecvMsg
 * because NsdpModel is an inner class. The two toString methods rebuild a similar text, though the
 * outer one leaves out NTS and the model's leaves out productId.
 */
package com.telnevio.aihomelib.model

import java.net.URLDecoder

class RecvMsg {

    /**
     * As an inner class, each instance is created through, and keeps a reference to, an existing
     * RecvMsg.
     */
    inner class NsdpModel {
        var identifier: String? = null
        var device: String? = null
        var address: String? = null
        var productId: String? = null
        var status: String? = null
        var os: String? = null
        var sn: String? = null
        var sw: String? = null
        var agent: String? = null
        var value: String? = null
        var parameters: String? = null
        var targetType: String? = null

        /**
         * Values are written unencoded in a fixed order, and null fields appear as the text null.
         */
        override fun toString(): String {
            return "agent=${agent}&os=${os}&device=${device}&sw=${sw}&sn=${sn}&address=${address}&targetType=${targetType}&parameters=${parameters}&identifier=${identifier}&status=${status}&value=${value}"
        }
    }

    var header: String? = null
    var host: String? = null
    var st: String? = null
    var nts: String? = null
    var location: String? = null
    var model: NsdpModel? = null
    var usn: String? = null
    var sn: String? = null

    override fun toString(): String {
        return "${header}\r\nHOST: $host\r\nST: $st\r\nLOCATION: $location\r\nMODEL: $model\r\nUSN: $usn\r\nSN: $sn"
    }

    companion object {
        fun decodeRecvMsg(data: String) : RecvMsg {
            val linesWithEmptyOnes = data.split("\r\n")
            // strip trailing empty lines
            val index = linesWithEmptyOnes.indexOfLast {
                it.isNotEmpty()
            }
            // For empty or all-empty input the index is -1, so no lines are processed and every
            // field of the result stays null.
            val lines = if (index < 0) listOf() else linesWithEmptyOnes.take(index + 1)

            val recvMsg = RecvMsg()

            lines.forEach {
                // A line without a colon is taken as the start line; if several such lines occur,
                // the last one wins.
                if (!it.contains(":")) {
                    recvMsg.header = it
                    return@forEach
                }
                var kv = it.split(":", limit = 2).map { part -> part.trim() }
                if (kv.count() != 2) {
                    return@forEach
                }
                // Header names are matched case-sensitively, and unknown names are ignored. A
                // repeated name overwrites the earlier value.
                when(kv[0].trim()) {
                    "LOCATION" -> {
                        recvMsg.location = kv[1]
                    }
                    "SN" -> {
                        recvMsg.sn = kv[1]
                    }
                    "ST" -> {
                        recvMsg.st = kv[1]
                    }
                    "NTS" -> {
                        recvMsg.nts = kv[1]
                    }
                    "USN" -> {
                        recvMsg.usn = kv[1]
                    }
                    "HOST" -> {
                        recvMsg.host = kv[1]
                    }
                    "MODEL" -> {
                        recvMsg.model = deocdeNsdpModel(kv[1], recvMsg)
                    }
                }
            }
            return recvMsg
        }

        fun deocdeNsdpModel(data: String, recvMsg: RecvMsg) : RecvMsg.NsdpModel {
            // The whole value is decoded before splitting, so an encoded & or = inside a value
            // also acts as a separator. URLDecoder turns + into a space and throws
            // IllegalArgumentException on a malformed % escape, which is not caught here.
            val text = URLDecoder.decode(data.trim(), "UTF-8")
            val fields = text.split("&")
            val nsdpModel = recvMsg.NsdpModel()
            fields.forEach {
                // Splitting has no limit, so a field without = is skipped. A field whose value
                // contains = is skipped too; for example, "a=b=c" splits into three parts and is
                // dropped.
                val kv = it.split("=")
                if (kv.count() != 2) {
                    return@forEach
                }
                when(kv[0]) {
                    "identifier" -> {
                        nsdpModel.identifier = kv[1]
                    }
                    "device" -> {
                        nsdpModel.device = kv[1]
                    }
                    "address" -> {
                        nsdpModel.address = kv[1]
                    }
                    "productId" -> {
                        nsdpModel.productId = kv[1]
                    }
                    "productid" -> {
                        nsdpModel.productId = kv[1]
                    }
                    "status" -> {
                        nsdpModel.status = kv[1]
                    }
                    "os" -> {
                        nsdpModel.os = kv[1]
                    }
                    "sn" -> {
                        nsdpModel.sn = kv[1]
                    }
                    "sw" -> {
                        nsdpModel.sw = kv[1]
                    }
                    "agent" -> {
                        nsdpModel.agent = kv[1]
                    }
                    "value" -> {
                        nsdpModel.value = kv[1]
                    }
                    "parameters" -> {
                        nsdpModel.parameters = kv[1]
                    }
                    "targetType" -> {
                        nsdpModel.targetType = kv[1]
                    }
                }
            }
            return nsdpModel
        }
    }
}
