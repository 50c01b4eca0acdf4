/*
 * Captures microphone audio through AudioEngine with fixed parameters and hands it to an
 * OnAudioEncodeListener. start opens the engine, applies those parameters and registers two
 * callbacks: type-3 capture data goes to onAudioLevel, and type-2 record data goes to onAudioPCM
 * unless muted. Any failing step closes the engine again, and stop closes it too. pause, resume
 * and setAudioConfiguration do nothing.
 */
package com.oblatix.videotalk.custom;

import android.content.Context;

import com.oblatix.mediarecoder.audio.OnAudioEncodeListener;
import com.oblatix.mediarecoder.configuration.AudioConfiguration;
import com.oblatix.mediarecoder.controller.audio.IAudioController;
import com.mediaplayer.audio.AudioCodecParam;
import com.mediaplayer.audio.AudioEngine;
import com.mediaplayer.audio.AudioEngineCallBack;

/**
 *
 * 负责音频采集与编码控制
 */
public class SoftAudioController implements IAudioController {

    private Context mContext;
    private AudioCodecParam mAudioCodecParamRecoder = null;//视频语音采样处理对象
    private AudioEngine mAudioEngine = null;
    private boolean mute = false;
    private OnAudioEncodeListener onAudioEncodeListener;

    public SoftAudioController(Context context) {
        this.mContext = context;

        // These parameters are set once here, and setAudioConfiguration does not change them: 48
        // kHz, one channel, bit width 2, 32000 bit rate.
        mAudioCodecParamRecoder = new AudioCodecParam();
        mAudioCodecParamRecoder.nCodecType = 9;
        mAudioCodecParamRecoder.nSampleRate = 48000;
        mAudioCodecParamRecoder.nBitWidth = 2;
        mAudioCodecParamRecoder.nChannel = 1;
        mAudioCodecParamRecoder.nBitRate = 32000;
        mAudioCodecParamRecoder.nVolume = 100;
    }

    /**
     * The field is set to null, so later calls, including the repeat close in start, do nothing.
     */
    private void closeAudioEngine() {
        if (mAudioEngine != null) {
            mAudioEngine.stopRecord();
            mAudioEngine.close();
            mAudioEngine = null;
        }
    }

    private void sendAudioData(byte[] data, int len) {
        // Muting only stops PCM forwarding, and level callbacks keep going to the listener.
        if (!mute) {
            if (onAudioEncodeListener!=null) {
                onAudioEncodeListener.onAudioPCM(data,len);
            }
        }
    }

    private void getAudioLevel(byte[] data, int len) {
        if (onAudioEncodeListener!=null) {
            onAudioEncodeListener.onAudioLevel(data,len);
        }
    }

    @Override
    public void setAudioEncodeListener(OnAudioEncodeListener onAudioEncodeListener) {
        this.onAudioEncodeListener = onAudioEncodeListener;
    }

    @Override
    public void setAudioConfiguration(AudioConfiguration audioConfiguration) {

    }

    @Override
    public void start() {
        mAudioEngine = new AudioEngine(2);
        int retVal = mAudioEngine.open();

        // If open fails, the engine is closed and start returns without registering callbacks.
        if (retVal != 0) {
            closeAudioEngine();
            return;
        }

        retVal = mAudioEngine.setAudioParam(mAudioCodecParamRecoder, 1);
        // Callbacks are registered only if the parameters were accepted. After this, retVal
        // reflects only the type-2 registration, and the type-3 result is not checked.
        if (retVal == 0) {
            // callback type 3: captured PCM, used for the audio level
            mAudioEngine.setAudioCallBack(new AudioEngineCallBack.CaptureDataCallBack() {
                @Override
                public void onCaptureDataCallBack(byte[] data, int len) {
                    getAudioLevel(data, len);
                }
            }, 3);

            // callback type 2: recorded stream, forwarded to the listener
            retVal = mAudioEngine.setAudioCallBack(new AudioEngineCallBack.RecordDataCallBack() {
                @Override
                public void onRecordDataCallBack(byte[] data, int len) {
                    sendAudioData(data, len);
                }
            }, 2);
        }


        if (retVal == 0) {
            try {
                retVal = mAudioEngine.startRecord();
            } catch (IllegalStateException e) {
                // The exception is turned into a nonzero code. The check below then calls
                // closeAudioEngine again, which does nothing because the engine is already null.
                retVal = -2147483632;
                closeAudioEngine();
            }
        }

        if (retVal != 0) {
            closeAudioEngine();
        }
    }

    @Override
    public void stop() {
        closeAudioEngine();
    }

    @Override
    public void pause() {

    }

    @Override
    public void resume() {

    }

    @Override
    public void mute(boolean isMute) {
        mute = isMute;
    }

    @Override
    public int getSessionId() {
        // This dereferences mAudioEngine, so it throws NullPointerException before start, after
        // stop, or after a failed start.
        return mAudioEngine.getAECSessionID();
    }
}
