/*
 * Implements the first step of adding a camera: it collects a name, zone, serial number and
 * verification code, probes the device, then opens AddCameraStep2Activity. Tapping btn_next runs
 * validateInput and then fetchAccessToken, whose token is set on the EZOpenSDK instance before
 * startProbeThread runs probeDevice on a new thread. The probe outcome comes back to the UI thread
 * in onProbeResult, which chooses between a toast and goToStep2. The serial and code can also be
 * filled from a CaptureActivity scan, which returns through onActivityResult. validateInput stores
 * name, sn and verifyCode, which probeDevice and goToStep2 read later.
 */
package com.telnevio.community.ui.smarthome.camera;

import android.Manifest;
import android.content.Intent;
import android.os.Bundle;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.telnevio.aihomelib.model.GHDeviceZone;
import com.telnevio.aihomelib.service.GHService;
import com.telnevio.aihomelib.utils.SharePreferenceHelper;
import com.telnevio.community.pro.R;
import com.telnevio.community.ui.base.BaseTopActivity;
import com.telnevio.community.ui.dialog.ConfirmDialog;
import com.telnevio.community.ui.dialog.GridChooseDialog;
import com.telnevio.community.util.DeviceUtil;
import com.telnevio.community.util.EditTextUtil;
import com.telnevio.community.util.IntentKey;
import com.telnevio.community.util.RequestCode;
import com.telnevio.communitylib.service.NCService;
import com.videogo.openapi.EZOpenSDK;
import com.videogo.openapi.bean.EZProbeDeviceInfo;
import com.videogo.openapi.bean.EZProbeDeviceInfoResult;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import unnamed.ApartmentSelectListener;
import io.reactivex.disposables.Disposable;
import unnamed.ResultObserver;

import zxing.activity.CaptureActivity;

/**
 * 添加摄像头第一步界面。
 * <p>输入摄像头名称、所属的区域、序列号及验证码</p>
 */
public class AddCameraStep1Activity extends BaseTopActivity implements ApartmentSelectListener {

    @BindView(R.id.edit_name)
    public EditText editName;
    @BindView(R.id.text_zone)
    public TextView textZone;
    @BindView(R.id.edit_sn)
    public EditText editSn;
    @BindView(R.id.edit_code)
    public EditText editCode;

    /**
     * Created on the first tap of text_zone and reused afterwards.
     */
    public GridChooseDialog zoneDialog;
    public ConfirmDialog confirmDialog;

    /**
     * Null until loadZones receives a result.
     */
    public List<GHDeviceZone> zones;
    /**
     * Every successful zone load resets this to a placeholder zone labelled R.string.all;
     * onSelected replaces it.
     */
    public GHDeviceZone selectedZone;

    /**
     * These are snapshots of the input fields taken by validateInput, even when validation then
     * fails.
     */
    public String name;
    public String sn;
    public String verifyCode;

    @Override
    public int getContainerLayoutRes() {
        return R.layout.activity_add_camera_step1;
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        super.initView(savedInstanceState);

        EditTextUtil.limitInputLength(this, editName, 20);
        setTitleText(R.string.add_camera);
        // Zones load once here rather than on resume, and checkMiuiPermission may show its
        // one-time dialog right away.
        loadZones();

        checkMiuiPermission();
    }

    @OnClick({R.id.text_zone, R.id.image_scan, R.id.btn_next})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.text_zone:
                // The dialog keeps the zones list it was built with. Later taps reuse it and only
                // refresh which item is shown as selected.
                if (zoneDialog == null) {
                    zoneDialog = new GridChooseDialog(this, this.zones, this, RequestCode.CHOOSE_ZONE);
                }

