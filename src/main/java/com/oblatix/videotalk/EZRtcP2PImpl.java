/*
 * Drives a peer-to-peer video talk over a native meeting handle reached through JNAApi. The
 * constructor creates the handle and a Handler on a TaskManager looper, and registers this object
 * as the native message callback. The caller gets punch info, passes the peer's connection info,
 * then calls start. Native events arrive in onMsg; most are posted to the looper thread. The
 * "start pushing" event (type 0, code 1) runs startAV, which creates the camera and mic recorders
 * once, binds them to the native handle and starts them. stop and release stop both recorders
 * first. A handle of 0 makes start and setPeerConnection return -1, and other native calls are
 * skipped.
 */
package com.oblatix.videotalk;

import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;
import android.view.Surface;

import com.oblatix.mediarecoder.camera.CameraHolder;
import com.oblatix.mediarecoder.configuration.CameraConfiguration;
import com.oblatix.mediarecoder.configuration.VideoConfiguration;
import com.oblatix.mediarecoder.controller.audio.NormalAudioController;
import com.oblatix.mediarecoder.utils.LogUtil;
import com.oblatix.mediarecoder.video.MyRenderer;
import com.oblatix.videotalk.jna.BavClientJoinInfo;
import com.oblatix.videotalk.jna.BavClientVideoTalkVideoSize;
import com.oblatix.videotalk.jna.StructureRtcP2PParam;
import com.oblatix.videotalk.p2ptalk.ByteArrayByReference;
import com.oblatix.videotalk.p2ptalk.P2PPunchInfoResp;
import com.oblatix.videotalk.p2ptalk.P2PTalkParam;
import com.oblatix.videotalk.videomeeting.ConstVideoMeeting;
import com.sun.jna.Memory;
import com.sun.jna.Pointer;
import com.sun.jna.ptr.IntByReference;

import java.io.File;

/**
 * p2p 流程，从 openApi 获取 信息 -> GetPunchInfo ->
 * SetPeerConnectInfo （KeepAlive 时，获取 接收输入端 方的 IP） ->
 * p2p 建立成功后，本地从摄像头/mic 录制数据 到 编码，从断线器获取到 接收端的数据 数据交换
 */
public class EZRtcP2PImpl implements JNAApi.MsgCallback {

    private static final String TAG = "EZRtcP2PImpl";

    private EZMicPhoneRecorder mAudioRecorder;
    private EZCameraRecorder mVideoRecorder;
    /**
     * App listener; onMsg posts calls to it on the looper thread, except onBadNet.
     */
    private EZEZRtcP2PCallback mCallBack;
    private VideoConfiguration videoConfiguration;
    private Surface mLocalSurface;
    private Surface mRemoteSurface;
    private Context mContext;
    private int mPeerClientId;
    /**
     * Owns the looper thread that runs mHandler's tasks and the recorders' native handler.
     */
    private TaskManager mTaskManager;
    /**
     * Checked for 0 before most native calls.
     */
    private long mNativeHandle;
    private Handler mHandler;

    private EZLogCallback mEZLogCallback;
    private MyRenderer myRenderer;//本地视频预览渲染

    // default value 默认都支持
    private boolean videoEnable = true;
    /**
     * Read by startAV; changed by configAV.
     */
    private boolean audioEnable = true;

    static {
        // Runs once per class load, before any instance creates a native handle, and sets the
        // default native log level to INFO.
        EZVideoTalk.getSdkVersionInfo();
        //设置默认日志级别
        EZGlobalSDK.setBavLevel(ConstVideoMeeting.BavLogLevel.BAV_LOG_LEVEL_INFO);
    }

    /**
     * Held in a field so the JNA callback stays reachable for as long as native code may call it.
     */
    private JNAApi.LogCallback mLogCallback = new JNAApi.LogCallback() {
        @Override
        public void onLog(Pointer log, int level, long length) {

            // Reads a NUL-terminated string from offset 0; the length argument is not used.
            String logStr = log.getString(0);
            if (null == logStr) return;
            //native logcat .
            if (null != mEZLogCallback) {
                mEZLogCallback.onRcvLog(1, logStr);// 日志输出级别库内固定 设置个1.
            }

        }
    };

    public EZRtcP2PImpl(Context context) {
        // The application context is used for the mic recorder and its receiver.
        mContext = context.getApplicationContext();
        mTaskManager = new TaskManager();
        mHandler = new Handler(mTaskManager.getLooper());
        // Passing this routes every native message for the handle into onMsg.
        mNativeHandle = JNAApi.sJNAApi.ez_meeting_create(this, mLogCallback);
        myRenderer = new MyRenderer(context);
    }

