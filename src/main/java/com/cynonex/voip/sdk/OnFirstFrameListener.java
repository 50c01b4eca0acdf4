package com.cynonex.voip.sdk;

/**
 * Told by {@link EVVideoView} when the first video frame has been drawn.
 */
public interface OnFirstFrameListener {

    void onFirstFrame();
}
