/*
 * Runs the final camera-setup screen. It reads the camera serial, name, verify code, Wi-Fi
 * credentials, setup mode and zone from the launching intent, starts a looping search animation
 * and a per-second countdown, and hands the Wi-Fi credentials to the camera SDK in one of two
 * modes. When the SDK reports that the camera reached the platform, setup stops and createDevice
 * registers the camera with the app's service. An SDK error or timeout, a failed registration, or
 * the countdown reaching zero opens CameraFailedActivity instead, while resultHandled keeps a
 * repeated platform callback from acting twice. A successful registration cancels the countdown
 * and shows a confirm dialog, and a verify-code error pauses the countdown and asks the user for a
 * new code before retrying.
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
import com.telnevio.aihomelib.constant.GHErrorCode;
import com.telnevio.aihomelib.model.GHCreateDeviceQ;
import com.telnevio.aihomelib.model.GHDevice;
import com.telnevio.aihomelib.model.GHDeviceType;
import com.telnevio.aihomelib.model.GHDeviceZone;
import com.telnevio.aihomelib.model.GHProtocol;
import com.telnevio.aihomelib.utils.WifiUtils;
import com.telnevio.community.pro.R;
import com.telnevio.community.ui.base.BaseTopActivity;
import com.telnevio.community.ui.dialog.ConfirmDialog;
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
import io.reactivex.schedulers.Schedulers;

import java.util.List;
import java.util.concurrent.TimeUnit;

import unnamed.ConfirmDialogListener;
import unnamed.GHException;
import unnamed.ResultObserver;
import io.reactivex.disposables.Disposable;

/**
 * Last step of adding a camera. It runs the OBLATIX Wi-Fi setup in "wifi_smart" or "ap_smart" mode
 * and shows a countdown. Once the camera reaches the platform it registers the device with the
 * service, then shows a success dialog or opens CameraFailedActivity.
 */
public class AddCameraStep4Activity extends BaseTopActivity {

    /**
     * Setup inputs copied from the intent bundle in onPreInit; verifyCode is later cleared on a
     * registration error and replaced by whatever the user types into the verify-code dialog.
     */
    public String sn;
    public String deviceName;
    public String verifyCode;
    public String ssid;
    public String password;
    /**
     * Either "wifi_smart" or "ap_smart" selects the setup path in initView and the stop call in
     * onDestroy; any other value starts no SDK setup, leaving only the countdown to end the
     * screen.
     */
    public String configMode;
    /**
     * Sent as the zone id when the device is created, and shown by name in the success dialog.
     */
    public GHDeviceZone zone;

    /**
     * Loaded in initAnimations; only wave1Animation has a listener, and when it ends all seven
     * restart together.
     */
    public Animation wave1Animation;
    public Animation wave2Animation;
    public Animation dot1Animation;
    public Animation dot2Animation;
    public Animation dot3Animation;
    public Animation dot4Animation;
    public Animation dot5Animation;

    /**
     * Main-thread handler used only for the delayed animation restart, so onDestroy can drop those
     * pending posts.
     */
    public Handler handler = new Handler(Looper.getMainLooper());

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
     * Seconds left, shown as for example "90s"; it is reset to 60 on Wi-Fi connect and on each
     * registration attempt, and reaching 0 opens the failure screen.
     */
    public int countdown = 90;

    /**
     * Per-second tick subscription; it is disposed on success, while the verify-code dialog is
     * open, and in onDestroy, and createDevice only starts a new one once it is disposed.
     */
    public Disposable timerDisposable;

    /**
     * Captured in onSubscribe so onDestroy can cancel a registration request that is still
     * running.
     */
    private Disposable createDeviceDisposable;

    /**
     * Built on the first success and reused if the dialog is shown again.
     */
    public ConfirmDialog confirmDialog;

    public WifiUtils wifiUtils;

    /**
     * Created on the first verify-code error and reused for later ones, so it keeps a single
     * dismiss listener.
     */
    public VerifyCodeDialog verifyCodeDialog;

