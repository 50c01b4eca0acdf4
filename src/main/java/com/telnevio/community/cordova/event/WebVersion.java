package com.telnevio.community.cordova.event;

/**
 * The H5 bundle's version, read with Gson from community-vue-compress/version.txt
 * ({"versionCode": n, ...}) in the assets and in the downloaded copy. A new instance stands for
 * "no downloaded copy" and reports version 0.
 */
public class WebVersion {

    private int versionCode;

    public int getVersionCode() {
        return versionCode;
    }
}
