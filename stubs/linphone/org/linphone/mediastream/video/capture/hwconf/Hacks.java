// Stand-in for mediastreamer2's Java side (org.linphone.mediastream.video.capture.hwconf, old linphone-android
// SDK; not on Maven Central): device quirks. Only the Galaxy S audio quirk is asked for: it applies to the
// Galaxy S / Galaxy Tab family (not the SC-02B).
package org.linphone.mediastream.video.capture.hwconf;

import android.os.Build;

public final class Hacks {

    private Hacks() {
    }

    public static boolean needGalaxySAudioHack() {
        String device = Build.DEVICE == null ? "" : Build.DEVICE;
        return device.startsWith("GT-I9000") || device.startsWith("GT-P1000")
                || device.startsWith("SGH-T959") || device.startsWith("SGH-I897") || device.startsWith("SPH-D700");
    }
}
