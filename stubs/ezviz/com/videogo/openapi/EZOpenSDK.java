// Stand-in for the Ezviz Open SDK (com.videogo, io.github.ezviz-open:ezviz-sdk, not served by Maven Central).
// It works over the cameras and Wi-Fi networks of EZCameras (what the real SDK reaches through the Ezviz cloud
// and over the air): a probe answers the camera's set-up abilities or its error; Wi-Fi set-up runs on a worker
// thread and puts the camera on the network (and the platform) only with that network's right password, else
// times out; hotspot set-up needs the camera's own hotspot and its password; getDeviceInfo, PTZ, video level
// and the player (EZPlayer) act on the camera. Calls needing the cloud fail without an access token.
// getInstance() is null until initLib, as in the SDK.
package com.videogo.openapi;

import android.app.Application;
import android.content.Context;

import com.oblatix.sdk.configwifi.EZConfigWifiInfoEnum;
import com.videogo.exception.BaseException;
import com.videogo.openapi.bean.EZDeviceInfo;
import com.videogo.openapi.bean.EZProbeDeviceInfo;
import com.videogo.openapi.bean.EZProbeDeviceInfoResult;
import com.videogo.wificonfig.APWifiConfig;

public class EZOpenSDK {

    static final int ERROR_TOKEN = 110002;
    static final int ERROR_NO_DEVICE = 120002;
    static final int ERROR_OFFLINE = 120023;
    static final int ERROR_NO_PTZ = 160013;

    /** Pause between two set-up steps, and how long a set-up that cannot succeed runs before TIME_OUT. */
    private static final long STEP_MS = 50;
    private static final long TIMEOUT_MS = 1000;

    private static EZOpenSDK instance;
    private static boolean showLog;
    private static boolean p2p;

    private final Application application;
    private final String appKey;
    private volatile String accessToken;
    /** The set-up running now; stopping it silences its worker. */
    private volatile Run configRun;
    private volatile Run apRun;

    private static final class Run {
        volatile boolean active = true;
    }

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

    String accessToken() {
        return accessToken;
    }

    /** The camera of a cloud call: the token must be set and the serial known. */
    EZCameras.Camera camera(String deviceSerial) throws BaseException {
        if (accessToken == null || accessToken.isEmpty()) throw new BaseException("accessToken invalid", ERROR_TOKEN);
        EZCameras.Camera c = EZCameras.get(deviceSerial);
        if (c == null) throw new BaseException("device does not exist", ERROR_NO_DEVICE);
        return c;
    }

    public EZProbeDeviceInfoResult probeDeviceInfo(String deviceSerial, String deviceType) {
        EZProbeDeviceInfoResult result = new EZProbeDeviceInfoResult();
        try {
            EZCameras.Camera c = camera(deviceSerial);
            if (c.probeError != 0) throw new BaseException("probe error " + c.probeError, c.probeError);
            EZProbeDeviceInfo info = new EZProbeDeviceInfo();
            info.setSupportWifi(c.supportWifi);
            info.setSupportAP(c.supportAP);
            result.setEZProbeDeviceInfo(info);
        } catch (BaseException e) {
            result.setBaseException(e);
        }
        return result;
    }

    public boolean startConfigWifi(Context context, String deviceSerial, String ssid, String password,
                                   EZOpenSDKListener.EZStartConfigWifiCallback callback) {
        stopConfigWiFi();
        Run run = new Run();
        configRun = run;
        new Thread(() -> {
            EZCameras.Camera c = EZCameras.get(deviceSerial);
            if (!step(run)) return;
            callback.onStartConfigWifiCallback(deviceSerial, EZConstants.EZWifiConfigStatus.DEVICE_WIFI_CONNECTING);
            if (c != null && EZCameras.joins(ssid, password)) {
                if (!step(run)) return;
                c.wifi = ssid;
                callback.onStartConfigWifiCallback(deviceSerial, EZConstants.EZWifiConfigStatus.DEVICE_WIFI_CONNECTED);
                if (!step(run)) return;
                c.online = true;
                callback.onStartConfigWifiCallback(deviceSerial, EZConstants.EZWifiConfigStatus.DEVICE_PLATFORM_REGISTED);
            } else {
                if (!pause(run, TIMEOUT_MS)) return;
                callback.onStartConfigWifiCallback(deviceSerial, EZConstants.EZWifiConfigStatus.TIME_OUT);
            }
        }, "ezviz-config-wifi").start();
        return true;
    }

