/*
 * Signs a user in with a phone number and an SMS code. Change listeners on the two custom edit
 * fields copy their text into phoneNumber and verificationCode. The code field gets its send
 * request from createSendCodeObservable, and login() checks the privacy box and both fields before
 * calling service.loginSms, then goes either to setting a password or to the main page. Results
 * from registration (request code 0) and from the zone-number picker (request code 1) come back
 * through onActivityResult. The login subscription is kept so that onDestroy can dispose it.
 */
package com.telnevio.community.ui.login;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;

import butterknife.BindView;
import butterknife.OnClick;
import butterknife.OnLongClick;

import com.gyf.immersionbar.ImmersionBar;
import com.telnevio.aihomelib.constant.Constants;
import com.telnevio.aihomelib.model.GHLoginResult;
import com.telnevio.aihomelib.model.GHVerifyType;
import com.telnevio.aihomelib.thirdService.aliLog.Logger;
import com.telnevio.aihomelib.utils.SoftKeyboardUtil;
import com.telnevio.community.pro.R;
import com.telnevio.community.ui.base.BaseActivity;
import com.telnevio.community.ui.dialog.PrivacyDialog;
import com.telnevio.community.ui.widget.MyCustomEditText;
import com.telnevio.community.ui.widget.ShadowLayout;
import com.telnevio.community.util.ActivityUtil;
import com.telnevio.community.util.IntentKey;
import com.telnevio.community.util.RequestCode;
import com.telnevio.community.util.ToastUtil;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;

import kotlin.Unit;

import io.reactivex.disposables.Disposable;
import io.reactivex.ObservableEmitter;
import unnamed.ApartmentSelectListener;
import unnamed.PageType;
import unnamed.ResultObserver;

public class LoginBySMSActivity extends BaseActivity implements ApartmentSelectListener<String> {

    /**
     * Copies of the two edit fields, updated on every change through the listeners set in
     * initView. They start empty, so code requests and login are refused until the user types.
     */
    public String phoneNumber = "";
    public String verificationCode = "";

    @BindView(R.id.edit_account) public MyCustomEditText mEditAccount;
    @BindView(R.id.edit_verification) public MyCustomEditText mEditVerification;
    @BindView(R.id.btn_login) public Button mLoginButton;
    @BindView(R.id.privacy_policy_check) public CheckBox mPrivacyCheck;
    @BindView(R.id.btn_layout) public ShadowLayout mShadowLayout;

    /**
     * Created on the first login attempt made without agreement, then reused on later attempts.
     */
    public PrivacyDialog privacyDialog;

    /**
     * Set in the login observer's onSubscribe; only the most recent login request is held here.
     */
    private Disposable loginDisposable;

    @Override
    public int getLayoutRes() {
        return R.layout.activity_login_sms;
    }

    public int getTitleResId() {
        return 0;
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        ImmersionBar.with(this).titleBar(findViewById(R.id.img_logo)).init();

        mEditAccount.setChangeListener(s -> setPhoneNumber(s));
        mEditVerification.setChangeListener(s -> setVerificationCode(s));
        SoftKeyboardUtil.attach(this);

        // The edit field asks this requester for an observable when a code is wanted. The
        // observable is null when no phone number has been entered, and nothing happens when the
        // countdown finishes.
        mEditVerification.setVerifyCodeRequester(new MyCustomEditText.VerifyCodeRequester() {
            @Override
            public void onCountdownFinish() {

            }

            @Override
            public Observable<Unit> requestVerifyCode() {
                return getSendCodeObservable(LoginBySMSActivity.this);
            }
        });

        // Opens the zone picker with request code 1; its answer is handled in onActivityResult.
        mEditAccount.setZoneNumSelectListener(() -> openZoneNumPicker());
    }

    @Override
    public void onPreInit(Bundle bundle) {

    }

    private void setPhoneNumber(String string) {
        phoneNumber = string;
    }

    private void setVerificationCode(String string) {
        verificationCode = string;
    }

    @OnLongClick(R.id.btn_login)
    public void onLongClick(View view) {
    }

