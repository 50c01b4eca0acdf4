package unnamed

import android.text.TextUtils

import com.telnevio.aihomelib.BaseApplication
import com.telnevio.aihomelib.constant.Constants
import com.telnevio.aihomelib.http.WebApi
import com.telnevio.aihomelib.model.GHAppConfig
import com.telnevio.aihomelib.model.GHBoolEnum
import com.telnevio.aihomelib.model.GHUserInfo
import com.telnevio.aihomelib.model.decodeGHAppConfig
import com.telnevio.aihomelib.service.GHService
import com.telnevio.aihomelib.utils.JsonUtil
import com.telnevio.aihomelib.utils.SharePreferenceHelper

import io.reactivex.Observable
import io.reactivex.schedulers.Schedulers

object ServiceInitializer {
    val accountTag: String = "GHService-Account"
    var accountId: String? = null

    fun loadDeviceLists(service: GHService) {
        // Both the No and Yes device lists are requested on Schedulers.b(). Results are not
        // observed here.
        val observable = service.getDeviceList(null, GHBoolEnum.No).T(Schedulers.b())
        observable.subscribeNone()
        val observable1 = service.getDeviceList(null, GHBoolEnum.Yes).T(Schedulers.b())
        observable1.subscribeNone()
    }

    // Applies the locally stored app config (storage, push and Ys app key).
    fun applyCachedConfig(service: GHService) {
        // A missing entry reads as "". Nothing is applied when decoding returns null.
        val s = SharePreferenceHelper.get(Constants.getAppConfigKey(), "") as String
        val config = decodeGHAppConfig(JsonUtil, s)
        if (config != null) {
            val storage = config.storage
            val appKey = config.smartDeviceConfiguration?.yingshi?.appKey
            (service.application as BaseApplication).setupStorageAndPush(storage, config.push)
            (service.application as BaseApplication).setupYsAppKey(appKey)
            // With no config manager, only the application-level setup happens.
            service.getConfigManager()?.updateAppConfig(config)
        }
    }

    // Applies only the Ys app key from the locally stored app config.
    fun applyCachedYsConfig(service: GHService) {
        val s = SharePreferenceHelper.get(Constants.getAppConfigKey(), "") as String
        val config = decodeGHAppConfig(JsonUtil, s)
        if (config != null) {
            val appKey = config.smartDeviceConfiguration?.yingshi?.appKey
            (service.application as BaseApplication).setupYsAppKey(appKey)
            service.getConfigManager()?.updateAppConfig(config)
        }
    }

    /**
     * With the default false, an app config failure reaches subscribers as an error.
     */
    fun initObservable(service: GHService, useCachedConfigOnError: Boolean = false): Observable<Unit> {
        return Observable.t { emitter -> runInit(service, useCachedConfigOnError, emitter) }
    }

    fun runInit(service: GHService, useCachedConfigOnError: Boolean, emitter: Emitter2<Unit>) {
        service.getConfigManager()?.prepare()
        service.getUserInfo().subscribeNone()
        service.getHomeList().O { result -> onHomeListLoaded(service, result) }
        service.getProductList().subscribeNone()
        // Falls back to "CN" when no country code is stored.
        val countryCode = SharePreferenceHelper.get(Constants.getCountryCodeKey(), "CN") as String
        service.getRegionList(countryCode).subscribeNone()
        service.getMessageList(1).subscribeNone()
        // Only app id 10000101 loads the tenant config. The same check selects the Ys-only cache
        // in handleConfigError.
        if (TextUtils.equals("10000101", WebApi.Companion.getConfig().getAppId())) {
            service.getTenantConfig().subscribeNone()
        }
        // Only the app config request drives the emitter. The other requests are fire-and-forget,
        // so their failures never reach subscribers.
        service.getAppConfig().Q(
            { config -> emitConfigLoaded(emitter, config) },
            { e -> handleConfigError(useCachedConfigOnError, service, emitter, e) },
            { emitComplete(emitter) }
        )
    }

    fun onHomeListLoaded(service: GHService, result: ApiResponse2<*, *>) {
        // Without a token, none of the per-home lists below are requested.
        if (WebApi.Companion.getConfig().getToken() != null) {
            loadDeviceLists(service)
            service.getRoomList().subscribeNone()
            service.getSceneList(GHBoolEnum.Yes).subscribeNone()
            service.getSceneList(GHBoolEnum.No).subscribeNone()
            service.getFamilyMembers().subscribeNone()
            service.getFavoriteDevices().subscribeNone()
            service.getUnreadCount().subscribeNone()
            service.getUserSettings().subscribeNone()
        }
    }

    fun emitConfigLoaded(emitter: Emitter2<Unit>, config: GHAppConfig) {
        // The config value is dropped; Unit only signals that loading succeeded.
        emitter.onNext(Unit)
    }

    // When allowed, falls back to the cached app config instead of failing.
    fun handleConfigError(useCachedConfigOnError: Boolean, service: GHService, emitter: Emitter2<Unit>, e: Throwable) {
        // The cache fallback completes without onNext, so subscribers see completion with no item.
        if (useCachedConfigOnError) {
            if (TextUtils.equals("10000101", WebApi.Companion.getConfig().getAppId())) {
                applyCachedYsConfig(service)
            } else {
                applyCachedConfig(service)
            }
            emitter.onComplete()
        } else {
            emitter.onError(e)
        }
    }

    fun emitComplete(emitter: Emitter2<Unit>) {
        emitter.onComplete()
    }

    fun initOtherObservable(service: GHService): Observable<Unit> {
        return Observable.t { emitter -> runOtherInit(service, emitter) }
    }

    fun runOtherInit(service: GHService, emitter: Emitter2<Unit>) {
        service.getUserSettings().subscribeNone()
        service.getDeviceGroups().subscribeNone()
        service.getProductList().subscribeNone()
        // Unlike loadDeviceLists, this requests only the Yes list and sets no scheduler.
        service.getDeviceList(null, GHBoolEnum.Yes).subscribeNone()
        service.getSceneList(GHBoolEnum.Yes).subscribeNone()
        service.getSceneList(GHBoolEnum.No).subscribeNone()
        service.getFamilyMembers().subscribeNone()
        service.getRoomList().subscribeNone()
        service.getFavoriteDevices().subscribeNone()
        // Only the user info result is reported to the emitter. getUnreadCount below is still
        // started, and its result is not observed.
        service.getUserInfo().Q(
            { info -> emitUserInfoLoaded(emitter, info) },
            { e -> emitOtherError(emitter, e) },
            { emitOtherComplete(emitter) }
        )
        service.getUnreadCount().subscribeNone()
    }

    fun emitUserInfoLoaded(emitter: Emitter2<Unit>, info: GHUserInfo) {
        emitter.onNext(Unit)
    }

    fun emitOtherError(emitter: Emitter2<Unit>, e: Throwable) {
        emitter.onError(e)
    }

    fun emitOtherComplete(emitter: Emitter2<Unit>) {
        emitter.onComplete()
    }
}
