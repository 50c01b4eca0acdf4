/*
 * Holds makeCall options: the display view, whose presence turns video on, a hasVideo flag that
 * defaults to true, and an isValid check that accepts every instance.
 */
package com.cynonex.voip.sdk;

public final class EVVoipCallParams {
    public boolean hasVideo = true;
    public EVVideoView videoView;

    public EVVideoView getDisplay() {
        return videoView;
    }

    public boolean isHasVideo() {
        return hasVideo;
    }

    public void setDisplay(EVVideoView videoView) {
        this.videoView = videoView;
    }

    public void setHasVideo(boolean hasVideo) {
        this.hasVideo = hasVideo;
    }

    public boolean isValid() {
        return true;
    }
}
