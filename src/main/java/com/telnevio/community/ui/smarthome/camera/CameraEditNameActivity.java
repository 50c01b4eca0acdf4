/*
 * Edits a camera's name. It receives the GHDevice in a bundle and shows its name in a field
 * limited to 20 characters. The right-hand save action trims the input, writes it into the device
 * and sends changeDevice on an io thread. On success it posts a sticky EditEvent with the new name
 * and the device's current zone, which CameraEditActivity applies in onNameEvent, and then the
 * screen closes.
 */
package com.telnevio.community.ui.smarthome.camera;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.EditText;

import butterknife.BindView;

import com.telnevio.aihomelib.model.GHDevice;
import com.telnevio.community.event.EditEvent;
import com.telnevio.community.pro.R;
import com.telnevio.community.ui.base.BaseTopActivity;
import com.telnevio.community.util.EditTextUtil;
import com.telnevio.community.util.IntentKey;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import kotlin.Unit;

import org.greenrobot.eventbus.EventBus;

import unnamed.ResultObserver;
import io.reactivex.disposables.Disposable;

public class CameraEditNameActivity extends BaseTopActivity {


    @BindView(R.id.edit_name)
    public EditText editName;

    public GHDevice device;

    @Override
    public void onPreInit(Bundle bundle) {
        super.onPreInit(bundle);
        Intent intent = getIntent();
        Bundle value = intent.getBundleExtra(IntentKey.VALUE.getValue());
        // A missing bundle or device closes the screen before initView reads the name.
        if (value == null) {
            finish();
            return;
        }
        device = (GHDevice) value.getSerializable(IntentKey.DEVICE.getValue());
        if (device == null) {
            finish();
        }
    }


    @Override
    public void initView(Bundle savedInstanceState) {
        super.initView(savedInstanceState);
        setRightSubtitle(R.string.save);
        setTitleText(R.string.modify_device_name);
        editName.setText(device.getName());
        EditTextUtil.limitInputLength(this, editName, 20);
    }

    @Override
    public void onRightClicked() {
        super.onRightClicked();
        String name = editName.getText().toString().trim();
        // Input made only of whitespace trims to empty and is rejected with a toast before any
        // request is sent.
        if (TextUtils.isEmpty(name)) {
            showToast(R.string.please_input_name);
            return;
        }
        // The name is written to the device before the request, so this object keeps the new name
        // even if the request fails.
        device.setName(name);
        device.changeDevice().subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new ResultObserver<Unit>() {
            @Override
            public void onSubscribe(Disposable d) {
                showLoading();
            }

            @Override
            public void onError(Throwable e) {
                hideLoading();
                showToastText(e.getMessage());
            }

            @Override
            public void onComplete() {
                hideLoading();
                showToast(R.string.modify_successfully);
                // Posted as sticky so the edit screen still receives it if it subscribes after the
                // post.
                EventBus.getDefault().postSticky(new EditEvent(device.getName(), device.getZoneId(), device.getZoneName()));
                finish();
            }

            @Override
            public void onNext(Unit unit) {
            }
        });
    }

    @Override
    public int getContainerLayoutRes() {
        return R.layout.activity_camera_edit_name;
    }
}