    /**
     * Set by the first platform-connected callback, and in access-point mode also by the first
     * error, so repeated SDK callbacks cannot start registration twice or report failure after
     * success.
     */
    public boolean resultHandled = false;

    /**
     * Filled from the create-device response in onNext and read by the success dialog's confirm
     * action.
     */
    public GHDevice device;

    @Override
    public int getContainerLayoutRes() {
        return R.layout.activity_add_camera_step4;
    }

    @Override
    public void onPreInit(Bundle bundle) {
        super.onPreInit(bundle);
        // The setup values arrive in a nested bundle under the VALUE key, not as plain extras;
        // without that bundle the screen closes at once and the fields stay null.
        bundle = getIntent().getBundleExtra(IntentKey.VALUE.getValue());
        if (bundle == null) {
            finish();
            return;
        }
        sn = bundle.getString(IntentKey.SN.getValue());
        deviceName = bundle.getString(IntentKey.NAME.getValue());
        verifyCode = bundle.getString(IntentKey.VERIFY_CODE.getValue());
        ssid = bundle.getString(IntentKey.SSID.getValue());
        password = bundle.getString(IntentKey.PASSWORD.getValue());
        configMode = bundle.getString(IntentKey.CONFIGURE_WIFI.getValue());
        zone = (GHDeviceZone) bundle.getSerializable(IntentKey.ZONE.getValue());
        // Shared Wi-Fi helper, used in access-point mode to read scan results for the camera's
        // hotspot.
        wifiUtils = WifiUtils.Companion.getOrCreate(this);
    }

    public final void initAnimations() {
        wave1Animation = AnimationUtils.loadAnimation(this, R.anim.search_wave1);
        wave2Animation = AnimationUtils.loadAnimation(this, R.anim.search_wave2);
        dot1Animation = AnimationUtils.loadAnimation(this, R.anim.search_dot1);
        dot2Animation = AnimationUtils.loadAnimation(this, R.anim.search_dot2);
        dot3Animation = AnimationUtils.loadAnimation(this, R.anim.search_dot3);
        dot4Animation = AnimationUtils.loadAnimation(this, R.anim.search_dot4);
        dot5Animation = AnimationUtils.loadAnimation(this, R.anim.search_dot5);
        // The listener sits on wave1 only, so each round lasts as long as that animation plus an
        // 832 ms pause.
        wave1Animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // Restart the whole search animation after a short pause
                handler.postDelayed(() -> startAnimations(), 832L);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
        // Starts the first round; every later round is started by the listener above.
        startAnimations();
    }

    public final void startAnimations() {
        imageWave1.startAnimation(wave1Animation);
        imageWave2.startAnimation(wave2Animation);
        imageDot1.startAnimation(dot1Animation);
        imageDot2.startAnimation(dot2Animation);
        imageDot3.startAnimation(dot3Animation);
        imageDot4.startAnimation(dot4Animation);
        imageDot5.startAnimation(dot5Animation);
    }

    /**
     * Observable.interval emits every 1000 ms on a background scheduler, so ticks are moved to the
     * main thread because each one writes to textTime and may start an activity.
     */
    public final void startCountdown() {
        timerDisposable = Observable.interval(1000, TimeUnit.MILLISECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::onCountdownTick);
    }

    /**
     * Pre-decrement means the first tick, one second after the start, shows "89s" from 90; after
     * 90 ticks the value reaches 0 and the failure screen opens.
     */
    private void onCountdownTick(Long aLong) throws Exception {
        textTime.setText(String.format("%ss", --countdown));
        if (countdown == 0) {
            startActivity(new Intent(this, CameraFailedActivity.class));
            finish();
        }
    }

