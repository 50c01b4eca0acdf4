/*
 * Creates an account from a phone number, an SMS code and a password. Change listeners copy each
 * field into phoneNumber, password and verificationCode and then recompute whether the register
 * button is enabled. The verification field sends its code request through
 * createSendCodeObservable; there, one service error code opens a dialog that leads to SMS login
 * instead of showing a toast. register() calls service.register and, on success, returns the phone
 * number with RESULT_OK to the caller, while the zone picker's answer comes back under request
 * code 1.
 */
package com.telnevio.community.ui.login;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;

import butterknife.BindView;
import butterknife.OnClick;

import com.gyf.immersionbar.ImmersionBar;
import com.telnevio.aihomelib.constant.GHErrorCode;
import com.telnevio.aihomelib.model.GHLoginResult;
import com.telnevio.aihomelib.model.GHVerifyType;
import com.telnevio.community.pro.R;
import com.telnevio.community.ui.base.BaseActivity;
import com.telnevio.community.ui.dialog.ConfirmDialog;
import com.telnevio.community.ui.widget.MyCustomEditText;
import com.telnevio.community.ui.widget.ShadowLayout;
import com.telnevio.community.util.IntentKey;
import com.telnevio.community.util.RequestCode;
import com.telnevio.community.util.Validator;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import kotlin.Unit;

import io.reactivex.disposables.Disposable;
import io.reactivex.ObservableEmitter;
import unnamed.GHException;
import unnamed.ResultObserver;

public class RegisterActivity extends BaseActivity {

    @BindView(R.id.btn_register) public Button mRegisterBtn;
    @BindView(R.id.edit_account) public MyCustomEditText mEditAccountView;
    @BindView(R.id.edit_password) public MyCustomEditText mEditPwdView;
    @BindView(R.id.edit_verification) public MyCustomEditText mVerificationView;
    @BindView(R.id.layout_shadow) public ShadowLayout mShadowLayout;

    /**
     * These start empty. initView does not recompute the button, so its first state comes from the
     * layout until the first edit.
     */
    public String phoneNumber = "";
    public String verificationCode = "";
    public String password = "";

    @Override
    public int getLayoutRes() {
        return R.layout.activity_register;
    }

    public int getTitleResId() {
        return 0;
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        ImmersionBar.with(this).titleBar(findViewById(R.id.layout_title)).init();

        mVerificationView.setVerifyCodeRequester(new MyCustomEditText.VerifyCodeRequester() {
            @Override
            public void onCountdownFinish() {

            }

            @Override
            public Observable<Unit> requestVerifyCode() {
                return getSendCodeObservable(RegisterActivity.this);
            }
        });
        mEditAccountView.setChangeListener(s -> setPhoneNumber(s));
        mEditPwdView.setChangeListener(s -> setPassword(s));
        mVerificationView.setChangeListener(s -> setVerificationCode(s));

        mEditAccountView.setZoneNumSelectListener(() -> openZoneNumPicker());
    }

    @Override
    public void onPreInit(Bundle bundle) {

    }

    /**
     * Each setter recomputes the button state, so the button always reflects the latest edit in
     * any field.
     */
    private void setPhoneNumber(String string) {
        phoneNumber = string;
        updateRegisterButtonState();
    }

    private void setPassword(String string) {
        password = string;
        updateRegisterButtonState();
    }

    private void setVerificationCode(String string) {
        verificationCode = string;
        updateRegisterButtonState();
    }

    /**
     * The button is enabled only when the phone number and code are both non-empty and
     * Validator.isValidAccount accepts the password. For example, with a phone number and a valid
     * password but no code, the button and the shadow layout are both disabled.
     */
    public final void updateRegisterButtonState() {
        if(phoneNumber.length() > 0 &&
                verificationCode.length() > 0 &&
                Validator.isValidAccount(password)) {
            mRegisterBtn.setEnabled(true);
            mShadowLayout.setEnable(true);

        } else {
            mRegisterBtn.setEnabled(false);
            mShadowLayout.setEnable(false);
        }
    }

