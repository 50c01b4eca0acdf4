/*
 * Shows the failure screen for camera network setup under its own title. The reset button only
 * closes this screen, returning to the activity below it.
 */
package com.telnevio.community.ui.smarthome.camera;

import android.os.Bundle;

import butterknife.OnClick;

import com.telnevio.community.pro.R;
import com.telnevio.community.ui.base.BaseTopActivity;

public class CameraFailedActivity extends BaseTopActivity {

    @Override
    public void initView(Bundle savedInstanceState) {
        super.initView(savedInstanceState);
        setTitleText(R.string.configure_failed);
    }

    @Override
    public int getContainerLayoutRes() {
        return R.layout.activity_failed;
    }

    @OnClick(R.id.btn_reset)
    public void onViewClicked() {
        finish();
    }
}
