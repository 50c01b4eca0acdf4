/*
 * Third screen of the add-camera flow, where the user enters the Wi-Fi name and password the
 * camera should join. It keeps the five values received from step 2. It pre-fills the SSID from
 * the phone's current connection at start-up, on every resume and whenever the connection stream
 * reports state 1, and it offers shortcuts to the system Wi-Fi settings. When the phone is not
 * connected at start-up, a dialog suggests connecting. Pressing Next with a non-empty SSID opens
 * step 4 with the earlier values plus the SSID and password, and this screen stays open
 * underneath.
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
import android.view.View;
import android.widget.EditText;

import io.reactivex.disposables.Disposable;

import butterknife.BindView;
import butterknife.OnClick;

import com.telnevio.aihomelib.model.GHDeviceZone;
import com.telnevio.aihomelib.utils.WifiUtils;
import com.telnevio.community.pro.R;
import com.telnevio.community.ui.base.BaseTopActivity;
import com.telnevio.community.ui.dialog.ConfirmDialog;
import com.telnevio.community.util.IntentKey;
import com.telnevio.community.util.RequestCode;

/**
 * 添加摄像头流程-3
 */
public class AddCameraStep3Activity extends BaseTopActivity {

    @BindView(R.id.edit_ssid)
    public EditText editSsid;
    @BindView(R.id.edit_password)
    public EditText editPassword;

    public String sn;
    public String name;
    public String verifyCode;
    public String configureWifi;
    public GHDeviceZone zone;
    /**
     * Obtained once in onPreInit and then used for connection checks, the current SSID and the
     * connection-state stream.
     */
    public WifiUtils wifiUtils;
    /**
     * Held so onDestroy can end the subscription made in initView.
     */
    private Disposable wifiStateDisposable;

    @Override
    public void onPreInit(Bundle savedInstanceState) {
        super.onPreInit(savedInstanceState);
        Bundle bundle = getIntent().getBundleExtra(IntentKey.VALUE.getValue());
        // Without the wrapper bundle the screen closes instead of configuring anything.
        if (bundle == null) {
            finish();
            return;
        }
        sn = bundle.getString(IntentKey.SN.getValue());
        name = bundle.getString(IntentKey.NAME.getValue());
        verifyCode = bundle.getString(IntentKey.VERIFY_CODE.getValue());
        zone = (GHDeviceZone) bundle.getSerializable(IntentKey.ZONE.getValue());
        configureWifi = bundle.getString(IntentKey.CONFIGURE_WIFI.getValue());
        wifiUtils = WifiUtils.Companion.getOrCreate(this);
    }

    @Override
    public int getContainerLayoutRes() {
        return R.layout.activity_add_camera_step3;
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        super.initView(savedInstanceState);
        setTitleText(R.string.configure_network);
        editSsid.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // An empty field shows its hint at size 12 with normal weight, and typed text
                // switches it to 16 bold. For example, typing the first character changes
                // 12/normal to 16/bold, and deleting the last character changes it back.
                editSsid.setTextSize(s.length() == 0 ? 12 : 16);
                editSsid.setTypeface(Typeface.create(editSsid.getTypeface(), s.length() == 0 ? Typeface.NORMAL : Typeface.BOLD));
            }

            @Override
            public void afterTextChanged(Editable editable) {}

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
        });
        editPassword.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Same empty-versus-filled styling as the SSID field.
                editPassword.setTextSize(s.length() == 0 ? 12 : 16);
                editPassword.setTypeface(Typeface.create(editPassword.getTypeface(), s.length() == 0 ? Typeface.NORMAL : Typeface.BOLD));
            }

            @Override
            public void afterTextChanged(Editable editable) {}

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
        });

        // Pre-fill the SSID from the connected network so the user usually only needs to type the
        // password.
        if (wifiUtils.isWifiConnected()) {
            editSsid.setText(wifiUtils.getSsid());
        } else {
            //弹出提示框，要求连接WIFI
            ConfirmDialog dialog = new ConfirmDialog(this, this::onDialogConfirmed, RequestCode.CONNECT_WIFI);
            dialog.show();
            dialog.setTipText(R.string.change_network_tip);
            dialog.setConfirmText(R.string.connect_wifi);
        }
        // Subscribed after the first fill so later connection changes keep the SSID field current
        // for the rest of the screen's life.
        wifiStateDisposable = wifiUtils.getConnectionSubject().subscribe(this::onWifiStateChanged);
    }

    @OnClick({R.id.text_change_network, R.id.img_visible, R.id.btn_next})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.text_change_network:
                openWifiSettings();
                break;
            case R.id.img_visible:
                // The eye icon's selected state records whether the password is currently shown.
                // Each tap flips it and switches between hidden and visible password input.
                if (view.isSelected()) {
                    view.setSelected(false);
                    editPassword.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                } else {
                    view.setSelected(true);
                    editPassword.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                }
                // The bold or normal weight is reapplied after the input type changes, using the
                // same empty-text rule as the watcher.
                editPassword.setTypeface(Typeface.create(editPassword.getTypeface(), editPassword.length() == 0 ? Typeface.NORMAL : Typeface.BOLD));
                break;
            case R.id.btn_next:
                String ssid = editSsid.getText().toString();
                String password = editPassword.getText().toString();
                // Only the SSID is required; an empty password is forwarded as an empty string.
                if (TextUtils.isEmpty(ssid)) {
                    showToast(R.string.please_input_wifi_name);
                    return;
                }
                Intent intent = new Intent(this, AddCameraStep4Activity.class);
                Bundle bundle = new Bundle();
                bundle.putString(IntentKey.SN.getValue(), sn);
                bundle.putString(IntentKey.NAME.getValue(), name);
                bundle.putString(IntentKey.VERIFY_CODE.getValue(), verifyCode);
                bundle.putString(IntentKey.SSID.getValue(), ssid);
                bundle.putString(IntentKey.PASSWORD.getValue(), password);
                bundle.putSerializable(IntentKey.ZONE.getValue(), zone);
                bundle.putString(IntentKey.CONFIGURE_WIFI.getValue(), configureWifi);
                intent.putExtra(IntentKey.VALUE.getValue(), bundle);
                startActivity(intent);
                // This screen is not finished, so Back from step 4 returns here.
                break;
            default:
                break;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Returning from the Wi-Fi settings lands here, so the SSID is refreshed; when the phone
        // is not connected, the field keeps its current text.
        if (wifiUtils.isWifiConnected()) {
            editSsid.setText(wifiUtils.getSsid());
        }
    }

    private void onWifiStateChanged(Integer state) throws Exception {
        // Only state 1 refills the SSID; every other value leaves the field as it is.
        switch (state) {
            case 1:
                editSsid.setText(wifiUtils.getSsid());
                break;
            default:
                break;
        }
    }

    @Override
    public void onDestroy() {
        // Checked for null because the subscription is only created in initView.
        if (wifiStateDisposable != null) {
            wifiStateDisposable.dispose();
        }
        super.onDestroy();
    }

    public final void openWifiSettings() {
        startActivity(new Intent(Settings.ACTION_WIFI_SETTINGS));
    }

    /**
     * Both arguments are ignored, and confirming always opens the Wi-Fi settings.
     */
    private void onDialogConfirmed(RequestCode requestCode, Object result) {
        openWifiSettings();
    }
}
