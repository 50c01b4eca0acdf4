/*
 * Lets the user pick which property to authenticate, passing on the community, customer and
 * identify type it was started with. The three values are read from the launch intent in
 * onPreInit, before any click can use them. Residential certification opens CertificateActivity
 * with AUTH_APARTMENT, while parking certification only shows a wait notice.
 */
package com.telnevio.community.ui.property;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import butterknife.OnClick;

import com.telnevio.community.pro.R;
import com.telnevio.community.ui.base.BaseTopActivity;
import com.telnevio.community.util.IntentKey;

public class AuthenticationChooseActivity extends BaseTopActivity {

    public String communityId;
    public String customerId;

    public String identifyType;

    @Override
    public void onPreInit(Bundle bundle) {
        super.onPreInit(bundle);

        communityId = getIntent().getStringExtra(IntentKey.COMMUNITY_ID.getValue());
        customerId = getIntent().getStringExtra(IntentKey.CUSTOMER_ID.getValue());
        identifyType = getIntent().getStringExtra(IntentKey.IDENTIFY_TYPE.getValue());
    }

    @Override
    public int getContainerLayoutRes() {
        return R.layout.activity_authentication_choose;
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        super.initView(savedInstanceState);

        setTitleText(R.string.property_right_authentication);
    }


    @OnClick({R.id.layout_residential_certification, R.id.layout_parking_certification})
    public void onViewClicked (View view) {
        // Stays null for parking and for any other id, so the block at the end starts nothing in
        // those cases.
        Intent intent = null;
        switch (view.getId()) {
            case R.id.layout_residential_certification:
                intent = new Intent(this, CertificateActivity.class);

                intent.putExtra(IntentKey.VALUE.getValue(), IntentKey.AUTH_APARTMENT.getValue());
                intent.putExtra(IntentKey.IDENTIFY_TYPE.getValue(), identifyType);
                break;
            case R.id.layout_parking_certification:
                // Parking certification only shows a notice
                showToast(R.string.please_wait);
                break;
        }

        if (intent != null) {
            // The shared extras are added here once for every route that built an intent. Values
            // absent from the launch intent are passed on as null.
            intent.putExtra(IntentKey.COMMUNITY_ID.getValue(), communityId);
            intent.putExtra(IntentKey.CUSTOMER_ID.getValue(), customerId);
            startActivity(intent);
        }
    }



}
