// Stand-in for the Ezviz Open SDK (com.videogo, io.github.ezviz-open:ezviz-sdk, not served by Maven Central):
// a live player of one camera channel. It streams the camera (EZCameras) onto the surface it was given once the
// camera is on the platform and the SDK holds a token, plays its sound and talks to it, reporting to the
// handler as the SDK does (EZConstants.EZRealPlayConstants; a failure's error code in arg1).
package com.videogo.openapi;

import android.os.Handler;
import android.view.SurfaceHolder;

import com.videogo.exception.BaseException;

public class EZPlayer {

    private final EZOpenSDK sdk;
    private final String deviceSerial;
    private final int cameraNo;
    private volatile SurfaceHolder surface;
    private volatile Handler handler;
    private volatile boolean playing;
    private volatile boolean talking;

    EZPlayer(EZOpenSDK sdk, String deviceSerial, int cameraNo) {
        this.sdk = sdk;
        this.deviceSerial = deviceSerial;
        this.cameraNo = cameraNo;
    }

    public boolean setSurfaceHold(SurfaceHolder holder) {
        this.surface = holder;
        return true;
    }

    public void setHandler(Handler handler) {
        this.handler = handler;
    }

    public boolean startRealPlay() {
        new Thread(() -> {
            try {
                EZCameras.Camera c = online();
                if (surface == null) throw new BaseException("no surface to play on", 400003);
                playing = true;
                c.streaming = true;
                send(EZConstants.EZRealPlayConstants.MSG_REALPLAY_PLAY_SUCCESS, 0);
            } catch (BaseException e) {
                send(EZConstants.EZRealPlayConstants.MSG_REALPLAY_PLAY_FAIL, e.getErrorCode());
            }
        }, "ezviz-realplay").start();
        return true;
    }

    public boolean stopRealPlay() {
        EZCameras.Camera c = EZCameras.get(deviceSerial);
        if (playing && c != null) {
            c.streaming = false;
            c.soundOn = false;
        }
        playing = false;
        return true;
    }

    /** The camera's sound on the phone's speaker; only while playing. */
    public boolean openSound() {
        EZCameras.Camera c = EZCameras.get(deviceSerial);
        if (!playing || c == null) return false;
        c.soundOn = true;
        return true;
    }

    public boolean closeSound() {
        EZCameras.Camera c = EZCameras.get(deviceSerial);
        if (c != null && playing) c.soundOn = false;
        return true;
    }

    public boolean startVoiceTalk() {
        new Thread(() -> {
            try {
                EZCameras.Camera c = online();
                talking = true;
                c.talking = true;
                send(EZConstants.EZRealPlayConstants.MSG_REALPLAY_VOICETALK_SUCCESS, 0);
            } catch (BaseException e) {
                send(EZConstants.EZRealPlayConstants.MSG_REALPLAY_VOICETALK_FAIL, e.getErrorCode());
            }
        }, "ezviz-voicetalk").start();
        return true;
    }

    public boolean stopVoiceTalk() {
        EZCameras.Camera c = EZCameras.get(deviceSerial);
        if (talking && c != null) c.talking = false;
        if (talking) send(EZConstants.EZRealPlayConstants.MSG_REALPLAY_VOICETALK_STOP, 0);
        talking = false;
        return true;
    }

    public void release() {
        stopVoiceTalk();
        stopRealPlay();
        handler = null;
        surface = null;
    }

    private EZCameras.Camera online() throws BaseException {
        EZCameras.Camera c = sdk.camera(deviceSerial);
        if (!c.online) throw new BaseException("device offline", EZOpenSDK.ERROR_OFFLINE);
        return c;
    }

    private void send(int what, int code) {
        Handler h = handler;
        if (h != null) h.obtainMessage(what, code, 0).sendToTarget();
    }
}
