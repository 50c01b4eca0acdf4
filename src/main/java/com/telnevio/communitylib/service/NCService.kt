/*
 * Runs as a started and bound Android service that signs the user in, loads their community assets
 * and keeps the per-asset data in a CommunityDataStore. Password, SMS and automatic login each
 * follow the same chain. They install an AppSessionManager as the service's manager, fetch the
 * user's assets, call refreshAll, and then run ServiceInitializer.initObservable. refreshAll fires
 * independent requests whose results land in assetStore. setDefaultAsset switches assets by
 * clearing device and store state, resetting AccountHolder.accountToken and refreshing. Most other
 * methods pass straight through to WebApi or NcServiceAccessor.DeviceStreamOps, with this service
 * as their context.
 */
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
import com.telnevio.aihomelib.manager.AppSessionManager
import com.telnevio.aihomelib.thirdService.aliLog.Logger
import unnamed.AccountHolder
import com.telnevio.aihomelib.utils.JsonUtil
import com.telnevio.aihomelib.utils.SharePreferenceHelper
import com.telnevio.aihomelib.utils.SharePreferenceUtils
import com.telnevio.communitylib.Constants as CommunityConstants
import com.telnevio.communitylib.model.CHAccessInfo
import com.telnevio.communitylib.model.CHCommunityUserAsset
import com.telnevio.communitylib.model.getAccessPassword
import com.telnevio.communitylib.model.getAccessWave
import com.telnevio.communitylib.model.CHVisitorInfo
import com.telnevio.communitylib.model.CHAdInfo
import com.telnevio.communitylib.model.CHAdType
import com.telnevio.communitylib.model.CHBulletin
import com.telnevio.communitylib.model.addVisitor
import com.telnevio.communitylib.model.getBluetoothAccess
import com.telnevio.communitylib.model.getQRCode
import com.telnevio.communitylib.model.getVisitorInfo
import com.telnevio.communitylib.model.getVisitorList
import com.telnevio.communitylib.model.getFamily
import com.startnet.mylibrary.R

import io.reactivex.Observable

import java.util.Date

import unnamed.BulletinService
import unnamed.CommunityRepository2
import unnamed.CommunityDataStore
import unnamed.CommunityRepository
import unnamed.CommunityService
import unnamed.CommunityService.CommunityObservables.advertisingList
import unnamed.FaceApi
import unnamed.GHException
import unnamed.NcServiceAccessor
import unnamed.ApiResponse2
import unnamed.AppInfoUtils
import unnamed.ServiceInitializer
import unnamed.subscribeIgnoring
import unnamed.subscribeWithCompleteHook

