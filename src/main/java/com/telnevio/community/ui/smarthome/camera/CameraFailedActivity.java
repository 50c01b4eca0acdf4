package com.telnevio.community.ui.smarthome.camera;

import android.os.Bundle;

import butterknife.OnClick;

import com.telnevio.community.pro.R;
import com.telnevio.community.ui.base.BaseTopActivity;

/**
 * Result screen for a failed configuration. Its only action closes it.
 */
public class CameraFailedActivity extends BaseTopActivity {

    @Override
    public void initArguments(Bundle savedInstanceState) {
        super.initArguments(savedInstanceState);
    }

    @Override
    public int getTopBarLayoutId() {
        return super.getTopBarLayoutId();
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        super.initView(savedInstanceState);
        setTopTitle(R.string.configure_failed);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_failed;
    }

    /**
     * Finishing returns to the previous activity on the back stack.
     */
    @OnClick(R.id.btn_reset)
    public void onViewClicked() {
        finish();
    }
}
