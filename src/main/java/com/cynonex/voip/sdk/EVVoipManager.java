/*
 * Static facade over the Linphone core for a VoIP SDK. init creates and starts the core and
 * attaches one listener that turns call, DTMF, INFO and registration events into EVVoipCall
 * wrappers and app callbacks. Calls are tracked in a shared map keyed by LinphoneCall: call() and
 * incoming events fill it, and CallReleased clears entries. The same listener drives ringing,
 * vibration, audio focus and routing between earpiece, speaker and Bluetooth SCO. init must run
 * before the audio helpers because it sets the context, AudioManager and Vibrator they read.
 */
package com.cynonex.voip.sdk;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothHeadset;
import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.Vibrator;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.View;

import com.cynonex.voip.CynonexVoipManager;

import java.io.FileInputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import org.linphone.LinphonePreferences;
import org.linphone.core.CallDirection;
import org.linphone.core.LinphoneAddress;
import org.linphone.core.LinphoneCall;
import org.linphone.core.LinphoneCore;
import org.linphone.core.LinphoneCoreFactory;
import org.linphone.core.LinphoneCoreListener;
import org.linphone.core.LinphoneCoreListenerBase;
import org.linphone.core.LinphoneInfoMessage;
import org.linphone.core.LinphoneProxyConfig;
import org.linphone.mediastream.Log;
import org.linphone.mediastream.video.capture.AndroidVideoApi5JniWrapper;
import org.linphone.mediastream.video.capture.AndroidVideoApi9JniWrapper;
import org.linphone.mediastream.video.capture.hwconf.Hacks;
import org.linphone.sdk.LinphoneManager;

/**
 * VOIP 管理类
 */
public final class EVVoipManager {
    /**
     * Reported unchanged by getVersion.
     */
    private static final String VERSION = "2.2.0";
    private static final String TAG = "EVVoipManager";

    /**
     * 初始化成功回调
     */
    public static OnInitCallback initCallback;
    /**
     * 收到电话回调
     */
    public static IncomingCallback incomingCallback;

    // 上下文
    private static Context mContext;
    /**
     * Native capture handle saved by the camera wrapper's startRecording and zeroed by
     * stopRecording; putImage passes it with each frame.
     */
    private static long mNativePtr;
    private static AudioManager mAudioManager;
    /**
     * Guards requestAudioFocus against repeated requests; it is set only when focus is granted and
     * cleared wherever focus is abandoned.
     */
    private static boolean mAudioFocused;
    /**
     * Set at the end of startRinging and cleared by stopRinging; callState checks it so
     * stopRinging runs only while a ring is active.
     */
    private static boolean isRinging;
    /**
     * Non-null only between startRinging creating the player and stopRinging releasing it, so a
     * second startRinging logs instead of creating another player.
     */
    private static MediaPlayer mRingerPlayer;
    private static Vibrator mVibrator;

    // 所有的电话的集合
    private static Map<LinphoneCall, EVVoipCall> mCalls = new HashMap<LinphoneCall, EVVoipCall>();

    /**
     * dtmf收到回调
     */
    private static OnDtmfReceived mDtmfReceived;
    /**
     * 通用事件回调
     */
    private static OnEventReceived mOnEventReceived;

    /**
     * 收到电话回调方法
     */
    public interface IncomingCallback {
        /**
         * Receives the wrapper after it is already stored in the call map, so the app can act on
         * it at once.
         */
        void inComing(EVVoipCall call);
    }

    /**
     * 初始化回调
     */
    public interface OnInitCallback {
        /**
         * Called from init after the core starts and the listener is attached.
         */
        void complete();

        /**
         * Receives any exception thrown while starting the core or attaching the listener.
         */
        void error(Throwable e);
    }

    /**
     * 通用事件回调
     * 约定好type：1、dtmf事件
     */
    public interface OnEventReceived {
        /**
         * The listener sends type 1 with the remote user name when a '*' DTMF digit arrives.
         */
        void callback(int type, String object);
    }

    /**
     * dtmf收到回调
     */
    public interface OnDtmfReceived {
        /**
         * isInComingCall is true when the call that carried the digit has direction Incoming.
         */
        void onDtmfReceived(int dtmf, boolean isInComingCall);
    }

    /**
     * Bound to the main looper, so anything posted to it runs on the UI thread.
     */
    public static final Handler mainHandler = new Handler(Looper.getMainLooper());

