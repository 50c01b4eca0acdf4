// Stand-in for the Ezviz Open SDK (com.videogo, io.github.ezviz-open:ezviz-sdk, not served by Maven Central):
// the Wi-Fi set-up progress states, the pan/tilt commands, the video levels and the player's messages.
package com.videogo.openapi;

public class EZConstants {

    public static final int PTZ_SPEED_DEFAULT = 1;

    public enum EZWifiConfigStatus {
        DEVICE_WIFI_CONNECTING,
        DEVICE_WIFI_CONNECTED,
        DEVICE_PLATFORM_REGISTED,
        TIME_OUT
    }

    public enum EZPTZCommand {
        EZPTZCommandLeft,
        EZPTZCommandRight,
        EZPTZCommandUp,
        EZPTZCommandDown
    }

    public enum EZPTZAction {
        EZPTZActionSTART,
        EZPTZActionSTOP
    }

    public enum EZVideoLevel {
        VIDEO_LEVEL_FLUNET(0),
        VIDEO_LEVEL_BALANCED(1),
        VIDEO_LEVEL_HD(2),
        VIDEO_LEVEL_SUPERCLEAR(3);

        private final int level;

        EZVideoLevel(int level) {
            this.level = level;
        }

        public int getVideoLevel() {
            return level;
        }
    }

    /** The what of the messages an EZPlayer sends to its handler; a failure carries the error code in arg1. */
    public static class EZRealPlayConstants {
        public static final int MSG_REALPLAY_PLAY_SUCCESS = 102;
        public static final int MSG_REALPLAY_PLAY_FAIL = 103;
        public static final int MSG_REALPLAY_VOICETALK_SUCCESS = 113;
        public static final int MSG_REALPLAY_VOICETALK_FAIL = 114;
        public static final int MSG_REALPLAY_VOICETALK_STOP = 115;
    }
}