    /**
     * 设置日志回调
     */
    public void setLogCallback(EZLogCallback logCallback) {
        // Installs the callback both globally in the SDK and locally for native log lines.
        EZGlobalSDK.setLogCallback(logCallback);
        this.mEZLogCallback = logCallback;
    }

    /**
     * 设置消息回调
     */
    public void setMsgCallBack(EZEZRtcP2PCallback msgCallBack) {
        mCallBack = msgCallBack;
    }

    /**
     * 设置本地显示view
     */
    public void setLocalWindow(Surface localSurface, int width, int height) {
        mLocalSurface = localSurface;
        // The preview size is set before the surface is handed to the renderer.
        myRenderer.setPreviewSize(width, height);
        myRenderer.setPreviewSurface(localSurface);
    }

    /**
     * 设置远端显示的view
     */
    public synchronized void setRemoteWindow(Surface surface) {
        mRemoteSurface = surface;
        if (mNativeHandle != 0) {
            // Binds the surface to mPeerClientId, which onMsg sets on a join event; before any
            // join it is 0.
            NativeAPI.setDisplay(mNativeHandle, mRemoteSurface, mPeerClientId, 0);
        }
    }

    /**
     * 设置本地的ip
     *
     * @param localIpAddress 本地ip
     */
    public void setLocalIP(String localIpAddress) {
        if (mNativeHandle != 0) {
            JNAApi.sJNAApi.ez_p2p_set_local_ip(mNativeHandle, localIpAddress);
        }
    }

    /**
     * 开始 p2p 打洞
     *
     * @param param 参数
     * @return 打洞 结果
     */
    public int start(P2PTalkParam param) {
        LogUtil.d(TAG, "p2pTalk Start");
        if (mNativeHandle == 0) {
            return -1;
        }
        StructureRtcP2PParam.ByReference stParam = new StructureRtcP2PParam.ByReference();

        //设定客户端类型为3
        stParam.m_iCltType = 3;

        stParam.m_iRoomId = param.roomId;
        stParam.m_uClientId = param.clientId;
        // The byte array must fit the fixed structure field, or arraycopy throws
        // IndexOutOfBoundsException.
        System.arraycopy(param.password.getBytes(), 0, stParam.m_szPassword, 0, param.password.getBytes().length);
        // Exactly 40 bytes are copied, so secretKey must encode to at least 40 bytes or arraycopy
        // throws.
        System.arraycopy(param.secretKey.getBytes(), 0, stParam.m_szSecretKey, 0, 40);// SECRET_KEY_LEN
        System.arraycopy(param.customerId.getBytes(), 0, stParam.m_szCustomId, 0, param.customerId.getBytes().length);
        System.arraycopy(param.extensions.getBytes(), 0, stParam.m_szExtensionParas, 0, param.extensions.getBytes().length);
        // Creates the debug directory when a path is given; mkdirs' result is ignored.
        if (!TextUtils.isEmpty(param.debugFilePath)) {
            File file = new File(param.debugFilePath);
            file.mkdirs();
        }
        // getBytes is called unconditionally, so debugFilePath must not be null; an empty string
        // copies nothing.
        System.arraycopy(param.debugFilePath.getBytes(), 0, stParam.m_szFilePath, 0, param.debugFilePath.getBytes().length);
        // Copies the Java fields into the structure's native memory before it is passed to native
        // code.
        stParam.write();
        LogUtil.d(TAG, "enterConfluence" + stParam.toJson());
        int ret = JNAApi.sJNAApi.ez_p2p_start(mNativeHandle, stParam);
        return ret;
    }

    /**
     * 设置对端连接信息
     */
    public int setPeerConnection(final byte[] data) {
        if (mNativeHandle == 0) {
            return -1;
        }
        // Copies the bytes into a native buffer of the same size, then passes the buffer and its
        // length to native code.
        Memory m = new Memory(data.length);
        m.write(0, data, 0, data.length);
        LogUtil.d(TAG, "setPeerConnection " + new String(data));
        return JNAApi.sJNAApi.ez_p2p_setPeerConnectInfo(mNativeHandle, m, data.length);
    }

    /**
     * 停止p2p
     */
    public void stop(int reason) {
        //先停止录制
        stopAV();
        if (mNativeHandle != 0) {
            JNAApi.sJNAApi.ez_p2p_stop(mNativeHandle, reason);
        }

    }