    /**
     * 获取当前的LinphoneCore
     *
     * @return
     */
    public static LinphoneCore getLc() {
        // Delegates to LinphoneManager; the same core is used by every helper here.
        return LinphoneManager.getLc();
    }

    /**
     * 呼叫电话
     *
     * @param callNumber 电话号码
     * @param callParams
     * @return EVVoipCall
     * @throws EVVoipException
     */
    public static EVVoipCall call(String callNumber, EVVoipCallParams callParams) throws EVVoipException {
        // TextUtils.isEmpty rejects both null and "".
        if (TextUtils.isEmpty(callNumber)) {
            throw new EVVoipException("callNumber illegal");
        }
        if (callParams == null) {
            throw new EVVoipException("EVVoipCallParams is empty");
        }
        // A null current account and an account in any state other than ONLINE are both rejected
        // before a call is placed.
        if (EVVoipAccountManager.currentAccount == null || EVVoipAccount.AccountState.ONLINE != EVVoipAccountManager
                .currentAccount.getState()) {
            throw new EVVoipException("account is no login");
        }
        // The video flag comes from callParams.hasVideo.
        LinphoneCall call = CynonexVoipManager.newOutgoingCall(callNumber, null, callParams.hasVideo, false);
        EVVoipCall evVoipCall = new EVVoipCall(call);
        // A display is attached only when the caller supplied a view.
        if (callParams.videoView != null) {
            evVoipCall.setDisplay(callParams.videoView);
        }
        // Registering the wrapper lets callState find it; without this entry every later state of
        // the call is dropped at the null check.
        mCalls.put(call, evVoipCall);
        return evVoipCall;
    }

    /**
     * 设置收到电话回调
     *
     * @param incomingCallback
     */
    public static void setIncomingCallback(IncomingCallback incomingCallback) {
        // Replaces any earlier callback; passing null turns incoming notification off.
        EVVoipManager.incomingCallback = incomingCallback;
    }

    /**
     * 通知收到电话
     *
     * @param call
     */
    public static void callbackIncoming(EVVoipCall call) {
        // With no callback set, the incoming call is still tracked but nobody is told.
        if (incomingCallback != null) {
            incomingCallback.inComing(call);
        }
    }

    /**
     * 初始化完成回调完成
     */
    public static void callbackInitComplete() {
        if (initCallback != null) {
            initCallback.complete();
        }
    }

    /**
     * 初始化发生错误
     */
    public static void callbackInitError(Throwable throwable) {
        if (initCallback != null) {
            initCallback.error(throwable);
        }
    }

    /**
     * 反初始化
     *
     * @param context
     */
    public static void deInit(Context context) {
        // Clearing the callback first means later callbackInitComplete or callbackInitError calls
        // do nothing.
        EVVoipManager.initCallback = null;
        LinphoneManager.getInstance().release();
    }

    /**
     * 强制参数
     *
     * @param width
     * @param height
     */
    public static void enableCameraWrapper(final int width, final int height) {
        // Replaces camera handling: resolution is fixed and frames are fed through putImage
        // instead of a camera object.
        AndroidVideoApi9JniWrapper.setCameraWrapperListener(new AndroidVideoApi9JniWrapper.CameraWrapperListener() {
            @Override
            public int[] selectNearestResolutionAvailable(int requestedWidth, int requestedHeight, int cameraId) {
                // The request is ignored; for example enableCameraWrapper(640, 480) makes every
                // request return {640, 480, 0}.
                return new int[]{
                        width, height, 0
                };
            }

            @Override
            public Object startRecording(int cameraId, int frameWidth, int frameHeight, int fps, int rotationDegrees,
                                         long nativePtr) {
                // Keeps the native handle for putImage; null is returned as the recording object.
                mNativePtr = nativePtr;
                return null;
            }

            @Override
            public void stopRecording() {
                // Zeroing the handle marks that no capture session is active.
                mNativePtr = 0;
            }
        });
    }

    /**
     * 获取默认的账号
     *
     * @return
     */
    public static LinphoneProxyConfig getDefaultProxyConfig() {
        // Returns null when no default proxy config exists.
        return LinphoneManager.getLc().getDefaultProxyConfig();
    }

