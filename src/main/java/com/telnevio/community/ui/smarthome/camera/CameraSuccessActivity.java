/*
 * Shows the success screen after a camera reset under its own title. The complete button only
 * closes this screen, returning to the activity below it.
 */
package com.telnevio.community.ui.smarthome.camera;

import android.os.Bundle;

import butterknife.OnClick;

import com.telnevio.community.pro.R;
import com.telnevio.community.ui.base.BaseTopActivity;

public class CameraSuccessActivity extends BaseTopActivity {

    @Override
    public void initView(Bundle savedInstanceState) {
        super.initView(savedInstanceState);
        setTitleText(R.string.reset_successfully);
    }

    @Override
    public int getContainerLayoutRes() {
        return R.layout.activity_success;
    }

    @OnClick(R.id.btn_complete)
    public void onViewClicked() {
        finish();
    }
}
