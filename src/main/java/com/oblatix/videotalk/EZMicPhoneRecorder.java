/*
 * Records microphone audio and sends the codec output to a MediaProcessor bound to a native talk
 * handle, while managing the phone's audio routing for the session. On start it saves the current
 * AudioManager mode and speakerphone state. It then sets the mode from the config's aec flag and
 * picks an output route in the order Bluetooth, wired headset, speaker. It also registers a
 * receiver that reroutes when headsets are plugged in or Bluetooth connects. On stop it restores
 * the saved audio state and unregisters the receiver. setHandler must come before start, stop or
 * setCanPushData, because mediaProcessor is null until then.
 */
package com.oblatix.videotalk;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothHeadset;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioDeviceInfo;
import android.media.AudioManager;
import android.os.Build;
import android.os.Handler;

import com.oblatix.mediarecoder.configuration.AudioConfiguration;
import com.oblatix.mediarecoder.controller.EZAudioRecorder;
import com.oblatix.mediarecoder.controller.audio.IAudioController;
import com.oblatix.mediarecoder.utils.LogUtil;

/**
 * 录制 mic 数据
 *
 */
public class EZMicPhoneRecorder extends EZAudioRecorder {
    /**
     * Route codes used only by setSpeakerMode.
     */
    private static final int SPEAKER_MODE_HEADSET = 0x00;
    private static final int SPEAKER_MODE_SPEAKER = 0x01;
    private static final int SPEAKER_MODE_BLUETOOTH = 0x02;

    private final AudioManager audioManager;
    private final Context context;
    private BroadcastReceiver mAudioReceiver;

    /**
     * -2 means no mode has been saved yet; resetVoiceMode restores audio state only after
     * chooseVoiceMode has stored a real mode here.
     */
    private int mAudioMode = -2;
    /**
     * Speakerphone state from before start, restored by resetVoiceMode.
     */
    private boolean mSpeakerphoneOn;

    private MediaProcessor mediaProcessor;
    /**
     * Read by chooseVoiceMode for its aec flag.
     */
    private AudioConfiguration audioConfiguration;

    public EZMicPhoneRecorder(Context context, IAudioController controller) {
        super(controller);
        // Used until setAudioConfig replaces it.
        audioConfiguration = AudioConfiguration.createDefault();
        // The application context is kept so that receiver registration and unregistration use the
        // same context.
        this.context = context.getApplicationContext();
        audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
    }

    /**
     * 设置 native 相关
     */
    public void setHandler(long nativeHandle, Handler nativeHandler, int type, boolean needCalcAec) {
        mediaProcessor = new MediaProcessor(type, nativeHandler);
        mediaProcessor.setTalkHandle(nativeHandle);
        mediaProcessor.setCalcAudioLevel(needCalcAec);
    }

    public void setCanPushData(boolean canPushData) {
        mediaProcessor.setCanPushData(canPushData);
    }

    /**
     * 设置 编码ACC 的 参数
     */
    @Override
    public void setAudioConfig(AudioConfiguration audioConfiguration) {
        super.setAudioConfig(audioConfiguration);
        // Kept so that the next start chooses the call mode from this config's aec flag.
        this.audioConfiguration = audioConfiguration;
    }

    @Override
    public synchronized int start() {
        setOnCodecListener(mediaProcessor);
        mediaProcessor.onStartBefore();
        // Routing is set up before the base start, so recording begins with the chosen mode and
        // output.
        chooseVoiceMode();
        int re = super.start();
        mediaProcessor.onStartOver();
        return re;
    }

    @Override
    public synchronized void stop() {
        setOnCodecListener(null);
        super.stop();
        mediaProcessor.onStop();
        // Audio state is restored only after recording and the processor have stopped.
        resetVoiceMode();
    }

        private void chooseVoiceMode() {
        // Saves the current state first, so that stop can put it back after the changes below.
        mAudioMode = audioManager.getMode();
        mSpeakerphoneOn = audioManager.isSpeakerphoneOn();
        // With aec on, the mode becomes MODE_IN_COMMUNICATION; otherwise it is MODE_NORMAL.
        if (audioConfiguration.aec) {
            audioManager.setMode(AudioManager.MODE_IN_COMMUNICATION);
        } else {
            audioManager.setMode(AudioManager.MODE_NORMAL);
        }
        // Bluetooth wins over a wired headset, and the speaker is the fallback when neither is
        // found.
        if (isBluetoothHeadsetOn()) {
            setSpeakerMode(SPEAKER_MODE_BLUETOOTH);
        } else if (isWiredHeadsetOn()) {
            setSpeakerMode(SPEAKER_MODE_HEADSET);
        } else {
            setSpeakerMode(SPEAKER_MODE_SPEAKER);
        }
        // 监听各种音频事件（有线设备、蓝牙设备等）
        IntentFilter filter = new IntentFilter();
        filter.addAction(Intent.ACTION_HEADSET_PLUG);
        filter.addAction(BluetoothHeadset.ACTION_CONNECTION_STATE_CHANGED);

        // resetVoiceMode nulls the receiver, so each start after a stop builds a new one.
        if (null == mAudioReceiver) {
            initReceiver();
        }
        // Registered on every start; it is unregistered in resetVoiceMode.
        context.registerReceiver(mAudioReceiver, filter);
    }

