/*
 * Shows and edits the settings of one camera. The device, channel, encryption flag and mirror flag
 * arrive in a bundle under IntentKey.VALUE. initView fills the screen from them and from a
 * background query for motion tracking. Each switch change or button click sends one request on an
 * io thread and handles the reply on the main thread, showing loading in onSubscribe and hiding it
 * on error or completion. When a switch request fails, the switch is put back without firing its
 * listener. Encryption and delete outcomes go back to the caller through setResult, and name edits
 * made in another screen return as a sticky EditEvent.
 */
package com.telnevio.community.ui.smarthome.camera;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnCheckedChanged;
import butterknife.OnClick;

import com.kyleduo.switchbutton.SwitchButton;
import com.telnevio.aihomelib.model.GHBoolEnum;
import com.telnevio.aihomelib.model.GHDevice;
import com.telnevio.aihomelib.model.YSDeviceMobile;
import com.telnevio.aihomelib.model.YSMirrorCommand;
import com.telnevio.community.event.EditEvent;
import com.telnevio.community.pro.R;
import com.telnevio.community.ui.base.BaseTopActivity;
import com.telnevio.community.ui.dialog.ConfirmDialog;
import com.telnevio.community.ui.dialog.VerifyCodeDialog;
import com.telnevio.community.ui.widget.ShadowLayout;
import com.telnevio.community.util.IntentKey;
import com.telnevio.community.util.RequestCode;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.Objects;

import kotlin.Unit;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import unnamed.ResultObserver;
import io.reactivex.disposables.Disposable;

public class CameraEditActivity extends BaseTopActivity {

    @BindView(R.id.btn_motion_tracking)
    public SwitchButton btnMotionTracking;
    @BindView(R.id.btn_video_encryption)
    public SwitchButton btnVideoEncryption;

    @BindView(R.id.text_name)
    public TextView textName;
    @BindView(R.id.text_zone_name)
    public TextView textZoneName;
    @BindView(R.id.layout_mirror)
    public ShadowLayout layoutMirror;
    @BindView(R.id.image_arrow_mirror)
    public ImageView imageArrowMirror;
    @BindView(R.id.layout_motion_tracking)
    public ShadowLayout layoutMotionTracking;

    /**
     * Device address copied from the device. Every service call here uses it as its key, and it is
     * passed on as the serial number to the network reset screen.
     */
    public String address;
    /**
     * Decides whether the mirror row and its arrow are visible. It is false when the bundle lacks
     * the flag.
     */
    public boolean mirror;
    /**
     * Channel sent with motion tracking changes. It is read from the inner bundle and defaults to
     * 1 when absent.
     */
    public int channel;
    /**
     * Sent to the name and zone screens as a Serializable extra. onNameEvent updates it in place,
     * so screens opened later receive the edited values.
     */
    public GHDevice device;
    /**
     * 1 shows the encryption switch on, and any other value shows it off. It defaults to 1 when
     * the bundle lacks it.
     */
    public int encryptFlag;

    /**
     * Created on the first delete click and reused for later clicks, so its callback is bound only
     * once.
     */
    public ConfirmDialog deleteDialog;
    /**
     * Built on the first uncheck of the encryption switch, together with its dismiss listener, and
     * reused after that.
     */
    public VerifyCodeDialog verifyCodeDialog;
    /**
     * Verification code used by enableEncryption. It is set when the dialog confirms and reset to
     * empty when the dialog is dismissed.
     */
    public String password;

    @Override
    public void onPreInit(Bundle bundle) {
        super.onPreInit(bundle);

        Intent intent = getIntent();
        Bundle value = intent.getBundleExtra(IntentKey.VALUE.getValue());
        // When the bundle or the device is missing the screen closes, and the return skips the
        // reads that depend on them.
        if (value == null) {
            finish();
            return;
        }
        device = (GHDevice) value.getSerializable(IntentKey.DEVICE.getValue());
        if (device == null) {
            finish();
            return;
        }
        address = device.getAddress();
        channel = value.getInt(IntentKey.VALUE.getValue(), 1);

        encryptFlag = value.getInt(IntentKey.ENCRYPT.getValue(), 1);
        mirror = value.getBoolean(IntentKey.MIRROR.getValue(), false);
    }


