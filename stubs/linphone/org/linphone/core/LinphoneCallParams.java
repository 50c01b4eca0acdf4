// Stand-in for liblinphone 3.x (org.linphone.core, old linphone-android SDK; linphone.org repository only, not Maven Central):
// the media parameters of a call.
package org.linphone.core;

public class LinphoneCallParams {

    private boolean videoEnabled;
    private boolean lowBandwidth;
    private LinphoneCore.MediaDirection videoDirection = LinphoneCore.MediaDirection.Inactive;

    public void setVideoEnabled(boolean enabled) {
        this.videoEnabled = enabled;
        this.videoDirection = enabled ? LinphoneCore.MediaDirection.SendRecv : LinphoneCore.MediaDirection.Inactive;
    }

    public boolean getVideoEnabled() {
        return videoEnabled;
    }

    public LinphoneCore.MediaDirection getVideoDirection() {
        return videoDirection;
    }

    public void enableLowBandwidth(boolean enable) {
        this.lowBandwidth = enable;
    }
}
