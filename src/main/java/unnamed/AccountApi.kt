/*
 * Account operations (verification codes, registration, password reset, logout, logoff and profile
 * updates) exposed as RxJava Observables. Each Observable-returning method in AccountApiImpl only
 * calls Observable.create. The matching emitX helper therefore runs once per subscription: it
 * checks the required arguments, fails with a GHException when any are missing, and otherwise
 * passes the emitter to a WebApi request. AccountHolder.accountId is shared state: onVerifyToken
 * writes it and emitResetPassword reads and then clears it. A successful verifySmsCode therefore
 * supplies the token that resetPassword needs.
 */
package unnamed

import com.telnevio.aihomelib.R
import com.telnevio.aihomelib.constant.Constants
import com.telnevio.aihomelib.constant.GHErrorCode
import com.telnevio.aihomelib.http.WebApi
import com.telnevio.aihomelib.model.GHLoginResult
import com.telnevio.aihomelib.model.GHLogoffCheckResult
import com.telnevio.aihomelib.model.GHPhoneAreaCode
import com.telnevio.aihomelib.model.GHRcsToken
import com.telnevio.aihomelib.model.GHToken
import com.telnevio.aihomelib.model.GHUserInfo
import com.telnevio.aihomelib.model.GHVerifyType
import com.telnevio.aihomelib.model.ObjectModel
import com.telnevio.aihomelib.model.getSmsCode
import com.telnevio.aihomelib.model.identifyMobilePhone
import com.telnevio.aihomelib.model.logout
import com.telnevio.aihomelib.model.logoff
import com.telnevio.aihomelib.model.logoffCheck
import com.telnevio.aihomelib.model.registerUser
import com.telnevio.aihomelib.model.forgetPassword
import com.telnevio.aihomelib.model.setAccountInfo
import com.telnevio.aihomelib.model.verifySmsCode
import com.telnevio.aihomelib.model.getPhoneAreaCode
import com.telnevio.aihomelib.model.getUserInfo
import com.telnevio.aihomelib.model.getRcsToken
import com.telnevio.aihomelib.service.GHService
import com.telnevio.aihomelib.thirdService.aliLog.Logger
import com.telnevio.aihomelib.utils.SharePreferenceHelper

import io.reactivex.Observable
import io.reactivex.ObservableEmitter

/**
 * 用户账号系统接口
 * */
interface AccountApi {
    /**
     * Supplies the string resource used for every argument-check error below, plus the manager and
     * cached user info that several helpers read or update.
     */
    val service: GHService

    fun setAccountInfo(name: String, phone: String? = null, email: String? = null): Observable<Unit>

    fun getUserInfo(): Observable<GHUserInfo>

    object AccountApiImpl {

        @JvmStatic
        fun getSmsVerifyCode(
            api: AccountApi, emailOrPhone: String?, emailDomain: String?, phoneDomain: String?,
            verifyType: GHVerifyType?
        ): Observable<Unit> {
            return Observable.create { emitter ->
                emitSmsVerifyCode(emailOrPhone, phoneDomain, verifyType, api, emailDomain, emitter)
            }
        }

        @JvmStatic
        fun emitSmsVerifyCode(
            emailOrPhone: String?,
            phoneDomain: String?,
            verifyType: GHVerifyType?,
            api: AccountApi,
            emailDomain: String?,
            emitter: ObservableEmitter<Unit>
        ) {
            // Rejects the call before any request unless verifyType is set and at least one of
            // emailOrPhone or phoneDomain is given; emailDomain may be null. For example,
            // emailOrPhone null with phoneDomain set passes, and the request is made with a null
            // address.
            if ((emailOrPhone == null && phoneDomain == null) || verifyType == null) {
                // Builds the error from a null code and the n3 string as its message; every
                // argument check in this file uses this same error.
                val errorCode = GHErrorCode.decode(null, api.service.getString(R.string.n3))
                emitter.onError(GHException(errorCode))
                return
            } else {
                Logger.debug(AccountHolder.accountManagerTag, "getSmsVerifyCode")
                val resultObservable =
                    WebApi.getSmsCode(emailOrPhone, emailDomain, phoneDomain, verifyType)
                resultObservable.subscribeToEmitter(emitter)
            }
        }


        @JvmStatic
        fun getUserInfo(api: AccountApi): Observable<GHUserInfo> {
            return Observable.create { emitter ->
                emitUserInfo(api, emitter)
            }
        }