    /**
     * 获取默认的账号的Address
     *
     * @return
     */
    public static LinphoneAddress getDefaultProxyConfigAddress() {
        LinphoneProxyConfig linphoneProxyConfig = LinphoneManager.getLc().getDefaultProxyConfig();
        // Without a default proxy config there is no address, so null is returned instead of
        // dereferencing.
        if (linphoneProxyConfig == null) {
            return null;
        }
        return linphoneProxyConfig.getAddress();
    }

    /**
     * 获取默认的账号的状态
     *
     * @return
     */
    public static LinphoneCore.RegistrationState getDefaultProxyConfigState() {
        // Starts at RegistrationNone so a missing default proxy config reads as not registered.
        LinphoneCore.RegistrationState state = LinphoneCore.RegistrationState.RegistrationNone;
        if (LinphoneManager.getLc().getDefaultProxyConfig() != null) {
            state = LinphoneManager.getLc().getDefaultProxyConfig().getState();
        }
        return state;
    }

    /**
     * 初始化，添加监听器
     *
     * @param context
     * @param initCallback1
     */
    public static void init(Context context, OnInitCallback initCallback1) {
        // The callback is stored before the core starts, so errors thrown during startup can still
        // reach it.
        EVVoipManager.initCallback = initCallback1;
        EVVoipManager.mContext = context;
        EVVoipManager.mAudioManager = ((AudioManager) context.getSystemService(Context.AUDIO_SERVICE));
        EVVoipManager.mVibrator = ((Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE));
        try {

            // Single listener that turns core events into SDK state and callbacks; it is attached
            // only after the core is created.
            LinphoneCoreListenerBase _listener = new LinphoneCoreListenerBase() {


                @Override
                public void callState(LinphoneCore lc, LinphoneCall call, LinphoneCall.State state, String message) {
                    Log.i("ZHANG", String.format("callState(%d): %s", call.hashCode(), state.toString()));
                    // Ringing and ring focus start only when this is the sole call; with
                    // getCallsNb() == 2 no ring plays, but the wrapper is still created and
                    // reported.
                    if (state == LinphoneCall.State.IncomingReceived) {
                        if (lc.getCallsNb() == 1) {
                            requestAudioFocus(AudioManager.STREAM_RING);
                            startRinging();
                        }
                        EVVoipCall evVoipCall = new EVVoipCall(call);
                        mCalls.put(call, evVoipCall);
                        callbackIncoming(evVoipCall);
                        // Returning here skips the map lookup below, which would find the wrapper
                        // just stored.
                        return;
                    }
                    // Every later state needs a known wrapper; calls not in the map are ignored.
                    EVVoipCall evVoipCall = mCalls.get(call);
                    if (evVoipCall == null) {
                        return;
                    }
                    // OutgoingInit is deliberately passed over without a state callback.
                    if (state == LinphoneCall.State.OutgoingInit) {
                    } else if (state == LinphoneCall.State.OutgoingProgress) {
                        evVoipCall.callbackState();
                    } else if (state == LinphoneCall.State.Connected) {
                        // An answered incoming call ends the ring and vibration.
                        if (isRinging) {
                            stopRinging();
                        }
                        // Focus is released only when this is the sole call, matching how it was
                        // taken on IncomingReceived.
                        if ((LinphoneManager.getLc()).getCallsNb() == 1) {
                            mAudioManager.abandonAudioFocus(null);
                            mAudioFocused = false;
                        }
                        evVoipCall.callbackState();
                        // Routing order: a wired headset turns the speaker off, otherwise a
                        // connected Bluetooth headset gets SCO, otherwise the speaker is used.
                        if (mAudioManager.isWiredHeadsetOn()) {
                            lc.enableSpeaker(false);
                        } else {
                            if (isBluetoothHeadsetConnected()) {
                                routeAudioToBluetooth();
                            } else {
                                lc.enableSpeaker(true);
                            }
                        }
                    } else if (state == LinphoneCall.State.StreamsRunning) {
                        // The video view is shown only while video is active and hidden otherwise.
                        if (evVoipCall.isVideoActive()) {
                            evVoipCall.setDisplayVisibility(View.VISIBLE);
                        } else {
                            evVoipCall.setDisplayVisibility(View.INVISIBLE);
                        }


                    } else if (state == LinphoneCall.State.CallEnd || state == LinphoneCall.State.Error) {
                        // The ring stops only once no calls remain, so ending one of two calls
                        // keeps a ringing call audible.
                        if (lc.getCallsNb() == 0 && isRinging) {
                            stopRinging();
                        }
                        // With no calls left, focus and Bluetooth SCO are released together.
                        if (lc.getCallsNb() == 0) {
                            mAudioManager.abandonAudioFocus(null);
                            mAudioFocused = false;
                            mAudioManager.setBluetoothScoOn(false);
                            mAudioManager.stopBluetoothSco();
                        }
                        // Mode is reset to normal on every call end, even while other calls
                        // remain.
                        AudioManager audioManager = (AudioManager) mContext.getSystemService(Context.AUDIO_SERVICE);
                        if (audioManager.getMode() != AudioManager.MODE_NORMAL) {
                            audioManager.setMode(AudioManager.MODE_NORMAL);
                        }
                        evVoipCall.callbackState();
                    } else if (state == LinphoneCall.State.CallReleased) {
                        // After release the entry is gone, so any further events for this call are
                        // ignored.
                        mCalls.remove(call);
                    }
                }

                @Override
                public void dtmfReceived(LinphoneCore lc, LinphoneCall call, int dtmf) {
                    // Every digit is forwarded with the call direction, before the '*' check.
                    if (mDtmfReceived != null) {
                        mDtmfReceived.onDtmfReceived(dtmf, call.getDirection() == CallDirection.Incoming);
                    }
                    // The int is compared as a character, so only the '*' digit raises event type
                    // 1.
                    if (mOnEventReceived != null && (char) dtmf == '*') {
                        mOnEventReceived.callback(1, call.getRemoteAddress().getUserName());
                    }
                }

                @Override
                public void infoReceived(LinphoneCore lc, LinphoneCall call, LinphoneInfoMessage info) {
                    // INFO messages on untracked calls are dropped; tracked calls get the
                    // remote-microphone handler first, then the general handler.
                    EVVoipCall ec = mCalls.get(call);
                    if (ec != null) {
                        ec.handleApplyRemoteMicphone(info);
                        ec.handleInfoMessage(info);
                    }
                }

                @Override
                public void registrationState(LinphoneCore lc, LinphoneProxyConfig cfg, LinphoneCore.RegistrationState state, String
                        smessage) {
                    EVVoipLog.d(TAG, "registrationState:" + state.toString());
                    // Registration changes are passed on unchanged to the account manager.
                    EVVoipAccountManager.callbackAccountState(lc, cfg, state, smessage);
                }
            };
            // The core must exist before getLc() can return it for addListener.
            LinphoneManager.createAndStart(context);
            // 添加监听
            LinphoneManager.getLc().addListener(_listener);
            // Completion is reported only after the listener is attached.
            if (initCallback != null) {
                initCallback.complete();
            }
        } catch (final Exception e) {
            if (initCallback != null) {
                initCallback.error(e);
            }
        }

    }