    @Override
    public void initView(Bundle savedInstanceState) {
        super.initView(savedInstanceState);

        setTitleText(R.string.device_edit);

        // INVISIBLE keeps the row's space in the layout, unlike GONE.
        layoutMirror.setVisibility(mirror ? View.VISIBLE : View.INVISIBLE);
        imageArrowMirror.setVisibility(mirror ? View.VISIBLE : View.INVISIBLE);

        textName.setText(device.getName());

        // A null or empty zone name shows the "all" string instead.
        if (TextUtils.isEmpty(device.getZoneName())) {
            textZoneName.setText(R.string.all);
        } else {
            textZoneName.setText(device.getZoneName());
        }

        // Motion tracking is hidden when the camera does not report it
        service.getDeviceMobile(address)
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ResultObserver<YSDeviceMobile>() {
                    @Override
                    public void onError(Throwable e) {
                        layoutMotionTracking.setVisibility(View.GONE);
                        btnMotionTracking.setVisibility(View.GONE);
                    }

                    @Override
                    public void onNext(YSDeviceMobile data) {
                        // Objects.equals treats a null enable value as off. The no-event setter
                        // keeps this load from reaching onViewChecked and sending setDeviceMobile
                        // back.
                        btnMotionTracking.setCheckedImmediatelyNoEvent(Objects.equals(data.getEnable(), GHBoolEnum.Yes));
                    }

                    @Override
                    public void onComplete() {
                    }

                    @Override
                    public void onSubscribe(Disposable d) {
                    }
                });

