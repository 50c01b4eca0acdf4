/*
 * Second screen of the add-camera flow. It reads the camera's serial, name, verify code, zone and
 * Wi-Fi setting from the incoming bundle, shows the name and serial, and asks the user to confirm
 * the camera is powered. The Next button drives a two-stage state held in step. The second press
 * asks for fine location permission and, once it is granted, forwards the same five values to the
 * step-3 screen and closes this one.
 */
package com.telnevio.community.ui.smarthome.camera;

import android.Manifest;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatCheckBox;

import butterknife.BindView;
import butterknife.OnCheckedChanged;
import butterknife.OnClick;

import com.telnevio.aihomelib.model.GHDeviceZone;
import com.telnevio.community.pro.R;
import com.telnevio.community.ui.base.BaseTopActivity;
import com.telnevio.community.ui.widget.ShadowLayout;
import com.telnevio.community.util.IntentKey;

/**
 * 添加摄像头流程-2
 */
public class AddCameraStep2Activity extends BaseTopActivity {

    @BindView(R.id.text_name)
    public TextView textName;
    @BindView(R.id.btn_next)
    public Button btnNext;
    @BindView(R.id.text_tips)
    public TextView textTips;
    @BindView(R.id.btn_powered)
    public AppCompatCheckBox btnPowered;
    @BindView(R.id.layout_next)
    public ShadowLayout layoutNext;

    /**
     * Carried unchanged from the incoming bundle to the step-3 bundle; each is null if its key was
     * absent.
     */
    public String sn;
    public String name;
    public String verifyCode;
    public String configureWifi;
    public GHDeviceZone zone;

    /**
     * 用于记录当前所处流程
     * 0-STEP1 告知用户通电
     * 1-STEP2 开启TIPS
     */
    public int step = 0;

    @Override
    public void onPreInit(Bundle savedInstanceState) {
        super.onPreInit(savedInstanceState);
        Bundle bundle = getIntent().getBundleExtra(IntentKey.VALUE.getValue());
        // Without the wrapper bundle there is nothing to show or forward, so the screen closes
        // itself.
        if (bundle == null) {
            finish();
            return;
        }
        sn = bundle.getString(IntentKey.SN.getValue());
        name = bundle.getString(IntentKey.NAME.getValue());
        verifyCode = bundle.getString(IntentKey.VERIFY_CODE.getValue());
        zone = (GHDeviceZone) bundle.getSerializable(IntentKey.ZONE.getValue());
        configureWifi = bundle.getString(IntentKey.CONFIGURE_WIFI.getValue());
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        super.initView(savedInstanceState);
        setTitleText(R.string.add_camera);
        textName.setText(String.format(getString(R.string.name_sn), name, sn));
        // The Next area starts disabled; checking the power box is what enables it.
        layoutNext.setEnable(false);
    }

    @Override
    public int getContainerLayoutRes() {
        return R.layout.activity_add_camera_step2;
    }

    @OnCheckedChanged(R.id.btn_powered)
    public void onViewChecked(boolean checked) {
        // Unchecking the box turns both off again, so Next follows the box state while the box is
        // visible.
        btnNext.setEnabled(checked);
        layoutNext.setEnable(checked);
    }

    @OnClick(R.id.btn_next)
    public void onViewClicked() {
        switch (step) {
            case 0:
                // Setting step to 1 before swapping views sends the next press to the permission
                // branch. The checkbox is only made invisible and keeps its layout space, and Next
                // stays enabled because it could only be clicked while checked.
                step++;
                //进入TIPS页面
                textName.setVisibility(View.INVISIBLE);
                textTips.setVisibility(View.VISIBLE);
                btnPowered.setVisibility(View.INVISIBLE);
                break;
            case 1:
                // The grant result is delivered to openStep3 as a boolean.
                requestPermissions(this::openStep3, Manifest.permission.ACCESS_FINE_LOCATION);
                break;
        }
    }

    /**
     * 打开Step3配置界面
     *
     * @param permissionGranted 是否已授予权限
     */
    private void openStep3(boolean permissionGranted) {
        // If permission is refused nothing happens and step stays 1, so the next press calls
        // requestPermissions again.
        if (permissionGranted) {
            Intent intent = new Intent(this, AddCameraStep3Activity.class);
            Bundle bundle = new Bundle();
            bundle.putString(IntentKey.SN.getValue(), sn);
            bundle.putString(IntentKey.NAME.getValue(), name);
            bundle.putString(IntentKey.VERIFY_CODE.getValue(), verifyCode);
            bundle.putSerializable(IntentKey.ZONE.getValue(), zone);
            bundle.putString(IntentKey.CONFIGURE_WIFI.getValue(), configureWifi);
            intent.putExtra(IntentKey.VALUE.getValue(), bundle);
            startActivity(intent);
            // Finishing here removes this screen from the back stack, so Back from step 3 does not
            // return to the power confirmation.
            finish();
        }
    }

}