    /**
     * These ids must match the listeners installed in LoginBySMSActivity_ViewBinding; an id added
     * here also needs wiring there.
     */
    @OnClick({R.id.btn_login, R.id.btn_pwd, R.id.text_register, R.id.text_forget_pwd, R.id.privacy_policy, R.id.privacy_policy_check_text})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_login: {
                login();
                break;
            }
            case R.id.btn_pwd: {
                openPasswordLogin();
                break;
            }
            case R.id.text_register: {
                openRegister();
                break;
            }
            case R.id.text_forget_pwd: {
                openForgetPassword();
                break;
            }
            case R.id.privacy_policy: {
                // Opens the policy page in a browser, using R.string.policy as its title.
                ActivityUtil.openBrowser(this, "https://www.app-vendor.example/privacy_policy/community/ua.html", getString(R.string.policy));
                break;
            }
            case R.id.privacy_policy_check_text: {
                // Tapping the label flips the checkbox, just as tapping the box would.
                mPrivacyCheck.toggle();
                break;
            }
            default: {
                break;
            }
        }
    }

    public final void openForgetPassword() {
        startActivity(new Intent(this, ForgetPasswordActivity.class));
    }

    /**
     * Passes the page type, the phone number and the current zone number so the next screen knows
     * which account to set. Finishing here keeps Back from returning to the login screen.
     */
    public final void openSetPassword() {
        Intent intent = new Intent(this, SetPasswordActivity.class);
        intent.putExtra(IntentKey.PAGE_TYPE.getValue(), PageType.SET_PASSWORD.getValue());
        intent.putExtra(IntentKey.VALUE.getValue(), phoneNumber);
        intent.putExtra(IntentKey.AREAS.getValue(), mEditAccount.getZoneNum());
        startActivity(intent);
        finish();
    }

    /**
     * Opens the main page first, then closes this screen.
     */
    public final void finishWithHome() {
        ActivityUtil.openMainPage(this);
        finish();
    }

    public final void openPasswordLogin() {
        startActivity(new Intent(this, LoginByPasswordActivity.class));
        finish();
    }

    /**
     * Request code 0 ties the registration result to the first case in onActivityResult.
     */
    public final void openRegister() {
        startActivityForResult(new Intent(this, RegisterActivity.class), 0);
    }

    /**
     * Returns null after a toast when the phone number is empty. Otherwise it returns a cold
     * observable, so no SMS is requested until something subscribes; sendVerificationCode then
     * reads phoneNumber as it stands at that moment.
     */
    public final Observable<Unit> createSendCodeObservable() {
        if(TextUtils.isEmpty(phoneNumber))
        {
            showToast(R.string.input_correct_mobile_phone_number);
            return null;
        }

        return Observable.create(emitter -> sendVerificationCode(emitter));
    }

    /**
     * Connects the service call to the emitter. When the service completes, the emitter completes
     * and a success toast is shown. When the service fails, the emitter fails with a new Throwable
     * that carries no message, and the toast shows the service's message. With no service, the
     * emitter fails at once and no toast is shown.
     */
    private void sendVerificationCode(ObservableEmitter emitter) throws Exception {
        if(service != null) {
            // Results are delivered on the main thread, which lets the callbacks show toasts.
            service.sendVerifyCode(phoneNumber, mEditAccount.getZoneNum(), null, GHVerifyType.Login)
                    .observeOn(AndroidSchedulers.mainThread()).subscribe(new ResultObserver<Unit>() {
                @Override
                public void onComplete() {
                    emitter.onComplete();
                    ToastUtil.showShortToast(getApplicationContext(), getString(R.string.login_verification_success));
                }

                @Override
                public void onError(Throwable e) {
                    emitter.onError(new Throwable());
                    ToastUtil.showShortToast(getApplicationContext(), e.getMessage());
                }

                @Override
                public void onNext(Unit unit) {

                }

                @Override
                public void onSubscribe(Disposable d) {

                }
            });
        } else {
            emitter.onError(new Throwable());
        }
    }

    /**
     * Called by PrivacyDialog. Checking the box first means the login() call below gets past the
     * privacy guard instead of opening the dialog again.
     */
    private void onPrivacyAgreed(RequestCode requestCode, String result) {
        mPrivacyCheck.setChecked(true);

        login();
    }

    /**
     * The checks run in this order: privacy agreement, phone number, code, service. If service is
     * null, the method returns without any feedback.
     */
    public final void login() {
        if (!mPrivacyCheck.isChecked()) {
            if (privacyDialog == null) {
                privacyDialog = new PrivacyDialog(this, (code, data) -> {
                    onPrivacyAgreed(code, data);
                });
            }

            privacyDialog.show();
            return;
        }

        if(TextUtils.isEmpty(phoneNumber)) {
            showToast(R.string.input_correct_mobile_phone_number);
            return;
        }

        if(TextUtils.isEmpty(verificationCode)) {
            showToast(R.string.input_correct_verification);
            return;
        }

        if(service != null) {
            // onSubscribe stores the disposable and shows loading, onNext only logs the user info,
            // and onComplete and onError both hide loading before they navigate or show the error
            // message.
            service.loginSms(phoneNumber, mEditAccount.getZoneNum(),
                            verificationCode)
                    .observeOn(AndroidSchedulers.mainThread()).subscribe(new ResultObserver<GHLoginResult>() {
                        @Override
                        public void onComplete() {
                            hideLoadingOnSuccess(LoginBySMSActivity.this);
                            // An account without a password sets one first (loginSms stores the flag false).
                            if (!service.hasPassword()) {
                                openSetPassword();
                                return;
                            }
                            finishAfterLogin(LoginBySMSActivity.this);
                        }

                        @Override
                        public void onError(Throwable e) {
                            hideLoadingOnError(LoginBySMSActivity.this);
                            showErrorMessage(LoginBySMSActivity.this, e.getMessage());
                        }

                        @Override
                        public void onNext(GHLoginResult ghLoginResult) {
                            Logger.debug("LoginByPasswordActivity", "Login-Success -> " + ghLoginResult.getUserInfo());
                        }

                        @Override
                        public void onSubscribe(Disposable d) {
                            loginDisposable = d;
                            showLoading(LoginBySMSActivity.this);
                        }
                    });
        }
    }

    /**
     * Disposing before super stops a response that arrives late from hiding loading or starting
     * activities on a destroyed screen.
     */
    @Override
    public void onDestroy() {
        if (loginDisposable != null) {
            loginDisposable.dispose();
        }
        super.onDestroy();
    }

    /**
     * Stores the selected string as the SaaS URL in the shared Constants instance; the request
     * code is ignored.
     */
    @Override
    public void onSelected(RequestCode requestCode, String result) {
        Constants.INSTANCE.setSaasUrl(result);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 0 is registration: on success, the account returned under IntentKey.VALUE
        // is passed to password login and this screen closes. Request code 1 is the zone picker.
        switch (requestCode) {
            case 0: {
                // A cancelled or empty result leaves the screen unchanged.
                if (resultCode == RESULT_OK && data != null) {
                    String account = data.getStringExtra(IntentKey.VALUE.getValue());

                    Intent i = new Intent(LoginBySMSActivity.this, LoginByPasswordActivity.class);
                    i.putExtra(IntentKey.VALUE.getValue(), account);
                    startActivity(i);

                    finish();
                }
                break;
            }
            case 1: {
                if (resultCode == RESULT_OK && data != null) {
                    String zoneNumber = data.getStringExtra(IntentKey.VALUE.getValue());
                    // Writing the zone back into the account field means later getZoneNum calls,
                    // in login and in code requests, use the picked zone.
                    mEditAccount.setZoneNum(zoneNumber);
                }
                break;
            }
        }
    }

    /**
     * Static forwarders called from the anonymous observers; each one only calls the matching
     * instance method.
     */
    public static void finishAfterLogin(LoginBySMSActivity activity) {
        activity.finishWithHome();
    }

    public static void hideLoadingOnSuccess(LoginBySMSActivity activity) {
        activity.hideLoading();
    }

    public static void showErrorMessage(LoginBySMSActivity activity, String message) {
        activity.showToastText(message);
    }

    public static void hideLoadingOnError(LoginBySMSActivity activity) {
        activity.hideLoading();
    }

    public static void showLoading(LoginBySMSActivity activity) {
        activity.showLoading();
    }

    /**
     * Returns a raw Observable, which is null when createSendCodeObservable refuses the request.
     */
    public static Observable getSendCodeObservable(LoginBySMSActivity activity) {
        return activity.createSendCodeObservable();
    }

    private void openZoneNumPicker() {
        // The current zone is passed along so the picker can start from it.
        Intent intent = new Intent(this, PhoneZoneNumActivity.class);
        intent.putExtra(IntentKey.VALUE.getValue(), mEditAccount.getZoneNum());
        startActivityForResult(intent, 1);
    }
}