        @JvmStatic
        fun emitUserInfo(api: AccountApi, emitter: ObservableEmitter<GHUserInfo>) {
            // Emits the manager's cached user info first, when there is any, so a subscriber gets
            // a value before the server answers.
            val fullInfo = api.service.manager?.userInfo
            fullInfo?.let {
                emitter.onNext(fullInfo)
            }

            // Looks up the user by the cached login name; if the manager or its userInfo is null,
            // the request is made with null.
            val resultObservable = WebApi
                .getUserInfo(api.service.manager?.userInfo?.loginName)

            // The first block is true when ObjectModel.isEqual finds the server result different
            // from the snapshot emitted above; the second block saves a result through the
            // manager.
            resultObservable.subscribeFiltered(emitter, {
                !ObjectModel.isEqual(fullInfo, it)
            }, {
                    api.service.manager?.saveUserInfo(it)
                })
        }

        @JvmStatic
        fun identifyMobilePhone(
            api: AccountApi,
            email: String?,
            requestPrefix: String?,
            phone: String?
        ): Observable<Unit> =
            Observable.create { emitter ->
                emitIdentifyMobilePhone(email, phone, api, requestPrefix, emitter)
            }

        @JvmStatic
        fun emitIdentifyMobilePhone(
            email: String?,
            phone: String?,
            api: AccountApi,
            requestPrefix: String?,
            emitter: ObservableEmitter<Unit>
        ) {
            // Both email and phone are required; requestPrefix may be null.
            if (email == null || phone == null) {
                val errorCode = GHErrorCode.decode(null, api.service.getString(R.string.n3))
                emitter.onError(GHException(errorCode))
                return
            } else {
                WebApi
                    .identifyMobilePhone(email, requestPrefix, phone)
                    .subscribeWithCompleteHook(emitter) {
                        val userInfo = api.service.cachedUserInfo
                        userInfo?.loginName = email
                    }
            }
        }

        @JvmStatic
        fun isAutoLogin(api: AccountApi): Boolean =
            SharePreferenceHelper.getPreferenceValue(Constants.loginKey, false) as Boolean

        @JvmStatic
        fun logout(api: AccountApi): Observable<Unit> {
            return Observable.create { emitter ->
                emitLogout(api, emitter)
            }
        }

        @JvmStatic
        fun emitLogout(api: AccountApi, emitter: ObservableEmitter<Unit>) {
            // Both the error and the complete callbacks call manager.logOut() and then complete
            // the emitter. The local session is therefore cleared even when the server call fails,
            // and subscribers never receive an error from logout.
            WebApi.logout().subscribe({
                onLogoutSuccess(it)
            }, {
                onLogoutError(api, emitter, it)
            }, {
                onLogoutComplete(api, emitter)
            })
        }

        @JvmStatic
        fun onLogoutError(api: AccountApi, emitter: ObservableEmitter<Unit>, it: Throwable) {
            api.service.manager?.logOut()
            emitter.onComplete()
        }

        // Drops the server item, so the logout Observable completes without emitting any value.
        @JvmStatic
        fun onLogoutSuccess(it: Unit) {
        }

        @JvmStatic
        fun onLogoutComplete(api: AccountApi, emitter: ObservableEmitter<Unit>) {
            api.service.manager?.logOut()
            emitter.onComplete()
        }

        @JvmStatic
        fun logoff(
            api: AccountApi,
            mobilePhone: String?,
            mobileMail: String?,
            verifyCode: String
        ): Observable<Unit> {
            return Observable.create { emitter ->
                emitLogoff(mobilePhone, mobileMail, api, verifyCode, emitter)
            }
        }

        @JvmStatic
        fun emitLogoff(
            mobilePhone: String?,
            mobileMail: String?,
            api: AccountApi,
            verifyCode: String,
            emitter: ObservableEmitter<Unit>
        ) {
            // At least one of phone or mail is required; verifyCode is non-null by its type, so it
            // is not checked.
            if (mobilePhone == null && mobileMail == null) {
                val errorCode = GHErrorCode.decode(null, api.service.getString(R.string.n3))
                emitter.onError(GHException(errorCode))
                return
            } else {
                WebApi.logoff(mobilePhone, mobileMail, verifyCode).subscribeToEmitter(emitter)
            }
        }

