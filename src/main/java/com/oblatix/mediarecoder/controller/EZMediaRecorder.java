/*
 * Checks, before recording begins, that the device and the given video and audio configurations
 * can be used, and returns the first failing check as an int code. The checks run in a fixed
 * order: API level, echo-cancellation limits, camera, codec availability for each MIME type, codec
 * configuration, then microphone. A single static listener, shared by every instance, receives
 * capture and encode error codes sent through collectCaptureAndEncodeError.
 */
package com.oblatix.mediarecoder.controller;

import android.os.Build;

import com.oblatix.mediarecoder.audio.AudioUtils;
import com.oblatix.mediarecoder.configuration.AudioConfiguration;
import com.oblatix.mediarecoder.configuration.VideoConfiguration;
import com.oblatix.mediarecoder.mediacodec.AudioMediaCodec;
import com.oblatix.mediarecoder.mediacodec.MediaCodecHelper;
import com.oblatix.mediarecoder.mediacodec.VideoMediaCodec;
import com.oblatix.mediarecoder.utils.LogUtil;

public class EZMediaRecorder {

    private static final String TAG = "EZMediaRecorder";

    private static OnCaptureAndEncodeErrorListener mOnCaptureAndEncodeErrorListener;

    public interface OnCaptureAndEncodeErrorListener {
        void onError(int errorCode);
    }

    /**
     * Reads the static field once into a local, so a concurrent setOnErrorListener(null) between
     * the null check and the call cannot cause a NullPointerException.
     */
    public static void collectCaptureAndEncodeError(int errorCode) {
        OnCaptureAndEncodeErrorListener listener = mOnCaptureAndEncodeErrorListener;
        if (listener != null) {
            listener.onError(errorCode);
        }
    }

    public static void setOnErrorListener(OnCaptureAndEncodeErrorListener listener) {
        mOnCaptureAndEncodeErrorListener = listener;
    }

    public static final int NO_ERROR = 0;

    // Configuration type error
    public static final int VIDEO_TYPE_ERROR = 1;
    public static final int AUDIO_TYPE_ERROR = 2;

    // Configuration parameter error
    public static final int VIDEO_CONFIGURATION_ERROR = 3;
    public static final int AUDIO_CONFIGURATION_ERROR = 4;

    // Camera can't open
    public static final int CAMERA_ERROR = 5;

    // Recording error
    public static final int AUDIO_ERROR = 6;

    // Aec not support
    public static final int AUDIO_AEC_ERROR = 7;

    // Sdk version is too low
    public static final int SDK_VERSION_ERROR = 8;

    /**
     * With aec on, only 8000 or 16000 Hz mono passes. For example, 44100 Hz fails, and 16000 Hz
     * with two channels fails. With aec off, any frequency and channel count passes.
     */
    private boolean checkAec(AudioConfiguration audioConfig) {
        if (audioConfig.aec) {
            if (audioConfig.frequency != 8000 && audioConfig.frequency != 16000) {
                return false;
            } else if (audioConfig.channelCount != 1) {
                return false;
            }
        }
        return true;
    }

    // True: hard encoding
    public static boolean mIsHardEncode = true;

    /**
     * Returns NO_ERROR only if every check passes. Otherwise it logs a warning and returns the
     * code of the first failure, and later checks are not run. Both configurations must be
     * non-null, because their fields are read.
     */
    public int check(VideoConfiguration videoConfig, AudioConfiguration audioConfig) {

        // API level 18 is the minimum accepted here.
        if (Build.VERSION.SDK_INT < 18) {
            LogUtil.w(TAG, "Android sdk version error");
            return SDK_VERSION_ERROR;
        }

        if (!checkAec(audioConfig)) {
            LogUtil.w(TAG, "Doesn't support audio aec");
            return AUDIO_AEC_ERROR;
        }

        if (!isCameraOpen()) {
            LogUtil.w(TAG, "The camera have not open");
            return CAMERA_ERROR;
        }

        // selectCodec returning null means no codec was found for the MIME type.
        if (MediaCodecHelper.selectCodec(videoConfig.mime) == null) {
            LogUtil.w(TAG, "Video type error");
            return VIDEO_TYPE_ERROR;
        }

        if (MediaCodecHelper.selectCodec(audioConfig.mime) == null) {
            LogUtil.w(TAG, "Audio type error");
            return AUDIO_TYPE_ERROR;
        }

        // These two steps try to create codecs from the full configurations, so a supported MIME
        // type with unusable parameters fails here.
        if (VideoMediaCodec.getVideoMediaCodec(videoConfig) == null) {
            LogUtil.w(TAG, "Video mediacodec configuration error");
            return VIDEO_CONFIGURATION_ERROR;
        }

        if (AudioMediaCodec.getAudioMediaCodec(audioConfig) == null) {
            LogUtil.w(TAG, "Audio mediacodec configuration error");
            return AUDIO_CONFIGURATION_ERROR;
        }

        // This is the only failure that is also reported to the static error listener, besides
        // being returned.
        if (!AudioUtils.checkMicSupport(audioConfig)) {
            LogUtil.w(TAG, "Can not record the audio");
            collectCaptureAndEncodeError(10150);
            return AUDIO_ERROR;
        }

        return NO_ERROR;
    }

    // The camera check is not implemented; the camera is always reported as not open.
    private boolean isCameraOpen() {
        return false;
    }

}