    public static boolean isBluetoothHeadsetConnected() {
        // Returns false when the device has no Bluetooth adapter.
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        return (adapter != null && adapter.getProfileConnectionState(BluetoothHeadset.HEADSET) ==
                BluetoothHeadset.STATE_CONNECTED);
    }

    /**
     * 对LinphoneCore添加监听
     *
     * @param listener
     */
    public static void addListener(LinphoneCoreListener listener) {
        // Added alongside the internal listener, which stays attached.
        LinphoneManager.getLc().addListener(listener);
    }

    /**
     * 从LinphoneCore移除监听
     *
     * @param listener
     */
    public static void removeListener(LinphoneCoreListener listener) {
        LinphoneManager.getLc().removeListener(listener);
    }

    /**
     * 是否在注册状态
     *
     * @return
     */
    public static boolean isRegistered() {
        // Bails out before getLc() when the manager does not exist yet.
        if (LinphoneManager.isInstanciated() == false) {
            return false;
        }
        LinphoneProxyConfig cfg = LinphoneManager.getLc().getDefaultProxyConfig();
        // A missing default proxy config counts as not registered.
        if (cfg != null) {
            return cfg.isRegistered();
        } else {
            return false;
        }
    }

    /**
     * 设置dtmf收到回调
     *
     * @param dtmfReceived
     */
    public static void setOnDtmfReceivedListener(OnDtmfReceived dtmfReceived) {
        mDtmfReceived = dtmfReceived;
    }

    /**
     * 对通用事件的监听
     *
     * @param eventReceived
     */
    public static void setOnEventReceivedListener(OnEventReceived eventReceived) {
        EVVoipManager.mOnEventReceived = eventReceived;
    }