    @Override
    public void initView(Bundle bundle) {
        super.initView(bundle);
        setTitleText(R.string.configure_wifi);
        // Shows the starting value right away, because the first tick only comes a second later.
        textTime.setText(String.format("%ss", countdown));
        initAnimations();
        startCountdown();
        if ("wifi_smart".equals(configMode)) {
            Log.i("OblatixAPI", "startConfigWifi");
            // Smart-config mode: the SDK sends the credentials to the camera and reports progress
            // as statuses, and each callback is moved onto the UI thread before it touches views.
            EZOpenSDK.getInstance().startConfigWifi(this, sn, ssid, password, new EZOpenSDKListener.EZStartConfigWifiCallback() {
                @Override
                public void onStartConfigWifiCallback(String deviceSerial, EZConstants.EZWifiConfigStatus status) {
                    runOnUiThread(() -> {
                        // Callbacks that arrive once the screen is finishing are ignored, so they
                        // cannot start activities or touch views that are being torn down.
                        if (isFinishing()) {
                            return;
                        }
                        switch (status) {
                            case DEVICE_WIFI_CONNECTING:
                                Log.i("OblatixAPI", "device wifi connecting");
                                break;
                            case DEVICE_WIFI_CONNECTED:
                                Log.i("OblatixAPI", "device wifi connected");
                                setTitleText(R.string.register_to_platform);
                                imageTip.setImageResource(R.drawable.ic_server);
                                textTips.setText(R.string.register_to_platform_tip);
                                // Gives the platform-registration stage a fresh 60 seconds,
                                // however much of the first 90 was left.
                                countdown = 60;
                                break;
                            case DEVICE_PLATFORM_REGISTED:
                                Log.i("OblatixAPI", "device platform register");
                                // Only the first platform-registered status stops setup and starts
                                // registration; later ones return here.
                                if (resultHandled) {
                                    return;
                                }
                                resultHandled = true;
                                setTitleText(R.string.bind_account);
                                imageTip.setImageResource(R.drawable.ic_account);
                                textTips.setText(R.string.bind_account_tip);
                                // Setup is stopped before registration so that no further status
                                // callbacks drive the UI while the service call runs.
                                EZOpenSDK.getInstance().stopConfigWiFi();
                                createDevice();
                                break;
                            // An SDK timeout skips the resultHandled check and goes straight to
                            // the failure screen.
                            case TIME_OUT:
                                Log.i("OblatixAPI", "time out");
                                startActivity(new Intent(AddCameraStep4Activity.this, CameraFailedActivity.class));
                                finish();
                                break;
                        }
                    });
                }
            });
        } else if ("ap_smart".equals(configMode)) {
            Log.i("OblatixAPI", "startAPConfigWifiWithSsid");
            // Access-point mode: the phone must find the camera's own hotspot in the scan results,
            // and an empty list ends the screen with a toast.
            List<ScanResult> results = wifiUtils.getUniqueScanResults();
            if (results.isEmpty()) {
                showToastText(getString(R.string.tip_cannot_search_device));
                finish();
                return;
            }
            String hotspotName = "";
            // The first SSID that contains the serial anywhere is taken as the camera hotspot; if
            // none matches, hotspotName stays empty and the check below closes the screen.
            for (ScanResult result : results) {
                if (result.SSID.contains(sn)) {
                    hotspotName = result.SSID;
                    break;
                }
            }
            if (TextUtils.isEmpty(hotspotName)) {
                showToastText(getString(R.string.tip_cannot_search_device));
                finish();
                return;
            }
            // The device hotspot password is the SSID prefix before the serial number plus the verify code
            String hotspotPwd = hotspotName.substring(0, hotspotName.indexOf(sn)) + verifyCode;
            Log.i("OblatixAPI", "hotspotName:" + hotspotName);
            // Passes the home Wi-Fi credentials together with the hotspot name and password, so
            // the SDK can join the camera's hotspot and hand it the credentials.
            EZOpenSDK.getInstance().startAPConfigWifiWithSsid(ssid, password, sn, verifyCode, hotspotName, hotspotPwd,
                    true, new APWifiConfig.APConfigCallback() {
                        @Override
                        public void onInfo(int code, String s1) {
                            Log.i("OblatixAPI", "onInfo code:" + code + " message:" + s1);
                            super.onInfo(code, s1);
                            runOnUiThread(() -> {
                                // Only the connected-to-platform code is acted on; every other
                                // info code is only logged.
                                if (code == EZConfigWifiInfoEnum.CONNECTED_TO_PLATFORM.code) {
                                    if (resultHandled) {
                                        return;
                                    }
                                    resultHandled = true;
                                    setTitleText(R.string.bind_account);
                                    imageTip.setImageResource(R.drawable.ic_account);
                                    textTips.setText(R.string.bind_account_tip);
                                    EZOpenSDK.getInstance().stopAPConfigWifiWithSsid();
                                    createDevice();
                                }
                            });
                        }

                        @Override
                        public void onSuccess() {
                            Log.i("OblatixAPI", "onSuccess");
                        }

                        @Override
                        public void OnError(int i) {
                            Log.i("OblatixAPI", "OnError:" + i);
                            runOnUiThread(() -> handleError(i));
                        }

                        // Runs on the main thread. The first error wins: it stops the hotspot
                        // setup, maps the SDK error number to a message and opens the failure
                        // screen, and any number not listed below gets the unknown-error text.
                        private void handleError(int i) {
                            if (resultHandled) {
                                return;
                            }
                            resultHandled = true;
                            EZOpenSDK.getInstance().stopAPConfigWifiWithSsid();
                            String msg;
                            switch (i) {
                                case 1:
                                    msg = getString(R.string.error_msg_param_illegal);
                                    break;
                                case 2:
                                    msg = getString(R.string.error_custom_wisp_account_1010);
                                    break;
                                case 3:
                                    msg = getString(R.string.connect_ap_error);
                                    break;
                                case 4:
                                    msg = getString(R.string.search_wifi_hotpot_error);
                                    break;
                                case 15:
                                    msg = getString(R.string.error_msg_timeout);
                                    break;
                                default:
                                    msg = getString(R.string.error_msg_unknown);
                            }
                            // The mapped text is filled into the third_platform_error format
                            // string for the toast.
                            showToastText(String.format(getString(R.string.third_platform_error), msg));
                            startActivity(new Intent(AddCameraStep4Activity.this, CameraFailedActivity.class));
                            finish();
                        }
                    });
        }
    }