        @JvmStatic
        fun checkLogoff(api: AccountApi): Observable<GHLogoffCheckResult> {
            return Observable.create { emitter ->
                emitLogoffCheck(emitter)
            }
        }

        @JvmStatic
        fun emitLogoffCheck(emitter: ObservableEmitter<GHLogoffCheckResult>) {
            WebApi.logoffCheck()
                .subscribeToEmitter(emitter)
        }

        @JvmStatic
        fun register(
            api: AccountApi,
            phone: String?,
            areaCode: String?,
            verifyCode: String?,
            pwd: String?,
            email: String?
        ): Observable<GHLoginResult> {
            return Observable.create { emitter ->
                emitRegister(phone, email, verifyCode, pwd, api, areaCode, emitter)
            }
        }

        @JvmStatic
        fun emitRegister(
            phone: String?,
            email: String?,
            verifyCode: String?,
            pwd: String?,
            api: AccountApi,
            areaCode: String?,
            emitter: ObservableEmitter<GHLoginResult>
        ) {
            // Requires phone or email, plus verifyCode and pwd; areaCode may stay null even when a
            // phone number is given.
            if ((phone == null && email == null) || verifyCode == null || pwd == null) {
                val errorCode = GHErrorCode.decode(null, api.service.getString(R.string.n3))
                emitter.onError(GHException(errorCode))
                return
            } else {
                val resultObservable =
                    WebApi.registerUser(phone, areaCode, email, verifyCode, AppInfoUtils.md5(pwd))
                resultObservable.subscribeToEmitter(emitter)
            }
        }

        @JvmStatic
        fun resetPassword(
            api: AccountApi,
            phone: String?,
            areaCode: String?,
            email: String?,
            newPassword: String?
        ): Observable<Unit> {
            return Observable.create { emitter ->
                emitResetPassword(phone, email, newPassword, api, areaCode, emitter)
            }
        }

        @JvmStatic
        fun emitResetPassword(
            phone: String?,
            email: String?,
            newPassword: String?,
            api: AccountApi,
            areaCode: String?,
            emitter: ObservableEmitter<Unit>
        ) {
            // Prefers the token that onVerifyToken stored after verifySmsCode, and falls back to
            // the WebApi session token. With neither, the call fails with the argument error
            // before any request.
            val sessionToken = AccountHolder.accountId ?: WebApi.getInstance().token
            if ((phone == null && email == null) || newPassword == null || sessionToken == null) {
                val errorCode = GHErrorCode.decode(null, api.service.getString(R.string.n3))
                emitter.onError(GHException(errorCode))
                return
            } else {
                Logger.debug(AccountHolder.accountManagerTag, "ResetPwd($phone)")
                val resultObservable = WebApi
                    .forgetPassword(phone, areaCode, email, AppInfoUtils.md5(newPassword), sessionToken)
                // The hook stores the new digest in preferences with false as the second argument,
                // then clears accountId. The next reset therefore uses WebApi's token unless
                // verifySmsCode runs again.
                resultObservable.subscribeWithCompleteHook(emitter) {
                    SharePreferenceHelper.savePassword(AppInfoUtils.md5(newPassword), false)
                    AccountHolder.accountId = null
                }
            }
        }

        @JvmStatic
        fun updateAccountInfo(
            api: AccountApi,
            nickname: String?,
            sex: String?,
            birthday: String?
        ): Observable<Unit> {
            return Observable.create { emitter ->
                emitAccountInfo(nickname, sex, birthday, api, emitter)
            }
        }

        @JvmStatic
        fun emitAccountInfo(
            nickname: String?,
            sex: String?,
            birthday: String?,
            api: AccountApi,
            emitter: ObservableEmitter<Unit>
        ) {
            // Fails only when all three fields are null; a single non-null field is enough, and
            // the others are sent as null.
            if (nickname == null && sex == null && birthday == null) {
                val errorCode = GHErrorCode.decode(null, api.service.getString(R.string.n3))
                emitter.onError(GHException(errorCode))
                return
            } else {
                val resultObservable = WebApi.setAccountInfo(nickname, sex, birthday)
                // Reloads the profile by subscribing to api.getUserInfo() and discarding its
                // values.
                resultObservable.subscribeWithCompleteHook(emitter) {
                    api.getUserInfo().subscribeIgnoring()
                }
            }
        }

