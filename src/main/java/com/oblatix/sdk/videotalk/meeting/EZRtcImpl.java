/*
 * Wraps a native video-meeting engine in a room API. Callers enter or leave a room, switch local
 * audio, video and screen sharing, and bind surfaces, while the engine reports back through the
 * callback methods here. Entering a room first asks an HTTP service for the booked meeting's
 * servers, then passes them to the engine and moves a shared state from INIT to JOINING. Engine
 * callbacks later set SUCCEED or FAILED, and exitRoom resets the state. A map from custom user ids
 * to native client ids, filled on join and emptied on quit or exit, lets each engine callback name
 * the user the app knows. Engine statistics are reshaped into detail and main records and
 * submitted to log managers, with network statistics handled on one background thread.
 */
package com.oblatix.sdk.videotalk.meeting;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.text.TextUtils;
import android.view.Surface;

import com.oblatix.mediarecoder.camera.CameraHolder;
import com.oblatix.mediarecoder.configuration.AudioConfiguration;
import com.oblatix.mediarecoder.configuration.CameraConfiguration;
import com.oblatix.mediarecoder.configuration.VideoConfiguration;
import com.oblatix.sdk.videotalk.EvcParamValueEnum;
import com.oblatix.sdk.videotalk.RtcStatisticListener;
import com.oblatix.sdk.videotalk.bean.ClientJoinInfo;
import com.oblatix.sdk.videotalk.bean.EZConfluenceInfo;
import com.oblatix.sdk.videotalk.bean.EZConfluenceOrderInfo;
import com.oblatix.sdk.videotalk.bean.UploadParam;
import com.oblatix.sdk.videotalk.common.StreamTokenManager;
import com.oblatix.sdk.videotalk.ezdclog.ERTCDcLogManager;
import com.oblatix.sdk.videotalk.ezdclog.ERTCStreamTypeUtils;
import com.oblatix.sdk.videotalk.ezdclog.EZLogRtcDetailParams;
import com.oblatix.sdk.videotalk.ezdclog.EZLogRtcStatisticsParams;
import com.oblatix.sdk.videotalk.sdk.EZRtc;
import com.oblatix.sdk.videotalk.statistics.ERTCDetailStatistics;
import com.oblatix.sdk.videotalk.statistics.ERTCMainStat;
import com.oblatix.sdk.videotalk.statistics.RTCRecvDetailStat;
import com.oblatix.sdk.videotalk.statistics.RTCSendDetailStat;
import com.oblatix.sdk.videotalk.statistics.ReceiveAudioStatCollection;
import com.oblatix.sdk.videotalk.statistics.ReceiveVideoStatCollection;
import com.oblatix.sdk.videotalk.statistics.SendAudioStatCollection;
import com.oblatix.sdk.videotalk.statistics.VideoStatCollection;
import com.oblatix.sdk.videotalk.util.ERTCConnectionDetector;
import com.oblatix.sdk.videotalk.util.GsonUtils;
import com.oblatix.sdk.videotalk.util.HttpApi;
import com.oblatix.sdk.videotalk.util.gtcpu.ProcessUtils;
import com.oblatix.videotalk.EZGlobalSDK;
import com.oblatix.videotalk.EZLogCallback;
import com.oblatix.videotalk.EZVideoMeeting;
import com.oblatix.videotalk.EZVideoMeetingCallBack;
import com.oblatix.videotalk.jna.BavClientAudioAvailable;
import com.oblatix.videotalk.jna.BavClientJoinInfo;
import com.oblatix.videotalk.jna.BavClientSBavLocalAudioStats;
import com.oblatix.videotalk.jna.BavClientSBavLocalVideoStats;
import com.oblatix.videotalk.jna.BavClientSBavRemoteAudioStats;
import com.oblatix.videotalk.jna.BavClientSBavRemoteVideoStats;
import com.oblatix.videotalk.jna.BavClientShareAvailable;
import com.oblatix.videotalk.jna.BavClientStatistics;
import com.oblatix.videotalk.jna.BavClientVideoAvailable;
import com.oblatix.videotalk.videomeeting.ConstVideoMeeting;
import com.oblatix.videotalk.videomeeting.VideoMeetingParam;
import com.videogo.exception.BaseException;
import com.videogo.ezdclog.EZDcLogManager;
import com.videogo.util.TeleDeviceManager;
import com.videogo.util.Utils;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Serves as both the engine's message callback and its log callback. The constructor registers it
 * with the meeting engine, and setMsgCallback and setLogCallback register it again when the app
 * supplies its own listeners.
 */
