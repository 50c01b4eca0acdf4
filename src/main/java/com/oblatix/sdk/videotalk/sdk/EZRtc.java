/*
 * Exposes the room-based real-time call API, passing each instance call on unchanged to one
 * EZRtcImpl created from the given Context. The class adds no state, checks or ordering of its
 * own, so any required call order, such as entering a room before media calls, is set by the
 * implementation. The one static method switches log printing through EZGlobalSDK for the whole
 * process instead of for one instance.
 */
package com.oblatix.sdk.videotalk.sdk;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.Surface;

import com.oblatix.sdk.videotalk.meeting.EZRtcCallback;
import com.oblatix.sdk.videotalk.meeting.EZRtcImpl;
import com.oblatix.sdk.videotalk.meeting.EZRtcLogCallback;
import com.oblatix.sdk.videotalk.meeting.EZRtcParam;
import com.oblatix.videotalk.EZGlobalSDK;
import com.oblatix.videotalk.videomeeting.ConstVideoMeeting;
import com.videogo.exception.BaseException;

public class EZRtc {

    /**
     * Created once in the constructor and never replaced, so all calls on this object share one
     * implementation instance.
     */
    private EZRtcImpl impl;

    public EZRtc(Context context) {
        impl = new EZRtcImpl(context);
    }

    /**
     * Static and global, so it affects every EZRtc instance.
     */
    public static void setLogPrintEnable(boolean logEnable) {
        EZGlobalSDK.setLogPrintEnable(logEnable);
    }

    public void deviceEnterRoom(int channelNo, String deviceSerial, int roomId, EZRtcParam.StreamType streamType,
                                EZRtcParam.JoinAVMode joinAVMode, int streamMode) {
        impl.deviceEnterRoom(channelNo, deviceSerial, roomId, streamType, joinAVMode, streamMode);
    }

    public void dissolveRoom() {
        impl.dissolveRoom();
    }

    public void deviceKickoutRoom(int channelNo, String deviceSerial, int roomId) {
        impl.deviceKickoutRoom(channelNo, deviceSerial, roomId);
    }

    public void enableLocalAudio(boolean enabled, final OnApplyResultListener listener) {
        impl.enableLocalAudio(enabled, listener);
    }

    public void enableLocalVideo(boolean enabled) {
        impl.enableLocalVideo(enabled);
    }

    public void enableLocalSmallVideo(boolean enabled) {
        impl.enableLocalSmallVideo(enabled);
    }

    public void enterRoom(String appKey, int roomId, String deviceSerial, String userName) throws BaseException {
        impl.enterRoom(appKey, roomId, deviceSerial, userName);
    }

    public void exitRoom() {
        impl.exitRoom();
    }

    /**
     * Returns the implementation's int result unchanged, and failures surface as BaseException.
     */
    public int orderRoom(String deviceSerial, String password, int roomType) throws BaseException {
        return impl.orderRoom(deviceSerial, password, roomType);
    }

    public void release() {
        impl.release();
    }

    public void setAudioEncodeType(int audioEncodeType) {
        impl.setAudioEncodeType(audioEncodeType);
    }

    public void setBavLevel(ConstVideoMeeting.BavLogLevel bavLevel) {
        impl.setBavLevel(bavLevel);
    }

    public void setCameraParameters(EZRtcParam.CameraParam param) {
        impl.setCameraParameters(param);
    }

    public void setDebugPath(String path) {
        impl.setDebugPath(path);
    }

    public void setLocalWindow(Surface localView, int channelId, int localPort) {
        impl.setLocalWindow(localView, channelId, localPort);
    }

    public void setLogCallback(EZRtcLogCallback callback) {
        impl.setLogCallback(callback);
    }

    public void setMsgCallback(EZRtcCallback ezRtcMsgCallback) {
        impl.setMsgCallback(ezRtcMsgCallback);
    }

    public void setRemoteWindow(Surface remoteView, String userID, EZRtcParam.StreamType streamType) {
        impl.setRemoteWindow(remoteView, userID, streamType);
    }

    public void setScreenShareEncodeParam(EZRtcParam.ScreenEncodeParam param) {
        impl.setScreenShareEncodeParam(param);
    }

    public void setScreenShareWindow(Surface localPreviewView) {
        impl.setScreenShareWindow(localPreviewView);
    }

    public void setSmallVideoEncodeParam(EZRtcParam.EncodeParam param) {
        impl.setSmallVideoEncodeParam(param);
    }

    public void setVideoEncodeParam(EZRtcParam.EncodeParam param) {
        impl.setVideoEncodeParam(param);
    }

    public void startScreenShareWithName(
            Activity activity, int resultCode, String shareName, final OnApplyResultListener listener) {
        impl.startScreenShareWithName(activity, resultCode, shareName, listener);
    }

    public void stopScreenShare() {
        impl.stopScreenShare();
    }

    public void switchCamera() {
        impl.switchCamera();
    }

    /**
     * Forwards the Activity result arguments unchanged to the implementation, so a host Activity
     * must pass its results here for the implementation to receive them.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        impl.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Receives a success flag from enableLocalAudio and startScreenShareWithName once the
     * implementation reports the outcome.
     */
    public interface OnApplyResultListener {
        void onResult(boolean success);
    }
}
