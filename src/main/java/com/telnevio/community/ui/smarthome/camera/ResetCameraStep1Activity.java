/*
 * First step of resetting a camera's Wi-Fi. It takes the serial number from the launch bundle and
 * may show a one-time notice on MIUI. Every tap on next first requires high-accuracy location
 * mode. The first accepted tap changes the instructions; the second asks for fine location
 * permission and, once it is granted, opens step two with the serial number and closes this
 * screen.
 */
package com.telnevio.community.ui.smarthome.camera;

import android.Manifest;
import android.content.Intent;
import android.os.Bundle;
import android.provider.Settings;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.telnevio.aihomelib.utils.SharePreferenceHelper;
import com.telnevio.community.pro.R;
import com.telnevio.community.ui.base.BaseTopActivity;
import com.telnevio.community.ui.dialog.ConfirmDialog;
import com.telnevio.community.util.DeviceUtil;
import com.telnevio.community.util.IntentKey;
import com.telnevio.community.util.RequestCode;

public class ResetCameraStep1Activity extends BaseTopActivity {

    public String serialNumber;

    @BindView(R.id.image_camera)
    public ImageView imageCamera;

    @BindView(R.id.text_tips)
    public TextView textTips;

    @BindView(R.id.btn_next)
    public Button btnNext;

    /**
     * Shared by the MIUI notice and the location prompt. Whichever is created first stays here and
     * is reused.
     */
    public ConfirmDialog dialog;

    /**
     * Is 0 before the first accepted tap and 1 after it, and never goes higher, so each later tap
     * repeats the permission request.
     */
    public int step = 0;

    /**
     * Opens the MIUI per-app permission editor for this app's package.
     */
    private void onPermissionDialogConfirmed(RequestCode requestCode, Object value) {
        dialog.dismiss();
        Intent intent = new Intent();
        intent.setAction("miui.intent.action.APP_PERM_EDITOR");
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        intent.putExtra("extra_pkgname", "com.telnevio.community.pro");
        startActivity(intent);
    }

    private void onLocationDialogConfirmed(RequestCode requestCode, Object value) {
        startActivity(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS));
    }

    private void goToStep2IfGranted(boolean result) {
        if (result) {
            Intent intent = new Intent(this, ResetCameraStep2Activity.class);
            Bundle extra = new Bundle();
            extra.putString(IntentKey.SN.getValue(), serialNumber);
            intent.putExtra(IntentKey.VALUE.getValue(), extra);
            startActivity(intent);
            finish();
        }
    }

    public final void showMiuiWifiDialog() {
        // The saved flag is set right after the notice shows, so it appears at most once while
        // that preference stays set, and never on other systems.
        if (!SharePreferenceHelper.INSTANCE.getSavedBoolean() && DeviceUtil.isMiui()) {
            dialog = new ConfirmDialog(this, (requestCode, value) -> onPermissionDialogConfirmed(requestCode, value), RequestCode.ADD_CAMERA);
            dialog.show();
            dialog.setMessage(R.string.notify_miui_wifi);
            SharePreferenceHelper.setSavedBoolean(true);
        }
    }

    @Override
    public void onPreInit(Bundle savedInstanceState) {
        super.onPreInit(savedInstanceState);

        Bundle extra = getIntent().getBundleExtra(IntentKey.VALUE.getValue());
        // Without the bundle there is no serial number to pass on, so the screen closes.
        if (extra == null) {
            finish();
            return;
        }

        serialNumber = extra.getString(IntentKey.SN.getValue());
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        super.initView(savedInstanceState);
        setTitleText(R.string.reset_wifi);
        showMiuiWifiDialog();
    }

    @Override
    public int getContainerLayoutRes() {
        return R.layout.activity_reset_camera_step1;
    }

    @OnClick(R.id.btn_next)
    public void onViewClicked() {
        // 如果开启位置服务，点击“下一步”将跳转pass
        try {
            // Any mode other than high accuracy blocks progress and shows the location prompt. If
            // the setting cannot be read, the exception is only printed and the step logic still
            // runs.
            int locationMode = Settings.Secure.getInt(getContentResolver(), Settings.Secure.LOCATION_MODE);
            if (locationMode != Settings.Secure.LOCATION_MODE_HIGH_ACCURACY) {
                // If the MIUI notice was created earlier, that same dialog and its confirm action
                // are reused, and only the message is replaced.
                if (dialog == null) {
                    dialog = new ConfirmDialog(this, (requestCode, value) -> onLocationDialogConfirmed(requestCode, value), RequestCode.SWITCH_LOCATION);
                }
                dialog.show();
                dialog.setMessage(R.string.switch_location_tips);
                return;
            }
        } catch (Settings.SettingNotFoundException e) {
            e.printStackTrace();
        }

        switch (step) {
            case 0:
                step++;
                textTips.setText(R.string.wait_tips);
                btnNext.setText(R.string.complete);
                break;
            case 1:
                // If the permission is refused nothing changes and step stays 1, so the next tap
                // asks again.
                requestPermissions(result -> goToStep2IfGranted(result), Manifest.permission.ACCESS_FINE_LOCATION);
                break;
        }
    }
}
