package com.telnevio.communitylib.service

import android.app.Service
import android.content.Intent
import android.os.Binder
import android.os.IBinder

import com.telnevio.aihomelib.BaseApplication
import com.telnevio.aihomelib.constant.Constants
import com.telnevio.aihomelib.constant.GHErrorCode
import com.telnevio.aihomelib.db.entry.DBYsToken
import com.telnevio.aihomelib.db.fetchModel
import com.telnevio.aihomelib.db.model.DBYsTokenDao
import com.telnevio.aihomelib.db.saveToDB
import com.telnevio.aihomelib.http.WebApi
import com.telnevio.aihomelib.model.GHCustomPlatform
import com.telnevio.aihomelib.model.GHLoginResult
import com.telnevio.aihomelib.model.GHSaasListResult
import com.telnevio.aihomelib.model.GHToken
import com.telnevio.aihomelib.model.GHUserApartment
import com.telnevio.aihomelib.model.decodeGHToken
import com.telnevio.aihomelib.model.getCustomToken
import com.telnevio.aihomelib.model.getGatewayId
import com.telnevio.aihomelib.model.login
import com.telnevio.aihomelib.model.loginSms
import com.telnevio.aihomelib.service.GHService
import com.telnevio.aihomelib.thirdService.aliLog.Logger
import unnamed.AccountHolder
import com.telnevio.aihomelib.utils.JsonUtil
import com.telnevio.aihomelib.utils.SharePreferenceUtils
import com.telnevio.communitylib.Constants as CommunityConstants
import com.telnevio.communitylib.model.CHCommunityUserAsset
import com.startnet.mylibrary.R

import io.reactivex.Observable

import java.util.Date

import unnamed.BulletinService
import unnamed.CommunityAssetRepository
import unnamed.CommunityDataStore
import unnamed.CommunityRepository
import unnamed.CommunityService
import unnamed.FaceApi
import unnamed.GHException
import unnamed.LoginEvent
import unnamed.NcServiceAccessor
import unnamed.PagedResult
import unnamed.encodePassword
import unnamed.loadDevices
import unnamed.logTag
import unnamed.setAccountToken
import unnamed.subscribeIgnoring
import unnamed.subscribeWithCompleteHook

