/*
 * Places an outgoing video SIP call to the access device passed in the launching intent, shows its
 * video, counts down a fixed time limit and offers a door unlock. onPreInit reads the device
 * fields, and initView attaches the video view to the call params and asks for audio and camera
 * permission. On grant, startCallTask makes the call on a worker thread, registers this activity
 * for state changes and starts the countdown. The END state, the timer reaching zero, back, the
 * close button and onDestroy each run hangUpTask on a fresh thread to detach, hang up and stop the
 * timer.
 */
package com.telnevio.community.ui.monitor;

import android.Manifest;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.cynonex.voip.sdk.EVVideoView;
import com.cynonex.voip.sdk.EVVoipCall;
import com.cynonex.voip.sdk.EVVoipCallParams;
import com.cynonex.voip.sdk.EVVoipException;
import com.telnevio.community.pro.R;
import com.telnevio.community.ui.base.BaseActivity;
import com.telnevio.community.util.IntentKey;
import com.telnevio.community.util.NumberUtil;
import com.telnevio.community.util.ProgressUtil;
import com.telnevio.community.util.VoipManager;
import com.telnevio.communitylib.model.CHAccessDevice;
import com.tbruyelle.rxpermissions2.RxPermissions;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.concurrent.TimeUnit;

import kotlin.Unit;

import io.reactivex.disposables.Disposable;
import unnamed.ResultObserver;

public class CallOutSipActivity extends BaseActivity implements EVVoipCall.CallStateCallback {

    /**
     * Time limit in seconds; the first tick shows 03:00 and the call is dropped when the count
     * reaches zero.
     */
    private static final int MAX_TIME = 180;

    @BindView(R.id.text_time)
    TextView textTime;
    @BindView(R.id.text_unlock)
    TextView textUnlock;
    @BindView(R.id.text_title)
    TextView textTitle;
    private String sipNum;
    private String location;
    private String deviceCode;

    /**
     * Written on worker threads and read on the main thread, so it is volatile.
     */
    private volatile EVVoipCall call;
    private EVVideoView videoView;
    private EVVoipCallParams callParams;
    private volatile Disposable timer;
    /**
     * Set in onDestroy so that startCallTask, if it is still setting the call up, hangs it up
     * right after it connects.
     */
    private volatile boolean closed;
    /**
     * Synchronized on this Runnable, so several exit paths running it at once hang up one after
     * another; a later run finds call null and only disposes the timer again. The callback is
     * cleared before hangup so that the END state hangup causes does not re-enter handleCallEnd.
     */
    private Runnable hangUpTask = new Runnable() {
        @Override
        public synchronized void run() {
            if (call != null) {
                call.setCallStateCallback(null);
                try {
                    call.hangup();
                } catch (EVVoipException e) {
                    e.printStackTrace();
                }
                call = null;
            }
            if (timer != null) {
                timer.dispose();
            }
        }
    };
    private Runnable startCallTask = new Runnable() {
        @Override
        public void run() {
            try {
                // Runs on the thread started by onPermissionResult, never on the main thread.
                call = VoipManager.getInstance().makeCall(sipNum, callParams);
                // A null call or one already ended counts as failure; a null reason falls through
                // to the default busy message.
                if (call == null || call.getCallState() == EVVoipCall.CallState.END) {
                    EVVoipCall.EndReason reason = call != null ? call.getEndReason() : null;
                    handleCallEnd(reason);
                    return;
                }
                call.setCallStateCallback(CallOutSipActivity.this);
                call.enableMicrophone(true);
                call.enableSpeaker(true);
                // The countdown starts only for a live call; its ticks are moved to the main
                // thread before touching views.
                startCountdown();
                // Checked after setup: if onDestroy ran while the call was being made, its
                // hangUpTask found call still null, so the new call is dropped here.
                if (closed) {
                    hangUpTask.run();
                }
            } catch (EVVoipException e) {
                e.printStackTrace();
                handleCallEnd(null);
            }
        }
    };

    /**
     * Maps the end reason to a message, then hangs up on another thread and closes the screen.
     * NONE is reported as the time limit being reached, and null or any unlisted reason gets the
     * busy message.
     */
    private void handleCallEnd(EVVoipCall.EndReason reason) {
        if (reason == EVVoipCall.EndReason.BUSY) {
            showToast(R.string.busy_and_retry);
        } else if (reason == EVVoipCall.EndReason.TIMEOUT) {
            showToast(R.string.timeout_and_retry);
        } else if (reason == EVVoipCall.EndReason.NOTFOUND) {
            showToast(R.string.device_not_found);
        } else if (reason == EVVoipCall.EndReason.REJECTED) {
            showToast(R.string.hung_up);
        } else if (reason == EVVoipCall.EndReason.NONE) {
            showToast(R.string.monitor_too_long);
        } else {
            showToast(R.string.busy_and_retry);
        }
        new Thread(hangUpTask).start();
        finish();
    }