        @JvmStatic
        fun fetchRcsToken(api: AccountApi, type: Int): Observable<String> {
            return Observable.create { emitter ->
                emitRcsToken(api, emitter)
            }
        }

        @JvmStatic
        fun emitRcsToken(api: AccountApi, emitter: ObservableEmitter<String>) {
            val resultObservable = WebApi.getRcsToken(1)
            resultObservable.subscribe({
                onRcsToken(it, api, emitter)
            }, { emitter.onError(it) })
        }

        @JvmStatic
        fun onRcsToken(it: GHRcsToken, api: AccountApi, emitter: ObservableEmitter<String>) {
            // Hands the access token to the manager and emits the fixed string "0" instead of the
            // token, so callers learn only that a token arrived.
            val rcsToken = it.accessToken
            api.service.manager?.updateRcsToken(rcsToken)
            emitter.onNext("0")
        }

        @JvmStatic
        fun verifySmsCode(
            api: AccountApi,
            emailOrPhone: String?,
            emailDomain: String?,
            verifyType: GHVerifyType?,
            phoneDomain: String?,
            newPwd: String?
        ): Observable<Unit> {
            return Observable.create { emitter ->
                emitVerifySmsCode(
                    emailOrPhone,
                    newPwd,
                    verifyType,
                    phoneDomain,
                    api,
                    emailDomain,
                    emitter
                )
            }
        }

        @JvmStatic
        fun emitVerifySmsCode(
            emailOrPhone: String?,
            emailDomain: String?,
            verifyType: GHVerifyType?,
            phoneDomain: String?,
            api: AccountApi,
            newPwd: String?,
            emitter: ObservableEmitter<Unit>
        ) {
            // Needs emailOrPhone or emailDomain, plus verifyType and phoneDomain; newPwd may be
            // null.
            if ((emailOrPhone == null && emailDomain == null) || verifyType == null || phoneDomain == null) {
                val errorCode = GHErrorCode.decode(null, api.service.getString(R.string.n3))
                emitter.onError(GHException(errorCode))
                return
            } else {
                WebApi
                    .verifySmsCode(emailOrPhone, newPwd, verifyType, phoneDomain, emailDomain)
                    .subscribe({
                        onVerifyToken(emitter, it)
                    }, {
                        onVerifyError(emitter, it)
                    }, {
                        onVerifyComplete(emitter)
                    })
            }
        }

        @JvmStatic
        fun onVerifyToken(emitter: ObservableEmitter<Unit>, it: GHToken) {
            // Adopts the returned token as the WebApi session token only when none is set, so an
            // existing session token is kept.
            if (WebApi.getInstance().token == null) {
                WebApi.getInstance().token = it.token
            }

            // Always records the token in AccountHolder.accountId, which emitResetPassword checks
            // first.
            AccountHolder.accountId = it.token
            emitter.onNext(Unit)
        }

        @JvmStatic
        fun onVerifyComplete(emitter: ObservableEmitter<Unit>) {
            emitter.onComplete()
        }

        @JvmStatic
        fun onVerifyError(emitter: ObservableEmitter<Unit>, it: Throwable) {
            emitter.onError(it)
        }

        @JvmStatic
        fun getPhoneAreaCodes(api: AccountApi): Observable<Array<GHPhoneAreaCode>> {
            return Observable.create { emitter ->
                emitPhoneAreaCodes(emitter)
            }
        }

        @JvmStatic
        fun emitPhoneAreaCodes(emitter: ObservableEmitter<Array<GHPhoneAreaCode>>) {
            val resultObservable = WebApi.getPhoneAreaCode()
            // Forwards the area-code array, any error and completion unchanged to the emitter
            // through the small onPhoneArea helpers.
            resultObservable.subscribe({ result ->
                onPhoneAreaCodes(emitter, result)
            }, { error ->
                onPhoneAreaError(emitter, error)
            }, {
                emitter.onComplete()
            })
        }

        @JvmStatic
        fun onPhoneAreaError(emitter: ObservableEmitter<Array<GHPhoneAreaCode>>, error: Throwable) {
            emitter.onError(error)
        }

        @JvmStatic
        fun onPhoneAreaCodes(emitter: ObservableEmitter<Array<GHPhoneAreaCode>>, result: Array<GHPhoneAreaCode>) {
            emitter.onNext(result)
        }
    }
}