    /**
     * These ids must match the listeners installed in RegisterActivity_ViewBinding.
     */
    @OnClick({R.id.btn_register, R.id.btn_to_login})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_register: {
                register();
                break;
            }
            case R.id.btn_to_login: {
                // Finishing without setResult gives the caller RESULT_CANCELED, so the caller's
                // screen stays as it is.
                finish();
                break;
            }
            default: {
                break;
            }
        }
    }

    /**
     * Reads the number straight from the edit field and captures it when the observable is
     * created, so the SMS goes to that number even if the field is edited before anything
     * subscribes. Returns null after a toast when the number is empty, and null with no toast when
     * service is null.
     */
    public final Observable<Unit> createSendCodeObservable() {
        final String phoneNmber = mEditAccountView.getText().toString();
        if(TextUtils.isEmpty(phoneNmber))
        {
            showToast(R.string.input_correct_mobile_phone_number);
            return null;
        }

        if(service != null) {
            return Observable.create(emitter -> sendRegisterCode(phoneNmber, emitter));
        } else {
            return null;
        }
    }

    private void sendRegisterCode(String phoneNumber, ObservableEmitter emitter) throws Exception {
        // Connects the registration-type code request to the emitter, delivering results on the
        // main thread.
        service.sendVerifyCode(phoneNumber, mEditAccountView.getZoneNum(), null, GHVerifyType.Register)
                .observeOn(AndroidSchedulers.mainThread()).subscribe(new ResultObserver<Unit>() {
            @Override
            public void onComplete() {
                emitter.onComplete();
                // showVerificationError only shows text; here it shows the success message.
                showVerificationError(RegisterActivity.this, getString(R.string.login_verification_success));
            }

            @Override
            public void onError(Throwable e) {
                // The emitter gets the original error. Every error gives the user feedback.
                emitter.onError(e);

                if(e instanceof GHException) {
                    // Only this error code gets the confirm dialog; every other error, and any
                    // error that is not a GHException, is shown as a toast.
                    if(((GHException) e).getErrorCode() == GHErrorCode.WISP_ACCOUNT_1008) {
                        // The dialog is created once with RequestCode.COMMON and reused on later
                        // failures.
                        if(getConfirmDialog(RegisterActivity.this) == null) {
                            setConfirmDialog(RegisterActivity.this, new ConfirmDialog(RegisterActivity.this,
                                    (code, data) -> openLoginScreen(code, data), RequestCode.COMMON));
                        }
                        // The dialog's texts are set after show, on every failure.
                        getConfirmDialog(RegisterActivity.this).show();
                        getConfirmDialog(RegisterActivity.this).setConfirmText(R.string.login_pwd_to_verification);
                        getConfirmDialog(RegisterActivity.this).setContentText(R.string.phone_already_registered);
                    } else {
                        showRegisterError(RegisterActivity.this, e.getMessage());
                    }
                } else {
                    showRegisterError(RegisterActivity.this, e.getMessage());
                }
            }

            @Override
            public void onNext(Unit unit) {

            }

            @Override
            public void onSubscribe(Disposable d) {

            }

            // Confirming starts a new LoginBySMSActivity and finishes this screen without
            // setResult, so the screen that opened it receives RESULT_CANCELED.
            private void openLoginScreen(RequestCode code, Object data) {
                Intent i = new Intent(RegisterActivity.this, LoginBySMSActivity.class);
                startActivity(i);

                finish();
            }
        });
    }

    /**
     * Only the phone number is checked here; the code and password are gated by the button state.
     * If service is null, nothing happens.
     */
    public final void register() {
        if(service != null) {
            if(TextUtils.isEmpty(phoneNumber)) {
                showToast(R.string.input_correct_mobile_phone_number);
                return;
            }

            service.register(phoneNumber,
                                mEditAccountView.getZoneNum(),
                                verificationCode,
                                password,
                                null)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribeOn(Schedulers.io()).subscribe(new ResultObserver<GHLoginResult>() {

                @Override
                public void onComplete() {
                    hideLoadingOnSuccess(RegisterActivity.this);

                    // The result holds the phone number under IntentKey.VALUE with RESULT_OK;
                    // LoginBySMSActivity reads it under request code 0.
                    Intent intent = new Intent();
                    intent.putExtra(IntentKey.VALUE.getValue(), getPhoneNumber(RegisterActivity.this));
                    RegisterActivity.this.setResult(RESULT_OK, intent);

                    finish();
                }

                @Override
                public void onError(Throwable e) {
                    hideLoadingOnError(RegisterActivity.this);
                    showErrorMessage(RegisterActivity.this, e.getMessage());
                }

                @Override
                public void onNext(GHLoginResult ghLoginResult) {

                }

                @Override
                public void onSubscribe(Disposable d) {
                    showLoading(RegisterActivity.this);
                }
            });
        }
    }

    /**
     * Set through the static setter the first time the send-code error path needs the dialog.
     */
    public ConfirmDialog confirmDialog;

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            // Only the zone picker's request code is handled; any other code is ignored.
            case 1: {
                if (resultCode == RESULT_OK && data != null) {
                    String zoneNumber = data.getStringExtra(IntentKey.VALUE.getValue());
                    // Writing the zone back into the account field means the next code request and
                    // the registration both use it.
                    mEditAccountView.setZoneNum(zoneNumber);
                }
                break;
            }
        }
    }

    private void openZoneNumPicker() {
        Intent intent = new Intent(this, PhoneZoneNumActivity.class);
        intent.putExtra(IntentKey.VALUE.getValue(), mEditAccountView.getZoneNum());
        startActivityForResult(intent, 1);
    }

    /**
     * Static forwarders called from the anonymous observers; each one reads or writes the instance
     * or calls the matching instance method.
     */
    public static String getPhoneNumber(RegisterActivity activity) {
        return activity.phoneNumber;
    }

    public static void hideLoadingOnSuccess(RegisterActivity activity) {
        activity.hideLoading();
    }

    public static void showErrorMessage(RegisterActivity activity, String message) {
        activity.showToastText(message);
    }

    public static void hideLoadingOnError(RegisterActivity activity) {
        activity.hideLoading();
    }

    public static void showLoading(RegisterActivity activity) {
        activity.showLoading();
    }

    public static Observable getSendCodeObservable(RegisterActivity activity) {
        return activity.createSendCodeObservable();
    }

    public static void showVerificationError(RegisterActivity activity, String message) {
        activity.showToastText(message);
    }

    public static void showRegisterError(RegisterActivity activity, String message) {
        activity.showToastText(message);
    }

    /**
     * Stores the dialog on the activity and returns the same instance.
     */
    public static ConfirmDialog setConfirmDialog(RegisterActivity activity, ConfirmDialog confirmDialog) {
        activity.confirmDialog = confirmDialog;
        return confirmDialog;
    }

    public static ConfirmDialog getConfirmDialog(RegisterActivity activity) {
        return activity.confirmDialog;
    }
}