    public void stopConfigWiFi() {
        Run run = configRun;
        if (run != null) run.active = false;
        configRun = null;
    }

    public void startAPConfigWifiWithSsid(String ssid, String password, String deviceSerial, String verifyCode,
                                          String deviceHotspotSsid, String deviceHotspotPwd,
                                          boolean autoConnect, APWifiConfig.APConfigCallback callback) {
        stopAPConfigWifiWithSsid();
        Run run = new Run();
        apRun = run;
        new Thread(() -> {
            EZCameras.Camera c = EZCameras.get(deviceSerial);
            if (!step(run)) return;
            if (c == null || !c.hotspot().equals(deviceHotspotSsid)) {
                callback.OnError(4);
                return;
            }
            if (!(c.hotspotPrefix + c.verifyCode).equals(deviceHotspotPwd)) {
                callback.OnError(3);
                return;
            }
            callback.onInfo(EZConfigWifiInfoEnum.CONNECTING_SENT_CONFIGURATION_TO_DEVICE.code,
                    EZConfigWifiInfoEnum.CONNECTING_SENT_CONFIGURATION_TO_DEVICE.description);
            if (!EZCameras.joins(ssid, password)) {
                if (pause(run, TIMEOUT_MS)) callback.OnError(15);
                return;
            }
            if (!step(run)) return;
            c.wifi = ssid;
            callback.onInfo(EZConfigWifiInfoEnum.CONNECTED_TO_WIFI.code, EZConfigWifiInfoEnum.CONNECTED_TO_WIFI.description);
            if (!step(run)) return;
            c.online = true;
            callback.onInfo(EZConfigWifiInfoEnum.CONNECTED_TO_PLATFORM.code, EZConfigWifiInfoEnum.CONNECTED_TO_PLATFORM.description);
            callback.onSuccess();
        }, "ezviz-ap-config").start();
    }

    public void stopAPConfigWifiWithSsid() {
        Run run = apRun;
        if (run != null) run.active = false;
        apRun = null;
    }

    public EZDeviceInfo getDeviceInfo(String deviceSerial) throws BaseException {
        EZCameras.Camera c = camera(deviceSerial);
        EZDeviceInfo info = new EZDeviceInfo();
        info.setDeviceSerial(c.serial);
        info.setIsEncrypt(c.encrypt);
        info.setStatus(c.online ? 1 : 2);
        info.setSupportPTZ(c.supportPtz);
        return info;
    }

    public EZPlayer createPlayer(String deviceSerial, int cameraNo) {
        return new EZPlayer(this, deviceSerial, cameraNo);
    }

    /** Starts or stops turning the camera; each stop ends one movement. */
    public boolean controlPTZ(String deviceSerial, int cameraNo, EZConstants.EZPTZCommand command,
                              EZConstants.EZPTZAction action, int speed) throws BaseException {
        EZCameras.Camera c = camera(deviceSerial);
        if (!c.online) throw new BaseException("device offline", ERROR_OFFLINE);
        if (!c.supportPtz) throw new BaseException("device does not support PTZ", ERROR_NO_PTZ);
        synchronized (c) {
            if (action == EZConstants.EZPTZAction.EZPTZActionSTART) {
                c.ptzMoving = command.name();
            } else if (c.ptzMoving != null) {
                c.ptzMoves.add(c.ptzMoving);
                c.ptzMoving = null;
            }
        }
        return true;
    }

    public boolean setVideoLevel(String deviceSerial, int cameraNo, int videoLevel) throws BaseException {
        EZCameras.Camera c = camera(deviceSerial);
        if (!c.online) throw new BaseException("device offline", ERROR_OFFLINE);
        c.videoLevel = videoLevel;
        return true;
    }

    private static boolean step(Run run) {
        return pause(run, STEP_MS);
    }

    private static boolean pause(Run run, long ms) {
        try {
            Thread.sleep(ms);
        } catch (InterruptedException e) {
            return false;
        }
        return run.active;
    }
}
