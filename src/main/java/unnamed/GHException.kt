package unnamed

import com.telnevio.aihomelib.constant.GHErrorCode

class GHException(val errorCode: GHErrorCode) : Throwable(errorCode.getMsg()) {

    constructor(errMsg: String?) : this(GHErrorCode.THROWABLE(null, errMsg))

    override fun toString(): String {
        val format = String.format(
            "GHError : Code = %s, Msg = %s",
            errorCode.getCode(),
            errorCode.getMsg()
        )
        return format
    }
}