public class EZRtcImpl extends BaseEZRtc implements EZVideoMeetingCallBack, EZLogCallback {

    private EZRtcCallback callback;
    private EZRtcLogCallback logCallback;

    /**
     * Room lifecycle: INIT until enterRoom finds a booked meeting, JOINING while the engine
     * connects, SUCCEED after onJoinSucceed, FAILED after onMoveOut or an error code above 50000,
     * and INIT again after exitRoom. Main video, small video and audio start only in JOINING or
     * SUCCEED.
     */
    private EZRtcParam.State state = EZRtcParam.State.INIT;

    /**
     * Maps a custom user id to a native client id. Every read and write in this class happens
     * inside synchronized(mClientMap).
     */
    private HashMap<String, Integer> mClientMap = new HashMap<>();
    /**
     * Last camera and main encode settings. setCameraParameters and setVideoEncodeParam each read
     * the other, so the preview size follows the encode size whichever of the two is called first.
     */
    private EZRtcParam.CameraParam cameraParam;
    private EZRtcParam.EncodeParam encodeParam;
    private EZRtcParam.EncodeParam smallEncodeParam;
    private EZRtcParam.ScreenEncodeParam shareEncodeParam;

    private Context mContext;
    private EZVideoMeeting mMeeting;
    private String mAppId;
    private int roomId;

    private    String userId;
    //cpu线程池，用于收集网络数据
    private ExecutorService cpuThreadPool;

    private UploadParam uploadParam;

    /**
     * Remembered request for local video. enterRoom reads it after entering, so video requested
     * while still in INIT starts once joining begins.
     */
    private boolean enableLocalVideo;
    /**
     * net is 0 for Wi-Fi and 1 for any other named network, and that network's name goes to
     * netType; both are set by initNetInfo.
     */
    private String netType;
    private int net;
    private String debugFilePath;
    /**
     * Its sid is copied into every detail, main and network record. It is also submitted with the
     * engine's statistics text on exit or dissolve.
     */
    private EZLogRtcStatisticsParams mRootStatistics;

    /**
     * Static, so it changes the global SDK print setting for every instance at once.
     */
    public static void setLogPrintEnable(boolean isPrint) {
        EZGlobalSDK.setLogPrintEnable(isPrint);
    }

    /**
     * Keeps the application context for network and memory queries, while the meeting engine is
     * built with the context passed in.
     */
    public EZRtcImpl(Context context) {
        mContext = context.getApplicationContext();
        mMeeting = new EZVideoMeeting(context);
        mMeeting.setMsgCallBack(this);
        mRootStatistics = new EZLogRtcStatisticsParams();
        cpuThreadPool= Executors.newSingleThreadExecutor();
        // rtcStatisticListener is already non-null here even though it is declared further down,
        // because field initializers run before a constructor body.
        setStatisticListener(rtcStatisticListener);
        ProcessUtils.init(context.getApplicationContext());
    }

    /**
     * Decodes a fixed-size native byte buffer. The length is the count of bytes before the first
     * zero, so a buffer {'a','b',0,0} gives "ab". The platform default charset is used.
     */
    private String byteToString(byte[] array){
        int index = 0;
        for (int i = 0; i < array.length; i++){
            if (array[i] == 0){
                break;
            }
            index ++;
        }
        String result = new String(array,0,index);
        return result;
    }

    /**
     * Steps run in order: main statistics stop, the engine's statistics text is read and submitted
     * while the meeting is still entered, and only then is the meeting left. State returns to INIT
     * and the map is cleared, so client ids from this room no longer resolve to user ids.
     */
    @Override
    public void exitRoom() {
        super.exitRoom();
        stopMainStat();
        String sdkLog = mMeeting.getStatistics();
        EZDcLogManager.getInstance().submit(mRootStatistics,sdkLog);
        mMeeting.exitMeeting();
        state = EZRtcParam.State.INIT;
        synchronized (mClientMap) {
            mClientMap.clear();
        }
    }


    /**
     * Global like setLogPrintEnable: it sets the engine log level for every instance.
     */
    public void setBavLevel(ConstVideoMeeting.BavLogLevel bavLevel) {
        EZGlobalSDK.setBavLevel(bavLevel);
    }

    /**
     * Submits the engine statistics, then dissolves the meeting. Unlike exitRoom, it leaves the
     * state, the client map and the main statistics as they are.
     */
    public void dissolveRoom() {
        String sdkLog = mMeeting.getStatistics();
        EZDcLogManager.getInstance().submit(mRootStatistics,sdkLog);
        mMeeting.dissolveMeeting();
    }