    private void onPermissionResult(Boolean granted) {
        // Both permissions are needed; the activity closes if either is refused.
        if (!granted) {
            showToast(R.string.sip_failed1);
            finish();
            return;
        }
        new Thread(startCallTask).start();
    }

    // Counts down the remaining call time every second and hangs up when it runs out.
    private void startCountdown() {
        // The tick value v counts 0, 1, 2… one second apart, and seconds = 180 - v; for example v
        // = 59 gives 121, shown as "02:01". At v = 180 seconds is 0, so the call is hung up and
        // the screen closed.
        timer = Observable.interval(1000, TimeUnit.MILLISECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(v -> {
                    long seconds = (MAX_TIME - v);

                    String time = String.format("%s:%s",
                            NumberUtil.format(seconds / 60, "00"),
                            NumberUtil.format(seconds % 60, "00"));
                    textTime.setText(time);

                    if (seconds <= 0) {
                        new Thread(hangUpTask).start();
                        finish();
                        showToast(R.string.monitor_too_long);
                    }
                });
    }

    /**
     * Asks the service to open the lock for this device; loading shows on subscribe and hides on
     * completion or error, and the request is tied to the activity lifecycle.
     */
    private void unlockDoor() {
        service
                .openLock(deviceCode, null, null)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(bindToLifecycle())
                .subscribe(new ResultObserver<Unit>() {
                    @Override
                    public void onComplete() {
                        showToast(R.string.unlock_successfully);
                        hideLoading();
                    }

                    @Override
                    public void onError(Throwable e) {
                        hideLoading();
                        showToastText(e.getMessage());
                    }

                    @Override
                    public void onNext(Unit response) {

                    }

                    @Override
                    public void onSubscribe(Disposable d) {
                        showLoading();
                    }
                });
    }

    @Override
    public void onPreInit(Bundle savedInstanceState) {
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        // Without the extra, sipNum, location and deviceCode stay null.
        if (getIntent().getSerializableExtra(IntentKey.MONITOR.getValue()) != null) {
            CHAccessDevice device = (CHAccessDevice) getIntent().getSerializableExtra(IntentKey.MONITOR.getValue());
            sipNum = device.getSipNum();
            location = device.getLocation();
            deviceCode = device.getDeviceCode();
        }
    }

    @Override
    public void onBackPressed() {
        // Hangs up before super finishes the activity.
        new Thread(hangUpTask).start();
        super.onBackPressed();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Set before hangUpTask starts so a call still being created sees it.
        closed = true;
        new Thread(hangUpTask).start();
        VoipManager.getInstance().setListener(null);
    }

    @Override
    public void onState(EVVoipCall.CallState callState, EVVoipCall.EndReason endReason) {
        // Only END is acted on; every other state is ignored.
        if (callState.equals(EVVoipCall.CallState.END)) {
            call.setCallStateCallback(null);
            handleCallEnd(endReason);
        }
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        textTitle.setText(location);
        // INVISIBLE rather than GONE, so the unlock text keeps its space when the device has no
        // code.
        textUnlock.setVisibility(TextUtils.isEmpty(deviceCode) ? View.INVISIBLE : View.VISIBLE);

        videoView = (EVVideoView) getFragmentManager().findFragmentById(R.id.cynoNexView);
        // The progress indicator is dismissed once the first video frame arrives.
        videoView.setOnFirstFrameListener(ProgressUtil::dismissProgress);

        callParams = new EVVoipCallParams();
        callParams.setDisplay(videoView);

        // RxPermissions emits a single true only if every requested permission is granted.
        new RxPermissions(this).request(Manifest.permission.RECORD_AUDIO, Manifest.permission.CAMERA)
                .subscribe(this::onPermissionResult);
    }

    @Override
    public int getLayoutRes() {
        return R.layout.activity_call_out_sip;
    }

    @OnClick({R.id.image_left, R.id.text_unlock})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.image_left:
                new Thread(hangUpTask).start();
                finish();
                break;
            case R.id.text_unlock:
                unlockDoor();
                break;
        }
    }

}
