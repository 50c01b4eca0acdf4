/*
 * Records camera video and sends the codec output to a MediaProcessor bound to a native talk
 * handle. setHandler must be called before start, stop, setCanPushData or the local-record calls,
 * because mediaProcessor stays null until then. start attaches the processor as the codec listener
 * and brackets the base start with the processor's before and after hooks. stop detaches the
 * listener before stopping, then notifies the processor.
 */
package com.oblatix.videotalk;

import android.os.Handler;

import com.oblatix.mediarecoder.controller.EZVideoRecorder;
import com.oblatix.mediarecoder.controller.video.CameraVideoController;
import com.oblatix.mediarecoder.video.MyRenderer;

/**
 * 录制摄像头数据
 *
 */
public class EZCameraRecorder extends EZVideoRecorder {

    private MediaProcessor mediaProcessor;

    public EZCameraRecorder(MyRenderer myRenderer) {
        // Same as passing isP2p = false.
        super(new CameraVideoController(myRenderer, false));
    }

    public EZCameraRecorder(MyRenderer myRenderer, boolean isP2p) {
        super(new CameraVideoController(myRenderer, isP2p));
    }


    /**
     * 设置 native 相关
     */
    public void setHandler(long nativeHandle, Handler nativeHandler, int type) {
        mediaProcessor = new MediaProcessor(type, nativeHandler);
        mediaProcessor.setTalkHandle(nativeHandle);
    }

    public void setCanPushData(boolean canPushData) {
        mediaProcessor.setCanPushData(canPushData);
    }


    @Override
    public synchronized void start() {
        setOnCodecListener(mediaProcessor);
        mediaProcessor.onStartBefore();
        super.start();
        mediaProcessor.onStartOver();
    }

    @Override
    public synchronized void stop() {
        setOnCodecListener(null);
        super.stop();
        mediaProcessor.onStop();
    }

    /**
     * 开始本地录像
     *
     * @param filePath 录制文件路径
     */
    public boolean startLocalVideoRecord(String filePath) {
        // Passes this recorder along so the processor can record from it, and returns the
        // processor's result.
        return mediaProcessor.startLocalVideoRecord(this, filePath);
    }

    /**
     * 结束本地录像
     */
    public void stopLocalVideoRecord() {
        mediaProcessor.stopLocalVideoRecord();
    }


}