    /**
     * 获取p2p需要的数据
     *
     * @param p2PRole1 P2P角色
     * @return 打洞信息
     */
    public P2PPunchInfoResp getPunchInfo(EZRtcP2P.EZ_P2P_ROLE p2PRole1) {
        // data stays unset unless the native call returns 0 with a positive length.
        P2PPunchInfoResp P2PPunchInfo = new P2PPunchInfoResp();
        final ByteArrayByReference bInfo = new ByteArrayByReference(128);
        // In-out length: 128 is passed as capacity, and native code writes back the actual length.
        final IntByReference bLen = new IntByReference(128);

        // The role is sent as its enum ordinal, so the enum's order must match the native role
        // values.
        P2PPunchInfo.ret = JNAApi.sJNAApi.ez_p2p_getPunchInfo(mNativeHandle, p2PRole1.ordinal(), bInfo, bLen);
        P2PPunchInfo.len = bLen.getValue();
        if (P2PPunchInfo.ret == 0 && P2PPunchInfo.len > 0) {
            // Copies exactly len bytes, so a reported length of 96 yields a 96-byte array.
            P2PPunchInfo.data = bInfo.getPointer().getByteArray(0, P2PPunchInfo.len);
        }
        return P2PPunchInfo;
    }

    @Override
    public int onMsg(int type, int msgCode, Pointer msgInfo, int delayOrClientId, long callbackUser, final int clientId) {
        // Called from native code. Code 1 of type 0 starts recording on the looper thread, not on
        // the callback thread.
        if (type == 0 && msgCode == 1) {
            LogUtil.i(TAG, "开始推流");
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    startAV();
                }
            });
            return 0;
        } else if (type == 0 && msgCode == 2) {
            // 不处理
            return 0;
        } else if (type == 1 && msgCode == 50011) {
            LogUtil.i(TAG, "onMsg----房间号无效");
            // sendEventCodeToApp posts again, so the app sees the error one loop pass after this
            // task runs.
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    sendEventCodeToApp(type, msgCode);
                }
            });
            return 0;

        } else if (type == 0 && msgCode == 4) {
            // Read here, before posting, so the Runnable uses the copied Java fields.
            final BavClientJoinInfo joinInfo = new BavClientJoinInfo(msgInfo);
            joinInfo.read();
            LogUtil.i(TAG, "onMsg----有客户端加入房间" + joinInfo.toString());
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (mCallBack != null) {
                        mCallBack.onJoinRoom(joinInfo.toInfo());
                    }
                }
            });
            // Set right away on the callback thread, while the app callback runs later on the
            // looper.
            mPeerClientId = joinInfo.m_uClientId;
            return 0;

        } else if (type == 0 && msgCode == 5) {
            LogUtil.i(TAG, "onMsg----有客户端退出房间");
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (mCallBack != null) {
                        // The room id is read from native status when the task runs, not when the
                        // event arrived.
                        int roomId = JNAApi.sJNAApi.ez_talk_getStatusParam(mNativeHandle).iRoomId;
                        mCallBack.onQuitRoom(roomId, clientId);
                    }
                }
            });
            return 0;
        } else if (type == 0 && msgCode == 1003) {
            LogUtil.i(TAG, "onMsg----首帧显示");
            // Width and height are copied before posting.
            final BavClientVideoTalkVideoSize videoSize = new BavClientVideoTalkVideoSize(msgInfo);
            videoSize.read();
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    int width = videoSize.width;
                    int height = videoSize.height;
                    if (mCallBack != null) {
                        mCallBack.onFirstFrameDisplayed(width, height, clientId);
                    }
                    LogUtil.i(TAG, "首帧显示:width = " + width + ",height = " + height);
                }
            });
            return 0;
        } else if (type == 0 && msgCode == 1004) {//delayOrClientId表示延时值
            if (mCallBack != null) {
                final int delay = delayOrClientId;
                // Unlike the other events, this calls the app directly on the native callback
                // thread.
                mCallBack.onBadNet(delay, clientId);
                LogUtil.w(TAG, "onMsg----onBadNet " + delay + "ms");
            }
            return 0;
        }

        // Any other message is either consumed here or forwarded as an error or notification.
        if (filteredBySDK(type, msgCode)) {//无关紧要的msg消息 sdk消费
            return 0;
        }
        LogUtil.i(TAG, "onMsg----msg type is: " + type + ", msg code is " + msgCode);
        sendEventCodeToApp(type, msgCode);
        return 0;
    }

    /**
     * Swallows type 0 codes 7 and 8, and codes 1001, 50001, 50032 and 60032 for any other type.
     */
    private boolean filteredBySDK(int type, int msgCode) {
        if (type == 0) {
            if (msgCode == 7 || msgCode == 8) {
                return true;
            }
        } else {
            if (msgCode == 1001) {
                LogUtil.i(TAG, "流头达到");
                return true;
            }
            if (msgCode == 50001 || msgCode == 50032 || msgCode == 60032) {
                return true;
            }
        }
        return false;
    }

    /**
     * Type 1 goes to onError and type 0 to onNotify; other types are posted but reach no callback.
     * mCallBack is checked again inside the task.
     */
    private void sendEventCodeToApp(final int type, final int msgCode) {
        if (mCallBack == null) {
            return;
        }
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (null != mCallBack) {//消息到外层
                    if (type == 1) {
                        mCallBack.onError(msgCode);
                    } else if (type == 0) {
                        mCallBack.onNotify(msgCode);

                    }
                }
            }
        });
    }

    /**
     * 配置是否录制 Audio 和 Video
     *
     * @param iAudio 是否需要录制 audio 数据
     * @param iVideo 是否需要录制 video 数据
     */
    public void configAV(boolean iAudio, boolean iVideo) {
        // Takes effect on the next startAV; recorders that are already running are not stopped.
        audioEnable = iAudio;
        videoEnable = iVideo;
    }

    /**
     * 开始 推流
     */
    public void startAV() {
        // Each recorder is created once and reused. The video config is applied only at creation,
        // and types 1 and 2 tag video and audio for the processor.
        if (videoEnable) {
            if (mVideoRecorder == null) {
                mVideoRecorder = new EZCameraRecorder(myRenderer);
                mVideoRecorder.setHandler(mNativeHandle, mHandler, 1);
                if (videoConfiguration != null) {
                    mVideoRecorder.setVideoConfiguration(videoConfiguration);
                }
            }
            // Pushing is enabled before start, so the first encoded data can go to the native
            // handle.
            mVideoRecorder.setCanPushData(true);
            mVideoRecorder.start();
        }
        if (audioEnable) {
            if (mAudioRecorder == null) {
                mAudioRecorder = new EZMicPhoneRecorder(mContext, new NormalAudioController());
                // needCalcAec is false, so no audio level is calculated.
                mAudioRecorder.setHandler(mNativeHandle, mHandler, 2, false);
            }
            mAudioRecorder.setCanPushData(true);
            mAudioRecorder.start();
        }
    }

    /**
     * 停止录制 Audio 和 Video
     */
    public void stopAV() {
        // The recorders are kept, not released, so the next startAV reuses them.
        if (mVideoRecorder != null) {
            mVideoRecorder.stop();
        }
        if (mAudioRecorder != null) {
            mAudioRecorder.stop();
        }
    }

    /**
     * 切换前置/后置 摄像头
     */
    public void switchCamera() {
        // Acts on the shared CameraHolder instance, which both setCameraConfiguration and this
        // method use.
        CameraHolder.instance().switchCamera();
    }

    /**
     * 释放 资源
     */
    public void release() {
        // Stops the recorders, then quits the looper thread. Tasks posted after this are not run.
        stopAV();
        // After quit, mHandler tasks no longer run, including posted callbacks and startAV.
        mTaskManager.quit();
    }

    /**
     * 开始本地录像
     *
     * @param filePath 录制文件路径
     */
    public void startLocalVideoRecord(String filePath) {
        if (mVideoRecorder != null) {
            // Does nothing until startAV has created the video recorder; the boolean result is
            // dropped.
            mVideoRecorder.startLocalVideoRecord(filePath);
        }
    }

    /**
     * 结束本地录像
     */
    public void stopLocalVideoRecord() {
        if (mVideoRecorder != null) {
            mVideoRecorder.stopLocalVideoRecord();
        }
    }

    //************* config ****************//

    /**
     * 设置 预览 视频 编码 视频质量参数
     */
    public void setVideoConfiguration(VideoConfiguration configuration) {
        // Reaches only a recorder created after this call, because startAV applies it at creation.
        this.videoConfiguration = configuration;
    }

    /**
     * @param configuration 设置 预览 摄像头 参数
     */
    public void setCameraConfiguration(CameraConfiguration configuration) {
        // Stored on the shared CameraHolder instance, not on this object.
        CameraHolder.instance().setConfiguration(configuration);
    }

}
