/*
 * Wraps a native meeting instance reached through JNA. The constructor creates the native handle
 * with this object as its message callback, and also a TaskManager-backed Handler. Public methods
 * start and stop the big camera, small camera, microphone and screen-share recorders and tell the
 * native side which streams are pushed. onMsg reads each native event and posts most of them to
 * the handler thread for the app callbacks. applyLock guards the listeners and the screen
 * recorder; mStreamState mirrors the last stream state sent to the native side. The microphone and
 * screen capture start only when events 18 and 17 report result 1.
 */
package com.oblatix.videotalk;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.view.Surface;

import com.oblatix.mediarecoder.camera.CameraHolder;
import com.oblatix.mediarecoder.configuration.AudioConfiguration;
import com.oblatix.mediarecoder.configuration.CameraConfiguration;
import com.oblatix.mediarecoder.configuration.VideoConfiguration;
import com.oblatix.mediarecoder.controller.audio.NormalAudioController;
import com.oblatix.mediarecoder.utils.LogUtil;
import com.oblatix.mediarecoder.video.MyRenderer;
import com.oblatix.videotalk.EZVideoMeeting.OnAudioStartListener;
import com.oblatix.videotalk.EZVideoMeeting.OnScreenStartListener;
import com.oblatix.videotalk.JNAApi.LogCallback;
import com.oblatix.videotalk.bean.RemoteViewData;
import com.oblatix.videotalk.custom.SoftAudioController;
import com.oblatix.videotalk.jna.BavClientAudioAvailable;
import com.oblatix.videotalk.jna.BavClientJoinInfo;
import com.oblatix.videotalk.jna.BavClientMoveOut;
import com.oblatix.videotalk.jna.BavClientNetQuality;
import com.oblatix.videotalk.jna.BavClientOpenMic;
import com.oblatix.videotalk.jna.BavClientSBavCmd;
import com.oblatix.videotalk.jna.BavClientSBavLocalAudioStats;
import com.oblatix.videotalk.jna.BavClientSBavLocalVideoStats;
import com.oblatix.videotalk.jna.BavClientSBavRemoteAudioStats;
import com.oblatix.videotalk.jna.BavClientSBavRemoteVideoStats;
import com.oblatix.videotalk.jna.BavClientScreenShare;
import com.oblatix.videotalk.jna.BavClientShareAvailable;
import com.oblatix.videotalk.jna.BavClientStatistics;
import com.oblatix.videotalk.jna.BavClientStructureConfluenceParam;
import com.oblatix.videotalk.jna.BavClientVideoAvailable;
import com.oblatix.videotalk.jna.BavClientVideoTalkVideoSize;
import com.oblatix.videotalk.jna.BavClientVolume;
import com.oblatix.videotalk.videomeeting.ConstVideoMeeting;
import com.oblatix.videotalk.videomeeting.ConstVideoMeeting.BavLogLevel;
import com.oblatix.videotalk.videomeeting.ConstVideoMeeting.MoveRoomReason;
import com.oblatix.videotalk.videomeeting.ConstVideoMeeting.NetQuality;
import com.oblatix.videotalk.videomeeting.ConstVideoMeeting.StreamState;
import com.oblatix.videotalk.videomeeting.VideoMeetingParam;
import com.sun.jna.Pointer;

import java.io.File;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * 视频会议接口实现
 */
public class EZVideoMeetingImpl implements JNAApi.MsgCallback {
    private static final String TAG = "EZVideoMeetingImpl";
    /**
     * Native meeting handle returned by ez_meeting_create; 0 means no instance exists, and
     * enterMeeting returns -1 in that case.
     */
    private long mNative = 0;
    private Context mContext;
    private TaskManager mTaskManager;
    /**
     * Runnables posted from onMsg and sendEventCodeToApp run on this TaskManager's looper thread,
     * so app callbacks arrive there rather than on the native caller's thread; each recorder is
     * also given this handler.
     */
    private Handler mHandler;
    // 音频录制器
    private EZMicPhoneRecorder mAudioRecorder;
    // 摄像头录制器
    private EZCameraRecorder mVideoRecorder;
    // 辅流:屏幕分享
    private EZScreenRecorder mEzScreenRecorder;
    // 音频配置对象
    private AudioConfiguration mAudioConfiguration;
    // 高清图像配置对象
    private VideoConfiguration videoConfiguration;
    // 分享屏幕配置对象
    private VideoConfiguration shareScreenConfig;
    /**
     * Shared by the big and small camera recorders; it also holds the preview size and surface set
     * in setLocalView.
     */
    private MyRenderer myRenderer;
    // 视频回调事件
    private EZVideoMeetingCallBack mCallBack;
    // 日志回调事件
    private EZLogCallback mEZLogCallback;
    private OnAudioStartListener onAudioStartListener; //打开喊话回调监听
    private OnScreenStartListener onScreenStartListener; //分享屏幕回调监听

    /**
     * Guards the two listeners and mEzScreenRecorder in startAudio, stopAudio, stopShareScreen,
     * onActivityResult and the event 17 and 18 Runnables; it is separate from the object monitor
     * taken by the synchronized methods.
     */
    private final Object applyLock = new Object();

