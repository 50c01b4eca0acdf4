/*
 * Screen where a user sets a password, either right after registering, using the account, area
 * code and SMS code from the intent, or for an existing account. onPreInit reads the page type and
 * closes the screen for any other value. initView shows the account and wires the password field,
 * whose edits drive the save button state. Save calls register and then login, or setPassword, on
 * service through RxJava observers that show loading on subscribe and hide it on error or
 * completion. Success on either path opens the main page and finishes this screen.
 */
package com.telnevio.community.ui.login;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.gyf.immersionbar.ImmersionBar;
import com.telnevio.aihomelib.model.GHLoginResult;
import com.telnevio.aihomelib.thirdService.aliLog.Logger;
import com.telnevio.community.pro.R;
import com.telnevio.community.ui.base.BaseActivity;
import com.telnevio.community.ui.widget.MyCustomEditText;
import com.telnevio.community.ui.widget.ShadowLayout;
import com.telnevio.community.util.ActivityUtil;
import com.telnevio.community.util.IntentKey;
import com.telnevio.community.util.Validator;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import kotlin.Unit;

import io.reactivex.disposables.Disposable;
import unnamed.PageType;
import unnamed.ResultObserver;

//注册完成后设置密码，确定后跳转至首页
public class SetPasswordActivity extends BaseActivity {
    @Override
    public int getLayoutRes() {
        return R.layout.activity_reset_password;
    }

    public int getToolbarId() {
        return 0;
    }

    @Override
    public void onPreInit(Bundle extras) {
        Intent intent = getIntent();
        // A missing or unknown page type finishes the screen and leaves pageType null, which
        // updateTitles and onClick treat as nothing to do.
        if(intent.hasExtra(IntentKey.PAGE_TYPE.getValue())) {
            int pageType  = intent.getIntExtra(IntentKey.PAGE_TYPE.getValue(), -1);
            if(pageType == PageType.REGISTER_SET_PASSWORD.getValue()) {
                this.pageType = PageType.REGISTER_SET_PASSWORD;
                // Only the registration path carries an SMS code, which is passed to register.
                account = intent.getStringExtra(IntentKey.VALUE.getValue());
                areaCode = intent.getStringExtra(IntentKey.AREAS.getValue());
                smsCode = intent.getStringExtra(IntentKey.SMS.getValue());
            }
            else if(pageType  == PageType.SET_PASSWORD.getValue()) {
                this.pageType = PageType.SET_PASSWORD;
                // The reset path leaves smsCode null; setPassword sends only the password.
                account = getIntent().getStringExtra(IntentKey.VALUE.getValue());
                areaCode = getIntent().getStringExtra(IntentKey.AREAS.getValue());
            }
            else {
                finish();
            }
        }
        else {
            finish();
        }
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        ImmersionBar.with(this).titleBar(findViewById(R.id.ic_back)).init();
        mAccountView.setText(account);
        // Each edit stores the text in password and rechecks the save button.
        mEditPwdView.setChangeListener(this::onPasswordChanged);
        this.updateTitles();
    }

    public final void updateTitles() {
        if(this.pageType == null) {
            return;
        }

        TextView title = findViewById(R.id.tv_pwd_title);
        TextView subTitle = findViewById((R.id.tv_pwd_title_sub));

        // Only the registration page swaps in its own texts; SET_PASSWORD keeps the layout's
        // defaults.
        if (this.pageType == PageType.REGISTER_SET_PASSWORD) {
            title.setText(R.string.login_set_pwd_title);
            subTitle.setText(R.string.login_set_pwd_sub_title);
            mEditPwdView.getEditText().setHint(R.string.login_set_pwd_hint);
            mSaveBtn.setText(R.string.login_set_pwd_save_and_login);
        }
    }

    @BindView(R.id.text_account)
    TextView mAccountView;

    @BindView(R.id.edit_password)
    MyCustomEditText mEditPwdView;

    @BindView(R.id.btn_save)
    Button mSaveBtn;

    @BindView(R.id.layout_shadow)
    ShadowLayout mShadowLayout;

    /**
     * Set from the intent in onPreInit and sent unchanged to register and login.
     */
    public String account = null;
    public String areaCode = null;
    /**
     * Starts empty rather than null, so length and isEmpty checks work before any typing.
     */
    public String password = "";
    public String smsCode = null;

    public PageType pageType = null;

    @OnClick({ R.id.ic_back, R.id.btn_save })
    public void onClick(View view)
    {
        switch (view.getId())
        {
            case R.id.ic_back:
                finish();
                break;
            case R.id.btn_save:
                // With a null pageType the tap does nothing.
                if(this.pageType == PageType.REGISTER_SET_PASSWORD) {
                   submitRegistration();
                }
                else if(this.pageType == PageType.SET_PASSWORD) {
                   submitPasswordReset();
                }
                break;

        }
    }