class NCService : GHService(), CommunityService, CommunityRepository2, CommunityRepository,
    BulletinService,
    NcServiceAccessor, FaceApi {
    companion object {
        fun createIntent(): Intent {
            // The intent carries only an action string taken from the community constants, with no
            // component class set.
            return Intent(CommunityConstants.serviceClassName)
        }
    }

    /**
     * Hands out the running service object itself, so a bound client in the same process calls its
     * methods directly.
     */
    inner class LocalBinder : Binder() {
        fun getService(): NCService {
            return this@NCService
        }
    }

    /**
     * Always this instance; members that go through service reach the same assetStore and manager
     * as unqualified calls.
     */
    override val service: NCService get() = this
    /**
     * One binder is created per service instance and returned by every onBind call.
     */
    private val binder = LocalBinder()
    /**
     * Created together with the service and handed this service; it holds the asset list, the
     * default asset and both access infos.
     */
    val assetStore: CommunityDataStore = CommunityDataStore(this)

    /**
     * Read from the store on every access, so it is null until a default asset has been set.
     */
    val currentAsset: CHCommunityUserAsset?
        get() = assetStore.defaultAsset

    override fun onBind(intent: Intent): IBinder {
        return binder
    }

    override fun onRebind(intent: Intent) {
    }

    /**
     * Returning true makes the system call onRebind for later binds; that callback does nothing
     * here.
     */
    override fun onUnbind(intent: Intent): Boolean {
        return true
    }

    /**
     * Every start command sends the start broadcast again; START_STICKY lets the system recreate
     * the service after killing it, and then the intent may be null.
     */
    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        super.onStartCommand(intent, flags, startId)
        sendBroadcast(Intent(CommunityConstants.serviceStartAction))
        return Service.START_STICKY
    }

    // Always emits an empty apartment list.
    override fun getApartments(): Observable<ApiResponse2<Array<GHUserApartment>, GHSaasListResult>> {
        // Observable.create runs this block for each subscriber, so each one gets one empty array
        // and then completion, with nothing fetched.
        return Observable.create<ApiResponse2<Array<GHUserApartment>, GHSaasListResult>> { l ->
            l.onNext(ApiResponse2(ArrayList<GHUserApartment>().toTypedArray(), GHSaasListResult()))
            l.onComplete()
        }
    }

    /**
     * Each request is subscribed on its own with subscribeIgnoring, so none waits for another and
     * no result reaches the caller. Results only matter through the side effects of the requests,
     * such as the store updates in the two access-info methods. Device ids are requested only once
     * a default asset exists.
     */
    fun refreshAll() {
        getCategories().subscribeIgnoring()
        functions.subscribeIgnoring()
        BulletinService.BulletinRequests.fetchBulletins(this).subscribeIgnoring()
        getVisitAccessInfo().subscribeIgnoring()
        getDeviceAccessInfo().subscribeIgnoring()
        getCommunityConfigs().subscribeIgnoring()
        if (assetStore.defaultAsset != null) {
            getDeviceIds().subscribeIgnoring()
        }
    }

    /**
     * Wraps the parent sync so that the block given to subscribeWithCompleteHook calls
     * assetStore.onDevicesSynced.
     */
    override fun syncDevices(): Observable<Unit> {
        return Observable.create<Unit> {
            super.syncDevices().subscribeWithCompleteHook(it) {
                assetStore.onDevicesSynced()
            }
        }
    }

    /**
     * Clearing devices and store data comes first, so nothing from the previous asset survives the
     * switch. Then every known asset loses its default flag. A new asset is appended with whatever
     * isDefault value it already carries, while an existing entry with the same id is flagged
     * instead. Resetting accountToken drops the old gateway serial until getDeviceIds stores the
     * new one.
     */
    fun setDefaultAsset(asset: CHCommunityUserAsset) {
        deviceManager?.clearAll()
        assetStore.clear2()

        service.assetStore.assets?.forEach {
            it.isDefault = false
        }
        val e = assetStore.assets?.firstOrNull { it.id == asset.id }
        if (e == null) {
            assetStore.assets?.add(asset)
        } else {
            e.isDefault = true
        }
        assetStore.setDefaultAsset(asset)
        AccountHolder.accountToken = null
        getDeviceIds().subscribeIgnoring()
        refreshAll()
        getMembers().subscribeIgnoring()
    }

    /**
     * The serial is emitted before it is stored in AccountHolder.accountToken. A missing serial
     * becomes an empty string. Each success also starts an NSDP search through the application,
     * which must be a BaseApplication for the cast to hold. Errors and completion from WebApi are
     * passed through unchanged.
     */
    fun getDeviceIds(): Observable<String> {
        return Observable.create<String> { l ->
            WebApi.getGatewayId()
                .subscribe({
                    val sn = it.sn ?: ""
                    l.onNext(sn)
                    AccountHolder.accountToken = sn
                    val app = service.application as BaseApplication
                    app.nsdpService?.sendSearchMessage()
                }, { l.onError(it) }, {
                    l.onComplete()
                })
        }
    }

    // Reuses the cached token while it is still valid, otherwise fetches and caches a new one.
    override fun getYsAccessToken2(id: String?): Observable<String> {
        return Observable.create<String> { l ->
            val apartmentId = service.currentAsset?.id
            // The cache row is looked up by the id of the current asset, so each asset keeps its
            // own token.
            val ysToken = fetchModel(DBYsToken::class.java, DBYsTokenDao.Properties.ApartmentId.eq(apartmentId))
            var ysAccessToken: String? = ysToken?.token
            var ysExpireTime: Long = ysToken?.expireTime ?: -1L
            var time: Long = ysToken?.time ?: -1L
            // The value -1 marks a missing field. Reuse needs a token, an expiry, a save time and
            // a clock still before the expiry in epoch milliseconds. For example, with expireTime
            // 5000 a clock of 4999 reuses the token and a clock of 5000 fetches again.
            if (ysAccessToken != null && ysExpireTime != -1L && time != -1L && Date().time < ysExpireTime) {
                l.onNext(ysAccessToken!!)
                l.onComplete()
            } else {
                WebApi.getCustomToken(GHCustomPlatform.YS)
                    .subscribe({
                        ysAccessToken = it.accessToken
                        // A missing expiry is saved as -1, so the next call will always miss the
                        // cache and fetch again.
                        ysExpireTime = it.expireTime ?: -1L
                        time = Date().time
                        // A new row is saved for the current asset id, stamped with the time it
                        // was fetched.
                        DBYsToken(null, apartmentId, ysAccessToken, ysExpireTime, time, null).saveToDB()
                        l.onNext(ysAccessToken!!)
                    }, {
                        l.onError(it)
                    }, { l.onComplete() })
            }
        }
    }

    // Wave access of the owner, kept as the store's access info.
    fun getDeviceAccessInfo(): Observable<CHAccessInfo> =
        WebApi.getAccessWave().doOnNext { assetStore.setAccessInfo(it) }

    // Password access, kept as the store's secondary access info.
    fun getVisitAccessInfo(): Observable<CHAccessInfo> =
        WebApi.getAccessPassword().doOnNext { assetStore.setSecondaryAccessInfo(it) }

    // Members of the family of the selected asset.
    fun getMembers() = WebApi.getFamily()

    // The owner's QR and Bluetooth passes, fetched each time (neither is kept in the store).
    fun fetchQrCodeAccess(): Observable<CHAccessInfo> = WebApi.getQRCode()

    fun fetchBluetoothAccess(): Observable<CHAccessInfo> = WebApi.getBluetoothAccess()

    // Visitor invitations of the current asset.
    fun addVisitor(name: String?, phone: String?, number: Int?, plateNumber: String?, startTime: Long?,
                   expireTime: Long?, userApartmentId: String?): Observable<CHVisitorInfo> =
        WebApi.addVisitor(name, phone, number, plateNumber, startTime, expireTime, userApartmentId)

    /**
     * The page number goes to the server unchanged, and the result is not cached.
     */
    fun queryVisitors(page: Int?): Observable<ApiResponse2<Array<CHVisitorInfo>, GHSaasListResult>> =
        WebApi.getVisitorList(page)

    fun fetchVisitorInfo(visitorId: String): Observable<CHVisitorInfo> = WebApi.getVisitorInfo(visitorId)

    // Door devices, cameras and the user's extra account info, each handed to DeviceStreamOps.
    fun getAccessDevices(page: Int?) = NcServiceAccessor.DeviceStreamOps.getAccessDevices(this, page)

    /**
     * All three lock arguments go to DeviceStreamOps unchanged, along with this service.
     */
    fun openLock(deviceId: String?, lockParam: String?, extraParam: String?) =
        NcServiceAccessor.DeviceStreamOps.openLock(this, deviceId, lockParam, extraParam)

    fun getIpcDevices(page: Int?) = NcServiceAccessor.DeviceStreamOps.getIpcDevices(this, page)

    fun getIpcStream(deviceId: String?) = NcServiceAccessor.DeviceStreamOps.getIpcStream(this, deviceId)

    fun renewVideoStream(deviceId: String?, streamId: String?) =
        NcServiceAccessor.DeviceStreamOps.renewVideoStream(this, deviceId, streamId)

    fun stopVideoStream(deviceId: String?, streamId: String?) =
        NcServiceAccessor.DeviceStreamOps.stopVideoStream(this, deviceId, streamId)

    fun getUserAccountInfo() = NcServiceAccessor.DeviceStreamOps.getUserAccountInfo(this)

    // Home-page banners and bulletins.
    fun getAds(type: CHAdType?): Observable<Array<CHAdInfo>> = advertisingList(type)

    /**
     * This is the same request refreshAll fires, but here the caller receives the array.
     */
    fun getBulletins(): Observable<Array<CHBulletin>> = BulletinService.BulletinRequests.fetchBulletins(this)

    // The login flag is stored true only by logins that set a password.
    fun hasPassword(): Boolean =
        SharePreferenceUtils.preferences?.getBoolean(Constants.loginKey, false) ?: false

    fun autoLogin(): Observable<Unit> {
        // The token is checked before the password flag, so a user with no token gets
        // NO_LOGIN_TOKEN even if the flag is unset.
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
            // A token that does not decode as JSON is used as the raw token string, so a session
            // is installed in either case.
            val ghToken = JsonUtil.decodeGHToken(token)
            if (ghToken == null) {
                service.manager = AppSessionManager(service, GHLoginResult(GHToken(token), null))
            } else {
                service.manager = AppSessionManager(service, GHLoginResult(ghToken, null))
            }
            // The chain is refresh token, then assets, then refreshAll and init. Every emission of
            // the init observable produces one Unit, and an error at any step reaches the
            // subscriber.
            refreshToken()
                .flatMap {
                    getUserAssets()
                }
                .flatMap {
                    refreshAll()
                    ServiceInitializer.initObservable(service)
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
                Logger.debug(ServiceInitializer.accountTag, "LoginPw Account($account)")
                var callbackResult: GHLoginResult? = null
                // The server receives only the MD5 of the password. The same hash is saved with
                // the login flag set to true, which later lets autoLogin pass its hasPassword
                // check.
                WebApi.login(account, areaCode, AppInfoUtils.md5(password))
                    .flatMap {
                        Logger.debug(ServiceInitializer.accountTag, "Login Success!($account)")
                        // The login result is kept because the last flatMap replaces the stream's
                        // value with the initializer's. Every final emission re-sends this same
                        // result.
                        callbackResult = it
                        SharePreferenceHelper.saveLoginInfo(account, it.userInfo, it.tokenInfo, true, AppInfoUtils.md5(password))
                        // The session is replaced before getUserAssets runs, so the asset request
                        // and everything after it use the new login.
                        manager = AppSessionManager(service, it)
                        getUserAssets()
                    }
                    .flatMap {
                        refreshAll()
                        ServiceInitializer.initObservable(service)
                    }
                    .subscribe({
                        l.onNext(callbackResult!!)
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
                Logger.debug(ServiceInitializer.accountTag, "LoginSms Account($phone)")
                var callbackResult: GHLoginResult? = null
                WebApi.loginSms(phone, areaCode, verifyCode)
                    .flatMap {
                        Logger.debug(ServiceInitializer.accountTag, "LoginSms Success!($phone)")
                        callbackResult = it
                        // The login flag is saved as true only when the server returns a non-empty
                        // password, and that value is stored as received without hashing. An
                        // SMS-only account therefore fails autoLogin with NO_SET_PASSWORD.
                        if (it.userInfo?.password.isNullOrEmpty()) SharePreferenceHelper.saveLoginInfo(phone, it.userInfo, it.tokenInfo, false, null)
                        else SharePreferenceHelper.saveLoginInfo(phone, it.userInfo, it.tokenInfo, true, it.userInfo?.password)
                        manager = AppSessionManager(service, it)
                        getUserAssets()
                    }
                    .flatMap {
                        // From here the flow matches password login: refreshAll, then the
                        // initializer, with the saved login result emitted for each initializer
                        // emission.
                        refreshAll()
                        ServiceInitializer.initObservable(service)
                    }
                    .subscribe({
                        l.onNext(callbackResult!!)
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