    /**
     * Runs on its own thread, so enterRoom does not wait for it. uploadParam stays null until the
     * request returns, and onMainStatistics checks for that. A BaseException is only printed, so
     * the log address and the interval keep their previous values.
     */
    private void getUploadParam(final String appId){
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    uploadParam = HttpApi.getUploadParam(appId);
                    ERTCDcLogManager.getInstance().setEZLOG_URL(uploadParam.dclogAddress,uploadParam.enabled);
                    setInterval(uploadParam.statInterval);
                } catch (BaseException e) {
                    e.printStackTrace();
                }
            }
        }).start();
    }

    /**
     * Stores the ids even when appId is empty, then returns without making any request. Otherwise
     * the booked meeting is fetched on the calling thread, and a BaseException from that lookup
     * propagates to the caller. If no meeting is found, nothing further happens and the state
     * stays as it was.
     */
    public synchronized void enterRoom(String appId, int roomId, String token, final String userId) throws BaseException {
        this.mAppId = appId;
        this.roomId = roomId;
        this.userId = userId;
        if (appId.isEmpty()){
            return;
        }
        getUploadParam(mAppId);
        //根据appId、房间号和用户名查询预约的会议
        EZConfluenceInfo info = HttpApi.queryOrderedConfluence(appId,roomId,userId);
        if (info != null){
            // The room id comes from the server reply, not from the argument. The token becomes
            // the meeting password and userId becomes the customer id.
            VideoMeetingParam meetingParam = new VideoMeetingParam();
            meetingParam.roomId=info.roomId;
            meetingParam.password = token;
            meetingParam.customerId = userId;
            meetingParam.stsServer = info.vtmIp;
            meetingParam.stsPort = info.vtmPort;
            meetingParam.vcServer = info.controlServerIp;
            meetingParam.vcPort = info.controlServerPort;
            meetingParam.clientId = info.clientId;
            meetingParam.clientType = EZRtcParam.ClientType.USER.value;
            if (debugFilePath != null){
                meetingParam.debugFilePath = debugFilePath;
            }
            // A fresh main statistic is created on each entry, before the engine starts joining.
            mainStat = new ERTCMainStat();
            mainStat.enter(3);
            // State becomes JOINING before the meeting is entered. Only after that does the stored
            // enableLocalVideo flag start video, so video enabled before entering takes effect
            // here.
            state = EZRtcParam.State.JOINING;
            mMeeting.enterMeeting(meetingParam);
            if (enableLocalVideo){
                mMeeting.startVideo();
            }
            // The network type is read once per entry, after the engine call.
            initNetInfo();
        }
    }

    /**
     * For example, "WIFI" in any letter case gives net 0 and leaves netType untouched. "4G" gives
     * net 1 and netType "4G". An empty or null name changes neither field.
     */
    private void initNetInfo(){
        String netName = Utils.getNetTypeName(mContext);
        if ("WIFI".equalsIgnoreCase(netName)){
            net=0;
        }else {
            if (!TextUtils.isEmpty(netName)){
                net=1;
                netType = netName;
            }

        }
    }

    /**
     * Books a meeting and returns the server's room id, or 0 when the reply is null. A
     * BaseException from the request propagates to the caller.
     */
    public int orderRoom(String appId, String userId, int deviceType) throws BaseException {
        EZConfluenceOrderInfo info = HttpApi.orderConfluence(appId, userId, deviceType);
        if (info != null){
            return info.roomId;
        }else {
            return 0;
        }
    }

    /**
     * The custom id is decoded from the native buffer and mapped to the client id before the app
     * is told, so later callbacks for that client can resolve it. A custom id seen again
     * overwrites its earlier client id. isDevice is true only when the native client type equals
     * DEVICE's value.
     */
    @Override
    public void onJoinRoom(BavClientJoinInfo info) {
        String customId = byteToString(info.m_sCustomId);
        synchronized (mClientMap) {
            mClientMap.put(customId,info.m_uClientId);
        }

        if (callback != null){
            ClientJoinInfo clientJoinInfo = new ClientJoinInfo();
            clientJoinInfo.roomId=info.m_uRoomId;
            clientJoinInfo.customId=customId;
            String userName = byteToString(info.m_szUserName);
            clientJoinInfo.userName= userName;
            clientJoinInfo.isDevice=(info.m_iCltType == EZRtcParam.ClientType.DEVICE.value);
            callback.onUserJoinRoom(clientJoinInfo);

        }
    }

    /**
     * The id is looked up before removal. An unknown client id yields an empty string, which is
     * then removed from the map and passed to the app.
     */
    @Override
    public void onQuitRoom(int roomId, int clientId) {
        String customId = getUserId(clientId);
        synchronized (mClientMap) {
            mClientMap.remove(customId);
        }
        if (callback != null){
            callback.onUserQuitRoom(customId);
        }
    }

    @Override
    public void onClientUpdated(BavClientJoinInfo info) {
    }

    /**
     * Passes the native availability value through unchanged. The audio and share handlers below
     * instead turn it into a boolean that is true only for 1.
     */
    @Override
    public void onClientVideoAvailable(BavClientVideoAvailable info) {
        if (callback != null){
            String customId = getUserId(info.m_uClientId);
            callback.onUserVideoStateChanged(customId,info.m_sAvailable);
        }
    }

    @Override
    public void onClientAudioAvailable(BavClientAudioAvailable info) {
        if (callback != null){
            String customId = getUserId(info.m_uClientId);
            callback.onUserAudioStateChanged(customId,info.m_sAvailable == 1);
        }
    }

    /**
     * Only codes above 50000 mark the room FAILED: 50001 does, 50000 does not. The app receives
     * every code either way.
     */
    @Override
    public void onError(int errorCode) {
        if (errorCode > 50000){
            state = EZRtcParam.State.FAILED;
        }
        if (callback != null){
            callback.onError(errorCode);
        }

    }

    @Override
    public void onNotify(int notify) {

    }


    @Override
    public void onClientVolume(int clientId, int volume) {
        if (callback != null){
            String customId = getUserId(clientId);
            callback.onUserVolume(customId,volume);

        }
    }

    @Override
    public void onFirstFrameDisplayed(int width, int height, int clientId) {
        if (callback != null){
            String customId = getUserId(clientId);
            callback.onFirstFrameDisplayed(width,height,customId);
        }
    }

    @Override
    public void onShareStateChange(BavClientShareAvailable shareInfo) {
        if (callback != null){
            String customId = getUserId(shareInfo.m_uClientId);
            callback.onShareStateChanged(customId, shareInfo.m_sAvailable == 1);
        }
    }

    /**
     * The native quality is mapped into the public enum by its numeric value.
     */
    @Override
    public void onClientNetQuality(int clientId, ConstVideoMeeting.NetQuality quality) {
        if (callback != null){
            String customId = getUserId(clientId);
            callback.onUserNetQualityChanged(customId,EZRtcParam.NetQuality.make(quality.getValue()));
        }
    }

    /**
     * Being moved out ends the session as FAILED and stops main statistics, but the client map is
     * kept until exitRoom.
     */
    @Override
    public void onMoveOut(ConstVideoMeeting.MoveRoomReason reason) {
        state = EZRtcParam.State.FAILED;
        stopMainStat();
        if (callback != null){
            callback.onMoveOut(EZRtcParam.MoveRoomReason.make(reason.getValue()));
        }
    }

    /**
     * Starts main statistics with the current interval, which the upload parameters may have
     * changed by this point.
     */
    @Override
    public void onJoinSucceed() {
        state = EZRtcParam.State.SUCCEED;
        startMainStat(interval);
        if (callback != null){
            callback.onJoinSucceed();
        }
    }



    @Override
    public void onBadNet(int st, int streamType) {

    }

    public void setDebugPath(String debugPath) {
        debugFilePath = debugPath;
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        mMeeting.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Reverse lookup by a linear scan over the map. If two ids share one client id, iteration
     * order decides which one is returned. Returns an empty string when nothing matches, so
     * callers never get null.
     */
    private String getUserId(int clientId){
        synchronized (mClientMap) {
            for (Map.Entry<String,Integer> entry : mClientMap.entrySet()) {
                if (entry.getValue() == clientId){
                    return entry.getKey();
                }
            }
        }

        return "";
    }

    /**
     * The flag is stored first so enterRoom can apply it later. In INIT or FAILED, even
     * enable=true calls stopVideo, because starting needs JOINING or SUCCEED.
     */
    public synchronized void enableLocalVideo(boolean enable) {
        enableLocalVideo = enable;
        if (enable && (state == EZRtcParam.State.SUCCEED || state == EZRtcParam.State.JOINING)){
            mMeeting.startVideo();
        }else {
            mMeeting.stopVideo();
        }
    }

    /**
     * Registers this object as the engine's log callback. onRcvLog then forwards each line to
     * logCallback and drops the level.
     */
    public void setLogCallback(EZRtcLogCallback logCallback) {
        this.logCallback = logCallback;
        mMeeting.setLogCallback(this);
    }

    public void setLocalWindow(Surface viewSurface,int width,int height) {
        mMeeting.setLocalView(viewSurface,width,height);
    }

    /**
     * Screen share is drawn through the remote-window path, with client id 0 and the big-video
     * stream state.
     */
    public void setScreenShareWindow(Surface screenView) {
        mMeeting.setRemoteWindow(screenView,0,ConstVideoMeeting.StreamState.BAV_SUB_STREAM_BIG_VIDEO);
    }

    /**
     * MAIN maps to the big-video stream and SUB to the small one; any other type stays
     * BAV_STREAM_INVALID. A user id missing from the map, such as one not yet joined, binds
     * nothing.
     */
    public void setRemoteWindow(Surface remoteSurface,String userId, EZRtcParam.StreamType streamType) {
        ConstVideoMeeting.StreamState state = ConstVideoMeeting.StreamState.BAV_STREAM_INVALID;
        switch (streamType){
            case MAIN:
                state = ConstVideoMeeting.StreamState.BAV_SUB_STREAM_BIG_VIDEO;
                break;
            case SUB:
                state = ConstVideoMeeting.StreamState.BAV_SUB_STREAM_MIN_VIDEO;
                break;
        }
        Integer clientId;
        synchronized (mClientMap) {
            clientId = mClientMap.get(userId);
        }

        if (clientId != null){
            mMeeting.setRemoteWindow(remoteSurface,clientId,state);
        }
    }

    /**
     * Unlike video, no flag is stored, so enabling before entering only calls stopAudio and is not
     * replayed by enterRoom. The engine reports the result later, and the listener gets true only
     * for result 1.
     */
    public synchronized void enableLocalAudio(boolean enable, final EZRtc.OnApplyResultListener listener) {
        if (enable && (state == EZRtcParam.State.JOINING || state == EZRtcParam.State.SUCCEED)){
            mMeeting.startAudio(new EZVideoMeeting.OnAudioStartListener() {
                @Override
                public void onAudioStartResult(int result) {
                    listener.onResult(result == 1);
                }
            });
        }else {
            mMeeting.stopAudio();
        }

    }

    /**
     * The listener receives true only when the engine reports 1.
     */
    public void startScreenShareWithName(Activity activity, int resultCode, String name, final EZRtc.OnApplyResultListener listener) {
        mMeeting.startShareScreen(activity, resultCode,name, new EZVideoMeeting.OnScreenStartListener() {
            @Override
            public void onScreenShareResult(int result) {
                listener.onResult(result==1);
            }
        });
    }

    public void stopScreenShare() {
        mMeeting.stopShareScreen();
    }

    public void switchCamera() {
        CameraHolder.instance().switchCamera();
    }

    /**
     * Facing and orientation come from the two flags. The preview size is set only if an encode
     * setting exists, passed height first and width second, the same way setVideoEncodeParam does.
     */
    public void setCameraParameters(EZRtcParam.CameraParam cameraParam) {
        this.cameraParam = cameraParam;
        CameraConfiguration.Builder builder = new CameraConfiguration.Builder();
        builder.setFacing(cameraParam.front?CameraConfiguration.Facing.FRONT: CameraConfiguration.Facing.BACK)
                .setOrientation(cameraParam.portrait? CameraConfiguration.Orientation.PORTRAIT: CameraConfiguration.Orientation.LANDSCAPE);
        if (encodeParam != null){
            builder.setPreview(encodeParam.height,encodeParam.width);
        }
        CameraConfiguration config = builder.build();
        mMeeting.setPreviewConfig(config);
    }

    /**
     * The synchronized lock covers only starting the thread; the token fetch and the HTTP call run
     * afterwards on that new thread. A failed or null token ends the work without any callback. A
     * null streamType defaults to MAIN and a null joinAVMode to TWO_WAY_AV_MODE. A BaseException
     * from the request reaches the app through onDeviceStateError, on the worker thread.
     */
    public synchronized void deviceEnterRoom(final int roomId,final String deviceSerial,final int channelNumber,final EZRtcParam.StreamType streamType, final EZRtcParam.JoinAVMode joinAVMode,final int activeSeconds){
        new Thread(new Runnable() {
            @Override
            public void run() {

                int authType = EvcParamValueEnum.EvcAuthType.DEVICE_TOKEN.code;
                String token = null;
                try {
                    token = StreamTokenManager.getInstance().getToken();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                EZRtcParam.StreamType tempStreamType = streamType;
                if (streamType == null){
                    tempStreamType = EZRtcParam.StreamType.MAIN;
                }
                EZRtcParam.JoinAVMode tempJoinAVMode = joinAVMode;
                if (joinAVMode == null){
                    tempJoinAVMode = EZRtcParam.JoinAVMode.TWO_WAY_AV_MODE;
                }
                if (token != null){
                    try {
                        HttpApi.deviceEnterRoom(roomId,deviceSerial,channelNumber,tempStreamType.value,tempJoinAVMode.value,activeSeconds,authType,token);
                    } catch (BaseException e) {
                        e.printStackTrace();
                        if (callback != null){
                            callback.onDeviceStateError(e.getErrorCode(),e.getMessage());
                        }
                    }
                }
            }
        }).start();
    }

    /**
     * Uses the same thread and token handling as deviceEnterRoom. No token means no request, and a
     * failed request is reported through onDeviceStateError.
     */
    public synchronized void deviceKickoutRoom(final int roomId,final String deviceSerial,final int channelNumber){
        new Thread(new Runnable() {
            @Override
            public void run() {

                int authType = EvcParamValueEnum.EvcAuthType.DEVICE_TOKEN.code;
                String token = null;
                try {
                    token = StreamTokenManager.getInstance().getToken();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (token != null) {
                    try {
                        HttpApi.devicekickoutRoom(roomId, deviceSerial, channelNumber, authType, token);
                    } catch (BaseException e) {
                        e.printStackTrace();
                        if (callback != null) {
                            callback.onDeviceStateError(e.getErrorCode(), e.getMessage());
                        }
                    }
                }
            }
        }).start();
    }

     /**
      * Follows the same state rule as main video but keeps no flag, so enabling before JOINING
      * stops the small stream and is not applied later.
      */
     public synchronized void enableLocalSmallVideo(boolean enable) {
        if (enable && (state == EZRtcParam.State.SUCCEED || state == EZRtcParam.State.JOINING)){
            mMeeting.startSmallVideo();
        }else {
            mMeeting.stopSmallVideo();
        }
    }

    /**
     * The second bitrate argument is twice the first: a bitrate of 300 gives 300 and 600.
     */
    public void setSmallVideoEncodeParam(EZRtcParam.EncodeParam encodeParam) {
        this.smallEncodeParam = encodeParam;
        VideoConfiguration.Builder builder = new VideoConfiguration.Builder();
        VideoConfiguration config = builder
                .setFps(smallEncodeParam.fps)
                .setSize(smallEncodeParam.width,smallEncodeParam.height)
                .setIfi(smallEncodeParam.ifi)
                .setBps(smallEncodeParam.bitrate,smallEncodeParam.bitrate*2)
                .build();
        mMeeting.setSmallVideoConfig(config);
    }

    /**
     * Screen share sets no size, only the frame rate, the interval and the doubled bitrate pair.
     */
    public void setScreenShareEncodeParam(EZRtcParam.ScreenEncodeParam shareEncodeParam) {
        this.shareEncodeParam = shareEncodeParam;
        VideoConfiguration.Builder builder = new VideoConfiguration.Builder();
        VideoConfiguration config = builder
                .setFps(shareEncodeParam.fps)
                .setIfi(shareEncodeParam.ifi)
                .setBps(shareEncodeParam.bitrate,shareEncodeParam.bitrate*2)
                .build();
        mMeeting.setShareScreenConfig(config);
    }

    /**
     * Releases the engine and shuts down the statistics executor. Shutdown lets queued tasks
     * finish but accepts no new ones.
     */
    public void release() {
        mMeeting.release();
        cpuThreadPool.shutdown();
    }


    /**
     * Registers this object with the engine again, so native messages keep arriving here and are
     * forwarded to the new callback.
     */
    public void setMsgCallback(EZRtcCallback callback) {
        this.callback=callback;
        mMeeting.setMsgCallBack(this);
    }

    public void setAudioEncodeType(int audioEncodeType) {
        AudioConfiguration audioConfiguration = new AudioConfiguration.Builder().setAudioType(audioEncodeType).build();
        mMeeting.setAudioConfiguration(audioConfiguration);
    }

    /**
     * When camera settings exist, the preview config is rebuilt with this encode size, so camera
     * and encoder agree whichever setter ran last. A bitrate of 1000 gives the pair 1000 and 2000.
     */
    public void setVideoEncodeParam(EZRtcParam.EncodeParam encodeParam) {
        this.encodeParam = encodeParam;
        if (cameraParam != null){
            CameraConfiguration.Builder builder = new CameraConfiguration.Builder();
            builder.setFacing(cameraParam.front?CameraConfiguration.Facing.FRONT: CameraConfiguration.Facing.BACK)
                    .setOrientation(cameraParam.portrait? CameraConfiguration.Orientation.PORTRAIT: CameraConfiguration.Orientation.LANDSCAPE)
                    .setPreview(encodeParam.height,encodeParam.width);
            CameraConfiguration config = builder.build();
            mMeeting.setPreviewConfig(config);
        }
        VideoConfiguration.Builder builder = new VideoConfiguration.Builder();
        VideoConfiguration config = builder
                .setFps(encodeParam.fps)
                .setSize(encodeParam.width,encodeParam.height)
                .setIfi(encodeParam.ifi)
                .setBps(encodeParam.bitrate,encodeParam.bitrate*2)
                .build();
        mMeeting.setVideoConfig(config);
    }

    @Override
    public void onRcvLog(int level, String log) {
        if (logCallback != null){
            logCallback.onRecvLog(log);
        }
    }

    /**
     * Stamps each record with the current app, room and user ids and this session's sid before
     * submitting it, so the handlers below do not need to fill those in.
     */
    private final RtcStatisticListener rtcStatisticListener = new RtcStatisticListener() {
        @Override
        public void onDetailStatistics(ERTCDetailStatistics stat) {
            stat.appId = mAppId;
            stat.roomId = String.valueOf(roomId);
            stat.userId = userId;
            stat.sid = mRootStatistics.sid;;
            ERTCDcLogManager.getInstance().submit(stat);
        }

        @Override
        public void onMainStatistics(ERTCMainStat stat) {
            stat.appId = mAppId;
            stat.roomId = String.valueOf(roomId);
            stat.userId = userId;
            stat.sid = mRootStatistics.sid;;
            // ip, isp and province are added only once the background upload-parameter request has
            // stored its result.
            if (uploadParam != null){
                stat.ip = uploadParam.ip;
                stat.isp = uploadParam.isp;
                stat.province = uploadParam.province;
            }
            // OS version, device model and network type are read again for each main record.
            stat.osVersion = "Android " + Build.VERSION.RELEASE;
            stat.devModel = Build.BRAND + " " + Build.MODEL;
            stat.netType = ERTCConnectionDetector.getConnectionType(mContext);
            ERTCDcLogManager.getInstance().submit(stat);

        }
    };

    /**********************************************上报日志**************************************************************/
    @Override
    public void onLocalAudioStats(final BavClientSBavLocalAudioStats bavClientSBavLocalAudioStats) {
        // Reports only while audio is being sent, that is, when the bitrate is above 0. Audio
        // records use media type 2 and video records use 1 throughout this class. CPU fields are
        // zero here; in this class only onNetStatistics samples CPU. The bitrate is also added to
        // main statistics.
        if (rtcStatisticListener != null){
            if (bavClientSBavLocalAudioStats.sentBitrate>0) {
                RTCSendDetailStat rtcSendDetailStat = new RTCSendDetailStat();
                rtcSendDetailStat.mediaType = 2;
                rtcSendDetailStat.appCpu = 0;
                rtcSendDetailStat.systemCpu = 0;
                SendAudioStatCollection statCollection = new SendAudioStatCollection();
                statCollection.packetLossRate = bavClientSBavLocalAudioStats.packetLossRate;
                statCollection.audio = new SendAudioStatCollection.SendAudioStat();
                statCollection.audio.bitRate = bavClientSBavLocalAudioStats.sentBitrate;
                rtcSendDetailStat.rtcStats = GsonUtils.toJson(statCollection);
                rtcStatisticListener.onDetailStatistics(rtcSendDetailStat);
                mainStat.accuAudioByte(statCollection.audio.bitRate);
            }
        }
    }

    @Override
    public void onLocalVideoStats(final BavClientSBavLocalVideoStats bavClientSBavLocalVideoStats, int width, int height) {
        // Unlike audio, video records are sent even at bitrate 0. Each record carries one stream
        // with its size, rates and stream type, and the bitrate is added to main statistics.
        if (rtcStatisticListener != null){
            RTCSendDetailStat stat = new RTCSendDetailStat();
            stat.mediaType = 1;
            stat.appCpu = 0;
            stat.systemCpu = 0;
            VideoStatCollection statCollection = new VideoStatCollection();
            VideoStatCollection.VideoStat videoStat = new VideoStatCollection.VideoStat();
            videoStat.width = width;
            videoStat.height = height;
            videoStat.bitRate = bavClientSBavLocalVideoStats.sentBitrate;
            videoStat.frameRate = bavClientSBavLocalVideoStats.sentFrameRate;
            videoStat.streamType = ERTCStreamTypeUtils.getStreamType(bavClientSBavLocalVideoStats.streamType);
            statCollection.videoList.add(videoStat);
            statCollection.packetLossRate = bavClientSBavLocalVideoStats.packetLossRate;
            stat.rtcStats = GsonUtils.toJson(statCollection);
            rtcStatisticListener.onDetailStatistics(stat);
            mainStat.accuVideoByte(videoStat.bitRate);
        }
    }


    /**
     * 接收到的音频质量统计信息
     */
    @Override
    public void onRemoteAudioStats(final BavClientSBavRemoteAudioStats bavClientSBavRemoteAudioStats) {
        // The remote user id comes from the client map, so statistics for a client not in the map
        // carry an empty id.
        if (rtcStatisticListener != null){
            RTCRecvDetailStat rtcRecvDetailStat = new RTCRecvDetailStat();
            rtcRecvDetailStat.mediaType = 2;
            rtcRecvDetailStat.remoteUserId = getUserId(bavClientSBavRemoteAudioStats.clientId);
            ReceiveAudioStatCollection statCollection = new ReceiveAudioStatCollection();
            ReceiveAudioStatCollection.ReceiveAudioStat audioStat = new ReceiveAudioStatCollection.ReceiveAudioStat();
            statCollection.audio = audioStat;
            audioStat.bitRate = bavClientSBavRemoteAudioStats.receivedBitrate;
            audioStat.packetLossRate = bavClientSBavRemoteAudioStats.packetLossRate;
            audioStat.frozenRate = bavClientSBavRemoteAudioStats.frozenRate;
            audioStat.frozenTime = bavClientSBavRemoteAudioStats.totalFrozenTime;
            rtcRecvDetailStat.rtcStats = GsonUtils.toJson(statCollection);
            rtcStatisticListener.onDetailStatistics(rtcRecvDetailStat);
        }
    }

    /**
     * 接收到的视频质量统计信息
     * @param bavClientSBavRemoteVideoStats
     */
    @Override
    public void onRemoteVideoStats(final BavClientSBavRemoteVideoStats bavClientSBavRemoteVideoStats, final int width, final int height) {
        // Besides the detail record, remote video time is accumulated twice: in main statistics by
        // resolution, and through accuRemoteVideoTime.
        if (rtcStatisticListener != null){
            RTCRecvDetailStat rtcRecvDetailStat = new RTCRecvDetailStat();
            rtcRecvDetailStat.mediaType = 1;
            rtcRecvDetailStat.remoteUserId = getUserId(bavClientSBavRemoteVideoStats.clientId);
            ReceiveVideoStatCollection statCollection = new ReceiveVideoStatCollection();
            ReceiveVideoStatCollection.VideoStat videoStat = new ReceiveVideoStatCollection.VideoStat();
            videoStat.width = width;
            videoStat.height = height;
            videoStat.bitRate = bavClientSBavRemoteVideoStats.receivedBitrate;
            videoStat.frameRate = bavClientSBavRemoteVideoStats.receivedFrameRate;
            videoStat.streamType = ERTCStreamTypeUtils.getStreamType(bavClientSBavRemoteVideoStats.streamType);
            videoStat.packetLossRate = bavClientSBavRemoteVideoStats.packetLossRate;
            videoStat.frozenRate = bavClientSBavRemoteVideoStats.frozenRate;
            videoStat.frozenTime = bavClientSBavRemoteVideoStats.totalFrozenTime;
            statCollection.video = videoStat;
            rtcRecvDetailStat.rtcStats = GsonUtils.toJson(statCollection);
            rtcStatisticListener.onDetailStatistics(rtcRecvDetailStat);
            mainStat.accuRemoteVideoTime(videoStat.width,videoStat.height);
            accuRemoteVideoTime();

        }
    }

    @Override
    public void onNetStatistics(final BavClientStatistics statistics) {
        // The work runs on the single-thread executor, so records are built one at a time in
        // arrival order. CPU and memory are sampled when the task runs, not when the engine calls
        // back.
        cpuThreadPool.submit(new Runnable() {
            @Override
            public void run() {
                EZLogRtcDetailParams params = new EZLogRtcDetailParams();
                params.sid = mRootStatistics.sid;
                params.detailUserId = getUserId(statistics.m_uClientId);
                TeleDeviceManager.CPUUsage usage = TeleDeviceManager.getCPU();
                params.idleCPUUsage = usage.idlePercent;
                params.userCPUUsage = usage.processUsedPercent;
                params.idleMemUsage = (int) TeleDeviceManager.getIdleMemory(mContext);
                params.userMemUsage = (int) TeleDeviceManager.getTempMemory();

                EZDcLogManager.getInstance().submit(params,statistics.m_strStatistics);
            }
        });
    }
}
