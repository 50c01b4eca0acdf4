/*
 * Second step of the camera Wi-Fi reset: the user enters the network name and password, and next
 * forwards them with the serial number to step three. The SSID field is filled from the current
 * connection at start, on each resume, and when the connection stream emits 1. While loading
 * shows, a background thread probes the device by serial number. The probe result picks the
 * configuration mode passed on, and next does nothing until that result exists.
 */
package com.telnevio.community.ui.smarthome.camera;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.provider.Settings;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.EditText;

import butterknife.BindView;
import butterknife.OnClick;
import io.reactivex.disposables.Disposable;

import com.telnevio.aihomelib.utils.WifiUtils;
import com.telnevio.community.pro.R;
import com.telnevio.community.ui.base.BaseTopActivity;
import com.telnevio.community.ui.dialog.ConfirmDialog;
import com.telnevio.community.util.IntentKey;
import com.telnevio.community.util.RequestCode;
import com.videogo.openapi.EZOpenSDK;
import com.videogo.openapi.bean.EZProbeDeviceInfo;

public class ResetCameraStep2Activity extends BaseTopActivity {

    public String serialNumber;

    @BindView(R.id.edit_ssid)
    public EditText editSsid;

    @BindView(R.id.edit_password)
    public EditText editPassword;

    public WifiUtils wifiUtils;

    /**
     * Written by the probe thread. It stays null if the probe returns no info, which keeps the
     * next button from proceeding.
     */
    public EZProbeDeviceInfo info;

    private Disposable wifiStateDisposable;

    private void onWifiDialogConfirmed(RequestCode requestCode, Object value) {
        openWifiSettings();
    }

    private void onWifiStateChanged(Integer state) throws Exception {
        if (state == 1) {
            editSsid.setText(wifiUtils.getSsid());
        }
    }

    private void probeDevice() {
        // Runs on the worker thread started in initView. The logged flags are the ones the next
        // button later checks.
        info = EZOpenSDK.getInstance().probeDeviceInfo(serialNumber, "").getEZProbeDeviceInfo();
        if (info != null) {
            Log.i("OblatixAPI", "getSupportAP: " + info.getSupportAP());
            Log.i("OblatixAPI", "getSupportWifi: " + info.getSupportWifi());
            Log.i("OblatixAPI", "getSupportSoundWave: " + info.getSupportSoundWave());
        }
        hideLoading();
    }

    public final void openWifiSettings() {
        Intent intent = new Intent(Settings.ACTION_WIFI_SETTINGS);
        startActivity(intent);
    }

    @Override
    public void onPreInit(Bundle savedInstanceState) {
        super.onPreInit(savedInstanceState);

        Bundle extra = getIntent().getBundleExtra(IntentKey.VALUE.getValue());
        if (extra == null) {
            finish();
            return;
        }

        serialNumber = extra.getString(IntentKey.SN.getValue());

        // WifiUtils must exist before initView and onResume, since both query it.
        wifiUtils = WifiUtils.Companion.getOrCreate(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Refreshes the SSID after the user returns from the system Wi-Fi settings, which this
        // screen opens from the dialog and the change-network link.
        if (wifiUtils.isWifiConnected()) {
            editSsid.setText(wifiUtils.getSsid());
        }
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        super.initView(savedInstanceState);
        setTitleText(R.string.configure_network);
        editSsid.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // An empty field uses size 12 with normal weight and a filled one size 16 bold, so
                // the first typed character switches the style and clearing the field switches it
                // back.
                editSsid.setTextSize(s.length() == 0 ? 12 : 16);
                editSsid.setTypeface(Typeface.create(editSsid.getTypeface(), s.length() == 0 ? Typeface.NORMAL : Typeface.BOLD));
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        editPassword.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                editPassword.setTextSize(s.length() == 0 ? 12 : 16);
                editPassword.setTypeface(Typeface.create(editPassword.getTypeface(), s.length() == 0 ? Typeface.NORMAL : Typeface.BOLD));
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        // With no Wi-Fi connected, the user is offered the system Wi-Fi settings. The SSID then
        // arrives from onResume or from the connection stream.
        if (wifiUtils.isWifiConnected()) {
            editSsid.setText(wifiUtils.getSsid());
        } else {
            ConfirmDialog dialog = new ConfirmDialog(this, (requestCode, value) -> onWifiDialogConfirmed(requestCode, value), RequestCode.CONNECT_WIFI);
            dialog.show();
            dialog.setMessage(R.string.change_network_tip);
            dialog.setConfirmText(R.string.connect_wifi);
        }

        // Kept so onDestroy can dispose it, which stops callbacks into this activity's views once
        // it is gone.
        wifiStateDisposable = wifiUtils.getConnectionSubject().subscribe(state -> onWifiStateChanged(state));
        showLoading();
        // probeDevice hides the loading indicator when it ends, whether or not info came back.
        new Thread(() -> probeDevice()).start();
    }

    @Override
    public void onDestroy() {
        if (wifiStateDisposable != null) {
            wifiStateDisposable.dispose();
        }
        super.onDestroy();
    }

    @Override
    public int getContainerLayoutRes() {
        return R.layout.activity_add_camera_step3;
    }

    @OnClick({R.id.text_change_network, R.id.btn_next, R.id.img_visible})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.text_change_network:
                openWifiSettings();
                break;
            case R.id.img_visible:
                // Selected means the password is shown. Each tap flips the selection and the
                // matching input type.
                boolean selected = view.isSelected();
                if (selected) {
                    view.setSelected(false);
                    editPassword.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                } else {
                    view.setSelected(true);
                    editPassword.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                }

                // Reapplies the watcher's rule (normal when empty, bold when filled) after the
                // input type changes.
                editPassword.setTypeface(Typeface.create(editPassword.getTypeface(), editPassword.length() == 0 ? Typeface.NORMAL : Typeface.BOLD));
                break;
            case R.id.btn_next:
                String ssid = editSsid.getText().toString();
                String password = editPassword.getText().toString();
                // Only the network name is required; an empty password is passed on as it is.
                if (TextUtils.isEmpty(ssid)) {
                    showToast(R.string.please_input_wifi_name);
                    return;
                }
                Intent intent = new Intent(this, ResetCameraStep3Activity.class);
                Bundle extra = new Bundle();
                extra.putString(IntentKey.SN.getValue(), serialNumber);
                extra.putString(IntentKey.SSID.getValue(), ssid);
                extra.putString(IntentKey.PASSWORD.getValue(), password);
                // With no probe result the tap is ignored without a message. Wi-Fi support equal
                // to 3 selects wifi_smart. Otherwise, AP support equal to 2 selects ap_smart. If
                // neither matches, no mode goes into the bundle.
                if (info == null) return;
                else if (info.getSupportWifi() == 3) {
                    extra.putString(IntentKey.CONFIGURE_WIFI.getValue(), "wifi_smart");
                } else if (info.getSupportAP() == 2) {
                    extra.putString(IntentKey.CONFIGURE_WIFI.getValue(), "ap_smart");
                }
                intent.putExtra(IntentKey.VALUE.getValue(), extra);
                // This activity stays open beneath step three, so going back returns to the filled
                // form.
                startActivity(intent);
                break;
        }
    }
}
