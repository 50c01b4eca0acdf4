/*
 * Receives callbacks from the WeChat SDK after a payment. It passes the launching intent, and any
 * later one, to the SDK, which calls back onReq or onResp.
 */
package com.telnevio.community.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.telnevio.community.util.TencentUtil;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;

public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler {
    public IWXAPI api;

    @Override // android.app.Activity
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The API object comes from TencentUtil and is set before handleIntent, which onNewIntent
        // also relies on.
        this.api = TencentUtil.getInstance(getApplicationContext()).getWxApi(getApplicationContext());
        this.api.handleIntent(getIntent(), this);
    }

    @Override // android.app.Activity
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent makes later getIntent calls return this newer intent instead of the one that
        // started the activity.
        setIntent(intent);
        this.api.handleIntent(intent, this);
    }

    @Override // com.tencent.mm.opensdk.openapi.IWXAPIEventHandler
    public void onReq(BaseReq req) {
    }

    @Override // com.tencent.mm.opensdk.openapi.IWXAPIEventHandler
    public void onResp(BaseResp resp) {
        // The response is not inspected, so success, failure and cancellation all just close this
        // screen.
        finish();
    }
}