    private void initReceiver() {
        mAudioReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context receiverContext, Intent intent) {
                // Runs on each headset-plug or Bluetooth headset connection broadcast and reroutes
                // audio to match.
                String action = intent.getAction();
                // 有线耳机
                if (action.equals(Intent.ACTION_HEADSET_PLUG)) {

                    int state = intent.getIntExtra("state", 0); // 0拔出，1插入
                    if (0 == state) { // 拔出有线耳机
                        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
                        // When no adapter exists, audio goes to the speaker.
                        boolean bluetooth = adapter != null && BluetoothAdapter.STATE_CONNECTED ==
                                adapter.getProfileConnectionState(BluetoothAdapter.STATE_CONNECTING);
                        // After the wired headset is unplugged, audio goes to Bluetooth if the
                        // adapter reports connected, otherwise to the speaker.
                        setSpeakerMode(bluetooth ? SPEAKER_MODE_BLUETOOTH : SPEAKER_MODE_SPEAKER);

                    } else if (1 == state) { // 插入耳机
                        setSpeakerMode(SPEAKER_MODE_HEADSET);
                    }
                }
                // 蓝牙耳机
                else if (action.equals("android.bluetooth.headset.profile.action.CONNECTION_STATE_CHANGED")) {
                    int state = intent.getIntExtra(BluetoothHeadset.EXTRA_STATE, 0);// 0 未连接到蓝牙设备,1正在连接蓝牙设备,2已连接到蓝牙设备,3正在断开蓝牙设备连接
                    // Only state 2 routes to Bluetooth; every other state, including connecting,
                    // falls back to the speaker.
                    if (2 == state) { // 蓝牙设备处于连接的状态
                        setSpeakerMode(SPEAKER_MODE_BLUETOOTH);
                    } else {
                        setSpeakerMode(SPEAKER_MODE_SPEAKER);
                    }
                } else if (AudioManager.ACTION_AUDIO_BECOMING_NOISY.equals(action)) {
                    // 音频输出改变
                    setSpeakerMode(SPEAKER_MODE_SPEAKER);
                }
            }
        };
    }

    private boolean isBluetoothHeadsetOn() {
        // Below API 23 it asks AudioManager about SCO and A2DP; from API 23 it asks the Bluetooth
        // adapter instead.
        if (Build.VERSION.SDK_INT < 23) {
            return audioManager.isBluetoothScoOn() || audioManager.isBluetoothA2dpOn();
        } else {
            BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
            return adapter != null && BluetoothAdapter.STATE_CONNECTED == adapter.
                    getProfileConnectionState(BluetoothAdapter.STATE_CONNECTING);
        }
    }

    private boolean isWiredHeadsetOn() {
        if (Build.VERSION.SDK_INT < 23) {
            return audioManager.isWiredHeadsetOn();
        } else {
            // getDevices needs API 23. Either wired headphones or a wired headset counts as a
            // wired output.
            for (AudioDeviceInfo device : audioManager.getDevices(AudioManager.GET_DEVICES_OUTPUTS)) {
                if (device.getType() == AudioDeviceInfo.TYPE_WIRED_HEADPHONES
                        || device.getType() == AudioDeviceInfo.TYPE_WIRED_HEADSET) {
                    return true;
                }
            }
            return false;
        }
    }

    private void resetVoiceMode() {
        // Only runs once chooseVoiceMode has saved a mode. It turns SCO off first, then restores
        // the speakerphone state and the mode.
        if (mAudioMode != -2) {
            audioManager.stopBluetoothSco();
            audioManager.setBluetoothScoOn(false);
            audioManager.setSpeakerphoneOn(mSpeakerphoneOn);
            audioManager.setMode(mAudioMode);
        }
        // Nulled after unregistering, so a second stop does not unregister it again and the next
        // start makes a fresh receiver.
        if (null != mAudioReceiver) {
            context.unregisterReceiver(mAudioReceiver);
            mAudioReceiver = null;
        }
    }

    private void setSpeakerMode(int mMode) {
        LogUtil.d(getClass().getSimpleName(), "setSpeakerMode " + mMode);
        switch (mMode) {
            // Both the headset and speaker routes turn SCO off and differ only in the speakerphone
            // flag: off for the headset, on for the speaker.
            case SPEAKER_MODE_HEADSET:
                audioManager.stopBluetoothSco();
                audioManager.setBluetoothScoOn(false);
                audioManager.setSpeakerphoneOn(false);
                break;
            case SPEAKER_MODE_SPEAKER:
                audioManager.stopBluetoothSco();
                audioManager.setBluetoothScoOn(false);
                audioManager.setSpeakerphoneOn(true);
                break;
            case SPEAKER_MODE_BLUETOOTH:
                // SCO is started only when it is not already on, so repeated Bluetooth events do
                // not start it again.
                if (!audioManager.isBluetoothScoOn()) {
                    audioManager.setBluetoothScoOn(true);
                    audioManager.setSpeakerphoneOn(false);
                    audioManager.startBluetoothSco();
                }
                break;
            // Unknown codes leave routing unchanged.
            default:
                break;
        }

    }
}
