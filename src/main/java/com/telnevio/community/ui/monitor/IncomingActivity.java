/*
 * Shows an incoming video-intercom call taken from VoipManager and lets the user answer, hang up,
 * switch the speaker or unlock the door, closing itself when the call ends. onPreInit picks up the
 * current call and registers this screen for its state changes. initView reads the caller's device
 * code, cid and group, which unlockDoor later sends. onState reacts to CONNECTED by rearranging
 * the layout and starting a 180-second countdown, and to END by showing a toast for the reason.
 * Exit paths run hangUpTask on a new thread and then finish; hangUpTask detaches the callback,
 * hangs up, clears voipCall and disposes the countdown.
 */
package com.telnevio.community.ui.monitor;

import android.Manifest;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.ConstraintSet;

import butterknife.BindView;
import butterknife.OnCheckedChanged;
import butterknife.OnClick;

import com.cynonex.voip.sdk.EVVideoView;
import com.cynonex.voip.sdk.EVVoipCall;
import com.cynonex.voip.sdk.EVVoipException;
import com.telnevio.aihomelib.thirdService.aliLog.Logger;
import com.telnevio.community.pro.R;
import com.telnevio.community.ui.base.BaseTopActivity;
import com.telnevio.community.ui.widget.ShadowLayout;
import com.telnevio.community.util.ImageUtility;
import com.telnevio.community.util.NumberUtil;
import com.telnevio.community.util.ProgressUtil;
import com.telnevio.community.util.VoipManager;
import com.tbruyelle.rxpermissions2.RxPermissions;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.concurrent.TimeUnit;

import kotlin.Unit;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import unnamed.DeviceCallEvent;
import unnamed.ResultObserver;

/**
 * 呼入界面
 */
public class IncomingActivity extends BaseTopActivity implements EVVoipCall.CallStateCallback {

    @BindView(R.id.text_time)
    public TextView textTime;
    @BindView(R.id.layout_call_in)
    public ConstraintLayout layoutCallIn;
    @BindView(R.id.layout_hangup)
    public ShadowLayout layoutHangup;
    @BindView(R.id.layout_answer)
    public ShadowLayout layoutAnswer;
    @BindView(R.id.image_thumb)
    public ImageView imageThumb;

    /**
     * The current VoIP call (answer, hangup, etc.).
     */
    public volatile EVVoipCall voipCall;
    /**
     * Looked up in initView and passed to accept, so an answered call renders into this view.
     */
    public EVVideoView videoView;
    /**
     * Set by startCountdown only once the call connects and null before that, which is why
     * hangUpTask checks it before disposing.
     */
    public Disposable countdownSubscription;
    /**
     * deviceCode, cid and group are filled in initView from the caller's payload and stay null
     * when there is no call, remote account or payload.
     */
    public String deviceCode;
    public String cid;
    public String group;

    // 挂断通话并停止倒计时
    public Runnable hangUpTask = new Runnable() {
        @Override
        public void run() {
            // Reads the volatile field once, so the null check and the calls below act on the same
            // reference even if another thread clears the field.
            EVVoipCall call = voipCall;
            if (call!=null){
                //挂机,断开可视对讲
                call.setCallStateCallback(null);
                try {
                    call.hangup();
                } catch (EVVoipException e) {
                    e.printStackTrace();
                }
                voipCall = null;
            }
            if (countdownSubscription!=null){
                countdownSubscription.dispose();
            }

        }
    };


    @Override
    public void onPreInit(Bundle extras) {
        super.onPreInit(extras);
        // Keeps the screen on for as long as the call screen is shown.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        voipCall = VoipManager.getInstance().getCurrentCall();
        // With no current call nothing is registered, and the handlers that use voipCall skip
        // their work on the null field.
        if (voipCall == null) return;
        voipCall.setCallStateCallback(this);
    }