        // Set without firing the listener, so opening the screen neither calls openEncryption nor
        // shows the verification dialog.
        btnVideoEncryption.setCheckedImmediatelyNoEvent(encryptFlag == 1);
    }

    @Override
    public void onRightClicked() {
        super.onRightClicked();
    }

    @Override
    public int getContainerLayoutRes() {
        return R.layout.activity_camera_edit;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * Removing the sticky event first keeps it from being delivered again to a later subscriber.
     * The device fields are updated as well as the labels, so later navigation carries the edited
     * name and zone.
     */
    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    public void onNameEvent(EditEvent event) {
        EventBus.getDefault().removeStickyEvent(event);
        device.setName(event.getName());
        device.setZoneId(event.getZoneId());
        device.setZoneName(event.getZoneName());
        textName.setText(event.getName());
        textZoneName.setText(event.getZoneName());
    }


    /**
     * Every programmatic change in this class uses the no-event setter, so this runs for user
     * toggles. The button's id picks which request is sent.
     */
    @OnCheckedChanged({R.id.btn_motion_tracking, R.id.btn_video_encryption})
    public void onViewChecked(CompoundButton btn, boolean checked) {
        switch (btn.getId()) {
            case R.id.btn_motion_tracking:
                // Sends the new state with the stored channel. On error the switch returns to
                // !checked, which is the state before the toggle.
                service.setDeviceMobile(address, channel, checked ? GHBoolEnum.Yes : GHBoolEnum.No)
                        .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new ResultObserver<Unit>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        showLoading();
                    }

                    @Override
                    public void onError(Throwable e) {
                        hideLoading();
                        showToastText(e.getMessage());
                        btnMotionTracking.setCheckedImmediatelyNoEvent(!checked);
                    }

                    @Override
                    public void onComplete() {
                        hideLoading();
                    }

                    @Override
                    public void onNext(Unit data) {
                    }
                });
                break;
            case R.id.btn_video_encryption:
                // Turning encryption on is sent directly. Turning it off goes through the
                // verification dialog, and the request is sent only after a code is confirmed.
                if (checked) {
                    service.openEncryption(address)
                            .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                            .subscribe(new ResultObserver<Unit>() {
                        @Override
                        public void onSubscribe(Disposable d) {
                            showLoading();
                        }

                        @Override
                        public void onError(Throwable e) {
                            hideLoading();
                            showToastText(e.getMessage());
                            // Reverts the switch to off because the device did not accept the
                            // change.
                            btnVideoEncryption.setCheckedImmediatelyNoEvent(false);
                        }

                        @Override
                        public void onComplete() {
                            hideLoading();
                            Intent intent = new Intent();
                            // The switch is still checked here, so the caller receives 1 under
                            // ENCRYPT.
                            intent.putExtra(IntentKey.ENCRYPT.getValue(), btnVideoEncryption.isChecked() ? 1 : 0);
                            setResult(RESULT_OK, intent);
                        }

                        @Override
                        public void onNext(Unit data) {
                        }
                    });
                } else {
                    // Switching encryption off asks for a verification code first
                    if (verifyCodeDialog == null) {
                        verifyCodeDialog = new VerifyCodeDialog(this, this::onVerifyCodeConfirmed, RequestCode.VERIFY_CODE);
                        verifyCodeDialog.setOnDismissListener(this::onVerifyCodeDismissed);
                    }
                    verifyCodeDialog.show();
                }
                break;
        }
    }

    /**
     * The name, zone and reset cases build an Intent that is started at the end. The delete and
     * mirror cases act in place. Each started screen gets its data in a nested Bundle under
     * IntentKey.VALUE. CameraEditNameActivity reads the device from that bundle and reports a
     * saved name back through the sticky EditEvent that onNameEvent handles.
     */
    @OnClick({R.id.btn_delete, R.id.text_mirror, R.id.text_name, R.id.text_reset_network, R.id.text_zone_name})
    public void onViewClicked(View view) {
        Intent intent = null;

        switch (view.getId()) {
            case R.id.text_name:
                intent = new Intent(this, CameraEditNameActivity.class);
                Bundle bundle = new Bundle();
                bundle.putSerializable(IntentKey.DEVICE.getValue(), device);
                intent.putExtra(IntentKey.VALUE.getValue(), bundle);
                break;
            case R.id.text_zone_name:
                intent = new Intent(this, CameraEditZoneActivity.class);
                Bundle zoneBundle = new Bundle();
                zoneBundle.putSerializable(IntentKey.DEVICE.getValue(), device);
                intent.putExtra(IntentKey.VALUE.getValue(), zoneBundle);
                break;
            case R.id.text_reset_network:
                intent = new Intent(this, ResetCameraStep1Activity.class);
                Bundle networkBundle = new Bundle();
                // The reset screen receives only the address, under the SN key.
                networkBundle.putString(IntentKey.SN.getValue(), address);
                intent.putExtra(IntentKey.VALUE.getValue(), networkBundle);
                break;
            case R.id.btn_delete:
                if (deleteDialog == null) {
                    deleteDialog = new ConfirmDialog(this, this::onDeleteConfirmed, RequestCode.DELETE_DEVICE);
                }
                deleteDialog.show();
                deleteDialog.setMessageText(R.string.are_u_sure_to_delete);
                break;
            case R.id.text_mirror:
                // Sends the Center mirror command. Success shows a toast. Failure shows only the
                // error message and changes no state.
                service.setMirror(address, 1, YSMirrorCommand.Center)
                        .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new ResultObserver<Unit>() {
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
                                showToast(R.string.flip_successfully);
                            }

                            @Override
                            public void onNext(Unit data) {
                            }
                        });
                break;
        }

        // Stays null for delete and mirror, so no screen is started for them.
        if (intent != null) {
            startActivity(intent);
        }
    }

    /**
     * Ignores the request code and the dialog value, so any confirmation deletes the device.
     */
    private void onDeleteConfirmed(RequestCode requestCode, Object which) {
        deleteDevice();
    }

    private void onVerifyCodeConfirmed(RequestCode requestCode, Object object) {
        // The dialog's result is cast to String and kept only until the dialog is dismissed.
        password = (String) object;
        enableEncryption();
    }

    /**
     * When password is null or empty at dismissal, the switch is put back on. The code is cleared
     * here, so the field no longer holds it afterwards.
     */
    private void onVerifyCodeDismissed(DialogInterface dialog) {
        if (TextUtils.isEmpty(password)) {
            btnVideoEncryption.setCheckedImmediatelyNoEvent(true);
        }
        password = "";
    }

    /**
     * Sends the verification code through closeEncryption. password is read when the request is
     * built, so clearing it later on dismissal does not change the code already sent. On error the
     * switch goes back on.
     */
    public final void enableEncryption() {
        service.closeEncryption(address, password)
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ResultObserver<Unit>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        showLoading();
                    }

                    @Override
                    public void onError(Throwable e) {
                        hideLoading();
                        showToastText(e.getMessage());
                        btnVideoEncryption.setCheckedImmediatelyNoEvent(true);
                    }

                    @Override
                    public void onComplete() {
                        hideLoading();
                        // Set off explicitly before isChecked is read, so the caller receives 0
                        // under ENCRYPT.
                        btnVideoEncryption.setCheckedImmediatelyNoEvent(false);
                        Intent intent = new Intent();
                        intent.putExtra(IntentKey.ENCRYPT.getValue(), btnVideoEncryption.isChecked() ? 1 : 0);
                        setResult(RESULT_OK, intent);
                    }

                    @Override
                    public void onNext(Unit data) {
                    }
                });
    }

    /**
     * Deletion goes through the device object rather than service. On success the caller gets
     * FINISH set to true and this screen closes. On error the screen stays open and only shows the
     * message.
     */
    public final void deleteDevice() {
        device.deleteDevice().subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new ResultObserver<Unit>() {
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
                showToast(R.string.delete_successfully);
                Intent intent = new Intent();
                intent.putExtra(IntentKey.FINISH.getValue(), true);
                setResult(RESULT_OK, intent);
                finish();
            }

            @Override
            public void onNext(Unit data) {
            }
        });
    }
}
