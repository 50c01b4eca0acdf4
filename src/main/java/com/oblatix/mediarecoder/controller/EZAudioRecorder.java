/*
 * Wraps an IAudioController with a started flag so that start and stop happen at most once each
 * per cycle. start runs the controller's own start on a new worker thread and waits for it to
 * finish before marking the recorder started. mute, pause, resume, configuration and listener
 * calls go straight to the controller whatever the started state.
 */
package com.oblatix.mediarecoder.controller;

import com.oblatix.mediarecoder.audio.OnAudioEncodeListener;
import com.oblatix.mediarecoder.configuration.AudioConfiguration;
import com.oblatix.mediarecoder.controller.audio.IAudioController;

public class EZAudioRecorder {

    private volatile boolean isStart;
    private IAudioController mAudioController;

    public EZAudioRecorder(IAudioController audioController) {
        mAudioController = audioController;
    }

    public int getSessionId() {
        return mAudioController.getSessionId();
    }

    /**
     * Synchronized so the flag is read under the same lock that start and stop hold while changing
     * it.
     */
    public synchronized boolean isStarted() {
        return isStart;
    }

    public void mute(boolean isMute) {
        mAudioController.mute(isMute);
    }

    public void pause() {
        mAudioController.pause();
    }

    public void resume() {
        mAudioController.resume();
    }

    public void setAudioConfig(AudioConfiguration audioConfig) {
        mAudioController.setAudioConfiguration(audioConfig);
    }

    public void setOnCodecListener(OnAudioEncodeListener listener) {
        mAudioController.setAudioEncodeListener(listener);
    }

    /**
     * Returns -1 if already started, otherwise 0, and blocks the caller until the controller's
     * start returns.
     */
    public synchronized int start() {
        if (isStart) return -1;

        Thread recorderThread = new Thread(new Runnable() {
            @Override
            public void run() {
                mAudioController.start();
            }
        });
        recorderThread.start();
        // The join makes start synchronous. If the wait is interrupted, the trace is printed and
        // the recorder is still marked started.
        try {
            if (recorderThread.isAlive()) {
                recorderThread.join();
            }
        } catch (InterruptedException e) {
            e.printStackTrace();
        }

        isStart = true;
        return 0;
    }

    public synchronized void stop() {
        if (!isStart) return;
        
        // The flag is cleared before the controller stops, so a second stop that arrives during
        // teardown returns at once.
        isStart = false;
        mAudioController.stop();
    }
}