    /**
     * Called from onComplete once registration succeeds; cancelling the timer first keeps the
     * countdown from opening the failure screen while the dialog is up.
     */
    public final void showSuccessDialog() {
        if (timerDisposable != null && !timerDisposable.isDisposed()) {
            timerDisposable.dispose();
        }
        if (confirmDialog == null) {
            confirmDialog = new ConfirmDialog(this, new ConfirmDialogListener<String>() {
                @Override
                public void onConfirm(RequestCode requestCode, String value) {
                    Intent intent = new Intent(AddCameraStep4Activity.this, CameraActivity.class);
                    Bundle bundle = new Bundle();
                    device.setName(deviceName);
                    // A zone with a null id gives an empty zone name on the device passed to
                    // CameraActivity.
                    device.setZoneName(zone.getId() == null ? "" : zone.getName());
                    device.setAddress(sn);
                    bundle.putSerializable(IntentKey.DEVICE.getValue(),
                            device);
                    intent.putExtra(IntentKey.VALUE.getValue(), bundle);
                    startActivity(intent);
                    // Both dialog buttons close the camera-adding activities through
                    // ActivityStackManager; confirm first starts CameraActivity with the device in
                    // a nested bundle.
                    ActivityStackManager.getInstance().finishCameraActivities();
                }

                @Override
                public void onCancel(RequestCode requestCode, String value) {
                    ActivityStackManager.getInstance().finishCameraActivities();
                }
            }, RequestCode.ADD_CAMERA);
        }
        confirmDialog.show();
        // The message is set after show(), with the zone name and the device name filling the
        // format string in that order.
        confirmDialog.setMessage(String.format(getString(R.string.add_camera_successfully), zone.getName(), deviceName));
    }

