/*
 * Screen that sets a new password for an account passed in through the launching Intent. onPreInit
 * reads the account and area extras or closes the screen without them, and initView shows the
 * account and listens to the password field. Each edit stores the text in password and refreshes
 * the save button through updateSaveButtonState. Tapping save runs submitResetPassword, which
 * sends account, area and password to service.resetPassword. On completion it returns RESULT_OK to
 * the caller and finishes; on error the screen stays open and shows the error message.
 */
package com.telnevio.community.ui.login;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.gyf.immersionbar.ImmersionBar;
import com.telnevio.aihomelib.thirdService.aliLog.Logger;
import com.telnevio.community.pro.R;
import com.telnevio.community.ui.base.BaseActivity;
import com.telnevio.community.ui.widget.MyCustomEditText;
import com.telnevio.community.ui.widget.ShadowLayout;
import com.telnevio.community.util.IntentKey;
import com.telnevio.community.util.Validator;

import io.reactivex.android.schedulers.AndroidSchedulers;

import kotlin.Unit;

import io.reactivex.disposables.Disposable;
import unnamed.ResultObserver;

public class ResetPasswordActivity extends BaseActivity {

    @BindView(R.id.text_account) public TextView mAccountView;
    @BindView(R.id.edit_password) public MyCustomEditText mEditPwdView;
    @BindView(R.id.btn_save) public Button mSaveBtn;
    @BindView(R.id.layout_shadow) public ShadowLayout mShadowLayout;

    /**
     * Filled from the Intent in onPreInit; area stays null if the AREAS extra is absent and is
     * passed to resetPassword as it is.
     */
    public String account = null;
    public String area = null;

    /**
     * Latest text of the password field; it starts empty so the length check in
     * updateSaveButtonState never sees null before the first edit.
     */
    public String password = "";

    @Override
    public int getLayoutRes() {
        return R.layout.activity_reset_password;
    }

    @Override
    public void onPreInit(Bundle extras) {
        // Without the VALUE extra there is no account to reset, so the screen is asked to close
        // instead.
        if (getIntent().hasExtra(IntentKey.VALUE.getValue())) {
            account = getIntent().getStringExtra(IntentKey.VALUE.getValue());
            area = getIntent().getStringExtra(IntentKey.AREAS.getValue());
        } else {
            finish();
        }
    }

    public int getTitleBarId() {
        return 0;
    }

    @OnClick({R.id.btn_save, R.id.ic_back})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_save:
                submitResetPassword();
                break;

            case R.id.ic_back:
                finish();
                break;

            default:
                break;
        }
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        ImmersionBar.with(this).titleBar(findViewById(R.id.ic_back)).init();

        mAccountView.setText(this.account);
        mEditPwdView.setChangeListener(this::onPasswordChanged);
    }

    private void onPasswordChanged(String pwd) {
        this.password = pwd;

        updateSaveButtonState();
    }

    /**
     * Empty input keeps the button enabled so that submitResetPassword can answer with a prompt
     * toast; non-empty input enables it only when Validator.isValidAccount accepts it. The shadow
     * layout is toggled in step with the button.
     */
    public final void updateSaveButtonState() {
        if (this.password.length() == 0) {
            mSaveBtn.setEnabled(true);
            mShadowLayout.setEnable(true);
        } else {
            if (Validator.isValidAccount(this.password)) {
                mSaveBtn.setEnabled(true);
                mShadowLayout.setEnable(true);
            } else {
                mSaveBtn.setEnabled(false);
                mShadowLayout.setEnable(false);
            }
        }
    }

    public final void submitResetPassword() {
        // Reached when save is tapped with an empty field; nothing is sent.
        if (TextUtils.isEmpty(this.password)) {
            showToast(R.string.input_correct_password);
            return;
        }

        // With no service available the tap does nothing and no message is shown.
        if (this.service == null) return;

        // Results are delivered on the main thread because the callbacks touch views, show toasts
        // and call finish.
        this.service.resetPassword(
                this.account,
                this.area,
                null,
                this.password
                )
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ResultObserver<Unit>() {
                    // The call signals success by completing; the emitted Unit carries nothing, so
                    // onNext ignores it.
                    @Override
                    public void onNext(Unit unit) {
                    }

                    @Override
                    public void onComplete() {
                        Logger.debug("ForgetPwdActivity", "Reset PWD Success");
                        hideLoading();
                        ResetPasswordActivity.this.showToastText(getString(R.string.login_reset_pwd_success));

                        // Tells the launching screen the reset succeeded before closing.
                        setResult(Activity.RESULT_OK);
                        finish();
                    }

                    @Override
                    public void onSubscribe(Disposable disposable) {
                        // The loading indicator appears as soon as the request is subscribed and
                        // is hidden again in both onComplete and onError.
                        showLoading();
                    }

                    @Override
                    public void onError(Throwable e) {
                        hideLoading();
                        ResetPasswordActivity.this.showToastText(e.getMessage());
                    }
                });
    }
}
