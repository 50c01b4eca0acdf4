package unnamed

import com.telnevio.aihomelib.R
import com.telnevio.aihomelib.constant.GHErrorCode
import com.telnevio.aihomelib.http.WebApi
import com.telnevio.aihomelib.model.changePassword
import com.telnevio.aihomelib.utils.SharePreferenceHelper

import io.reactivex.Observable

interface PasswordApi {

    object PasswordApiImpl {
        @JvmStatic
        fun changePassword(
            wn: PasswordApi,
            oldPwd: String?,
            newPwd: String?,
            confirmPwd: String?
        ): Observable<Unit> {
            return Observable.create { emitter ->
                emitChangePassword(oldPwd, newPwd, confirmPwd, emitter)
            }
        }

        @JvmStatic
        fun emitChangePassword(oldPwd: String?, newPwd: String?, confirmPwd: String?, emitter: Emitter2) {
            if (oldPwd == null || newPwd == null || confirmPwd == null) {
                val errorCode = GHErrorCode.THROWABLE(null, context?.getString(R.string.n3))
                emitter.onError(GHException(errorCode))
                return
            } else {
                val resultObservable =
                    WebApi.changePassword(md5(oldPwd), md5(newPwd), md5(confirmPwd))
                resultObservable.emitWithCompleteHook(emitter) {
                    SharePreferenceHelper.savePassword(md5(newPwd), true)
                }
            }
        }
    }
}
