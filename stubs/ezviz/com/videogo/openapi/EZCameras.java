// Stand-in for the Ezviz Open SDK (com.videogo, io.github.ezviz-open:ezviz-sdk, not served by Maven Central):
// not an SDK class. It holds what the real SDK reaches over the air and through the Ezviz cloud: the cameras
// (serial, verify code, what a probe answers, encryption, PTZ, the Wi-Fi they are on, what they stream) and
// the Wi-Fi networks around the phone. Tests fill it; EZOpenSDK and EZPlayer work over it.
package com.videogo.openapi;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class EZCameras {

    /** A camera the Ezviz cloud knows (by its serial). */
    public static final class Camera {
        public final String serial;
        public final String verifyCode;
        /** What a probe of this serial answers: 0 the device's set-up abilities, else this SDK error code. */
        public int probeError;
        /** 3: smart Wi-Fi set-up; 2: set-up through the camera's own hotspot (supportAP). */
        public int supportWifi;
        public int supportAP;
        public int encrypt;
        public boolean supportPtz;
        /** The camera's own hotspot (AP set-up): this prefix + serial, password the prefix + verify code. */
        public String hotspotPrefix = "EZVIZ_";
        /** The Wi-Fi network the camera is on (null: none), and whether it reached the Ezviz platform. */
        public volatile String wifi;
        public volatile boolean online;
        // What the camera is doing for the phone.
        public volatile boolean streaming;
        public volatile boolean soundOn;
        public volatile boolean talking;
        public volatile int videoLevel = 1;
        /** The pan/tilt command it is moving by now (null: still), and every movement made. */
        public volatile String ptzMoving;
        public final List<String> ptzMoves = new ArrayList<>();

        Camera(String serial, String verifyCode) {
            this.serial = serial;
            this.verifyCode = verifyCode;
        }

        public String hotspot() {
            return hotspotPrefix + serial;
        }
    }

    private static final Map<String, Camera> cameras = new LinkedHashMap<>();
    /** Wi-Fi networks in reach: SSID to password. */
    private static final Map<String, String> networks = new LinkedHashMap<>();

    private EZCameras() {
    }

    /** Adds a camera with smart Wi-Fi set-up, no encryption, PTZ; not on any network yet. */
    public static synchronized Camera add(String serial, String verifyCode) {
        Camera c = new Camera(serial, verifyCode);
        c.supportWifi = 3;
        c.supportPtz = true;
        cameras.put(serial, c);
        return c;
    }

    public static synchronized Camera get(String serial) {
        return serial == null ? null : cameras.get(serial);
    }

    /** A Wi-Fi network in reach of the cameras. */
    public static synchronized void addNetwork(String ssid, String password) {
        networks.put(ssid, password);
    }

    /** True when the network is in reach and the password is its own. */
    static synchronized boolean joins(String ssid, String password) {
        return ssid != null && networks.containsKey(ssid) && networks.get(ssid).equals(password == null ? "" : password);
    }

    public static synchronized void clear() {
        cameras.clear();
        networks.clear();
    }
}
