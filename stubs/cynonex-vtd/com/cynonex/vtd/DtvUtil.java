// Stand-in for the VoIP vendor's data-over-sound encoder (com.cynonex.vtd, a native library shipped with the
// vendor SDK; not in this source tree and not on any Maven registry). The real call turns a door pass into a WAV
// file that door stations decode; the modulation lives in the native code, which is not here, so toAudio writes
// nothing and reports failure (any status but 0).
package com.cynonex.vtd;

public final class DtvUtil {

    /** toAudio status: no encoder is available, nothing was written. */
    private static final int NO_ENCODER = -1;

    private DtvUtil() {
    }

    /** Writes content, stamped with epochSeconds, as sound to wavPath; 0 when written. */
    public static int toAudio(String content, int epochSeconds, String wavPath) {
        return NO_ENCODER;
    }
}
