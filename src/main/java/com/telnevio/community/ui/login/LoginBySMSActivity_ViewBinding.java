/*
 * Wires LoginBySMSActivity's layout in the ButterKnife manner. The constructor looks up each
 * required view, assigns the target's bound fields, and installs click listeners that forward to
 * target.onClick; the login button also gets a long-click listener that forwards to onLongClick.
 * Each view that has a listener is kept in a field so that unbind can detach it. unbind clears the
 * target's fields and the listeners, and can run only once.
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

public class LoginBySMSActivity_ViewBinding implements Unbinder {
  /**
   * Set to null by unbind; a null value means the binding has already been released.
   */
  public LoginBySMSActivity target;

  /**
   * These view fields exist only so that unbind can remove their listeners.
   */
  public View loginButtonView;
  public View forgetPasswordView;
  public View registerView;
  public View passwordLoginView;
  public View privacyCheckTextView;
  public View privacyPolicyView;

  public LoginBySMSActivity_ViewBinding(LoginBySMSActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType throws if the id is missing or has the wrong type; the quoted text
    // names the field in that error.
    target.mEditAccount = Utils.findRequiredViewAsType(source, R.id.edit_account, "field 'mEditAccount'", MyCustomEditText.class);
    target.mEditVerification = Utils.findRequiredViewAsType(source, R.id.edit_verification, "field 'mEditVerification'", MyCustomEditText.class);
    // One lookup serves the field and both listeners, so the description lists all three uses.
    view = Utils.findRequiredView(source, R.id.btn_login, "field 'mLoginButton', method 'onClick', and method 'onLongClick'");
    target.mLoginButton = Utils.castView(view, R.id.btn_login, "field 'mLoginButton'", Button.class);
    loginButtonView = view;
    // The debouncing listener drops clicks that come in quick succession, so a fast double tap
    // does not run onClick twice.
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
        // Returning true consumes the long press, so releasing the finger does not also fire a
        // click.
        return true;
      }
    });
    target.mPrivacyCheck = Utils.findRequiredViewAsType(source, R.id.privacy_policy_check, "field 'mPrivacyCheck'", CheckBox.class);
    target.mShadowLayout = Utils.findRequiredViewAsType(source, R.id.btn_layout, "field 'mShadowLayout'", ShadowLayout.class);
    view = Utils.findRequiredView(source, R.id.text_forget_pwd, "method 'onClick'");
    forgetPasswordView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.text_register, "method 'onClick'");
    registerView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_pwd, "method 'onClick'");
    passwordLoginView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.privacy_policy_check_text, "method 'onClick'");
    privacyCheckTextView = view;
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
    LoginBySMSActivity target = this.target;
    // A second unbind call throws here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mEditAccount = null;
    target.mEditVerification = null;
    target.mLoginButton = null;
    target.mPrivacyCheck = null;
    target.mShadowLayout = null;

    // Detaching the listeners drops the references their anonymous classes hold to the target
    // activity.
    loginButtonView.setOnClickListener(null);
    loginButtonView.setOnLongClickListener(null);
    loginButtonView = null;
    forgetPasswordView.setOnClickListener(null);
    forgetPasswordView = null;
    registerView.setOnClickListener(null);
    registerView = null;
    passwordLoginView.setOnClickListener(null);
    passwordLoginView = null;
    privacyCheckTextView.setOnClickListener(null);
    privacyCheckTextView = null;
    privacyPolicyView.setOnClickListener(null);
    privacyPolicyView = null;
  }
}
