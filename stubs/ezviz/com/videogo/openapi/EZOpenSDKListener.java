// Stand-in for the Ezviz Open SDK (com.videogo, io.github.ezviz-open:ezviz-sdk, not served by Maven Central):
// the smart Wi-Fi set-up callback.
package com.videogo.openapi;

public class EZOpenSDKListener {

    public static abstract class EZStartConfigWifiCallback {
        public abstract void onStartConfigWifiCallback(String deviceSerial, EZConstants.EZWifiConfigStatus status);
    }
}
