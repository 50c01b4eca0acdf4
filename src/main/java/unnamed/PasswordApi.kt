/*
 * Changes a password. The default changePassword delegates to PasswordApiImpl, which returns an
 * Observable that, once subscribed, checks the three inputs and sends their MD5 digests through
 * WebApi. The new digest is then recorded in preferences.
 */
package unnamed

import com.telnevio.aihomelib.R
import com.telnevio.aihomelib.constant.GHErrorCode
import com.telnevio.aihomelib.http.WebApi
import com.telnevio.aihomelib.model.GHUserInfo
import com.telnevio.aihomelib.model.changePassword
import com.telnevio.aihomelib.utils.SharePreferenceHelper

import io.reactivex.Observable
import io.reactivex.ObservableEmitter

interface PasswordApi {

    val gHUserInfo: GHUserInfo

    /**
     * The return type is nullable, but this default always returns the Observable built by
     * PasswordApiImpl.
     */
    fun changePassword(oldPassword: String?, newPassword: String?, confirmPassword: String?): Observable<Unit>? =
        PasswordApiImpl.changePassword(this, oldPassword, newPassword, confirmPassword)

    object PasswordApiImpl {
        @JvmStatic
        fun changePassword(
            api: PasswordApi,
            oldPwd: String?,
            newPwd: String?,
            confirmPwd: String?
        ): Observable<Unit> {
            return Observable.create { emitter ->
                emitChangePassword(oldPwd, newPwd, confirmPwd, emitter)
            }
        }

        @JvmStatic
        fun emitChangePassword(oldPwd: String?, newPwd: String?, confirmPwd: String?, emitter: ObservableEmitter<Unit>) {
            // Only null values are rejected here; the three passwords are not compared with each
            // other.
            if (oldPwd == null || newPwd == null || confirmPwd == null) {
                // Takes its message from the app context in ContextHolder; when that context is
                // null, decode receives a null message.
                val errorCode = GHErrorCode.decode(null, ContextHolder.appContext?.getString(R.string.n3))
                emitter.onError(GHException(errorCode))
                return
            } else {
                val resultObservable =
                    WebApi.changePassword(AppInfoUtils.md5(oldPwd), AppInfoUtils.md5(newPwd), AppInfoUtils.md5(confirmPwd))
                resultObservable.subscribeWithCompleteHook(emitter) {
                    // Stores the new digest with true as the second argument, unlike the false
                    // that emitResetPassword passes after a reset.
                    SharePreferenceHelper.savePassword(AppInfoUtils.md5(newPwd), true)
                }
            }
        }
    }
}