    private void onPasswordChanged(String text) {
        this.password  = text;
        this.updateSaveButtonState();
    }

    private void updateSaveButtonState() {

        // An empty password keeps the button enabled, so the tap reaches the submit method, which
        // shows the input_correct_password toast instead.
        if(this.password.length() == 0) {
            mSaveBtn.setEnabled(true);
            mShadowLayout.setEnable(true);
            return;
        }

        // Any non-empty text disables the button until Validator accepts it.
        if(Validator.isValidPassword(this.password)) {
            mSaveBtn.setEnabled(true);
            mShadowLayout.setEnable(true);
        }
        else {
            mSaveBtn.setEnabled(false);
            mShadowLayout.setEnable(false);
        }
    }

    private void submitRegistration() {

        if(TextUtils.isEmpty(password)) {
            this.showToast(R.string.input_correct_password);
            return;
        }

        // Without a service the tap is ignored with no message.
        if(service == null) {
            return;
        }

        // register runs on the IO scheduler and its results arrive on the main thread, where the
        // loading and toast calls touch views.
        service.register(account, areaCode, smsCode, password, null)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(new ResultObserver() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        SetPasswordActivity.this.showLoading();
                    }

                    @Override
                    public void onNext(Object o) {
                        // The registration result is passed to handleResult, which does nothing
                        // with it; the flow goes on from onComplete with a fresh login.
                        handleResult((GHLoginResult) o);
                    }

                    public void handleResult(GHLoginResult t) {

                    }

                    @Override
                    public void onError(Throwable e) {
                        SetPasswordActivity.this.hideLoading();
                        SetPasswordActivity.this.showToastText(e.getMessage());
                        Logger.error(SetPasswordActivity.this.tag, "Register-Error -> " + e.getMessage());
                    }

                    @Override
                    public void onComplete() {
                        SetPasswordActivity.this.hideLoading();
                        // The page stays open for the automatic login, which opens the main screen
                        // and closes this page on success.
                        SetPasswordActivity.this.loginAfterRegistration();
                    }
                });
    }

    private void closeAndFinish() {
        ActivityUtil.openMainPage(SetPasswordActivity.this);
        finish();
    }

    public final void loginAfterRegistration() {
        if(service == null) {
            return;
        }

        // Logs in with the account, area code and password just registered. No subscribeOn is set
        // here, so the work runs where service.login schedules it.
        service.login(account, areaCode, password, false)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ResultObserver() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        SetPasswordActivity.this.showLoading();
                    }

                    @Override
                    public void onNext(Object o) {
                        logLoginSuccess((GHLoginResult) o);
                    }

                    // On failure the screen stays open with the error toast; tapping save again
                    // runs registration again.
                    @Override
                    public void onError(Throwable e) {
                        SetPasswordActivity.this.hideLoading();
                        SetPasswordActivity.this.showToastText(e.getMessage());
                    }

                    @Override
                    public void onComplete() {
                        // Navigation is posted through handler, so hiding loading and finishing
                        // happen in a later message rather than inside the observer callback.
                        SetPasswordActivity.this.handler.post(() -> {
                            navigateAfterLogin();
                        });
                    }

                    private void navigateAfterLogin() {
                        Logger.info("SetPasswordActivity", "login");
                        SetPasswordActivity.this.hideLoading();
                        SetPasswordActivity.this.closeAndFinish();
                    }

                    public void logLoginSuccess(GHLoginResult loginResult) {
                        Logger.info("SetPasswordActivity", "Login-Success -> " + loginResult.getUserInfo());
                    }

                });
    }

    private void submitPasswordReset() {

        if(TextUtils.isEmpty(password)) {
            this.showToast(R.string.input_correct_password);
            return;
        }

        if(service == null) {
            return;
        }

        // Only the password is sent; account and areaCode are shown on screen but not passed.
        service.setPassword(password)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ResultObserver() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        SetPasswordActivity.this.showLoading();
                    }

                    @Override
                    public void onNext(Object o) {
                        handleResult((Unit) o);
                    }

                    public void handleResult(Unit t) {

                    }

                    @Override
                    public void onError(Throwable e) {
                        SetPasswordActivity.this.hideLoading();
                        SetPasswordActivity.this.showToastText(e.getMessage());
                    }

                    @Override
                    public void onComplete() {
                        SetPasswordActivity.this.hideLoading();
                        // Unlike registration, no login follows; completion goes straight to the
                        // main page.
                        ActivityUtil.openMainPage(SetPasswordActivity.this);
                        SetPasswordActivity.this.finish();
                    }
                });
    }

}