class NCService : GHService(), CommunityService, CommunityAssetRepository, CommunityRepository,
    BulletinService,
    NcServiceAccessor, FaceApi {
    companion object {
        fun createIntent(): Intent {
            return Intent(CommunityConstants.serviceClassName)
        }
    }

    inner class LocalBinder : Binder() {
        fun getService(): NCService {
            return this@NCService
        }
    }

    override val service: NCService get() = this
    private val binder = LocalBinder()
    val assetStore: CommunityDataStore = CommunityDataStore(this)

    val currentAsset: CHCommunityUserAsset?
        get() = assetStore.getDefaultAsset()

    override fun onBind(intent: Intent): IBinder {
        return binder
    }

    override fun onRebind(intent: Intent) {
    }

    override fun onUnbind(intent: Intent): Boolean {
        return true
    }

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        super.onStartCommand(intent, flags, startId)
        sendBroadcast(Intent(CommunityConstants.serviceStartAction))
        return Service.START_STICKY
    }

    // Always emits an empty apartment list.
    override fun getApartments(): Observable<PagedResult<Array<GHUserApartment>, GHSaasListResult>> {
        return Observable.create<PagedResult<Array<GHUserApartment>, GHSaasListResult>> { l ->
            l.onNext(PagedResult(ArrayList<GHUserApartment>().toTypedArray(), GHSaasListResult()))
            l.onComplete()
        }
    }

    fun refreshAll() {
        subscribeIgnoring(getFunctionCategories())
        subscribeIgnoring(getFunctions())
        subscribeIgnoring(getBulletins())
        subscribeIgnoring(getVisitAccessInfo())
        subscribeIgnoring(getDeviceAccessInfo())
        subscribeIgnoring(getCommunityConfig())
        if (assetStore.getDefaultAsset() != null) {
            subscribeIgnoring(getDeviceIds())
        }
    }

    override fun syncDevices(): Observable<Unit> {
        return Observable.create<Unit> {
            subscribeWithCompleteHook(super.syncDevices(), it) {
                assetStore.onDevicesSynced()
            }
        }
    }

    fun setDefaultAsset(asset: CHCommunityUserAsset) {
        deviceManager?.clearAll()
        assetStore.clear()

        service.assetStore.getAssets()?.forEach {
            it.isDefault = false
        }
        val e = assetStore.getAssets()?.firstOrNull { it.id == asset.id }
        if (e == null) {
            assetStore.getAssets()?.add(asset)
        } else {
            e.isDefault = true
        }
        assetStore.setDefaultAsset(asset)
        setAccountToken(null)
        subscribeIgnoring(getDeviceIds())
        refreshAll()
        subscribeIgnoring(getMembers())
    }

    override fun getDeviceIds(): Observable<String> {
        return Observable.create<String> { l ->
            WebApi.getGatewayId()
                .subscribe({
                    val sn = it.sn ?: ""
                    l.onNext(sn)
                    setAccountToken(sn)
                    val app = service.application as BaseApplication
                    app.getNsdpService()?.sendSearchMessage()
                }, { l.onError(it) }, {
                    l.onComplete()
                })
        }
    }

    // Reuses the cached token while it is still valid, otherwise fetches and caches a new one.
    override fun getYsAccessToken(id: String?): Observable<String?> {
        return Observable.create<String?> { l ->
            val apartmentId = service.currentAsset?.id
            val ysToken = fetchModel(DBYsToken::class.java, DBYsTokenDao.Properties.ApartmentId.eq(apartmentId))
            var ysAccessToken: String? = ysToken?.token
            var ysExpireTime: Long = ysToken?.expireTime ?: -1L
            var time: Long = ysToken?.time ?: -1L
            if (ysAccessToken != null && ysExpireTime != -1L && time != -1L && Date().time < ysExpireTime) {
                l.onNext(ysAccessToken)
                l.onComplete()
            } else {
                WebApi.getCustomToken(GHCustomPlatform.YS)
                    .subscribe({
                        ysAccessToken = it.accessToken
                        ysExpireTime = it.expireTime ?: -1L
                        time = Date().time
                        saveToDB(DBYsToken(null, apartmentId, ysAccessToken, ysExpireTime, time, null))
                        l.onNext(ysAccessToken)
                    }, {
                        l.onError(it)
                    }, { l.onComplete() })
            }
        }
    }

    fun autoLogin(): Observable<Unit> {
        return Observable.create<Unit> { l ->
            val token = SharePreferenceUtils.preferences?.getString(Constants.tokenKey, null)
            if (token == null) {
                l.onError(GHException(GHErrorCode.NO_LOGIN_TOKEN))
                return@create
            }
            if (!hasPassword()) {
                l.onError(GHException(GHErrorCode.NO_SET_PASSWORD))
                return@create
            }
            val ghToken = JsonUtil.decodeGHToken(token)
            if (ghToken == null) {
                service.loginResult = LoginEvent(service, GHLoginResult(GHToken(token), null))
            } else {
                service.loginResult = LoginEvent(service, GHLoginResult(ghToken, null))
            }
            refreshToken()
                .flatMap {
                    getUserAssets()
                }
                .flatMap {
                    refreshAll()
                    loadDevices()
                }
                .subscribe({
                    l.onNext(Unit)
                }, {
                    l.onError(it)
                }, {
                    l.onComplete()
                })
        }
    }

    fun login(
        account: String?,
        areaCode: String?,
        password: String?,
        isAddAccount: Boolean
    ): Observable<GHLoginResult?> {
        return Observable.create<GHLoginResult?> { l ->
            if (account != null && password != null) {
                Logger.debug(logTag, "LoginPw Account($account)")
                var callbackResult: GHLoginResult? = null
                WebApi.login(account, areaCode, encodePassword(password))
                    .flatMap {
                        Logger.debug(logTag, "Login Success!($account)")
                        callbackResult = it
                        AccountHolder.saveLoginInfo(account, it.userInfo, it.tokenInfo, true, password)
                        loginResult = LoginEvent(service, it)
                        getUserAssets()
                    }
                    .flatMap {
                        refreshAll()
                        loadDevices()
                    }
                    .subscribe({
                        l.onNext(callbackResult)
                    }, {
                        l.onError(it)
                    }, {
                        l.onComplete()
                    })
                return@create
            }
            l.onError(GHException(getString(R.string.login_params_empty)))
        }
    }

    fun loginSms(
        phone: String?,
        areaCode: String?,
        verifyCode: String?
    ): Observable<GHLoginResult?> {
        return Observable.create<GHLoginResult?> { l ->
            if (phone != null && verifyCode != null) {
                Logger.debug(logTag, "LoginSms Account($phone)")
                var callbackResult: GHLoginResult? = null
                WebApi.loginSms(phone, areaCode, verifyCode)
                    .flatMap {
                        Logger.debug(logTag, "LoginSms Success!($phone)")
                        callbackResult = it
                        if (it.userInfo?.password.isNullOrEmpty()) AccountHolder.saveLoginInfo(phone, it.userInfo, it.tokenInfo, false, null)
                        else AccountHolder.saveLoginInfo(phone, it.userInfo, it.tokenInfo, true, it.userInfo?.password)
                        loginResult = LoginEvent(service, it)
                        getUserAssets()
                    }
                    .flatMap {
                        refreshAll()
                        loadDevices()
                    }
                    .subscribe({
                        l.onNext(callbackResult)
                    }, {
                        l.onError(it)
                    }, {
                        l.onComplete()
                    })
                return@create
            }
            l.onError(GHException(getString(com.telnevio.aihomelib.R.string.sms_login_params_empty)))
        }
    }
}
