// Stand-in for the Ezviz Open SDK (com.videogo, io.github.ezviz-open:ezviz-sdk, not served by Maven Central):
// the hotspot (AP) Wi-Fi set-up callback. onInfo reports progress codes (com.oblatix.sdk.configwifi.EZConfigWifiInfoEnum).
package com.videogo.wificonfig;

public class APWifiConfig {

    public static abstract class APConfigCallback {

        public abstract void onSuccess();

        public void onInfo(int code, String message) {
        }

        public abstract void OnError(int code);
    }
}