    // 当前的推流的类型
    private StreamState mStreamState = StreamState.BAV_STREAM_INVALID;
    // 标清视频录制器对象
    private EZCameraRecorder mSmallVideoRecorder;
    // 标清图像配置对象
    private VideoConfiguration smallVideoConfiguration;
    /**
     * Request code stored by startShareScreen; onActivityResult ignores results that carry any
     * other value.
     */
    private int requestMediaProjection;
    /**
     * First-frame width and height of each remote client, keyed by the client id as a string; it
     * is filled by event 1003 and read by event 26, both inside handler Runnables, so only the
     * handler thread touches it.
     */
    private Map<String, RemoteViewData> remoteViewDataMap = new HashMap<>();
    // 日志的回调接受
    private LogCallback mLogCallback = new LogCallback() {
        @Override
        public void onLog(Pointer message, int length, long lUser) {
            // Reads the native message as a NUL-terminated string from offset 0 and forwards it at
            // level 1, but only once setLogCallback has supplied a callback.
            String logStr = message.getString(0);
            if (logStr != null && mEZLogCallback != null) {
                mEZLogCallback.onRcvLog(1, logStr);
            }
        }
    };

    static {
        // Runs once when the class loads, before any instance creates its native handle, so the
        // log level is INFO from the first meeting on.
        EZVideoTalk.getSdkVersionInfo();
        EZGlobalSDK.setBavLevel(BavLogLevel.BAV_LOG_LEVEL_INFO);// THINK 日志等级要确定
    }

    /**
     * Builds the handler thread first, then the native instance, then the renderer and the default
     * configurations that setVideoConfig, setSmallVideoConfig and setShareScreenConfig may later
     * replace.
     */
    public EZVideoMeetingImpl(Context context) {
        mContext = context;
        this.mTaskManager = new TaskManager();
        // The handler is built before ez_meeting_create, so any onMsg that posts to it already has
        // a handler to use.
        mHandler = new Handler(mTaskManager.getLooper());
        //创建通话实例
        mNative = JNAApi.sJNAApi.ez_meeting_create(this, mLogCallback);
        myRenderer = new MyRenderer(context.getApplicationContext());
        // The big-stream default sets only the IFI value; width, height and bps keep whatever the
        // builder gives when they are not set.
        videoConfiguration = new VideoConfiguration.Builder().setIfi(2).build();
        // Small-stream default is 320x240 with bps bounds of 200*1024 = 204800 and 800*1024 =
        // 819200. startSmallVideo later sends smallVideoConfiguration.bps as the transport
        // bitrate.
        smallVideoConfiguration = new VideoConfiguration.Builder()
                .setSize(320, 240)
                .setBps(200 * 1024, 800 * 1024)
                .setIfi(2)
                .build();
        shareScreenConfig = new VideoConfiguration.Builder()
                .setIfi(2)
                .build();

    }

    // 过滤一下事件码。
    private boolean filteredBySDK(int msgType, int eventCode) {
        // Returns true for codes that onMsg must not forward: type 0 codes 7 and 8, and for any
        // other type codes 50001, 50032, 60032 and 1001, the last of which is also logged.
        // Example: type 1 with 50032 returns true and is dropped; type 1 with 50012 returns false
        // and reaches onError.
        boolean handled = false;
        if (msgType == 0) {
            if (eventCode == 7 || eventCode == 8) {
                handled = true;
            }
        } else {
            if (eventCode == 50001 || eventCode == 50032 ||
                    eventCode == 60032) {
                handled = true;
            } else {
                if (eventCode == 1001) {
                    handled = true;
                    LogUtil.i(TAG, "流头达到");
                }
            }

        }
        return handled;
    }

