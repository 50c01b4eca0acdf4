/*
 * Drives the startup data load for a GHService. runInit starts the user info, apartments and app
 * config requests together, and only the app config result reaches the emitter. When a web API
 * token exists, the apartments result sets off the device, zone, scene and physical device loads.
 * On a config error the caller may choose to fall back to the config cached in shared preferences,
 * applied to the application and session manager before completing. runOtherInit is a lighter
 * refresh that reports only the user info result.
 */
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
import io.reactivex.ObservableEmitter
import io.reactivex.schedulers.Schedulers

object ServiceInitializer {
    val accountTag: String = "GHService-Account"
    var accountId: String? = null

    fun loadDeviceLists(service: GHService) {
        // Both the No and Yes device lists are requested on Schedulers.io(). Results are not
        // observed here.
        val observable = service.getDeviceList(null, GHBoolEnum.No).subscribeOn(Schedulers.io())
        observable.subscribeIgnoring()
        val observable1 = service.getDeviceList(null, GHBoolEnum.Yes).subscribeOn(Schedulers.io())
        observable1.subscribeIgnoring()
    }

    // Applies the locally stored app config (storage, push and Ys app key).
    fun applyCachedConfig(service: GHService) {
        // The stored value must be a String or the cast throws; when decodeGHAppConfig returns
        // null nothing is applied.
        val s = SharePreferenceHelper.getPreferenceValue(Constants.appConfigKey, "") as String
        val config = JsonUtil.decodeGHAppConfig(s)
        if (config != null) {
            val storage = config.storage
            // appKey is null when any link in the smartDeviceConfiguration chain is missing, and
            // initVideoSdk still receives it.
            val appKey = config.smartDeviceConfiguration?.yingshi?.appKey
            (service.application as BaseApplication).initOss(storage, config.push)
            (service.application as BaseApplication).initVideoSdk(appKey)
            // With no session manager, only the application-level setup happens.
            service.manager?.appConfig = config
        }
    }

    // Applies only the Ys app key from the locally stored app config.
    fun applyCachedYsConfig(service: GHService) {
        val s = SharePreferenceHelper.getPreferenceValue(Constants.appConfigKey, "") as String
        val config = JsonUtil.decodeGHAppConfig(s)
        if (config != null) {
            val appKey = config.smartDeviceConfiguration?.yingshi?.appKey
            (service.application as BaseApplication).initVideoSdk(appKey)
            // The whole config is still stored on the manager, not only the key.
            service.manager?.appConfig = config
        }
    }

    /**
     * useCachedConfigOnError defaults to false, so by default a config failure errors the
     * Observable.
     */
    fun initObservable(service: GHService, useCachedConfigOnError: Boolean = false): Observable<Unit> {
        return Observable.create { emitter -> runInit(service, useCachedConfigOnError, emitter) }
    }

    fun runInit(service: GHService, useCachedConfigOnError: Boolean, emitter: ObservableEmitter<Unit>) {
        // User info and apartments are not tied to the emitter, so their failures never reach the
        // subscriber; the apartments error handler is empty.
        service.getUserInfo().subscribeIgnoring()
        service.getApartments().subscribe({ result -> onHomeListLoaded(service, result) }, { })
        // The emitter gets one Unit per config value and completes with the request; the config
        // itself is not passed on.
        service.getAppConfig().subscribe(
            { config -> emitConfigLoaded(emitter, config) },
            { e -> handleConfigError(useCachedConfigOnError, service, emitter, e) },
            { emitComplete(emitter) }
        )
    }

    /**
     * result is not read; only the token decides whether the follow-up loads run, so without a
     * token nothing more is requested.
     */
    fun onHomeListLoaded(service: GHService, result: ApiResponse2<*, *>) {
        if (WebApi.getInstance().token != null) {
            loadDeviceLists(service)
            service.getDeviceZones().subscribeIgnoring()
            service.getSceneList(GHBoolEnum.Yes).subscribeIgnoring()
            service.getSceneList(GHBoolEnum.No).subscribeIgnoring()
            service.loadPhysicalDevices().subscribeIgnoring()
        }
    }

    fun emitConfigLoaded(emitter: ObservableEmitter<Unit>, config: GHAppConfig) {
        emitter.onNext(Unit)
    }

    // When allowed, falls back to the cached app config instead of failing.
    fun handleConfigError(useCachedConfigOnError: Boolean, service: GHService, emitter: ObservableEmitter<Unit>, e: Throwable) {
        if (useCachedConfigOnError) {
            // One appId is routed to the key-only fallback; any other appId applies the full
            // cached config.
            if (TextUtils.equals("10000101", WebApi.getInstance().appId)) {
                applyCachedYsConfig(service)
            } else {
                applyCachedConfig(service)
            }
            // The fallback completes without any onNext, so subscribers see completion only.
            emitter.onComplete()
        } else {
            emitter.onError(e)
        }
    }

    fun emitComplete(emitter: ObservableEmitter<Unit>) {
        emitter.onComplete()
    }

    fun initOtherObservable(service: GHService): Observable<Unit> {
        return Observable.create { emitter -> runOtherInit(service, emitter) }
    }

    fun runOtherInit(service: GHService, emitter: ObservableEmitter<Unit>) {
        // Only the Yes device list is refreshed here, unlike loadDeviceLists.
        service.getDeviceList(null, GHBoolEnum.Yes).subscribeIgnoring()
        service.getSceneList(GHBoolEnum.Yes).subscribeIgnoring()
        service.getSceneList(GHBoolEnum.No).subscribeIgnoring()
        service.getDeviceZones().subscribeIgnoring()
        // Only the user info result is reported to the emitter.
        service.getUserInfo().subscribe(
            { info -> emitUserInfoLoaded(emitter, info) },
            { e -> emitOtherError(emitter, e) },
            { emitOtherComplete(emitter) }
        )
    }

    /**
     * info is dropped; the emitter only signals that user info arrived.
     */
    fun emitUserInfoLoaded(emitter: ObservableEmitter<Unit>, info: GHUserInfo) {
        emitter.onNext(Unit)
    }

    fun emitOtherError(emitter: ObservableEmitter<Unit>, e: Throwable) {
        emitter.onError(e)
    }

    fun emitOtherComplete(emitter: ObservableEmitter<Unit>) {
        emitter.onComplete()
    }
}
