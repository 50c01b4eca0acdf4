/*
 * Drives a two-step password recovery screen. The user enters a phone number with an area code,
 * requests an SMS code through the shared service, then submits that code. On success the screen
 * opens ResetPasswordActivity, and it closes itself once that screen reports RESULT_OK.
 * Text-change listeners on the two custom edit fields copy their contents into phoneNumber and
 * verifyCode, and each change recomputes the next button's enabled state from those two strings.
 * The zone number is held by the account field and read at request time, so sending and verifying
 * use whatever zone is shown at that moment. Request code 0 is the reset screen and 1 is the
 * area-code picker.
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
import com.telnevio.aihomelib.model.GHVerifyType;
import com.telnevio.community.pro.R;
import com.telnevio.community.ui.base.BaseActivity;
import com.telnevio.community.ui.widget.MyCustomEditText;
import com.telnevio.community.ui.widget.ShadowLayout;
import com.telnevio.community.util.IntentKey;
import com.telnevio.community.util.ToastUtil;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;

import kotlin.Unit;

import io.reactivex.disposables.Disposable;
import io.reactivex.ObservableEmitter;
import unnamed.ResultObserver;

public class ForgetPasswordActivity extends BaseActivity {
    @BindView(R.id.edit_account)
    public MyCustomEditText mEditAccount;
    @BindView(R.id.edit_verification)
    public MyCustomEditText mEditVerification;
    @BindView(R.id.btn_next)
    public Button mFinishButton;
    @BindView(R.id.layout_shadow)
    public ShadowLayout mShadowLayout;

    /**
     * Both start empty rather than null, so the length checks in updateSubmitButtonState can run
     * before any text change arrives.
     */
    public String phoneNumber = "";
    public String verifyCode = "";

    @Override
    public void onPreInit(Bundle bundle) {

    }

    @Override
    public void initView(Bundle savedInstanceState) {
        ImmersionBar.with(ForgetPasswordActivity.this)
                .titleBar(findViewById(R.id.ic_back))
                .init();

        // The verification field asks this requester for an Observable when the user wants a code;
        // onCountdownFinish does nothing here.
        mEditVerification.setVerifyCodeRequester(new MyCustomEditText.VerifyCodeRequester() {
            @Override
            public Observable<Unit> requestVerifyCode() {
                return buildVerifyCodeRequest();
            }

            @Override
            public void onCountdownFinish() {
            }
        });

        mEditAccount.setChangeListener(phone -> onPhoneChanged(phone));
        mEditVerification.setChangeListener(code -> onCodeChanged(code));
        mEditAccount.setZoneNumSelectListener(() -> openZoneNumPicker());
    }

    /**
     * After showing a toast, returns null without building a request when no phone number has been
     * entered. Otherwise the returned Observable does nothing until it is subscribed, and
     * subscribing runs requestVerifyCode with its emitter.
     */
    public final Observable<Unit> buildVerifyCodeRequest() {
        if (TextUtils.isEmpty(phoneNumber)) {
            showToast(R.string.input_correct_mobile_phone_number);
            return null;
        }

        return Observable.create(l -> requestVerifyCode(l));
    }

    /**
     * Bridges the service callback into the emitter. Completion of sendVerifyCode completes the
     * emitter, and any failure, including a null service, errors it. The emitter receives a new
     * empty Throwable, so the server's message reaches the user only through the toast in onError.
     */
    private void requestVerifyCode(ObservableEmitter e) throws Exception {
        if (service != null) {
            // The null argument and GHVerifyType.Forget are passed as given; results are delivered
            // on the main thread, where the toasts are shown.
            service.sendVerifyCode(phoneNumber, mEditAccount.getZoneNum(), null, GHVerifyType.Forget).observeOn(AndroidSchedulers.mainThread()).subscribe(new ResultObserver<Unit>() {
                @Override
                public void onComplete() {
                    e.onComplete();
                    ToastUtil.showShortToast(getApplicationContext(), getString(R.string.login_verification_success));
                }

                @Override
                public void onError(Throwable throwable) {
                    e.onError(new Throwable());
                    ToastUtil.showShortToast(getApplicationContext(), throwable.getMessage());
                }

                @Override
                public void onNext(Unit unit) {

                }

                @Override
                public void onSubscribe(Disposable disposable) {

                }
            });

        } else {
            e.onError(new Throwable());
        }
    }

    private void onPhoneChanged(String phone) {
        phoneNumber = phone;
        updateSubmitButtonState();
    }

    private void onCodeChanged(String code) {
        verifyCode = code;
        updateSubmitButtonState();
    }

    /**
     * Worked cases: both fields empty (0 + 0) enables the button. A non-empty phone with a
     * six-character code enables it. The same phone with a five-character code disables it, and so
     * does a six-character code with an empty phone. The shadow layout is toggled in step with the
     * button.
     */
    public final void updateSubmitButtonState() {
        if ((verifyCode.length() + phoneNumber.length()) == 0) {
            mFinishButton.setEnabled(true);
            mShadowLayout.setEnable(true);
            return;
        }

        if (phoneNumber.length() > 0 && verifyCode.length() == 6) {
            mFinishButton.setEnabled(true);
            mShadowLayout.setEnable(true);
        } else {
            mFinishButton.setEnabled(false);
            mShadowLayout.setEnable(false);
        }
    }

    public int getTitleBarId() {
        return 0;
    }

    @Override
    public int getLayoutRes() {
        return R.layout.activity_forget_password;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Request 0 returns from ResetPasswordActivity, and only RESULT_OK closes this screen, so
        // backing out of the reset leaves the user here. Request 1 returns from the area-code
        // picker; it applies the chosen zone whenever data is present, without checking
        // resultCode.
        if (requestCode == 0) {
            if (resultCode == RESULT_OK) {
                finish();
            }
        } else if (requestCode == 1 && data != null) {
            String zoneNum = data.getStringExtra(IntentKey.VALUE.getValue());
            mEditAccount.setZoneNum(zoneNum);
        }
    }

    @OnClick({R.id.ic_back, R.id.btn_next})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.ic_back:
                finish();
                break;
            case R.id.btn_next:
                submitVerification();
                break;
            default:
                break;
        }
    }

    /**
     * Does nothing when service is null. The code length is not rechecked here; the button state
     * set by updateSubmitButtonState is what gates submission. Loading is shown before the call
     * and hidden on both completion and error.
     */
    public final void submitVerification() {
        if (service != null) {

            if (TextUtils.isEmpty(phoneNumber)) {
                showToast(R.string.input_correct_mobile_phone_number);
                return;
            }

            showLoading();
            service.verifySmsCode(phoneNumber, mEditAccount.getZoneNum(), GHVerifyType.Forget, verifyCode, null).observeOn(AndroidSchedulers.mainThread())
                    .observeOn(AndroidSchedulers.mainThread()).subscribe(new ResultObserver<Unit>() {
                @Override
                public void onComplete() {
                    hideLoading();

                    // Passes the phone and zone forward so the reset screen addresses the same
                    // account; request code 0 routes its result back to onActivityResult.
                    Intent intent = new Intent(ForgetPasswordActivity.this, ResetPasswordActivity.class);
                    intent.putExtra(IntentKey.VALUE.getValue(), phoneNumber);
                    intent.putExtra(IntentKey.AREAS.getValue(), mEditAccount.getZoneNum());
                    startActivityForResult(intent, 0);
                }

                @Override
                public void onError(Throwable throwable) {

                    hideLoading();
                    showToastText(throwable.getMessage());
                }

                @Override
                public void onNext(Unit unit) {

                }

                @Override
                public void onSubscribe(Disposable disposable) {

                }
            });
        }
    }

    /**
     * Sends the current zone so the picker can start from it; the reply arrives as request code 1.
     */
    private void openZoneNumPicker() {
        Intent intent = new Intent(this, PhoneZoneNumActivity.class);
        intent.putExtra(IntentKey.VALUE.getValue(), mEditAccount.getZoneNum());
        startActivityForResult(intent, 1);
    }
}