    /**
     * 重置日志收集
     */
    public void resetLogCollection() {
        // Delegates to the core.
        LinphoneManager.getLc().resetLogCollection();
    }

    /**
     * 上传日志收集
     */
    public void uploadLogCollection() {
        // Delegates to the core.
        LinphoneManager.getLc().uploadLogCollection();
    }

    /**
     * 挂断所有电话
     */
    public static void terminateAllCalls() {
        // Ends every call in the core; the map entries go once each call reaches CallReleased.
        LinphoneManager.getLc().terminateAllCalls();
    }

    /**
     * 发送InfoMessage
     *
     * @param contentType
     * @param contentSubType
     * @param content
     * @return
     */
    public static boolean sendInfoMessage(String contentType, String contentSubType, String content) {
        // Works only on the core's current call.
        LinphoneCore core = LinphoneManager.getLc();
        LinphoneCall currentCall = core.getCurrentCall();
        // false means nothing was sent because there is no current call.
        if (currentCall == null) {
            return false;
        }
        LinphoneInfoMessage info = core.createInfoMessage();
        // Content is built from the three string arguments.
        info.setContent(LinphoneCoreFactory.instance().createLinphoneContent(contentType, contentSubType, content));
        currentCall.sendInfoMessage(info);
        // true only means the message was handed to the call, not that it was delivered.
        return true;
    }

    /**
     * 请求聚焦
     *
     * @param mode
     */
    private static void requestAudioFocus(int mode) {
        // A denied request leaves mAudioFocused false, so the next call asks again.
        if (!mAudioFocused) {
            // Transient focus with no listener, on the stream type given in mode.
            int res = mAudioManager.requestAudioFocus(null, mode, AudioManager.AUDIOFOCUS_GAIN_TRANSIENT);
            Log.d("Audio focus requested: " + (res == AudioManager.AUDIOFOCUS_REQUEST_GRANTED ? "Granted" : "Denied"));
            if (res == AudioManager.AUDIOFOCUS_REQUEST_GRANTED) {
                mAudioFocused = true;
            }
        }
    }

