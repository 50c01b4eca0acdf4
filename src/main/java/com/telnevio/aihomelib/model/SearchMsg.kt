/*
 * Builds an M-SEARCH discovery message: CRLF-terminated lines for host:port, search target,
 * session USN and a sequence number, closed by a blank line.
 */
package com.telnevio.aihomelib.model

import unnamed.SessionHub

class SearchMsg(
    ipAddr: String,
    port: Int,
    sn: String
) {

    var header  = "M-SEARCH * HTTP/1.1"
    var st      = "nsdp:all"
    var man     = "nsdp:discover"
    var model   = sn
    val usn     = SessionHub.sessionId
    /**
     * The constructor's sn becomes model. This sn takes the counter before it is incremented, so
     * mSn 5 gives SN: 5.
     */
    val sn      = mSn++.toString()
    var host    : String?

    init {
        host    = ipAddr + ":" + port
    }

    override fun toString(): String {
        val msg2 = header + "\r\n" +
                "HOST: " + host + "\r\n" +
                "ST: " + st + "\r\n" +
                "MAN: " + man + "\r\n" +
                (if(model.length > 0) "MODEL:" + "sn=" + model + "\r\n" else "") +
                "USN: " + usn + "\r\n" +
                "SN: " + sn + "\r\n\r\n";
        return msg2
    }
}