                zoneDialog.show();
                zoneDialog.setSelectedItem(this.selectedZone);
                break;
            case R.id.image_scan:
                // The scanner opens only after the CAMERA permission is granted; see
                // onScanPermissionGranted.
                requestPermissionsWithCode(R.string.ys_camera_permission_tip, this::onScanPermissionGranted,
                        Manifest.permission.CAMERA);
                break;
            case R.id.btn_next:
                // Invalid input stops here, and validateInput has already shown the reason.
                if (!validateInput()) {
                    break;
                }

                fetchAccessToken();
                break;
            default:
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Handles only a successful result that was launched with RequestCode.ADD_CAMERA and
        // carries data; any other result is ignored.
        if (resultCode == RESULT_OK && requestCode == RequestCode.ADD_CAMERA.getCode() && data != null) {
            String sn = data.getStringExtra(IntentKey.SN.getValue());
            String verifyCode = data.getStringExtra(IntentKey.VERIFY_CODE.getValue());

            // Both values must be present. If either is empty a toast is shown and the fields keep
            // their previous text.
            if (TextUtils.isEmpty(sn) || TextUtils.isEmpty(verifyCode)) {
                showToast(R.string.invalid_qrcode);

                return;
            }

            editSn.setText(sn);
            editCode.setText(verifyCode);
        }
    }

    @Override
    public void onSelected(RequestCode op, Object data) {
        // Only picks from the zone dialog are handled here, and their data is cast to
        // GHDeviceZone.
        if (op == RequestCode.CHOOSE_ZONE) {
            GHDeviceZone zone = (GHDeviceZone) data;
            this.selectedZone = zone;
            textZone.setText(zone.getName());
        }
    }

    /**
     * 获取萤石云访问令牌，成功后在后台线程查询设备信息。
     */
    public final void fetchAccessToken() {
        NCService service = this.service;
        // The token is requested for the id of the current asset.
        service.getYsAccessToken2(service.getCurrentAsset().getId())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ResultObserver<String>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        // The loading indicator stays up through the probe and is hidden either in
                        // onProbeResult or here in onError.
                        showLoading();
                    }

                    @Override
                    public void onNext(String s) {
                        // The token has to be on the SDK instance before probeDevice runs, which
                        // is why the probe thread starts only from here.
                        EZOpenSDK.getInstance().setAccessToken(s);
                        startProbeThread();
                    }

                    @Override
                    public void onError(Throwable e) {
                        hideLoading();
                        showToastText(e.getMessage());
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    /**
     * 查询摄像头信息并跳转到下一步。
     */
    private void probeDevice() {
        // Runs on the worker thread created by startProbeThread, so this SDK call stays off the
        // main thread.
        EZProbeDeviceInfoResult result = EZOpenSDK.getInstance().probeDeviceInfo(sn, "");

        EZProbeDeviceInfo deviceInfo = result.getEZProbeDeviceInfo();

        if (deviceInfo != null) {
            Log.i("OblatixAPI", "getSupportAP: " + deviceInfo.getSupportAP());
            Log.i("OblatixAPI", "getSupportWifi: " + deviceInfo.getSupportWifi());
            Log.i("OblatixAPI", "getSupportSoundWave: " + deviceInfo.getSupportSoundWave());
        }

        // deviceInfo may be null; both outcomes are handed to onProbeResult on the UI thread.
        runOnUiThread(() -> onProbeResult(result, deviceInfo));
    }

    private void onProbeResult(EZProbeDeviceInfoResult result, EZProbeDeviceInfo deviceInfo) {
        hideLoading();

        // The error code picks the reaction. 110031 shows not_support_device_type, 120002 and
        // 120023 still go on to step 2, and 120020, 120022, 120024 and 120029 show
        // device_is_added. Any other code shows the platform error text.
        if (result.getBaseException() != null) {
            switch (result.getBaseException().getErrorCode()) {
                case 110031:
                    showToast(R.string.not_support_device_type);
                    break;
                case 120002:
                case 120023:
                    // This already runs on the UI thread, so runOnUiThread calls
                    // onProbeFailureRetry at once. deviceInfo may be null on this path.
                    runOnUiThread(() -> onProbeFailureRetry(deviceInfo));
                    break;
                case 120020:
                case 120022:
                case 120024:
                case 120029:
                    showToast(R.string.device_is_added);
                    break;
                default:
                    // When the message is empty, the numeric error code is formatted instead of
                    // the message text.
                    if (TextUtils.isEmpty(result.getBaseException().getMessage())) {
                        showToastText(String.format(getString(R.string.third_platform_error_code),
                                result.getBaseException().getErrorCode()));
                    } else {
                        showToastText(String.format(getString(R.string.third_platform_error),
                                result.getBaseException().getMessage()));
                    }

                    break;
            }
        } else {
            // 查询成功，跳转到第二步
            Log.i("OblatixAPI", "result.getBaseException() == null");
            // runOnUiThread again runs onProbeFound immediately, because this already executes on
            // the UI thread.
            runOnUiThread(() -> onProbeFound(deviceInfo));
        }
    }

    private void onProbeFound(EZProbeDeviceInfo deviceInfo) {
        goToStep2(deviceInfo);
    }

    private void onProbeFailureRetry(EZProbeDeviceInfo deviceInfo) {
        goToStep2(deviceInfo);
    }

    public final void goToStep2(EZProbeDeviceInfo deviceInfo) {
        Intent intent = new Intent(this, AddCameraStep2Activity.class);
        // Step 2 receives a single Bundle under the VALUE key, holding the inputs, the selected
        // zone and, when matched, a CONFIGURE_WIFI mode.
        Bundle bundle = new Bundle();

        if (deviceInfo != null) {
            // getSupportWifi() of 3 is checked before getSupportAP() of 2, so a device matching
            // both gets "wifi_smart". With null deviceInfo, or with neither match, no
            // CONFIGURE_WIFI entry is written, and step 2 starts in every case.
            if (deviceInfo.getSupportWifi() == 3) {
                bundle.putString(IntentKey.CONFIGURE_WIFI.getValue(), "wifi_smart");
            } else if (deviceInfo.getSupportAP() == 2) {
                bundle.putString(IntentKey.CONFIGURE_WIFI.getValue(), "ap_smart");
            } else {
                showToast(R.string.not_support_device_type);
            }
        }

        // These values come from the most recent validateInput call.
        bundle.putString(IntentKey.SN.getValue(), sn);
        bundle.putString(IntentKey.NAME.getValue(), name);
        bundle.putString(IntentKey.VERIFY_CODE.getValue(), verifyCode);
        bundle.putSerializable(IntentKey.ZONE.getValue(), selectedZone);
        intent.putExtra(IntentKey.VALUE.getValue(), bundle);
        startActivity(intent);
    }

    public final void startProbeThread() {
        // A plain Thread with no handle kept, since probeDevice posts its own result back to the
        // UI thread.
        Thread thread = new Thread(this::probeDevice);
        thread.start();
    }

    /**
     * 验证输入。
     *
     * @return true 如果输入验证通过，否则false。
     */
    public final boolean validateInput() {
        // The location-mode check comes first. Unless the mode is LOCATION_MODE_HIGH_ACCURACY, a
        // dialog offers the location settings and validation fails before any field is read.
        try {
            // 如果位置服务未处于高精度模式，弹出提示框让用户开启位置服务。
            if (Settings.Secure.getInt(getContentResolver(), Settings.Secure.LOCATION_MODE) !=
                    Settings.Secure.LOCATION_MODE_HIGH_ACCURACY) {
                if (confirmDialog == null) {
                    confirmDialog = new ConfirmDialog(this, this::openLocationSettings, RequestCode.SWITCH_LOCATION);
                }

                confirmDialog.show();
                confirmDialog.setMessage(R.string.switch_location_tips);

                return false;
            }
        } catch (Settings.SettingNotFoundException e) {
            // If the setting cannot be read, the check is skipped and validation goes on to the
            // fields.
            e.printStackTrace();
        }

        // The fields are stored before checking, so they hold the current text even when a later
        // check fails.
        name = editName.getText().toString();
        sn = editSn.getText().toString();
        verifyCode = editCode.getText().toString();

        // The checks run in the order name, serial, code and stop at the first failure, so only
        // one toast appears.
        if (TextUtils.isEmpty(name)) {
            showToast(R.string.please_input_name);
            return false;
        }

        // 设备序列号须为9位
        if (TextUtils.isEmpty(sn) || sn.length() != 9) {
            showToast(R.string.please_scan_sn);
            return false;
        }

        // 验证码长度须与配置的长度一致
        if (TextUtils.isEmpty(verifyCode) || verifyCode.length() != getResources().getInteger(R.integer.verification_code_length)) {
            showToast(R.string.please_input_code);
            return false;
        }

        return true;
    }

    private void openLocationSettings(RequestCode requestCode, @SuppressWarnings("unused") Object data) {
        // This only launches the settings screen; nothing rechecks on return, so the user must tap
        // next again.
        Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
        startActivity(intent);
    }

    /**
     * 在MIUI设备上首次进入时，提示用户前往应用权限设置。
     */
    public final void checkMiuiPermission() {
        // The saved flag makes the prompt one-time: it is set to true right after the dialog is
        // shown, whatever the user then chooses.
        boolean checkMiui = SharePreferenceHelper.INSTANCE.getSavedBoolean();

        if (!checkMiui && DeviceUtil.isMiui()) {
            confirmDialog = new ConfirmDialog(this, this::openMiuiPermissionSettings, RequestCode.ADD_CAMERA);
            confirmDialog.show();
            confirmDialog.setMessage(R.string.notify_miui_wifi);

            SharePreferenceHelper.setSavedBoolean(true);
        }
    }

    private void openMiuiPermissionSettings(RequestCode requestCode,
                                            @SuppressWarnings("unused") Object data) {
        // The dialog is dismissed before the permission editor is launched with the package name
        // passed as extra_pkgname.
        confirmDialog.dismiss();

        Intent intent = new Intent();
        intent.setAction("miui.intent.action.APP_PERM_EDITOR");
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        intent.putExtra("extra_pkgname", "com.telnevio.community.pro");
        startActivity(intent);
    }

    private void onScanPermissionGranted(boolean allGranted) {
        // A denied permission ends here with no message. On grant, the scanner is asked for the SN
        // value and its result returns to onActivityResult under ADD_CAMERA.
        if (allGranted) {
            Intent intent = new Intent(this, CaptureActivity.class);
            intent.putExtra(IntentKey.VALUE.getValue(), IntentKey.SN.getValue());
            startActivityForResult(intent, RequestCode.ADD_CAMERA.getCode());
        }
    }

    public final void loadZones() {
        GHService service = this.service;
        if (service == null) {
            return;
        }

        // Here observeOn comes before subscribeOn. subscribeOn applies to the whole chain, so the
        // request still runs on io and the callbacks on the main thread.
        service.getDeviceZones()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(new ResultObserver<GHDeviceZone[]>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        showLoading();
                    }

                    @Override
                    public void onNext(GHDeviceZone[] retrievalResult) {
                        hideLoading();
                        // Replaces zones with a new list built from the result, rather than
                        // filling the old one.
                        AddCameraStep1Activity.this.zones = new ArrayList<>(Arrays.asList(retrievalResult));
                        // The placeholder is built with null first and third constructor arguments
                        // and the R.string.all label.
                        selectedZone = new GHDeviceZone(null, getString(R.string.all), null);
                        textZone.setText(selectedZone.getName());
                    }

                    @Override
                    public void onError(Throwable e) {
                        // On failure, zones and selectedZone keep their previous values.
                        hideLoading();
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }
}
