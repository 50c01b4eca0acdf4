/*
 * Holds the library's shared configuration: server base URLs, JSON request header values, service
 * class names and start actions, the preferences file name with its keys, and sentinel and default
 * numbers. Most fields are read-only, but saasUrl, rcsUrl, ysUrl and AppUtils.currentValue are
 * var, so any code in the module can reassign them at runtime.
 */
package com.telnevio.aihomelib.constant

internal object Constants {
    /**
     * retry.
     */
    val retryLimit = 5
    /**
     * request http
     */
    val localBaseUrl: String = "http://192.168.1.89:18080"
    val remoteBaseUrl: String = "http://remote.example:18080"

    /**
     * Because this and rcsUrl are var, readers get whatever value was last assigned, not
     * necessarily the one written here.
     */
    var saasUrl = "https://saas.example"
    var rcsUrl = "https://rcs.example"
    /**
     * The Ezviz open platform (YSApi); the domain setting's ysAddress replaces it.
     */
    var ysUrl = "https://open.ys7.com"

    val contentType = "application/json"
    val appId = "YOUR_APP_ID"
    val apiVersion = "1.0"

    /**
     * pageSize 单页数量
     */
    val pageSize = 50

    /**
     * These are plain strings, so they must match the service classes' actual package and name, or
     * lookups by name will not find them.
     */
    val ghServiceClassName = "com.telnevio.aihomelib.service.GHService"
    val ghNsdpServiceClassName = "com.telnevio.aihomelib.service.GHNsdpService"

    val ghServiceStartAction = "com.telnevio.aihomelib.service.ACTION_NH_SERVICE_START"
    val ghNsdpServiceStartAction =
        "com.telnevio.aihomelib.service.ACTION_NH_NSDP_SERVICE_START"

    /**
     * Every key constant below names an entry in this preferences file.
     */
    val preferencesName = "gh_preferences"

    val usernameKey = "username"
    val passwordKey = "password"
    val tokenKey = "token"
    val rcsTokenKey = "rcs_token"

    val nidKey = "nid"

    /**
     * 登录模式
     */
    val loginKey = "login"
    val identifyKey = "identify"
    val qrContentKey = "qr_content"

    /**
     * app version
     */
    val versionCodeKey = "version_code"

    /**
     * 是否开启miui通知权限
     */
    val notifyMiuiWifiKey = "notify_miui_wifi"
    /**
     * 最后一条消息id
     */
    val lastMessageIdKey = "last_message_id"

    val airSensorKey = "air_sensor"

    /**
     * 联网超时时长
     */
    val defaultTimeout = 1000

    val appConfigKey = "app_config"
    val h5LocalStoragePrefix = "h5_local_storage_"
    val defaultPassTypePrefix = "default_pass_type_"
    val privacyPolicyKey = "privacy_policy"
    val serverKey = "server"
    val domainKey = "domain"
    val countryCodeKey = "countryCode"
    val customTypeName = "Custom"
    /**
     * Marks an unset value; AppUtils.currentValue starts at it.
     */
    val invalidValue = -1
    val sourceType = 2
    val baseYear = 1912
    /**
     * Where NSDP searches go: the gh_preferences setting nsdpKey as host:port, by default the LAN
     * broadcast on baseYear.
     */
    val nsdpKey = "nsdp"
    /**
     * Built once when the object initialises, so the port after the colon is whatever baseYear
     * holds at that time.
     */
    val nsdpTarget = "255.255.255.255:" + baseYear
    object AppUtils {
        /**
         * A mutable global starting at invalidValue, so readers must treat -1 as not yet set.
         */
        var currentValue = Constants.invalidValue
    }

}
