/*
 * Wires LoginByPasswordActivity to its layout. The constructor finds each required view by id,
 * assigns the activity's five view fields, and attaches debounced click listeners that all forward
 * to the activity's single onClick, which then switches on the view id. The login view also gets a
 * long-click listener. Each clickable view is kept in a field here so unbind can remove its
 * listeners. unbind then nulls the activity's fields and these references, and it may be called
 * only once. A missing id or a mismatched type makes construction fail, so the layout must define
 * every id used here.
 */
package com.telnevio.community.ui.login;

import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.telnevio.community.pro.R;
import com.telnevio.community.ui.widget.MyCustomEditText;
import com.telnevio.community.ui.widget.ShadowLayout;

public class LoginByPasswordActivity_ViewBinding implements Unbinder {
  public LoginByPasswordActivity target;

  public View btnLoginView;

  public View textForgetPwdView;

  public View textRegisterView;

  public View btnSmsView;

  public View privacyPolicyCheckTextView;

  public View privacyPolicyView;

  public LoginByPasswordActivity_ViewBinding(final LoginByPasswordActivity target, View source) {
    this.target = target;

    View view;
    target.mEditAccount = Utils.findRequiredViewAsType(source, R.id.edit_account, "field 'mEditAccount'", MyCustomEditText.class);
    target.mEditPassword = Utils.findRequiredViewAsType(source, R.id.edit_password, "field 'mEditPassword'", MyCustomEditText.class);
    // The login view serves three roles (field, click and long click), so it is fetched once and
    // reused for all three.
    view = Utils.findRequiredView(source, R.id.btn_login, "field 'mLoginButton', method 'onClick', and method 'onLongClick'");
    target.mLoginButton = Utils.castView(view, R.id.btn_login, "field 'mLoginButton'", Button.class);
    btnLoginView = view;
    // The debouncing wrapper ignores a repeat click that arrives before the first one has been
    // handled, so a quick double tap does not start two logins.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view.setOnLongClickListener(new View.OnLongClickListener() {
      @Override
      public boolean onLongClick(View v) {
        target.onLongClick(v);
        // Returning true consumes the long press, so Android does not also deliver a click for it.
        return true;
      }
    });
    // These two views take no listeners, so they need no stored reference for unbind.
    target.mShadowLayout = Utils.findRequiredViewAsType(source, R.id.btn_layout, "field 'mShadowLayout'", ShadowLayout.class);
    target.mPrivacyCheck = Utils.findRequiredViewAsType(source, R.id.privacy_policy_check, "field 'mPrivacyCheck'", CheckBox.class);
    // The four link views are bound only for clicks; none of them is assigned to a field in the
    // activity.
    view = Utils.findRequiredView(source, R.id.text_forget_pwd, "method 'onClick'");
    textForgetPwdView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.text_register, "method 'onClick'");
    textRegisterView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_sms, "method 'onClick'");
    btnSmsView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.privacy_policy_check_text, "method 'onClick'");
    privacyPolicyCheckTextView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.privacy_policy, "method 'onClick'");
    privacyPolicyView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
  }

  @Override
  public void unbind() {
    LoginByPasswordActivity target = this.target;
    // A second unbind throws rather than silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mEditAccount = null;
    target.mEditPassword = null;
    target.mLoginButton = null;
    target.mShadowLayout = null;
    target.mPrivacyCheck = null;

    btnLoginView.setOnClickListener(null);
    // The login view's long-click listener is removed along with its click listener, because both
    // were attached in the constructor.
    btnLoginView.setOnLongClickListener(null);
    btnLoginView = null;
    textForgetPwdView.setOnClickListener(null);
    textForgetPwdView = null;
    textRegisterView.setOnClickListener(null);
    textRegisterView = null;
    btnSmsView.setOnClickListener(null);
    btnSmsView = null;
    privacyPolicyCheckTextView.setOnClickListener(null);
    privacyPolicyCheckTextView = null;
    privacyPolicyView.setOnClickListener(null);
    privacyPolicyView = null;
  }
}
