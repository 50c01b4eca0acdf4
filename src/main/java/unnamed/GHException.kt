/*
 * Carries a GHErrorCode as a Throwable whose message is the code's text; toString prints both the
 * code and the text.
 */
package unnamed

import com.telnevio.aihomelib.constant.GHErrorCode

class GHException(val errorCode: GHErrorCode) : Throwable(errorCode.text) {

    /**
     * Builds the error code from a message alone, passing null as the code to GHErrorCode.decode.
     */
    constructor(errMsg: String?) : this(GHErrorCode.decode(null, errMsg))

    override fun toString(): String {
        val format = String.format(
            "GHError : Code = %s, Msg = %s",
            errorCode.code,
            errorCode.text
        )
        return format
    }
}
