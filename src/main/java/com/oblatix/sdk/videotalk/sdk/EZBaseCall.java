/*
 * Wraps an EZVideoTalk engine in a one-to-one video call with a local camera preview and a message
 * callback. The constructor checks its arguments, fixes the camera and encoder settings and starts
 * a background HandlerThread. startVideoTalk checks permissions, fills a TalkParam from an
 * EvcParam and starts the engine. Engine events reach MyEZMessageCallBack, which drops or remaps
 * some result codes before forwarding them to the EvcMsgCallback. The public call-control methods
 * synchronize on this instance, and the deferred permission-failure handlers lock it too. release
 * ends the object's life, and no other method may be called after it.
 */
package com.oblatix.sdk.videotalk.sdk;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Handler;
import android.os.HandlerThread;
import android.text.TextUtils;
import android.util.Log;
import android.view.Surface;
import android.view.View;

import com.oblatix.mediarecoder.configuration.CameraConfiguration;
import com.oblatix.mediarecoder.configuration.VideoConfiguration;
import com.oblatix.mediarecoder.ui.CameraLivingView;
import com.oblatix.sdk.videotalk.EvcErrorMessage;
import com.oblatix.sdk.videotalk.EvcLocalWindowView;
import com.oblatix.sdk.videotalk.EvcMsgCallback;
import com.oblatix.sdk.videotalk.EvcParam;
import com.oblatix.sdk.videotalk.EvcParamValueEnum;
import com.oblatix.sdk.videotalk.bean.ServerInfo;
import com.oblatix.sdk.videotalk.common.ServerInfoManager;
import com.oblatix.sdk.videotalk.common.StreamTokenManager;
import com.oblatix.sdk.videotalk.exception.BaseSdkRuntimeException;
import com.oblatix.sdk.videotalk.exception.InitRuntimeException;
import com.oblatix.videotalk.EZMessageCallBack;
import com.oblatix.videotalk.EZVideoTalk;
import com.oblatix.videotalk.jna.BavClientJoinInfo;
import com.oblatix.videotalk.talk.TalkParam;
import com.videogo.util.LogUtil;

import java.io.File;

public class EZBaseCall {
    static {
        // Runs once, when the class is first loaded, so the module name and version appear in the
        // log before any instance exists.
        Log.i("ModuleInfo", "ModuleName:video-talk,ModuleVersion:v1.1.0.20201111.2030");
    }

    private static final String TAG = EZBaseCall.class.getSimpleName();
    /**
     * Read during construction and again in setDefaultParams for the bitrate range, so the params
     * must be non-null.
     */
    private VideoCallParams vcParams;
    private CameraLivingView mView;
    public EZVideoTalk mEZVideoTalk = null;
    private EvcMsgCallback mEvcMsgCallback = null;
    private Context mContext = null;
    /**
     * Runs the delayed startVideo/stopVideo work and the stop that follows a permission failure
     * reported by the engine, keeping both off the caller's thread until release quits it.
     */
    public HandlerThread mHandlerThread = null;
    public Handler mHandler = null;
    private boolean isSaveRtp = false;

    private EZBaseCall() {

    }

