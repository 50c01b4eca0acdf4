/*
 * Takes a snapshot of app state when constructed: the token, user info, config basics, language,
 * current asset, gateway location, device serial and device lists. Everything except the server
 * URL, language and bundle id comes through application.service, so a null service leaves those
 * fields null. Field initializers run in declaration order before init.
 */
package com.telnevio.community.event

import com.telnevio.aihomelib.constant.Constants
import com.telnevio.aihomelib.model.GHBasic
import com.telnevio.aihomelib.model.GHGetIrDeviceQ
import com.telnevio.aihomelib.model.GHPhysicalDevice
import com.telnevio.aihomelib.model.GHUserInfo
import com.telnevio.aihomelib.utils.SharePreferenceHelper
import com.telnevio.community.MainApplication
import com.telnevio.community.util.ScreenUtil
import com.telnevio.communitylib.model.CHCommunityUserAsset
import unnamed.AppInfoUtils

class UpdateAppInfoEvent(application: MainApplication) {

    private var token: String? = application.service?.manager?.token
    private var server: String? = Constants.saasUrl
    private var account: GHUserInfo? = application.service?.manager?.userInfo
    private var basic: GHBasic? = application.service?.manager?.appConfig?.basic
    private var language: String? = AppInfoUtils.getLanguageCode()
    private var asset: CHCommunityUserAsset? = application.service?.assetStore?.currentAsset
    private var bundleId = "com.telnevio.community.pro"

    inner class ExtendsInfo(
        var defaultAirDetectorId: String?
    )

    private var statusBarHeight: Int? = 0
    /**
     * This depends on asset being initialized above. If no asset is set, getSensorIdByApartment
     * receives null and returns null.
     */
    private var extendsInfo: ExtendsInfo? = ExtendsInfo(
        defaultAirDetectorId = SharePreferenceHelper.getSensorIdByApartment(asset?.id)
    )
    private var gateway: String? = application.service?.location
    private var sn: String? = application.service?.deviceSn
    private var physicalDevice: List<GHPhysicalDevice>? =
        application.service?.deviceManager?.physicalDevices
    private var irDevice: List<GHGetIrDeviceQ>? = application.service?.deviceManager?.irDeviceQueries

    init {
        // Replaces the placeholder 0 with the status bar height, converted from pixels to dp.
        statusBarHeight = ScreenUtil.convertPxToDp(application, ScreenUtil.getStateBarHeight(application))
    }
}
