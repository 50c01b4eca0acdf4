/*
 * Fetches and applies the app's remote configuration and domain, checks for the latest web
 * version, and registers this device's push fields. Each method wraps a WebApi call in
 * Observable.create, so no request is made until something subscribes. Side effects such as SDK
 * setup, preferences and base URLs run inside the response handler. getAppConfig sets up the video
 * SDK and, for most app ids, OSS, then stores the config on the manager and in preferences and
 * binds a push tag. reportDeviceInfo first checks the application's deviceId, then goes through
 * requestConfigUpdate to WebApi.bindPushFields. Implementers supply `service`, which gives the
 * application, string resources and manager.
 */
package com.telnevio.aihomelib.service.impl

import android.os.Build
import android.text.TextUtils
import com.telnevio.aihomelib.BaseApplication
import com.telnevio.aihomelib.R
import com.telnevio.aihomelib.constant.Constants
import com.telnevio.aihomelib.gen.ClientPlatform
import com.telnevio.aihomelib.gen.bindPushFields
import com.telnevio.aihomelib.http.WebApi
import com.telnevio.aihomelib.model.GHAppConfig
import com.telnevio.aihomelib.model.GHGetDomainQ
import com.telnevio.aihomelib.model.GHH5VersionItem
import com.telnevio.aihomelib.model.encodeGHAppConfig
import com.telnevio.aihomelib.model.encodeGHGetDomainQ
import com.telnevio.aihomelib.model.getAppConfig
import com.telnevio.aihomelib.model.getDomain
import com.telnevio.aihomelib.model.getWebLatestVersion
import com.telnevio.aihomelib.service.GHService
import com.telnevio.aihomelib.utils.JsonUtil
import com.telnevio.aihomelib.utils.SharePreferenceHelper
import io.reactivex.Observable
import unnamed.GHException
import unnamed.subscribeForwarding
import unnamed.subscribeToEmitter
import unnamed.subscribeWithCompleteHook

/**
 * App配置
 */
interface AppConfigInterface {

    fun getAppConfig(): Observable<GHAppConfig> {
        return Observable.create<GHAppConfig> {
            WebApi.getAppConfig(ClientPlatform.Android)
                .subscribeForwarding(it) { r ->

                    val push = r.push
                    // Both storage and push may be null; they are passed to initOss as they are.
                    val storage = r.storage

                    // If any link in this chain is null, appKey is null and initVideoSdk receives
                    // null.
                    val appKey = r.smartDeviceConfiguration?.yingshi?.appKey
                    (service.getApplication() as BaseApplication).initVideoSdk(appKey)

                    // OSS is not initialized for this app id
                    if (TextUtils.equals(
                            "10000101",
                            WebApi.getInstance().appId
                        ).not()
                    ) {
                        (service.getApplication() as BaseApplication).initOss(
                            storage, push
                        )
                    }
                    // With no manager the config is not kept in memory, but it is still written to
                    // preferences below.
                    service.manager?.appConfig = r

                    // The whole config is saved as JSON text under appConfigKey.
                    SharePreferenceHelper.setPreferenceValue(
                        Constants.appConfigKey, JsonUtil.encodeGHAppConfig(r).toString()
                    )

                    val currentTag = ArrayList<String>()
                    // If push is null, `push?.pushTag.toString()` yields the text "null". In that
                    // case the tag list has one element, "null".
                    currentTag.add(push?.pushTag.toString())
                    (service.getApplication() as BaseApplication).bindTags(currentTag)
                }
        }
    }

    fun getDomain(key: String?): Observable<GHGetDomainQ> {
        return Observable.create<GHGetDomainQ> {
            WebApi.getDomain(key)
                .subscribe({ r ->
                    SharePreferenceHelper.setCachedJson(
                        JsonUtil.encodeGHGetDomainQ(r).toString()
                    )
                    // Country code and both base URLs are overwritten by every domain response; a
                    // null address keeps the URL there was.
                    SharePreferenceHelper.setPreferenceValue(
                        Constants.countryCodeKey, r.countryCode.toString()
                    )
                    r.saasAddress?.let { Constants.saasUrl = it }
                    r.rcsAddress?.let { Constants.rcsUrl = it }

                    // The value is emitted only after the cache, country code and URLs are
                    // updated, so a subscriber already sees the new saasUrl and rcsUrl.
                    it.onNext(r)
                }, { e -> it.onError(e) }, { it.onComplete() })
        }
    }

    fun getWebLatestVersion(
        locateVersionCode: Int?,
        platform: ClientPlatform?
    ): Observable<GHH5VersionItem> {
        return Observable.create<GHH5VersionItem> {
            // This is a plain pass-through of the version check, with no caching.
            WebApi.getWebLatestVersion(locateVersionCode, platform)
                .subscribeToEmitter(it)
        }
    }

    /**
     * report device info
     */
    fun reportDeviceInfo(): Observable<Unit> {
        return Observable.create<Unit> {
            val deviceBrand = Build.BRAND
            // The OS release string, not the model, is what is sent as deviceVersion, and
            // Build.BRAND is sent as the brand.
            val deviceModel = Build.VERSION.RELEASE

            // Without a deviceId the stream completes with no value. The push service is not
            // resumed and no request is sent.
            if ((service.getApplication() as BaseApplication).deviceId == null) {
                it.onComplete()
                return@create
            }

            (service.getApplication() as BaseApplication).resumePushService()
            val o =
                requestConfigUpdate(
                    (service.getApplication() as BaseApplication).deviceId,
                    deviceBrand, ClientPlatform.Android, deviceModel
                )
            o.subscribeWithCompleteHook(it) {
            }
        }
    }

    fun requestConfigUpdate(
        deviceId: String?,
        deviceBrand: String?,
        platform: ClientPlatform?,
        deviceVersion: String?
    ): Observable<Unit> {
        return Observable.create<Unit> {
            // Brand and version may be null, but a null deviceId or platform fails at once with a
            // GHException carrying the n3 string, and no request is made.
            if (deviceId == null || platform == null) {
                val error =
                    GHException(service.getString(R.string.n3))
                it.onError(error)
                return@create
            }
            WebApi.bindPushFields(deviceId, deviceBrand, platform, deviceVersion)
                .subscribeToEmitter(it)
        }
    }

    val service: GHService
}
