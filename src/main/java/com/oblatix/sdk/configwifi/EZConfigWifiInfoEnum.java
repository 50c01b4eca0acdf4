package com.oblatix.sdk.configwifi;

/**
 * Progress codes the camera Wi-Fi set-up reports through {@code APWifiConfig.APConfigCallback.onInfo}
 * (the Ezviz SDK's configwifi info codes).
 */
public enum EZConfigWifiInfoEnum {
    CONNECTING_TO_WIFI(53, "device is connecting to wifi"),
    CONNECTING_SENT_CONFIGURATION_TO_DEVICE(54, "wifi configuration sent to device"),
    CONNECTED_TO_WIFI(55, "device is connected to wifi"),
    CONNECTED_TO_PLATFORM(60, "device is connected to platform");

    public final int code;
    public final String description;

    EZConfigWifiInfoEnum(int code, String description) {
        this.code = code;
        this.description = description;
    }
}
