/*
 * Runs the final step of resetting a camera. It reads the serial number, Wi-Fi credentials and
 * configuration mode from the intent bundle, then starts either the SDK's smart Wi-Fi
 * configuration or its access-point configuration. Meanwhile it loops a search animation and
 * counts seconds down on screen. SDK callbacks are passed to the UI thread with runOnUiThread;
 * they update the tip views and countdown, or open CameraSuccessActivity or CameraFailedActivity.
 * resultHandled keeps repeated success or error callbacks from opening a second result screen, and
 * a countdown that reaches zero is the fallback failure. onDestroy stops the SDK configuration,
 * handler posts, dialog and timer.
 */
package com.telnevio.community.ui.smarthome.camera;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.wifi.ScanResult;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;

import com.oblatix.sdk.configwifi.EZConfigWifiInfoEnum;
import com.telnevio.aihomelib.utils.WifiUtils;
import com.telnevio.community.pro.R;
import com.telnevio.community.ui.base.BaseTopActivity;
import com.telnevio.community.ui.dialog.VerifyCodeDialog;
import com.telnevio.community.util.ActivityStackManager;
import com.telnevio.community.util.IntentKey;
import com.telnevio.community.util.RequestCode;
import com.videogo.openapi.EZConstants;
import com.videogo.openapi.EZOpenSDK;
import com.videogo.openapi.EZOpenSDKListener;
import com.videogo.wificonfig.APWifiConfig;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;

import java.util.List;
import java.util.concurrent.TimeUnit;

import io.reactivex.disposables.Disposable;

public class ResetCameraStep3Activity extends BaseTopActivity {

    /**
     * Main-thread handler used only to schedule wave animation restarts; onDestroy removes all its
     * pending posts so no restart reaches views after the activity is gone.
     */
    public Handler handler = new Handler(Looper.getMainLooper());

    /**
     * Filled from the intent bundle in onPreInit; sn is also matched against scanned hotspot names
     * in AP mode, and configMode chooses between "wifi_smart" and "ap_smart".
     */
    public String sn;
    public String ssid;
    public String password;
    public String configMode;

    public WifiUtils wifiUtils;

    public Animation wave1Animation;
    public Animation wave2Animation;
    public Animation dot1Animation;
    public Animation dot2Animation;
    public Animation dot3Animation;
    public Animation dot4Animation;
    public Animation dot5Animation;

    @BindView(R.id.image_wave1)
    public ImageView imageWave1;

    @BindView(R.id.image_wave2)
    public ImageView imageWave2;

    @BindView(R.id.image_dot1)
    public ImageView imageDot1;

    @BindView(R.id.image_dot2)
    public ImageView imageDot2;

    @BindView(R.id.image_dot3)
    public ImageView imageDot3;

    @BindView(R.id.image_dot4)
    public ImageView imageDot4;

    @BindView(R.id.image_dot5)
    public ImageView imageDot5;

    @BindView(R.id.text_time)
    public TextView textTime;

    @BindView(R.id.image_tip)
    public ImageView imageTip;

    @BindView(R.id.text_tips)
    public TextView textTips;

    /**
     * Set by the first callback that produces a result; later success or error callbacks check it
     * and return, so only one result screen opens.
     */
    public boolean resultHandled = false;

    public Disposable timerDisposable;
    /**
     * Seconds left before the step counts as failed: starts at 90, drops by one per second, and is
     * reset to 30 once the camera reports it joined Wi-Fi.
     */
    public int countdown = 90;

    public VerifyCodeDialog verifyCodeDialog;
    /**
     * Code for AP configuration, taken from the service cache or the dialog; it becomes the tail
     * of the hotspot password.
     */
    public String verifyCode;

