// Stand-in for the Ezviz Open SDK (com.videogo, io.github.ezviz-open:ezviz-sdk, not served by Maven Central).
// There is no Ezviz cloud and no camera here. probeDeviceInfo answers with a network error, and the Wi-Fi set-up
// calls start nothing: no camera ever reports progress, so the callers' own countdowns decide the outcome.
// getInstance() is null until initLib, as in the SDK.
package com.videogo.openapi;

import android.app.Application;
import android.content.Context;

import com.videogo.exception.BaseException;
import com.videogo.openapi.bean.EZProbeDeviceInfoResult;
import com.videogo.wificonfig.APWifiConfig;

public class EZOpenSDK {

    /** A network error: the Ezviz cloud cannot be reached. */
    private static final int ERROR_NETWORK = 99991;

    private static EZOpenSDK instance;
    private static boolean showLog;
    private static boolean p2p;

    private final Application application;
    private final String appKey;
    private String accessToken;
    private EZOpenSDKListener.EZStartConfigWifiCallback configWifiCallback;
    private APWifiConfig.APConfigCallback apConfigCallback;

    private EZOpenSDK(Application application, String appKey) {
        this.application = application;
        this.appKey = appKey;
    }

    public static boolean initLib(Application application, String appKey) {
        instance = new EZOpenSDK(application, appKey);
        return true;
    }

    public static EZOpenSDK getInstance() {
        return instance;
    }

    public static void showSDKLog(boolean show) {
        showLog = show;
    }

    public static void enableP2P(boolean enable) {
        p2p = enable;
    }

    public void setAccessToken(String accessToken) {
        this.accessToken = accessToken;
    }

    public EZProbeDeviceInfoResult probeDeviceInfo(String deviceSerial, String deviceType) {
        EZProbeDeviceInfoResult result = new EZProbeDeviceInfoResult();
        result.setBaseException(new BaseException("the Ezviz cloud cannot be reached", ERROR_NETWORK));
        return result;
    }

    public boolean startConfigWifi(Context context, String deviceSerial, String ssid, String password,
                                   EZOpenSDKListener.EZStartConfigWifiCallback callback) {
        this.configWifiCallback = callback;
        return true;
    }

    public void stopConfigWiFi() {
        this.configWifiCallback = null;
    }

    public void startAPConfigWifiWithSsid(String ssid, String password, String deviceSerial, String verifyCode,
                                          String deviceHotspotSsid, String deviceHotspotPwd,
                                          boolean autoConnect, APWifiConfig.APConfigCallback callback) {
        this.apConfigCallback = callback;
    }

    public void stopAPConfigWifiWithSsid() {
        this.apConfigCallback = null;
    }
}