    /**
     * Throws before any engine or thread is created if the view or callback is null, so a failed
     * construction leaves nothing to release.
     */
    public EZBaseCall(
        EvcLocalWindowView view,
        VideoCallParams params,
        EvcMsgCallback msgCallback) throws InitRuntimeException {
        vcParams = params;

        if (view == null) {
            throw BaseSdkRuntimeException.create(
                EvcErrorMessage.FAILED_TO_INIT_VIDEO_CALL_OBJECT.code, "EvcLocalWindowView can not be null!");
        }
        if (msgCallback == null) {
            throw BaseSdkRuntimeException.create(
                EvcErrorMessage.FAILED_TO_INIT_VIDEO_CALL_OBJECT.code, "EvcMsgCallback can not be null!");
        }

        mView = view;
        // Hiding the view is posted to its own queue, so it takes effect on the view's thread
        // after the constructor returns.
        mView.post(new Runnable() {
            @Override
            public void run() {
                mView.setVisibility(View.INVISIBLE);
            }
        });
        mContext = view.getContext();
        mEZVideoTalk = new EZVideoTalk(view, mContext);
        mEvcMsgCallback = msgCallback;
        // The preview size is passed as cameraHeight then cameraWidth, with a fixed portrait
        // orientation.
        CameraConfiguration cameraConfiguration =
            new CameraConfiguration.Builder().setFps(vcParams.fps)
                .setPreview(vcParams.cameraHeight, vcParams.cameraWidth)
                .setOrientation(CameraConfiguration.Orientation.PORTRAIT).build();
        mEZVideoTalk.setCameraConfiguration(cameraConfiguration);
        VideoConfiguration videoConfiguration = new VideoConfiguration.Builder().setMime(vcParams.mime)
            .setSize(vcParams.encoderWidth, vcParams.encoderHeight)
            .setBps(vcParams.bps, vcParams.maxBps).setFps(vcParams.fps).setIfi(vcParams.IFI).build();
        mEZVideoTalk.setVideoConfiguration(videoConfiguration);
        mEZVideoTalk.setOnTalkStatusChangeListener(new MyEZMessageCallBack());
        mHandlerThread = new HandlerThread("video talk thread!");
        mHandlerThread.start();
        // The Handler is bound to the new thread's looper, so anything posted to it runs on that
        // thread in order.
        mHandler = new Handler(mHandlerThread.getLooper());
    }