    /**
     * Loads the seven animations and starts them once. Only wave1 has a listener, so the whole set
     * restarts 832 ms after wave1 ends, whatever the other animations' lengths.
     */
    public final void initAnimations() {
        wave1Animation = AnimationUtils.loadAnimation(this, R.anim.search_wave1);
        wave2Animation = AnimationUtils.loadAnimation(this, R.anim.search_wave2);

        dot1Animation = AnimationUtils.loadAnimation(this, R.anim.search_dot1);
        dot2Animation = AnimationUtils.loadAnimation(this, R.anim.search_dot2);
        dot3Animation = AnimationUtils.loadAnimation(this, R.anim.search_dot3);
        dot4Animation = AnimationUtils.loadAnimation(this, R.anim.search_dot4);
        dot5Animation = AnimationUtils.loadAnimation(this, R.anim.search_dot5);

        wave1Animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // Posting through handler rather than restarting directly lets onDestroy cancel a
                // restart that is still pending.
                handler.postDelayed(this::restart, 832L);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }

            private void restart() {
                startWaveAnimations();
            }
        });

        startWaveAnimations();
    }

    public final void startWaveAnimations() {
        imageWave1.startAnimation(wave1Animation);
        imageWave2.startAnimation(wave2Animation);

        imageDot1.startAnimation(dot1Animation);
        imageDot2.startAnimation(dot2Animation);
        imageDot3.startAnimation(dot3Animation);
        imageDot4.startAnimation(dot4Animation);
        imageDot5.startAnimation(dot5Animation);
    }

    /**
     * Observable.interval emits on a background scheduler, so observeOn moves each tick to the
     * main thread before the TextView is touched; the Disposable is kept so onDestroy can stop it.
     */
    public final void startCountdown() {
        this.timerDisposable = Observable.interval(1000L, TimeUnit.MILLISECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::onCountdownTick);
    }

    private void onCountdownTick(Long aLong) throws Exception {
        // Example: the first tick, one second in, turns 90 into 89 and shows "89s"; after the 90th
        // tick countdown is 0 and the failure screen opens. The timer itself keeps running until
        // onDestroy disposes it.
        --countdown;

        textTime.setText(String.format("%ss", countdown));

        if (countdown == 0) {
            // 任务超时，重置失败
            startActivity(new Intent(this, CameraFailedActivity.class));
            finish();
        }
    }

    private void startWifiConfigure() {
        // Each status is handed to handleStatus on the UI thread with runOnUiThread, because it
        // touches views and starts activities.
        EZOpenSDK.getInstance().startConfigWifi(this, sn, ssid, password, new EZOpenSDKListener.EZStartConfigWifiCallback() {
            @Override
            public void onStartConfigWifiCallback(String s, EZConstants.EZWifiConfigStatus ezWifiConfigStatus) {
                Log.i("OblatixAPI", ezWifiConfigStatus + "");
                runOnUiThread(() -> handleStatus(ezWifiConfigStatus));
            }

            private void handleStatus(EZConstants.EZWifiConfigStatus ezWifiConfigStatus) {
                // A status that arrives after finish was called, for example after the countdown
                // failed, is ignored so no second screen opens.
                if (isFinishing()) {
                    return;
                }

                switch (ezWifiConfigStatus) {
                    case TIME_OUT:
                        // 配网超时，重置失败
                        startActivity(new Intent(ResetCameraStep3Activity.this, CameraFailedActivity.class));
                        finish();
                        break;
                    // The camera is on the network, so the screen switches to the
                    // platform-registration tip and registration gets 30 seconds from the current
                    // tick, replacing whatever remained of the 90.
                    case DEVICE_WIFI_CONNECTED:
                        // 摄像头注册至平台
                        setTitleText(R.string.register_to_platform);
                        imageTip.setImageResource(R.drawable.ic_server);
                        textTips.setText(R.string.register_to_platform_tip);

                        // 修改上限为30s
                        countdown = 30;

                        break;
                    // Registration can be reported more than once; only the first report opens the
                    // success screen and then calls finishAllActivities.
                    case DEVICE_PLATFORM_REGISTED:
                        // 摄像头重置成功
                        if (resultHandled) {
                            return;
                        }

                        resultHandled = true;
                        startActivity(new Intent(ResetCameraStep3Activity.this, CameraSuccessActivity.class));
                        ActivityStackManager.getInstance().finishAllActivities();
                        break;
                }
            }
        });
    }

    /**
     * In AP mode, finds the camera's own hotspot among scanned networks and passes it to the SDK
     * with the home Wi-Fi credentials and verification code. An empty scan, or no SSID containing
     * sn, shows a toast and finishes without opening the failure screen.
     */
    public final void startApConfig() {
        List<ScanResult> wifiList = wifiUtils.getUniqueScanResults();
        if (wifiList.isEmpty()) {
            showToastText(getString(R.string.tip_cannot_search_device));
            finish();

            return;
        }

        String hotspotName = "";
        // Takes the first scanned SSID that contains sn anywhere in it.
        for (ScanResult scanResult : wifiList) {
            String scanName = scanResult.SSID;
            if (scanName.contains(sn)) {
                hotspotName = scanName;

                break;
            }
        }
        if (TextUtils.isEmpty(hotspotName)) {
            showToastText(getString(R.string.tip_cannot_search_device));
            finish();

            return;
        }

        // The hotspot password is the SSID text before the serial number followed by the
        // verification code; for example, SSID "AP_ABC123" with sn "ABC123" and code "XYZ" gives
        // "AP_" + "XYZ" = "AP_XYZ".
        String hotspotPwd = hotspotName.substring(0, hotspotName.indexOf(sn)) + verifyCode;
        Log.i("OblatixAPI", "hotspotName:" + hotspotName);
        // Errors and info codes from AP configuration are likewise passed to the UI thread with
        // runOnUiThread before they are handled.
        EZOpenSDK.getInstance().startAPConfigWifiWithSsid(ssid, password, sn, verifyCode, hotspotName, hotspotPwd, true, new APWifiConfig.APConfigCallback() {
            @Override
            public void OnError(int error) {
                Log.i("OblatixAPI", "OnError:" + error);
                runOnUiThread(() -> handleError(error));
            }

            private void handleError(int error) {
                if (resultHandled) {
                    return;
                }

                // Set before anything else, so a second error or a late platform report cannot
                // also open a result screen.
                resultHandled = true;

                // stop configure
                EZOpenSDK.getInstance().stopAPConfigWifiWithSsid();

                String msg;

                switch (error) {
                    case 0x0001:
                        // 参数错误
                        msg = getString(R.string.error_msg_param_illegal);
                        break;
                    case 0x0002:
                        msg = getString(R.string.error_custom_wisp_account_1010);
                        break;
                    case 0x0003:
                        //连接AP失败
                        msg = getString(R.string.connect_ap_error);
                        break;
                    case 0x0004:
                        // 搜索热点失败
                        msg = getString(R.string.search_wifi_hotpot_error);
                        break;
                    case 0x000f:
                        // 配置超时
                        msg = getString(R.string.error_msg_timeout);
                        break;
                    default:
                        msg = getString(R.string.error_msg_unknown);
                        break;
                }
                // The chosen message goes into the third_platform_error format, the SDK attempt
                // has already been stopped, and the failure screen replaces this one.
                showToastText(String.format(getString(R.string.third_platform_error), msg));
                startActivity(new Intent(ResetCameraStep3Activity.this, CameraFailedActivity.class));
                finish();
            }

            @Override
            public void onSuccess() {
                // Only logs; in AP mode, success is decided by onInfo receiving the
                // CONNECTED_TO_PLATFORM code.
                Log.i("OblatixAPI", "onSuccess");
            }

            @Override
            public void onInfo(int code, String message) {
                Log.i("OblatixAPI", "onInfo code:" + code + " message:" + message);
                super.onInfo(code, message);

                runOnUiThread(() -> handleCode(code));
            }

            private void handleCode(int code) {
                // Any other info code is only logged.
                if (code != EZConfigWifiInfoEnum.CONNECTED_TO_PLATFORM.code) {
                    return;
                }

                if (resultHandled) {
                    return;
                }

                resultHandled = true;

                // 摄像头重置成功
                startActivity(new Intent(ResetCameraStep3Activity.this, CameraSuccessActivity.class));
                ActivityStackManager.getInstance().finishAllActivities();
            }
        });
    }

    @Override
    public void onPreInit(Bundle savedInstanceState) {
        super.onPreInit(savedInstanceState);

        Bundle bundle = getIntent().getBundleExtra(IntentKey.VALUE.getValue());
        // Without the bundle the activity finishes at once, and sn, the credentials, configMode
        // and wifiUtils stay null.
        if (bundle == null) {
            finish();

            return;
        }

        this.sn = bundle.getString(IntentKey.SN.getValue());
        this.ssid = bundle.getString(IntentKey.SSID.getValue());
        this.password = bundle.getString(IntentKey.PASSWORD.getValue());
        this.configMode = bundle.getString(IntentKey.CONFIGURE_WIFI.getValue());
        this.wifiUtils = WifiUtils.Companion.getOrCreate(this);
    }

    /**
     * First shows the starting countdown, then starts the animations and timer, then starts
     * configuration in the chosen mode. Any other configMode leaves only the animation and
     * countdown running, so the step ends on the failure screen after 90 seconds.
     */
    @Override
    public void initView(Bundle savedInstanceState) {
        super.initView(savedInstanceState);
        setTitleText(R.string.configure_wifi);

        textTime.setText(String.format("%ss", countdown));
        initAnimations();
        startCountdown();

        // Android开启配网
        if ("wifi_smart".equals(configMode)) {
            Log.i("OblatixAPI", "startConfigWifi");
            startWifiConfigure();
        } else if ("ap_smart".equals(configMode)){
            Log.i("OblatixAPI", "startAPConfigWifiWithSsid");
            // A cached code for this serial number and user skips the dialog; otherwise the dialog
            // must supply one before startApConfig can build the hotspot password.
            verifyCode = service.getVerifyCode(sn, service.getCachedUserInfo().getId());

            if (TextUtils.isEmpty(verifyCode)) {
                if (verifyCodeDialog == null) {
                    verifyCodeDialog = new VerifyCodeDialog(this, this::onVerifyCodeResult, RequestCode.VERIFY_CODE);
                    verifyCodeDialog.setOnDismissListener(this::onVerifyDialogDismiss);
                }

                verifyCodeDialog.show();
            } else {
                startApConfig();
            }
        }
    }

    /**
     * Receives the dialog's result for RequestCode.VERIFY_CODE and casts it to String, so the
     * dialog must deliver a string, then starts AP configuration with it.
     */
    private void onVerifyCodeResult(RequestCode requestCode, Object result) {
        verifyCode = (String) result;
        startApConfig();
    }

    /**
     * If the dialog closes with no code set, there is nothing to configure with, so the activity
     * finishes without opening a result screen.
     */
    private void onVerifyDialogDismiss(DialogInterface dialogInterface) {
        if (TextUtils.isEmpty(verifyCode)) {
            finish();
        }
    }

    @Override
    public int getContainerLayoutRes() {
        return R.layout.activity_add_camera_step4;
    }

    /**
     * Stops the SDK configuration for the active mode and cancels pending wave restarts. It also
     * dismisses a showing dialog so its window is not leaked, and stops the timer so no tick runs
     * after the activity is gone.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();

        if ("wifi_smart".equals(configMode)) {
            EZOpenSDK.getInstance().stopConfigWiFi();
        } else if ("ap_smart".equals(configMode)){
            EZOpenSDK.getInstance().stopAPConfigWifiWithSsid();
        }

        handler.removeCallbacksAndMessages(null);

        if (verifyCodeDialog != null && verifyCodeDialog.isShowing()) {
            verifyCodeDialog.dismiss();
        }

        // 停止定时
        if (timerDisposable != null && !timerDisposable.isDisposed()) {
            timerDisposable.dispose();
        }
    }
}