    @Override
    public void onBackPressed() {
        //返回键操作
        new Thread(hangUpTask).start();
        super.onBackPressed();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Clears the manager's current call whenever this screen is destroyed, whether or not the
        // call actually ended.
        VoipManager.getInstance().setCurrentCall(null);
    }

    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    public void onInComingEvent(DeviceCallEvent event) {
        // The sticky event is removed so it is not delivered again; only an event whose device
        // code matches this caller's replaces the thumbnail.
        EventBus.getDefault().removeStickyEvent(event);
        if (TextUtils.isEmpty(event.getDeviceCode())) return;
        if (event.getDeviceCode().equals(deviceCode)) {
            ImageUtility.displayImage(imageThumb, event.getImageUrl(), ImageUtility.TYPE_URL);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // 通话已结束时直接关闭
        EVVoipCall call = voipCall;
        if (call != null &&
                call.getCallState() == EVVoipCall.CallState.END) {
            finish();
        }
    }

    @Override
    public void onState(EVVoipCall.CallState state, EVVoipCall.EndReason reason) {
        Logger.debug(tag, "call state:" + state);
        EVVoipCall call = voipCall;
        // After hangUpTask has cleared the field, late state callbacks are ignored.
        if (call == null) return;
        if (state.equals(EVVoipCall.CallState.END)) {
            ProgressUtil.dismissProgress();
            // Detaching before handleCallEnd stops further states from arriving while it hangs up
            // and finishes.
            call.setCallStateCallback(null);
            this.handleCallEnd(reason);
        } else if (state.equals(EVVoipCall.CallState.CONNECTED)) {
            // View changes are posted to the main thread; the countdown observes on the main
            // thread itself, so it can start from here.
            runOnUiThread(this::showCallConnected);
            startCountdown();
            //不开启自己的麦克风,只接收对方的音频和视频
            call.enableMicrophone(false);
            call.enableSpeaker(true);
        }
    }

    @OnCheckedChanged(R.id.image_sound)
    public void onViewChecked(CompoundButton view, boolean isChecked) {
        EVVoipCall call = voipCall;
        // The speaker follows the toggle; taps are ignored once the call is gone.
        if (call != null) call.enableSpeaker(isChecked);
    }

    @OnClick({R.id.text_unlock, R.id.image_hangup, R.id.image_answer})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.image_answer:
                EVVoipCall call = this.voipCall;
                if (call != null) {
                    try {
                        // Accepting only starts the answer; the layout changes when CONNECTED
                        // later arrives in onState.
                        call.accept(videoView);
                    } catch (EVVoipException e) {
                        e.printStackTrace();
                    }
                }
                break;
            case R.id.image_hangup:
                // Hangup runs on a worker thread while the screen closes at once.
                new Thread(hangUpTask).start();
                finish();
                break;
            case R.id.text_unlock:
                unlockDoor();
                break;
        }
    }

    /**
     * BUSY, TIMEOUT, NOTFOUND and REJECTED each get their own message, any other reason except
     * NONE reuses the busy message, and NONE shows nothing. In every case the call is then hung up
     * and the screen closed.
     */
    public final void handleCallEnd(EVVoipCall.EndReason reason) {
        if (reason == EVVoipCall.EndReason.BUSY) {
            showToast(R.string.busy_and_retry);
        } else if (reason == EVVoipCall.EndReason.TIMEOUT) {
            showToast(R.string.timeout_and_retry);
        } else if (reason == EVVoipCall.EndReason.NOTFOUND) {
            showToast(R.string.device_not_found);
        } else if (reason == EVVoipCall.EndReason.REJECTED) {
            showToast(R.string.hung_up);
        } else if (reason != EVVoipCall.EndReason.NONE) {
            showToast(R.string.busy_and_retry);
        }
        new Thread(hangUpTask).start();
        finish();
    }

    public final void startCountdown() {
        // The first tick, numbered 0, comes after one second and shows 180 seconds, formatted as
        // minutes and seconds with the "00" pattern (3 and 0); tick 75 gives 105, shown as 1 and
        // 45.
        countdownSubscription = Observable
                .interval(1000, TimeUnit.MILLISECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(tick -> {
                    long time = 180 - tick;
                    textTime.setText(String.format("%s:%s", NumberUtil.format(time / 60, "00"), NumberUtil.format(time % 60, "00")));
                    // At tick 180 the time reaches 0, about 181 seconds after connecting;
                    // hangUpTask then disposes this subscription, so no further ticks arrive.
                    if (time <= 0) {
                        new Thread(hangUpTask).start();
                        finish();
                        showToast(R.string.hung_up);
                    }
                });
    }

    /**
     * Retitles with the caller's name, hides the thumbnail and the answer button, and moves the
     * hang-up button to the centre.
     */
    public final void showCallConnected() {
        EVVoipCall call = voipCall;
        if (call == null) return;
        String name = call.getRemoteAccount().getDisplayName();
        if (TextUtils.isEmpty(name)) {
            setTitleText(R.string.unknown_incoming);
        } else {
            setDarkTitle(name);
        }

        imageThumb.setVisibility(View.INVISIBLE);
        layoutAnswer.setVisibility(View.GONE);

        // 挂断按钮水平居中
        ConstraintSet constraintSet = new ConstraintSet();
        // Cloning copies the current constraints so only the hang-up button's horizontal anchors
        // change; both sides are cleared and then tied to the parent's start and end, which
        // centres it.
        constraintSet.clone(layoutCallIn);
        constraintSet.clear(layoutHangup.getId(), ConstraintSet.END);
        constraintSet.clear(layoutHangup.getId(), ConstraintSet.START);
        constraintSet.connect(layoutHangup.getId(), ConstraintSet.START, ConstraintSet.PARENT_ID, ConstraintSet.START);
        constraintSet.connect(layoutHangup.getId(), ConstraintSet.END, ConstraintSet.PARENT_ID, ConstraintSet.END);
        constraintSet.applyTo(layoutCallIn);
    }

    public final void unlockDoor() {
        // Uses the device code, group and cid read in initView; the request is tied to this
        // activity's lifecycle through the base class's bindToLifecycle.
        service.openLock(deviceCode, group, cid)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(this.bindToLifecycle())
                .subscribe(new ResultObserver<Unit>() {
                    @Override
                    public void onSubscribe(Disposable disposeable) {
                        showLoading();
                    }

                    @Override
                    public void onNext(Unit data) {

                    }

                    @Override
                    public void onComplete() {
                        showToast(R.string.unlock_successfully);
                        hideLoading();
                    }

                    @Override
                    public void onError(Throwable t) {
                        hideLoading();
                        showToastText(t.getMessage());
                    }
                });
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        super.initView(savedInstanceState);
        // The video view is a fragment in the layout, found through the framework fragment manager
        // and set to stay visible.
        videoView = (EVVideoView) getFragmentManager().findFragmentById(R.id.cynoNexView);
        videoView.setAlwaysVisible(true);

        if (voipCall != null) {
            if (voipCall.getRemoteAccount() != null) {
                String remoteId = voipCall.getRemoteAccount().getDisplayName();
                if (TextUtils.isEmpty(remoteId)) {
                    setTitleText(R.string.unknown_incoming);
                } else {
                    //话机标题中显示
                    setDarkTitle(remoteId + getString(R.string.call));
                }
                if (voipCall.getRemoteAccount().getPayLoad() != null) {
                    deviceCode = voipCall.getRemoteAccount().getPayLoad().getDeviceCode();
                    // Concatenating with an empty string turns the cid into its text form, so a
                    // null cid becomes the text "null".
                    cid = voipCall.getRemoteAccount().getPayLoad().getCid() + "";
                    group = voipCall.getRemoteAccount().getPayLoad().getGroup();
                }
            }
            Logger.debug(tag, "call state:" + voipCall.getCallState());

        }
        // Asks for audio, camera and storage together; the single result is true only if all four
        // are granted, and a denial shows a toast but leaves the screen open.
        new RxPermissions(this)
                .request(Manifest.permission.RECORD_AUDIO, Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                .subscribe(this::handlePermissionResult);
    }

    private void handlePermissionResult(Boolean result) throws Exception {
        if (!result) showToast(R.string.sip_failed1);
    }

    @Override
    public int getContainerLayoutRes() {
        return R.layout.activity_incoming;
    }
}