    /**
     * Permission checks apply only on API 23 and later, and below that the method always returns
     * true. Audio is checked before camera, so with both missing only the record-audio message is
     * sent.
     */
    private boolean hasEnoughPermission() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            int hasWriteExternalStoragePermission =
                mContext.checkSelfPermission(Manifest.permission.RECORD_AUDIO);
            if (hasWriteExternalStoragePermission != PackageManager.PERMISSION_GRANTED) {
                mEvcMsgCallback.onMessage(EvcErrorMessage.LACK_OF_RECORD_AUDIO_PERMISSION.code,
                    "lack of record permission");
                return false;
            }
            hasWriteExternalStoragePermission =
                mContext.checkSelfPermission(Manifest.permission.CAMERA);
            if (hasWriteExternalStoragePermission != PackageManager.PERMISSION_GRANTED) {
                mEvcMsgCallback.onMessage(EvcErrorMessage.LACK_OF_CAMERA_PERMISSION.code,
                    "lack of camera permission");
                return false;
            }
        }
        return true;
    }

    /**
     * Sets fixed engine flags and the bitrate range, with the minimum taken from vcParams.bps and
     * the maximum from vcParams.maxBps. It must run after the caller's fields are set and before
     * start.
     */
    private void setDefaultParams(TalkParam p) {
        p.m_szIsNpq = 1;
        p.m_iType = 31;
        p.m_iAudio = 1;
        p.m_iVideo = 1;
        p.m_iMaxBitrate = vcParams.maxBps;
        p.m_iMinBitrate = vcParams.bps;

        // isSaveRtp is read only here, so setSaveRtp must be called before startVideoTalk to
        // affect that call.
        if (isSaveRtp) {
            String path = mContext.getExternalFilesDir(null).getPath() + "/videoTalk";
            File file = new File(path);
            if (!file.exists()) {
                // mkdir creates only the final directory, under the app-specific external files
                // directory.
                file.mkdir();
            }
            Log.w(TAG, "open npq log,  log path is " + path);
            byte[] pathByteArray = path.getBytes();
            System.arraycopy(pathByteArray, 0, p.m_szFilePath, 0, pathByteArray.length);
        }
    }

    /**
     * Rejects an empty or null address or a port of zero or less and leaves p untouched. For
     * example, port 0 returns false and keeps p's previous server fields.
     */
    private boolean setServerInfo(TalkParam p, String ip, int port) {
        if (TextUtils.isEmpty(ip) || port <= 0) {
            return false;
        } else {
            p.m_szStsAddr = ip;
            p.m_iStsPort = port;
            return true;
        }
    }

    /**
     * Any exception from the lookup is printed and treated the same as a missing entry, so the
     * caller sees false in either case.
     */
    private boolean setServerInfoForChildWatch(TalkParam p, String childWatchId) {
        ServerInfo info = null;
        try {
            info = ServerInfoManager.getInstance().getServerInfo(childWatchId);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (info != null) {
            return setServerInfo(p, info.domain, info.port);
        }
        return false;
    }

    /**
     * Builds the token as the platform token plus "&password=" plus the password. A null password
     * is appended as the text "null" by string concatenation. A failed token fetch returns false
     * without touching m_szAuthToken.
     */
    private boolean setStreamToken(TalkParam p, EvcParam param) {
        String token = null;
        try {
            token = StreamTokenManager.getInstance().getToken()
                + "&password=" + param.password;
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (token != null) {
            System.arraycopy(token.getBytes(), 0, p.m_szAuthToken, 0, token.getBytes().length);
            return true;
        }
        return false;
    }

    /**
     * Performs the start with no locking of its own, and is reached only through the synchronized
     * startVideoTalk. Every early return leaves the engine unstarted, and all but the permission
     * failure report it through mEvcMsgCallback.
     */
    private void startVideoTalkNoLock(final EvcParam param) {
        if (!hasEnoughPermission()) {
            return;
        }

        TalkParam p = new TalkParam();
        p.m_iCltRole = param.operation.code;
        p.m_iRoomId = param.roomId;
        p.m_iOtherCltType = param.otherClientType.code;
        p.m_iCltType = param.selfClientType.code;
        p.m_iStreamType = param.streamType.code;
        p.m_iClientId = param.clientId;
        p.m_iVcPort = param.m_Port;
        if (param.devStreamType != null) {
            p.m_iDevStreamType = param.devStreamType.value;
        }

        // The return value is not checked here. For a child-watch CALL these fields are
        // overwritten later by the looked-up server info.
        setServerInfo(p, param.serverIp, param.serverPort);
        setDefaultParams(p);

        // When no token is needed, a fixed placeholder plus the password is sent. Otherwise
        // authType chooses between the room-password token and the plain stream token.
        if (!param.needToken) {
            String token = "test_token" + "&password=" + param.password;
            System.arraycopy(token.getBytes(), 0, p.m_szAuthToken, 0, token.getBytes().length);
        } else {
            p.m_iAuthType = param.authType.code;

            if (param.authType == EvcParamValueEnum.EvcAuthType.ROOM_PASSWORD) {
                String token = null;
                try {
                    // In this branch an empty or null password becomes "" and the roomId is
                    // appended, for example token&password=&roomId=42 for room 42 with no
                    // password.
                    token = StreamTokenManager.getInstance().getToken()
                        + "&password=" + (TextUtils.isEmpty(param.password) ? "" : param.password)
                        + "&roomId=" + param.roomId;
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (token == null) {
                    mEvcMsgCallback.onMessage(EvcErrorMessage.FAILED_TO_GET_INFO_FROM_PLATFORM.code,
                        "failed to get token");
                    return;
                }
                System.arraycopy(token.getBytes(), 0, p.m_szAuthToken, 0, token.getBytes().length);
            } else {
                if (!setStreamToken(p, param)) {
                    mEvcMsgCallback.onMessage(EvcErrorMessage.FAILED_TO_GET_INFO_FROM_PLATFORM.code,
                        "failed to get token");
                    return;
                }
            }
        }

        // otherId and the channel are passed on only for MEETING_DEVICE and CHILD_WATCH peers, and
        // for any other peer type they are ignored.
        if (!TextUtils.isEmpty(param.otherId)) {
            switch (param.otherClientType) {
                case MEETING_DEVICE:
                case CHILD_WATCH:
                    p.m_iChanel = param.otherChannelId;
                    String serialNo = param.otherId;
                    System.arraycopy(serialNo.getBytes(), 0, p.m_szOterId, 0, serialNo.getBytes().length);
                    break;
            }
        }

        if (!TextUtils.isEmpty(param.selfId)) {
            String serialNo = param.selfId;
            System.arraycopy(serialNo.getBytes(), 0, p.m_szSelfId, 0, serialNo.getBytes().length);
        }

        // The reason codes set for REFUSE and NONE_ANSWER are the same values onResult maps back
        // to onOtherRefused and onOtherNoneAnswered.
        switch (param.operation) {
            case CALL:
                if (param.otherClientType == EvcParamValueEnum.EvcClientType.CHILD_WATCH) {
                    // For a child-watch CALL the server address comes from ServerInfoManager,
                    // keyed by otherId, instead of from param.serverIp.
                    if (!setServerInfoForChildWatch(p, param.otherId)) {
                        mEvcMsgCallback.onMessage(
                            EvcErrorMessage.FAILED_TO_GET_INFO_FROM_PLATFORM.code,
                            "failed to get video call server info");
                        return;
                    }
                }

                break;
            case REFUSE:
                p.m_iReason = 50101;
                break;
            case NONE_ANSWER:
                p.m_iReason = 50102;
                break;
        }

        // Visibility follows enableVideo and is posted to the view's thread, so it may apply after
        // the engine has started.
        mView.post(new Runnable() {
            @Override
            public void run() {
            if (param.enableVideo) {
                mView.setVisibility(View.VISIBLE);
            } else {
                mView.setVisibility(View.INVISIBLE);
            }
            }
        });
        mEZVideoTalk.configAV(param.enableAudio, param.enableVideo);

        // MyEZMessageCallBack is used to receive messages.
        mEZVideoTalk.setOnTalkStatusChangeListener(new MyEZMessageCallBack());
        // The listener is re-registered just before start because stopVideoTalkNoLock clears it,
        // so a start after a stop still receives events.
        mEZVideoTalk.start(p);
    }

    private void stopVideoTalkNoLock() {
        // The listener is detached before stop, so no events from the ending call reach the
        // callback.
        mEZVideoTalk.setOnTalkStatusChangeListener(null);
        mEZVideoTalk.stop();
    }

    public boolean isSaveRtp() {
        return isSaveRtp;
    }

    public void setSaveRtp(boolean saveRtp) {
        isSaveRtp = saveRtp;
    }

    public synchronized void startVideoTalk(EvcParam param) {
        startVideoTalkNoLock(param);
    }

    public synchronized void stopVideoTalk() {
        stopVideoTalkNoLock();
    }

    public synchronized void startAudio() {
        mEZVideoTalk.muteLocal(false);
    }

    public synchronized void stopAudio() {
        mEZVideoTalk.muteLocal(true);
    }

    /**
     * The view is shown at once, and the engine's video starts 300 ms later on mHandlerThread.
     * After release mView is null, so the call does nothing.
     */
    public synchronized void startVideo() {
        if (mView == null) {
            return;
        }
        mView.setVisibility(View.VISIBLE);
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                mEZVideoTalk.startVideo();
            }
        },300);

    }

    /**
     * The view is hidden at once, and the engine's video stops 200 ms later on mHandlerThread.
     */
    public synchronized void stopVideo() {
        if (mView == null) {
            return;
        }
        mView.setVisibility(View.INVISIBLE);
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                mEZVideoTalk.stopVideo();
            }
        }, 200);
    }

    /**
     * Order matters here. Clearing mEvcMsgCallback lets the deferred permission handlers, which
     * check it under this lock, return early, and nulling mView turns later startVideo/stopVideo
     * calls into no-ops.
     */
    public synchronized void release() {
        mEZVideoTalk.setOnTalkStatusChangeListener(null);
        mEZVideoTalk.release();
        mEvcMsgCallback = null;
        mHandlerThread.quit();
        mView = null;
    }

    public void switchCamera() {
        mEZVideoTalk.switchCamera();
    }

    public void setLogPrintEnable(boolean ifLog) {
        mEZVideoTalk.setLogPrintEnable(ifLog);
    }

    public void refreshWindow() {
        // Passes -1 as the client id, the same value setDisplay(Surface) uses.
        mEZVideoTalk.refreshWindow(-1);
    }

    public void refreshWindow(int clientId) {
        mEZVideoTalk.refreshWindow(clientId);
    }


    public void mute(boolean mute, int clientId) {
        LogUtil.d(TAG, "mute: " + mute + " clientId: " + clientId);
        mEZVideoTalk.mute(mute, clientId);
    }

    public void setDisplay(Surface surface) {
        this.setDisplay(surface, -1);
    }

    public void setDisplay(Surface surface, int clientId) {
        mEZVideoTalk.setDisplay(surface, clientId);
    }

    /**
     * Forwards engine events to mEvcMsgCallback. onResult is the only method that filters or
     * remaps codes, and every other method passes its arguments through unchanged.
     */
    public class MyEZMessageCallBack implements EZMessageCallBack {
        private MyEZMessageCallBack() {
        }

        @Override
        public void onResult(int result, final int errorCode) {
            LogUtil.d(TAG, "onResult: " + result + " errorCode : " + errorCode);
            // Filtered codes are handled, or only logged, by hasFilteredBySDK and never reach the
            // callback from here.
            if (hasFilteredBySDK(errorCode)) {
                return;
            }
            // The specific callback fires first, and then onMessage still runs for every
            // unfiltered code. For example, 50021 calls onOtherHangedUp and then onMessage(50021,
            // its description).
            switch (errorCode) {
                case 50101:
                    mEvcMsgCallback.onOtherRefused();
                    break;
                case 50016:
                case 50102:
                    mEvcMsgCallback.onOtherNoneAnswered();
                    break;
                case 50021:
                case 50201:
                    mEvcMsgCallback.onOtherHangedUp();
                    break;
            }
            mEvcMsgCallback.onMessage(errorCode, EvcErrorMessage.getMessage(errorCode).desc);
        }

        @Override
        public void onRcvLucidMsg(String msg) {
            LogUtil.d(TAG, "onRcvLucidMsg" + msg);
            mEvcMsgCallback.onRcvLucidMsg(msg);
        }

        @Override
        public void onBadNet(int level) {
            LogUtil.d(TAG, "onBadNet " + level);
            mEvcMsgCallback.onBadNet(level);
        }

        @Override
        public void onBadNetStatistics(double rate) {
            LogUtil.d(TAG, "onBadNetStatistics" + rate);
            mEvcMsgCallback.onBadNetStatistics(rate);
        }

        @Override
        public void onOtherRefused() {
            LogUtil.d(TAG, "onOtherRefused");
            mEvcMsgCallback.onOtherRefused();
        }

        @Override
        public void onOtherNoneAnswered() {
            LogUtil.d(TAG, "onOtherNoneAnswered");
            mEvcMsgCallback.onOtherNoneAnswered();
        }

        @Override
        public void onOtherHangedUp() {
            LogUtil.d(TAG, "onOtherHangedUp");
            mEvcMsgCallback.onOtherHangedUp();
        }

        @Override
        public void onFirstFrameDisplayed(int width, int height, int clientId) {
            LogUtil.d(TAG, "onFirstFrameDisplayed width:" + width + " height:" + height + " clientId: " + clientId);

            mEvcMsgCallback.onCallEstablished(width, height, clientId);

        }

        @Override
        public void onJoinRoom(BavClientJoinInfo info) {
            LogUtil.d(TAG, "onJoinRoom: " + info.m_uRoomId +
                " clientId: " + info.m_uClientId +
                " username: " + new String(info.m_szUserName));
            mEvcMsgCallback.onJoinRoom(info);
        }

        @Override
        public void onRoomCreated(int roomId) {
            LogUtil.d(TAG, "onRoomCreated: " + roomId);
            mEvcMsgCallback.onRoomCreated(roomId);
        }

        @Override
        public void onQuitRoom(int roomId, int clientId) {
            LogUtil.d(TAG, "onQuitRoom: " + roomId + " clientId: " + clientId);
            mEvcMsgCallback.onQuitRoom(roomId, clientId);
        }

        @Override
        public void onClientUpdated(BavClientJoinInfo info) {
            mEvcMsgCallback.onClientUpdated(info);
        }

        @Override
        public void onClientStat(int clientId, int stat) {
            mEvcMsgCallback.onClientStat(clientId, stat);
        }
    }

    /**
     * Returns true when the code must not reach the normal dispatch in onResult. Two codes are
     * replaced by a permission message and a stop, both run later on mHandlerThread under this
     * instance's lock rather than inside the engine callback. Four codes are only logged.
     */
    private boolean hasFilteredBySDK(int code) {
        switch (code) {
            case 10151:
                // sdk handles it, module does not need to.
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        synchronized (EZBaseCall.this) {
                            // Handles the case where release ran before this posted task, so
                            // nothing is reported or stopped.
                            if (mEvcMsgCallback == null) {
                                return;
                            }
                            mEvcMsgCallback
                                .onMessage(10152, EvcErrorMessage.LACK_OF_RECORD_AUDIO_PERMISSION.desc);

                            stopVideoTalkNoLock();
                        }
                    }
                });
                return true;
            case 20150:
                // sdk handles it, module does not need to.
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        synchronized (EZBaseCall.this) {
                            if (mEvcMsgCallback == null) {
                                return;
                            }
                            mEvcMsgCallback.onMessage(20153, EvcErrorMessage.LACK_OF_CAMERA_PERMISSION.desc);
                            stopVideoTalkNoLock();
                        }
                    }
                });
                return true;
            case 1001:
            case 30251:
            case 60001:
            case 60032:
                LogUtil.i(TAG, "filtered message code " + code);
                return true;
            default:
                return false;
        }
    }

    /**
     * Returns false after sending INVALID_VIDEO_CALL_PARAM for the first failing rule. Any
     * operation other than CALL needs roomId > 0. A CALL to a meeting device or child watch needs
     * only a non-null otherId and skips the server checks. Every other case needs a non-null
     * serverIp and serverPort > 0. For example, a CALL to CHILD_WATCH with otherId "x" and no
     * serverIp passes.
     */
    private boolean isValidParam(EvcParam param) {
        if (EvcParamValueEnum.EvcOperationEnum.CALL != param.operation) {
            if (param.roomId <= 0) {
                mEvcMsgCallback.onMessage(
                    EvcErrorMessage.INVALID_VIDEO_CALL_PARAM.code,
                    "invalid roomId: " + param.roomId);
                return false;
            }
        }
        if (EvcParamValueEnum.EvcOperationEnum.CALL == param.operation) {
            // call device,child watch have no serverIp,serverPort
            if (param.otherClientType == EvcParamValueEnum.EvcClientType.MEETING_DEVICE
                || param.otherClientType == EvcParamValueEnum.EvcClientType.CHILD_WATCH) {
                if (param.otherId == null) {
                    mEvcMsgCallback.onMessage(EvcErrorMessage.INVALID_VIDEO_CALL_PARAM.code,
                        "otherId can not be null, when call a child watch.");
                    return false;
                } else {
                    return true;
                }
            }
        }
        if (param.serverIp == null) {
            mEvcMsgCallback.onMessage(EvcErrorMessage.INVALID_VIDEO_CALL_PARAM.code, "empty serverIp");
            return false;
        }
        if (param.serverPort <= 0) {
            mEvcMsgCallback.onMessage(EvcErrorMessage.INVALID_VIDEO_CALL_PARAM.code,
                "invalid serverPort: " + param.serverPort);
            return false;
        }
        return true;
    }
}
