/*
 * Lets the user type a device MAC address, optionally prefilled from the launch intent, and
 * registers it through the service when the Complete subtitle is tapped. On success the screen
 * sets RESULT_OK, posts a sticky EventBus message and closes. On failure it stays open and shows
 * the error text. The loading indicator appears when the request is subscribed and is hidden on
 * either outcome.
 */
package com.telnevio.community.ui.property;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.EditText;

import butterknife.BindView;

import com.telnevio.community.pro.R;
import com.telnevio.community.ui.base.BaseTopActivity;
import com.telnevio.community.util.IntentKey;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import kotlin.Unit;

import org.greenrobot.eventbus.EventBus;

import unnamed.EventBusMessage;
import unnamed.ResultObserver;

public class InputMacActivity extends BaseTopActivity {

    @BindView(R.id.edit_mac)
    public EditText editMac;

    @Override
    public int getContainerLayoutRes() {
        return R.layout.activity_input_mac;
    }

    @Override
    public void onPreInit(Bundle bundle) {
        super.onPreInit(bundle);
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        super.initView(savedInstanceState);

        Intent intent = getIntent();
        // The prefill is taken only when the VALUE extra exists; without it the field starts
        // empty.
        if (intent.hasExtra(IntentKey.VALUE.getValue()))
            editMac.setText(getIntent().getStringExtra(IntentKey.VALUE.getValue()));

        setTitleText(R.string.device_mac);
        setRightSubtitle(R.string.complete);
    }

    @Override
    public void onRightClicked () {
        String mac = editMac.getText().toString();
        // Only an empty field is rejected. Any other text, including spaces, is sent as typed.
        if (TextUtils.isEmpty(mac)) {
            showToast(R.string.please_input_mac);
            return;
        }

        service.getDeviceKeyInfo(mac)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ResultObserver<Unit>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        showLoading();
                    }

                    @Override
                    public void onNext(Unit unit) {

                    }

                    @Override
                    public void onError(Throwable e) {
                        hideLoading();
                        showToastText(e.getMessage());
                    }

                    @Override
                    public void onComplete() {
                        hideLoading();
                        showToast(R.string.add_successfully);
                        setResult(Activity.RESULT_OK);

                        // Posted sticky, so EventBus keeps it and also delivers it to subscribers
                        // that register after this activity finishes.
                        EventBus.getDefault().postSticky(new EventBusMessage(false));
                        finish();
                    }
                });
    }
}