    /**
     * Runs after the platform connection and again after each verify code is typed in. The time
     * left goes back to 60, and a new countdown starts when timerDisposable.isDisposed() holds, because the
     * verify-code path disposes the old one before asking again.
     */
    public final void createDevice() {
        countdown = 60;
        if (timerDisposable.isDisposed()) {
            startCountdown();
        }
        // Registers the camera on an io thread and delivers results on the main thread; only the
        // name, serial, type, zone id, verify code and protocol are passed, and the other
        // arguments are null.
        service.createDevice(null, deviceName, sn, GHDeviceType.Camera, zone.getId(), null,
                verifyCode, GHProtocol.Ys, null, null)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread()).subscribe(new ResultObserver<GHCreateDeviceQ>() {

            @Override
            public void onSubscribe(Disposable d) {
                createDeviceDisposable = d;
            }

            @Override
            public void onNext(GHCreateDeviceQ ghCreateDeviceQ) {
                // Keeps the device from the response; onComplete then shows the success dialog.
                device = ghCreateDeviceQ.getDevice();
            }

            @Override
            public void onError(Throwable e) {
                // Clearing the code lets handleDismiss tell a dialog closed without input from one
                // that returned a new code.
                verifyCode = "";
                if (e instanceof GHException) {
                    // Only this error code is treated as a verify-code problem and retried with
                    // user input; any other service error, or an exception of another type, ends
                    // at the failure screen with a toast.
                    if (((GHException) e).getErrorCode() == GHErrorCode.WISP_SMARTHOME_YING_SHI_20010) {
                        if (verifyCodeDialog == null) {
                            verifyCodeDialog = new VerifyCodeDialog(AddCameraStep4Activity.this,
                                    this::handleVerifyCode, RequestCode.VERIFY_CODE);
                            verifyCodeDialog.setOnDismissListener(this::handleDismiss);
                        }
                        // The countdown pauses while the user types; createDevice restarts it
                        // because it is now disposed.
                        timerDisposable.dispose();
                        verifyCodeDialog.show();
                        verifyCodeDialog.setVerifying(true);
                    } else {
                        showToastText(e.getMessage());
                        startActivity(new Intent(AddCameraStep4Activity.this, CameraFailedActivity.class));
                        finish();
                    }
                } else {
                    showToastText(getString(R.string.error_msg_unknown));
                    startActivity(new Intent(AddCameraStep4Activity.this, CameraFailedActivity.class));
                    finish();
                }
            }

            @Override
            public void onComplete() {
                showSuccessDialog();
            }

            // Stores the typed code and repeats registration, which resets the countdown to 60.
            private void handleVerifyCode(RequestCode requestCode, Object value) {
                verifyCode = (String) value;
                createDevice();
            }

            // If verifyCode is still empty when the dialog closes, no new code was entered, so the
            // screen closes.
            private void handleDismiss(DialogInterface dialog) {
                if (TextUtils.isEmpty(verifyCode)) {
                    finish();
                }
            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Drops any pending animation restart so it cannot fire after the views are unbound.
        handler.removeCallbacksAndMessages(null);
        // Stops whichever SDK setup this screen started; a mode other than the two known ones
        // started none.
        if ("wifi_smart".equals(configMode))
            EZOpenSDK.getInstance().stopConfigWiFi();
        else if ("ap_smart".equals(configMode))
            EZOpenSDK.getInstance().stopAPConfigWifiWithSsid();
        // The null checks cover a screen that closed before the timer or the registration request
        // was created.
        if (timerDisposable != null && !timerDisposable.isDisposed()) {
            timerDisposable.dispose();
        }
        if (createDeviceDisposable != null && !createDeviceDisposable.isDisposed()) {
            createDeviceDisposable.dispose();
        }
    }
}
