/*
 * Adapts ScreenVideoEncoder to the IVideoController interface. At most one encoder exists at a
 * time. start creates one from the stored configuration and listener, and stop tears it down and
 * drops it, so each restart builds a fresh encoder thread. Callers must set the configuration and
 * encode listener before start. Bitrate changes, key-frame requests and the input surface all
 * depend on a live encoder.
 */
package com.oblatix.mediarecoder.controller.video;

import android.view.Surface;

import com.oblatix.mediarecoder.configuration.VideoConfiguration;
import com.oblatix.mediarecoder.screenrecoder.ScreenVideoEncoder;
import com.oblatix.mediarecoder.utils.LogUtil;
import com.oblatix.mediarecoder.video.OnVideoEncodeListener;

public class ScreenRecordController implements IVideoController {

    public static final String TAG = "ScreenRecordController";

    private VideoConfiguration mVideoConfiguration;
    private ScreenVideoEncoder mScreenVideoEncoder;
    private OnVideoEncodeListener mListener;

    /**
     * Returns null before start and after stop. Screen capture output is meant to be drawn onto
     * this surface.
     */
    public Surface getInputSurface() {
        if (mScreenVideoEncoder != null) {
            return mScreenVideoEncoder.getInputSurface();
        }
        return null;
    }

    @Override
    public boolean requestSyncFrame() {
        if (mScreenVideoEncoder != null && mScreenVideoEncoder.requestSyncFrame())
            return true;
        return false;
    }

    /**
     * Has an effect only while an encoder exists. It builds a new encoder with the current
     * configuration and listener.
     */
    public void resetMediaCodec() {
        if (null != mScreenVideoEncoder) {
            stop();
            start();
        }
    }

    @Override
    public boolean setVideoBps(int bps) {
        if (mScreenVideoEncoder != null && mScreenVideoEncoder.setVideoBps(bps))
            return true;
        return false;
    }

    @Override
    public void setVideoConfiguration(VideoConfiguration videoConfig) {
        mVideoConfiguration = videoConfig;
    }

    @Override
    public void setVideoEncoderListener(OnVideoEncodeListener videoEncoderListener) {
        mListener = videoEncoderListener;
    }

    @Override
    public void start() {
        LogUtil.d(TAG, "Start video recording");

        if (mListener == null) {
            return;
        }

        if (mScreenVideoEncoder == null) {
            mScreenVideoEncoder = new ScreenVideoEncoder(mVideoConfiguration);
            mScreenVideoEncoder.setListener(mListener);
            mScreenVideoEncoder.start();
        }
    }

    @Override
    public void pause() {
    }

    @Override
    public void resume() {
    }

    @Override
    public void stop() {
        LogUtil.d(TAG, "Stop video recording");

        if (mScreenVideoEncoder != null) {
            // The listener is detached first so that no encoded frames reach it during teardown.
            // The reference is then dropped, because a finished Thread cannot be started again.
            mScreenVideoEncoder.setListener(null);
            mScreenVideoEncoder.stopEncode();
            mScreenVideoEncoder = null;
        }
    }

}