    /**
     * 响 start
     */
    private static synchronized void startRinging() {
        // If the device ringtone is disabled, audio goes to the speaker and the method returns
        // before isRinging is set.
        Log.i("RING", "startRinging");
        if (!LinphonePreferences.instance().isDeviceRingtoneEnabled()) {
            routeAudioToSpeaker(); // 路由到扬声器
            return;
        }
        // Ringtone mode is set before the vibrator and player start.
        mAudioManager.setMode(AudioManager.MODE_RINGTONE);
        try {
            // Vibration runs in normal or vibrate ringer mode but not in silent mode.
            if ((mAudioManager.getRingerMode() == AudioManager.RINGER_MODE_VIBRATE
                    || mAudioManager.getRingerMode() == AudioManager.RINGER_MODE_NORMAL) && mVibrator != null) {
                // 0 ms delay, 1000 ms on, 1000 ms off; repeat index 1 loops the on/off pair until
                // stopRinging cancels it.
                long[] patern = {
                        0, 1000, 1000
                };
                mVibrator.vibrate(patern, 1);
            }
            // An existing player means a ring is already going, so no second player is created.
            if (mRingerPlayer == null) {
                requestAudioFocus(AudioManager.STREAM_RING);
                mRingerPlayer = new MediaPlayer();
                mRingerPlayer.setAudioStreamType(AudioManager.STREAM_RING);
                // Falls back to the system default ringtone URI when no ringtone preference is
                // stored.
                String ringtone = LinphonePreferences.instance().getRingtone(
                        Settings.System.DEFAULT_RINGTONE_URI.toString());
                Log.i("ZHANG", "ringtone = " + ringtone);
                try {
                    if (ringtone.startsWith("content://")) {
                        mRingerPlayer.setDataSource(mContext, Uri.parse(ringtone));
                    } else {
                        // The descriptor is handed to the player before the stream is closed.
                        FileInputStream fis = new FileInputStream(ringtone);
                        mRingerPlayer.setDataSource(fis.getFD());
                        fis.close();
                    }
                } catch (IOException e) {
                    // A bad source is only logged; preparation still continues.
                    Log.e(e, "Cannot set ringtone");
                }
                // Looping keeps the ring going until stopRinging.
                mRingerPlayer.setLooping(true);
                mRingerPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                    // 定义prepare完成之后的操作！
                    @Override
                    public void onPrepared(MediaPlayer arg0) {
                        // Start播放！
                        arg0.start();
                    }
                });
                // Async preparation keeps this call from blocking; playback starts in onPrepared.
                mRingerPlayer.prepareAsync();
            } else Log.w("already ringing");
        } catch (Exception e) {
            Log.e(e, "cannot handle incoming call");
        }
        // Set even when player setup failed, so stopRinging still runs later to cancel vibration.
        isRinging = true;
    }

    /**
     * 响 end
     */
    private static synchronized void stopRinging() {
        // Stop, release and null out the player so the next startRinging creates a fresh one.
        if (mRingerPlayer != null) {
            mRingerPlayer.stop();
            mRingerPlayer.release();
            mRingerPlayer = null;
        }
        // The vibration repeats until it is cancelled.
        if (mVibrator != null) {
            mVibrator.cancel();
        }

        // Mode is reset here only when the Hacks check asks for it; otherwise callState resets it
        // on call end.
        if (Hacks.needGalaxySAudioHack()) {
            mAudioManager.setMode(AudioManager.MODE_NORMAL);
        }
        isRinging = false;
    }

    /***
     * 切换到扬声器
     */
    public static void routeAudioToSpeaker() {
        // Routing is done through the core's speaker switch.
        routeAudioToSpeakerHelper(true);
    }

    /**
     * 有线耳机插入
     *
     * @return true：已有线耳机插入
     */
    public static boolean isWiredHeadsetOn() {
        // Needs init first, which sets mAudioManager.
        return mAudioManager.isWiredHeadsetOn();
    }

    /**
     * 切换到蓝牙音箱
     */
    public static void routeAudioToBluetooth() {
        // Speaker off, communication mode, then SCO start and SCO routing, in that order.
        mAudioManager.setSpeakerphoneOn(false);
        mAudioManager.setMode(AudioManager.MODE_IN_COMMUNICATION);
        mAudioManager.startBluetoothSco();
        mAudioManager.setBluetoothScoOn(true);
    }

    /***
     * 切换扬声器的辅助方法
     * @param speakerOn
     */
    private static void routeAudioToSpeakerHelper(boolean speakerOn) {
        // Delegates to the core's speaker switch.
        LinphoneManager.getLc().enableSpeaker(speakerOn);
    }

    /**
     * Set audio manager to correct mode.
     */
    private static void setAudioManagerInCallMode() {
        // Leaves an existing communication mode untouched and only logs.
        if (mAudioManager.getMode() == AudioManager.MODE_IN_COMMUNICATION) {
            Log.w("[AudioManager] already in MODE_IN_COMMUNICATION, skipping...");
            return;
        }
        Log.d("[AudioManager] Mode: MODE_IN_COMMUNICATION");
        mAudioManager.setMode(AudioManager.MODE_IN_COMMUNICATION);
    }

    /***
     * 登录sip账号
     *
     * @param userName sip名称
     * @param password sip密码
     * @param domain   sip域名
     * @param ip
     * @param port     sip端口
     * @return EVVoipAccount账号
     * @throws EVVoipException
     */
    public static EVVoipAccount login(String userName, String password, String domain, String ip, int port)
            throws EVVoipException {
        // 删除历史账号
        LinphoneManager.getInstance().deleteAllAccount();
        // Every stored account is deleted first, so only the newly logged-in account remains.
        return EVVoipAccountManager.getInstance().login(userName, password, domain, ip, port);
    }

    /**
     * 刷新注册
     */
    public static void refreshRegisters() {
        // Delegates to the account manager.
        EVVoipAccountManager.getInstance().refreshRegisters();
    }

    /**
     * 获取sdk版本
     *
     * @return 当前sdk的版本号
     */
    public static String getVersion() {
        return VERSION;
    }

    /**
     * @return 是否已经初始化完成
     */
    public static boolean isReadly() {
        return true;
    }

    public static void putImage(byte[] buffer) {
        // Frames are pushed only while the capture wrapper reports recording, using the handle
        // saved in startRecording; exceptions from the push are discarded.
        if (AndroidVideoApi5JniWrapper.isRecording) {
            try {
                AndroidVideoApi5JniWrapper.putImage(mNativePtr, buffer);
            } catch (Exception e) {

            }
        }
    }

}