    /**
     * @param errCode 具体的事件码
     */
    private void sendEventCodeToApp(int msgType, int errCode) {
        // Returns at once when no callback is set; otherwise it posts and checks mCallBack again
        // on the handler thread, since setMsgCallBack may change it before the Runnable runs. Type
        // 0 goes to onNotify, type 1 to onError, and any other type is posted but delivers
        // nothing.
        if (mCallBack == null)
            return;
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (mCallBack != null) {
                    if (msgType == 0) {
                        mCallBack.onNotify(errCode);
                    } else if (msgType == 1) {
                        mCallBack.onError(errCode);
                    }

                }
            }
        });
    }

    // 开启录音功能
    private int startAudioInner() {
        // The recorder is built once and kept across stopAudio. The controller choice and
        // mAudioConfiguration therefore take effect only if setAudioConfiguration ran before the
        // first start; later calls only re-enable pushing and start the same recorder again.
        if (mAudioRecorder == null) {
            if (mAudioConfiguration != null && mAudioConfiguration.audioType == 1) {    // audioType 为 1 时使用 SoftAudioController
                mAudioRecorder = new EZMicPhoneRecorder(mContext, new SoftAudioController(mContext));
            } else {
                mAudioRecorder = new EZMicPhoneRecorder(mContext, new NormalAudioController());
            }
            // 设置录音的句柄以及Handler
            mAudioRecorder.setHandler(mNative, mHandler, 2, true);
            if (mAudioConfiguration != null) {
                mAudioRecorder.setAudioConfig(mAudioConfiguration);
            }
        }
        mAudioRecorder.setCanPushData(true);
        // The start result is returned, but the event 18 caller does not use it.
        int result = mAudioRecorder.start();
        return result;
    }


    /**
     * 开启会议
     *
     * @param confluenceParam 会议参数
     * @return 句柄无效时返回 -1，否则为底层返回值
     */
    public synchronized int enterMeeting(VideoMeetingParam confluenceParam) {
        LogUtil.d(TAG, "enterConfluence");
        // Strings are copied as default-charset bytes into fixed arrays. A null string throws
        // NullPointerException, and a string whose bytes outnumber its array makes
        // System.arraycopy throw IndexOutOfBoundsException, both before the native call.
        if (mNative == 0) return -1;
        BavClientStructureConfluenceParam.ByReference bavParam = new BavClientStructureConfluenceParam.ByReference();
        bavParam.m_iCltType = (byte) confluenceParam.clientType;
        bavParam.m_iRoomId = confluenceParam.roomId;
        bavParam.m_uClientId = confluenceParam.clientId;
        System.arraycopy(confluenceParam.password.getBytes(), 0, bavParam.m_szPassword, 0, confluenceParam.password.getBytes().length);
        System.arraycopy(confluenceParam.customerId.getBytes(), 0, bavParam.m_szCustomId, 0, confluenceParam.customerId.getBytes().length);
        System.arraycopy(confluenceParam.stsServer.getBytes(), 0, bavParam.m_szStsAddr, 0, confluenceParam.stsServer.getBytes().length);
        System.arraycopy(confluenceParam.vcServer.getBytes(), 0, bavParam.m_szVcAddr, 0, confluenceParam.vcServer.getBytes().length);
        // Ports are narrowed to 16 bits; 40000 becomes -25536 in Java but keeps the same bit
        // pattern in the structure.
        bavParam.m_iStsPort = (short) confluenceParam.stsPort;
        bavParam.m_iVcPort = (short) confluenceParam.vcPort;
        System.arraycopy(confluenceParam.extensions.getBytes(), 0, bavParam.m_szExtensionParas, 0, confluenceParam.extensions.getBytes().length);
        System.arraycopy(confluenceParam.debugFilePath.getBytes(), 0, bavParam.m_szFilePath, 0, confluenceParam.debugFilePath.getBytes().length);
        // Falls back to 0 when no audio configuration was set, so setAudioConfiguration must come
        // before enterMeeting for audioType 1 to reach the native side.
        bavParam.m_audioType = mAudioConfiguration != null ? mAudioConfiguration.audioType : 0;
        // JNA write copies the Java fields into the structure's native memory before the JSON log
        // and the enter call.
        bavParam.write();
        LogUtil.d(TAG, "enterConfluence" + bavParam.toJson());

        return JNAApi.sJNAApi.ez_meeting_enter(mNative, bavParam);
    }


    /**
     * 退出会议
     */
    public synchronized void exitMeeting() {
        JNAApi.sJNAApi.ez_meeting_exit(mNative, 0);
    }


    public synchronized void dissolveMeeting() {
        JNAApi.sJNAApi.ez_meeting_dissolve(mNative);
    }

    // 获取会议状态
    public synchronized String getStatistics() {
        String statistics = JNAApi.sJNAApi.ez_get_statistics(mNative);
        return statistics;
    }

    // 视频是否开启。。
    public boolean isVideoStarted() {
        // True while the last synced state is big or both video; stopVideo resets it, while
        // stopSmallVideo turns both back into big.
        return mStreamState != StreamState.BAV_STREAM_INVALID;
    }

    // 是否推音频
    public void muteLocal(boolean muted) {
        // Acts only on a recorder already created by event 18; before the first successful
        // startAudio the call does nothing.
        if (mAudioRecorder != null) {
            mAudioRecorder.mute(muted);
        }
    }

    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        synchronized (applyLock) {
            // requestCode must equal the one passed to startShareScreen. A failed result for that
            // request code drops the screen recorder; unrelated request codes leave it as it is.
            if (mEzScreenRecorder != null && resultCode == Activity.RESULT_OK && requestCode == requestMediaProjection) {
                // 表明请求成功，从onActivityResult()方法中拿到了特定的数据，进行下一步操作
                mEzScreenRecorder.createMediaProjection(intent);
                // The returned configuration replaces shareScreenConfig, so the bitrate sent below
                // and the share size reported with event 24 come from it.
                if (shareScreenConfig != null) {
                    shareScreenConfig = mEzScreenRecorder.setVideoConfiguration(shareScreenConfig);
                }
                // Announces the share with flag 1. Capture is not started here; the event 17
                // Runnable starts the recorder only when the native side answers with result 1.
                JNAApi.sJNAApi.ez_talk_shareScreen(mNative, mEzScreenRecorder.getShareName(), 1);
                JNAApi.sJNAApi.ez_meeting_send_transport_bitrate(mNative, StreamState.BAV_SUB_STREAM_SHARE_VEDIO.getValue(), shareScreenConfig.bps);
            } else if (requestCode == requestMediaProjection) {
                // 表明请求失败，动态权限申请被拒绝了。
                mEzScreenRecorder = null;
            }
        }

    }

    // 消息事件的回调
    @Override
    public int onMsg(int msgType, int eventCode, Pointer msgData, int param1, long param2, int clientId) {
        // Structures are read into Java fields on the native caller's thread, and most results are
        // posted to the handler. Branches that handle a code return 0 at once; unmatched codes of
        // types 0 and 1 fall through to filteredBySDK and the generic onNotify or onError path.
        if (msgType == 0) {
            LogUtil.i(TAG, "meeting onMsg eventCode = " + eventCode);
            if (eventCode == 1) {
                LogUtil.i(TAG, "开始推流");
                return 0;
            } else if (eventCode == 2) {
                BavClientSBavCmd cmd = new BavClientSBavCmd(msgData);
                // The read happens before posting so the Runnable uses the copied fields rather
                // than msgData.
                cmd.read();
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        LogUtil.i(TAG, "meeting onMsg m_enInfoType = " + cmd.m_enInfoType);
                        // Info type 0 pushes the new maximum bitrate into the recorder of the
                        // named stream, and info type 1 asks that recorder for a sync frame; a
                        // stream whose recorder does not exist yet is skipped.
                        if (cmd.m_enInfoType == 0) {
                            if (cmd.m_eStreamType == StreamState.BAV_SUB_STREAM_BIG_VIDEO.getValue()) {
                                if (mVideoRecorder != null) {
                                    mVideoRecorder.setVideoBps(cmd.m_struEncode.m_iMaxBitRate);
                                }
                            } else if (cmd.m_eStreamType == StreamState.BAV_SUB_STREAM_MIN_VIDEO.getValue()) {
                                if (mSmallVideoRecorder != null) {
                                    mSmallVideoRecorder.setVideoBps(cmd.m_struEncode.m_iMaxBitRate);
                                }
                            } else if (cmd.m_eStreamType == StreamState.BAV_SUB_STREAM_SHARE_VEDIO.getValue()) {
                                if (mEzScreenRecorder != null) {
                                    mEzScreenRecorder.setScreenBps(cmd.m_struEncode.m_iMaxBitRate);
                                }
                            }
                            LogUtil.i(TAG, "调整编码器参数 m_iMaxBitRate = " + cmd.m_struEncode.m_iMaxBitRate);
                        } else if (cmd.m_enInfoType == 1) {
                            LogUtil.i(TAG, "强制I帧 m_eStreamType =" + cmd.m_eStreamType);
                            if (cmd.m_eStreamType == StreamState.BAV_SUB_STREAM_BIG_VIDEO.getValue()) {
                                if (mVideoRecorder != null) {
                                    mVideoRecorder.requestSyncFrame();
                                }
                            } else if (cmd.m_eStreamType == StreamState.BAV_SUB_STREAM_MIN_VIDEO.getValue()) {
                                if (mSmallVideoRecorder != null) {
                                    mSmallVideoRecorder.requestSyncFrame();
                                }
                            } else if (cmd.m_eStreamType == StreamState.BAV_SUB_STREAM_SHARE_VEDIO.getValue()) {
                                if (mEzScreenRecorder != null) {
                                    mEzScreenRecorder.requestSyncFrame();
                                }
                            }
                        }
                    }
                });
                return 0;
            } else if (eventCode == 4) {
                BavClientJoinInfo joinInfo = new BavClientJoinInfo(msgData);
                joinInfo.read();
                LogUtil.i(TAG, "onMsg----有客户端加入房间" + joinInfo.toString());
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (mCallBack != null) {
                            mCallBack.onJoinRoom(joinInfo);
                        }
                    }
                });
                return 0;
            } else {
                if (eventCode == 5) {
                    LogUtil.i(TAG, "onMsg----有客户端退出房间");

                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (mCallBack != null) {
                                // 获取到房间号码
                                int roomId = JNAApi.sJNAApi.ez_talk_getStatusParam(mNative).iRoomId;
                                // 把房间号码以及离开人的clientId给回到回去
                                mCallBack.onQuitRoom(roomId, clientId);
                            }
                        }
                    });
                    return 0;
                } else if (eventCode == 1003) {
                    LogUtil.i(TAG, "onMsg----首帧显示");
                    BavClientVideoTalkVideoSize videoInfo = new BavClientVideoTalkVideoSize(msgData);
                    videoInfo.read();
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            // Stores the first-frame size under the client id as a string,
                            // replacing any earlier entry, so event 26 can attach a size to that
                            // client's remote statistics.
                            RemoteViewData remoteViewData = new RemoteViewData();
                            remoteViewData.clientId = clientId;
                            remoteViewData.height = videoInfo.height;
                            remoteViewData.width = videoInfo.width;
                            remoteViewDataMap.put(String.valueOf(clientId), remoteViewData);
                            if (mCallBack != null) {
                                mCallBack.onFirstFrameDisplayed(remoteViewData.width, remoteViewData.height, clientId);
                            }
                            LogUtil.i(TAG, "首帧显示" + ":width = " + remoteViewData.width + ",height = " + remoteViewData.height);
                        }
                    });
                    return 0;
                } else if (eventCode == 1004) {
                    // Unlike the other events, onBadNet is called directly on the native caller's
                    // thread without posting; param1 is logged as milliseconds.
                    if (mCallBack != null) {
                        mCallBack.onBadNet(param1, clientId);
                        LogUtil.w(TAG, "onMsg----onBadNet " + param1 + "ms");
                    }
                    return 0;
                } else if (eventCode == 9) {
                    // 客户端信息更新通知
                    BavClientJoinInfo updateInfo = new BavClientJoinInfo(msgData);
                    updateInfo.read();
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (mCallBack != null) {
                                mCallBack.onClientUpdated(updateInfo);
                            }
                        }
                    });
                    return 0;
                } else if (eventCode == 10) {
                    // 音量通知
                    BavClientVolume clientVolume = new BavClientVolume(msgData);
                    clientVolume.read();
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (mCallBack != null) {
                                mCallBack.onClientVolume(clientVolume.m_uClientId, clientVolume.m_sVolume);
                            }
                        }
                    });
                    return 0;
                } else if (eventCode == 11) {
                    BavClientAudioAvailable audioAvailable = new BavClientAudioAvailable(msgData);
                    audioAvailable.read();
                    LogUtil.i(TAG, "onMsg----" + String.format(Locale.CHINA, "音频状态变更[用户%d][%d]", audioAvailable.m_uClientId, audioAvailable.m_sAvailable));
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (mCallBack != null) {
                                mCallBack.onClientAudioAvailable(audioAvailable);
                            }
                        }
                    });
                    return 0;
                } else if (eventCode == 12) {
                    BavClientVideoAvailable videoAvailable = new BavClientVideoAvailable(msgData);
                    videoAvailable.read();
                    LogUtil.i(TAG, "onMsg----" + String.format(Locale.CHINA, "视频状态变更[用户%d][%d]", videoAvailable.m_uClientId, videoAvailable.m_sAvailable));
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (mCallBack != null) {
                                mCallBack.onClientVideoAvailable(videoAvailable);
                            }
                        }
                    });
                    return 0;
                } else if (eventCode == 13) {
                    BavClientShareAvailable shareAvailable = new BavClientShareAvailable(msgData);
                    shareAvailable.read();
                    LogUtil.i(TAG, "onMsg----" + String.format(Locale.CHINA, "分享状态变更[用户%d][%d]", shareAvailable.m_uClientId, shareAvailable.m_sAvailable));
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (mCallBack != null) {
                                mCallBack.onShareStateChange(shareAvailable);
                            }
                        }
                    });
                    return 0;
                } else if (eventCode == 17) {
                    BavClientScreenShare screenShare = new BavClientScreenShare(msgData);
                    screenShare.read();
                    // The listener is checked here and again under applyLock inside the Runnable,
                    // since stopShareScreen may clear it in between; once it is cleared, a late
                    // result neither starts capture nor reaches the app.
                    if (onScreenStartListener != null) {
                        mHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                synchronized (applyLock) {
                                    // Result 1 enables pushing and starts capture only if a screen
                                    // recorder still exists; the listener receives the result
                                    // whatever its value.
                                    if (screenShare.m_sResult == 1 && onScreenStartListener != null && mEzScreenRecorder != null) {
                                        mEzScreenRecorder.setCanPushData(true);
                                        mEzScreenRecorder.start();
                                    }
                                    if (onScreenStartListener != null) {
                                        onScreenStartListener.onScreenShareResult(screenShare.m_sResult);
                                    }
                                }
                            }
                        });
                    }
                    return 0;
                } else if (eventCode == 18) {
                    BavClientOpenMic openMic = new BavClientOpenMic(msgData);
                    openMic.read();
                    // Same double check as event 17: stopAudio clears the listener under
                    // applyLock, so a result that arrives after it is dropped.
                    if (onAudioStartListener != null) {
                        mHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                synchronized (applyLock) {
                                    if (onAudioStartListener != null) {
                                        LogUtil.i(TAG, "onMsg----openMic.m_sResult " + openMic.m_sResult);
                                        if (openMic.m_sResult == 1) {
                                            // Result 1 builds or restarts the microphone recorder
                                            // before calling ez_talk_setSoundMode, because the
                                            // call needs that recorder's session id.
                                            startAudioInner();
                                            JNAApi.sJNAApi.ez_talk_setSoundMode(mNative, 0, mAudioRecorder.getSessionId());
                                        }
                                        onAudioStartListener.onAudioStartResult(openMic.m_sResult);
                                    }
                                }
                            }
                        });
                    }
                    return 0;
                } else if (eventCode == 19) {
                    BavClientNetQuality netQuality = new BavClientNetQuality(msgData);
                    netQuality.read();
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (mCallBack != null) {
                                // The raw quality type is converted with NetQuality.make before it
                                // reaches the app.
                                mCallBack.onClientNetQuality(netQuality.m_uClientId, NetQuality.make(netQuality.m_sType));
                            }
                        }
                    });
                    return 0;
                } else if (eventCode == 20) {
                    BavClientStatistics statistics = new BavClientStatistics(msgData);
                    statistics.read();
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (mCallBack != null) {
                                mCallBack.onNetStatistics(statistics);
                            }
                        }
                    });
                    return 0;
                } else if (eventCode == 21) {
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (mCallBack != null) {
                                mCallBack.onJoinSucceed();
                            }
                        }
                    });
                    return 0;
                } else if (eventCode == 22) {
                    final BavClientMoveOut bavClientMoveOut = new BavClientMoveOut(msgData);
                    bavClientMoveOut.read();
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (mCallBack != null) {
                                // The raw reason is converted with MoveRoomReason.make before
                                // delivery.
                                mCallBack.onMoveOut(MoveRoomReason.make(bavClientMoveOut.m_sReason));
                            }
                        }
                    });
                    return 0;
                } else if (eventCode == 24) {
                    BavClientSBavLocalVideoStats bavLocalVideoStats = new BavClientSBavLocalVideoStats(msgData);
                    bavLocalVideoStats.read();
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (mCallBack != null) {
                                // Local sizes come from this instance's current configurations,
                                // not from the event; a stream type other than big, small or share
                                // reports 0 by 0.
                                int height = 0;
                                int width = 0;
                                if (bavLocalVideoStats.streamType == StreamState.BAV_SUB_STREAM_BIG_VIDEO.getValue()) {
                                    width = videoConfiguration.width;
                                    height = videoConfiguration.height;
                                } else if (bavLocalVideoStats.streamType == StreamState.BAV_SUB_STREAM_MIN_VIDEO.getValue()) {
                                    width = smallVideoConfiguration.width;
                                    height = smallVideoConfiguration.height;
                                } else if (bavLocalVideoStats.streamType == StreamState.BAV_SUB_STREAM_SHARE_VEDIO.getValue()) {
                                    width = shareScreenConfig.width;
                                    height = shareScreenConfig.height;
                                }
                                mCallBack.onLocalVideoStats(bavLocalVideoStats, width, height);
                            }
                        }
                    });
                    return 0;
                } else if (eventCode == 25) {
                    BavClientSBavLocalAudioStats bavLocalAudioStats = new BavClientSBavLocalAudioStats(msgData);
                    bavLocalAudioStats.read();
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (mCallBack != null) {
                                mCallBack.onLocalAudioStats(bavLocalAudioStats);
                            }
                        }
                    });
                    return 0;
                } else if (eventCode == 26) {
                    BavClientSBavRemoteVideoStats bavRemoteVideoStats = new BavClientSBavRemoteVideoStats(msgData);
                    bavRemoteVideoStats.read();
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (mCallBack != null) {
                                RemoteViewData remoteViewData;

                                // Share-stream statistics look up key 0, the client id that
                                // setRemoteWindow uses for the sub-stream; other streams use the
                                // sender's client id. A stat is dropped when no event 1003 stored
                                // a size under that key or when its received frame rate is 0.
                                if (bavRemoteVideoStats.streamType == StreamState.BAV_SUB_STREAM_SHARE_VEDIO.getValue()) {
                                    remoteViewData = remoteViewDataMap.get(String.valueOf(0));
                                } else
                                    remoteViewData = remoteViewDataMap.get(String.valueOf(bavRemoteVideoStats.clientId));

                                if (remoteViewData != null && bavRemoteVideoStats.receivedFrameRate != 0)
                                    mCallBack.onRemoteVideoStats(bavRemoteVideoStats, remoteViewData.width, remoteViewData.height);
                            }
                        }
                    });
                    return 0;
                } else if (eventCode == 27) {
                    BavClientSBavRemoteAudioStats bavRemoteAudioStats = new BavClientSBavRemoteAudioStats(msgData);
                    bavRemoteAudioStats.read();
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            // Remote audio statistics with a received bitrate of 0 are not
                            // delivered.
                            if (mCallBack != null && bavRemoteAudioStats.receivedBitrate != 0) {
                                mCallBack.onRemoteAudioStats(bavRemoteAudioStats);
                            }
                        }
                    });
                    return 0;
                }
            }
        } else if (msgType == 1) {  // 通过消息类型为1的提示
            // The room-id error 50011 is posted, and sendEventCodeToApp posts again, so
            // onError(50011) reaches the app after two handler hops and bypasses filteredBySDK.
            if (eventCode == 50011) {  // 这个提示是房间号错误码
                LogUtil.i(TAG, "onMsg----房间号无效");
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        sendEventCodeToApp(msgType, eventCode);
                    }
                });
                return 0;
            }
        }
        // Types other than 0 and 1 always pass this filter, but sendEventCodeToApp delivers
        // nothing for them.
        if (!filteredBySDK(msgType, eventCode)) {
            LogUtil.i(TAG, "onMsg----msg type is: " + msgType + ", msg code is " + eventCode);
            // 把消息的事件码的回掉给到外面去。
            sendEventCodeToApp(msgType, eventCode);
        }

        return 0;
    }

    /**
     * Detaches the preview first, then stops each recorder and drops it so a later start builds a
     * new one, and finally quits the TaskManager.
     */
    public synchronized void release() {
        setLocalView(null, 0, 0);
        if (mSmallVideoRecorder != null) {
            mSmallVideoRecorder.stop();
            mSmallVideoRecorder = null;
        }
        if (mVideoRecorder != null) {
            mVideoRecorder.stop();
            mVideoRecorder = null;
        }
        if (mAudioRecorder != null) {
            mAudioRecorder.stop();
            mAudioRecorder = null;
        }
        if (mEzScreenRecorder != null) {
            mEzScreenRecorder.stop();
            mEzScreenRecorder = null;
        }
        mTaskManager.quit();
    }

    public void setAudioConfiguration(AudioConfiguration configuration) {
        // Null is ignored and the earlier configuration stays; the microphone recorder takes it
        // only if it is set before the first event 18 start.
        if (configuration != null) {
            mAudioConfiguration = configuration;
        }
    }

    public void setLocalView(Surface surface, int width, int height) {
        // The preview size is set before the surface. A non-null surface also starts big-camera
        // capture through startVideoDefault without enabling pushing, and null detaches the
        // preview, as release uses it.
        myRenderer.setPreviewSize(width, height);
        if (surface != null) {
            startVideoDefault();
        }
        myRenderer.setPreviewSurface(surface);
    }

    /**
     * The same callback receives the global SDK log and, through mLogCallback, this native
     * meeting's log at level 1.
     */
    public void setLogCallback(EZLogCallback ezLogCallback) {
        //设置播放SDK日志回调
        EZGlobalSDK.setLogCallback(ezLogCallback);
        this.mEZLogCallback = ezLogCallback;
    }

    // 设置事件回调
    public void setMsgCallBack(EZVideoMeetingCallBack ezVideoMeetingCallBack) {
        mCallBack = ezVideoMeetingCallBack;
    }


    /**
     * 是不是用竖屏的源达到分享的效果。
     *
     * @param isPortrait 是不是使用竖屏效果
     */
    public void setPortrait(boolean isPortrait) {
        // Acts only on a screen recorder already created by startShareScreen.
        if (mEzScreenRecorder != null) {
            mEzScreenRecorder.setPortrait(isPortrait);
        }

    }
    // 设置相机配置
    public void setPreviewConfig(CameraConfiguration configuration) {
        if (configuration != null) {
            // Null is ignored; the configuration goes to CameraHolder.instance() rather than to a
            // recorder of this instance.
            CameraHolder.instance().setConfiguration(configuration);
        }
    }

    // 设置远程端的视图显示 clientId 为0的时候就是设置辅流
    public int setRemoteWindow(Surface surface, int clientId, StreamState requestStream) {
        // A null stream returns -1 without reaching the native side; otherwise the
        // NativeAPI.setDisplay result is returned unchanged.
        if (requestStream == null) {
            return -1;
        }
        int ret = NativeAPI.setDisplay(mNative, surface, clientId, requestStream.getValue());
        return ret;
    }


    public void setShareScreenConfig(VideoConfiguration configuration) {
        // Null is ignored; onActivityResult hands the stored value to the screen recorder on each
        // successful permission result.
        if (configuration != null) {
            shareScreenConfig = configuration;
        }

    }

    /**
     * Null is ignored. The small recorder takes this configuration only when startSmallVideo first
     * creates it, while its bps and the event 24 size are read from the field each time.
     */
    public void setSmallVideoConfig(VideoConfiguration configuration) {
        if (configuration != null) {
            smallVideoConfiguration = configuration;
        }

    }

    /**
     * Null is ignored. The big recorder takes this configuration only when startVideoDefault
     * creates it, while startVideo's bitrate and the event 24 size read the field each time.
     */
    public void setVideoConfig(VideoConfiguration configuration) {
        if (configuration != null) {
            videoConfiguration = configuration;
        }
    }

    // 视频会议云打开喊话
    public void startAudio(OnAudioStartListener onAudioStartListener) {
        synchronized (applyLock) {
            // Stored under applyLock, so the event 18 Runnable sees either this listener or the
            // null left by stopAudio.
            this.onAudioStartListener = onAudioStartListener;
            // Only the unmute request is sent here; the microphone itself starts when event 18
            // reports result 1. The audio bitrate is sent only when setAudioConfiguration gave one.
            JNAApi.sJNAApi.ez_talk_syncMuteStat(mNative, false);
            if (mAudioConfiguration != null) {
                JNAApi.sJNAApi.ez_meeting_send_transport_bitrate(mNative, StreamState.BAV_SUB_STREAM_AUDIO.getValue(), mAudioConfiguration.bps);
            }
        }

    }

    /**
     * 本地录制
     *
     * @param path 录像文件路径
     */
    public synchronized boolean startLocalVideoRecord(String path) {
        // Missing parent directories are created first, and a failed mkdirs returns false. The
        // recording goes to the big camera recorder, so startVideo or setLocalView must have
        // created it.
        File videoFile = new File(path);
        File parentFile = videoFile.getParentFile();
        if (!parentFile.exists()) {
            if (!parentFile.mkdirs()) {
                return false;
            }
        }
        return mVideoRecorder.startLocalVideoRecord(path);
    }

    /**
     * 远端录制
     *
     * @param path     录像文件路径
     * @param clientId 远端客户端 id
     */
    public synchronized boolean startRemoteVideoRecord(String path, int clientId) {
        File videoFile = new File(path);
        File parentFile = videoFile.getParentFile();
        if (!parentFile.exists()) {
            if (!parentFile.mkdirs()) {
                return false;
            }
        }
        // Returns the native result of starting a recording of that client's stream at the given
        // path.
        return JNAApi.sJNAApi.ez_talk_startRecordingRemote(mNative, path, clientId);
    }


    // 视频会议云打开屏幕分享, 这个权限在activity 会调用  requestPermission 申请权限,拿到了 mediaprojection
    public void startShareScreen(final Activity activity, int requestCode, String shareName, OnScreenStartListener screenStartListener) {
        // Stores the listener and request code, reuses or creates the screen recorder, then asks
        // it to request capture permission. The flow continues in onActivityResult and ends in
        // event 17.
        this.onScreenStartListener = screenStartListener;
        // mEzScreenRecorder 没有对象就去new 一个
        if (mEzScreenRecorder == null) {
            mEzScreenRecorder = new EZScreenRecorder(mNative, mHandler);
        }
        this.requestMediaProjection = requestCode;
        mEzScreenRecorder.requestPermission(activity, requestCode, shareName);
    }

    // 打开标清
    public synchronized int startSmallVideo() {
        if (mSmallVideoRecorder == null) {   // 标清录制器不存在就新建一个
            // Created once, with the arguments true and 11, and kept after stopSmallVideo; a
            // configuration set later is therefore not applied to it.
            mSmallVideoRecorder = new EZCameraRecorder(myRenderer, true);
            mSmallVideoRecorder.setHandler(mNative, mHandler, 11);
            if (smallVideoConfiguration != null) {
                mSmallVideoRecorder.setVideoConfiguration(smallVideoConfiguration);
            }
        }

        mSmallVideoRecorder.setCanPushData(true);
        mSmallVideoRecorder.start();
        // 此时就属于高清和标清都有。
        int result = JNAApi.sJNAApi.ez_meeting_sync_stream_state(mNative, StreamState.BAV_SUB_STREAM_BOTH_VIDEO.getValue());
        mStreamState = StreamState.BAV_SUB_STREAM_BOTH_VIDEO;
        JNAApi.sJNAApi.ez_meeting_send_transport_bitrate(mNative, mStreamState.getValue(), smallVideoConfiguration.bps);
        return result;
    }

    // 视频会议云：开启视频
    public synchronized int startVideo() {
        // A first call builds and starts the big recorder. A repeat call asks it for a sync frame
        // so receivers get one when pushing resumes. Either way pushing is enabled and the state
        // becomes big, which also replaces an earlier both state.
        if (mVideoRecorder == null) {
            startVideoDefault();
        } else {
            mVideoRecorder.requestSyncFrame();
        }
        mVideoRecorder.setCanPushData(true);
        int result = JNAApi.sJNAApi.ez_meeting_sync_stream_state(mNative, StreamState.BAV_SUB_STREAM_BIG_VIDEO.getValue());
        mStreamState = StreamState.BAV_SUB_STREAM_BIG_VIDEO;
        JNAApi.sJNAApi.ez_meeting_send_transport_bitrate(mNative, mStreamState.getValue(), videoConfiguration.bps);

        return result;
    }

    /**
     * Builds the big recorder once, applies videoConfiguration and starts capture; it leaves
     * setCanPushData to startVideo.
     */
    public void startVideoDefault() {
        // 高清视频录制器不存在就新建一个
        if (mVideoRecorder == null) {
            mVideoRecorder = new EZCameraRecorder(myRenderer);
            mVideoRecorder.setHandler(mNative, mHandler, 1);
            if (videoConfiguration != null) {
                mVideoRecorder.setVideoConfiguration(videoConfiguration);
            }
            mVideoRecorder.start();
        }

    }

    // 视频会议云关闭喊话
    public void stopAudio() {
        // Clearing the listener under applyLock makes a pending event 18 Runnable skip the start.
        // The recorder is stopped but kept, so the next result 1 restarts the same one.
        synchronized (applyLock) {
            this.onAudioStartListener = null;
            JNAApi.sJNAApi.ez_talk_syncMuteStat(mNative, true);
            if (mAudioRecorder != null) {
                mAudioRecorder.stop();
            }
        }
    }

    /**
     * Returns true whatever the recorder's stopLocalVideoRecord did.
     */
    public synchronized boolean stopLocalVideoRecord() {
        mVideoRecorder.stopLocalVideoRecord();
        return true;
    }

    public synchronized boolean stopRemoteVideoRecord(int clientId) {
        return JNAApi.sJNAApi.ez_talk_stopRecordingRemote(mNative, clientId);
    }

    // 关闭屏幕分享。
    public void stopShareScreen() {
        // Clearing the listener makes a late event 17 result do nothing. Capture is stopped and
        // flag 0 is sent under the same share name, and the recorder is kept for the next
        // startShareScreen.
        synchronized (applyLock) {
            this.onScreenStartListener = null;
            if (mEzScreenRecorder != null) {
                mEzScreenRecorder.stop();
                JNAApi.sJNAApi.ez_talk_shareScreen(mNative, mEzScreenRecorder.getShareName(), 0);
            }
        }
    }

    public int stopSmallVideo() {
        // The recorder is stopped but kept. A both state becomes big; any other state, including
        // invalid after stopVideo, stays as it is and is synced again.
        if (mSmallVideoRecorder != null) {
            mSmallVideoRecorder.stop();
            // 当前是高清和标清都有，关闭了标清就是高清
            if (mStreamState == StreamState.BAV_SUB_STREAM_BOTH_VIDEO) {
                mStreamState = StreamState.BAV_SUB_STREAM_BIG_VIDEO;
            }
            JNAApi.sJNAApi.ez_meeting_sync_stream_state(mNative, mStreamState.getValue());
        }
        return 0;
    }

    // 停止视频
    public synchronized int stopVideo() {
        // The small recorder is stopped, while the big recorder keeps running and only stops
        // pushing. Without a big recorder, both the state and the native side are left unchanged.
        if (mSmallVideoRecorder != null) {
            mSmallVideoRecorder.stop();
        }
        if (mVideoRecorder != null) {
            mVideoRecorder.setCanPushData(false);
            mStreamState = StreamState.BAV_STREAM_INVALID;
            JNAApi.sJNAApi.ez_meeting_sync_stream_state(mNative, StreamState.BAV_STREAM_INVALID.getValue());
        }
        return 0;
    }

}
