/*
 * Signs a user in with phone number, area code and password once they have agreed to the privacy
 * policy. Change listeners copy the account and password fields into phoneNumber and password, and
 * performLogin reads those copies. It checks consent first, then the phone, then the password,
 * before calling the service. Success opens the main page and closes this screen. The register,
 * forgot-password and SMS-login links open other screens, and only the SMS route closes this one.
 * Request code 0 comes back from registration with a phone number, and request code 1 comes back
 * from the area-code picker.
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
import com.telnevio.community.util.Validator;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;

import unnamed.ApartmentSelectListener;
import unnamed.ResultObserver;

public class LoginByPasswordActivity extends BaseActivity implements ApartmentSelectListener<String> {
    @BindView(R.id.edit_account)
    public MyCustomEditText mEditAccount;
    @BindView(R.id.edit_password)
    public MyCustomEditText mEditPassword;
    @BindView(R.id.btn_login)
    public Button mLoginButton;
    @BindView(R.id.btn_layout)
    public ShadowLayout mShadowLayout;
    @BindView(R.id.privacy_policy_check)
    public CheckBox mPrivacyCheck;
    public String phoneNumber = "";
    public String password = "";

    /**
     * Created on the first login attempt made without consent, and reused afterwards.
     */
    public PrivacyDialog privacyDialog;

    /**
     * Held so onDestroy can dispose of a login call that has not finished.
     */
    private Disposable loginDisposable;

    @Override
    public void onPreInit(Bundle bundle) {
        Intent intent = getIntent();
        // Runs before initView copies phoneNumber into the account field, so a number handed over
        // by the launching screen appears prefilled.
        if (intent.hasExtra(IntentKey.VALUE.getValue())) {
            phoneNumber = intent.getStringExtra(IntentKey.VALUE.getValue());
        }
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        mEditAccount.setText(phoneNumber);
        ImmersionBar.with(LoginByPasswordActivity.this)
                .titleBar(findViewById(R.id.img_logo))
                .init();

        mEditAccount.setChangeListener(phone -> onPhoneChanged(phone));
        mEditPassword.setChangeListener(pwd -> onPasswordChanged(pwd));
        SoftKeyboardUtil.attach(this);
        mEditAccount.setZoneNumSelectListener(() -> openZoneNumPicker());
    }

    private void onPhoneChanged(String phone) {
        phoneNumber = phone;
    }

    private void onPasswordChanged(String pwd) {
        password = pwd;
    }

    public int getTitleBarId() {
        return 0;
    }

    @Override
    public int getLayoutRes() {
        return R.layout.activity_login_pwd;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Both branches need RESULT_OK and non-null data. Registration returns a phone number that
        // replaces the account text; the picker returns a zone.
        if (requestCode == 0 && resultCode == RESULT_OK && data != null) {
            String str = data.getStringExtra(IntentKey.VALUE.getValue());
            mEditAccount.setText(str);
        } else if (requestCode == 1 && resultCode == RESULT_OK && data != null) {
            String zoneNum = data.getStringExtra(IntentKey.VALUE.getValue());
            mEditAccount.setZoneNum(zoneNum);
        }
    }

    @OnClick({R.id.privacy_policy, R.id.privacy_policy_check_text, R.id.text_forget_pwd, R.id.text_register, R.id.btn_login, R.id.btn_sms})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.text_forget_pwd:
                openForgetPassword();
                break;
            case R.id.text_register:
                openRegister();
                break;
            case R.id.btn_sms:
                openSmsLogin();
                break;
            // No break follows, so tapping the consent text both toggles the box and opens the
            // policy page, as the policy link does.
            case R.id.privacy_policy_check_text:
                mPrivacyCheck.toggle();
            case R.id.privacy_policy:
                ActivityUtil.openBrowser(this, "https://www.company.example/privacy_policy/community/ua.html", getString(R.string.policy));
                break;
            case R.id.btn_login:
                performLogin();
                break;
            default:
                break;
        }
    }

    /**
     * Bound only so a long press on the login button is consumed; the body does nothing.
     */
    @OnLongClick(R.id.btn_login)
    public void onLongClick(View view) {
    }

    /**
     * Checks run in a fixed order, and each failure stops the attempt. Missing consent shows the
     * privacy dialog; an empty phone number, or a password rejected by Validator.isValidAccount,
     * shows a toast. When service is null nothing happens and no loading indicator appears.
     */
    public final void performLogin() {

        if (!mPrivacyCheck.isChecked()) {

            if (privacyDialog == null) {
                // Agreeing in the dialog checks the box and calls performLogin again, so the user
                // need not tap login a second time; the dialog's request code and result values
                // are ignored.
                privacyDialog = new PrivacyDialog(this, (requestCode, r) -> onPrivacyAgreed(requestCode, r));
            }

            privacyDialog.show();

            return;
        }

        if (TextUtils.isEmpty(phoneNumber)) {
            showToast(R.string.input_correct_mobile_phone_number);
            return;
        }

        if (!Validator.isValidAccount(password)) {
            showToast(R.string.input_correct_password);
            return;
        }
        if (service != null) {
            // The final false is passed unchanged. The GHLoginResult only feeds the debug log in
            // onNext, while navigation waits for onComplete.
            service.login(phoneNumber, mEditAccount.getZoneNum(), password, false).observeOn(AndroidSchedulers.mainThread()).subscribe(new ResultObserver<GHLoginResult>() {
                @Override
                public void onComplete() {
                    hideLoading();
                    exitApp();
                }

                @Override
                public void onError(Throwable throwable) {
                    hideLoading();
                    ToastUtil.showShortToast(LoginByPasswordActivity.this, throwable.getMessage());
                }

                @Override
                public void onNext(GHLoginResult ghLoginResult) {
                    Logger.debug("LoginByPasswordActivity", "Login-Success -> " + ghLoginResult.getUserInfo());
                }

                // Loading shows here and is hidden in both onComplete and onError, so it clears on either
                // outcome.
                @Override
                public void onSubscribe(Disposable disposable) {
                    loginDisposable = disposable;
                    showLoading();
                }
            });
        }
    }

    public final void openRegister() {
        startActivityForResult(new Intent(this, RegisterActivity.class), 0);
    }

    public final void openForgetPassword() {
        startActivity(new Intent(this, ForgetPasswordActivity.class));
    }

    public final void openSmsLogin() {
        startActivity(new Intent(this, LoginBySMSActivity.class));
        finish();
    }

    /**
     * 退出登录界面
     */
    public final void exitApp() {
        ActivityUtil.openMainPage(LoginByPasswordActivity.this);
        finish();
    }

    @Override
    public void onDestroy() {
        // Cancels a login still in flight, so its callbacks do not act on this destroyed screen.
        if (loginDisposable != null) {
            loginDisposable.dispose();
        }
        super.onDestroy();
    }

    /**
     * Stores the selected string in the global Constants through setSaasUrl; the request code is
     * not used.
     */
    @Override
    public void onSelected(RequestCode requestCode, String result) {
        Constants.INSTANCE.setSaasUrl(result);
    }

    private void openZoneNumPicker() {
        // Sends the current zone so the picker can start from it; the reply arrives as request
        // code 1.
        Intent intent = new Intent(this, PhoneZoneNumActivity.class);
        intent.putExtra(IntentKey.VALUE.getValue(), mEditAccount.getZoneNum());
        startActivityForResult(intent, 1);
    }

    private void onPrivacyAgreed(RequestCode requestCode, String result) {
        mPrivacyCheck.setChecked(true);

        performLogin();
    }
}
