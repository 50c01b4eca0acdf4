/*
 * Wires RegisterActivity's layout in the ButterKnife manner. The constructor binds the three edit
 * fields, the register button and the shadow layout, and forwards clicks on the register and
 * back-to-login views to target.onClick through debouncing listeners. unbind clears those fields
 * and listeners and can run only once.
 */
package com.telnevio.community.ui.login;

import android.view.View;
import android.widget.Button;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.telnevio.community.pro.R;
import com.telnevio.community.ui.widget.MyCustomEditText;
import com.telnevio.community.ui.widget.ShadowLayout;

public class RegisterActivity_ViewBinding implements Unbinder {
  public RegisterActivity target;

  /**
   * Kept only so that unbind can remove their click listeners.
   */
  public View registerButtonView;
  public View loginLinkView;

  public RegisterActivity_ViewBinding(RegisterActivity target, View source) {
    this.target = target;

    View view;
    target.mEditAccountView = Utils.findRequiredViewAsType(source, R.id.edit_account, "field 'mEditAccountView'", MyCustomEditText.class);
    target.mEditPwdView = Utils.findRequiredViewAsType(source, R.id.edit_password, "field 'mEditPwdView'", MyCustomEditText.class);
    target.mVerificationView = Utils.findRequiredViewAsType(source, R.id.edit_verification, "field 'mVerificationView'", MyCustomEditText.class);
    // One lookup serves both the button field and its click listener; a missing or wrongly typed
    // view throws.
    view = Utils.findRequiredView(source, R.id.btn_register, "field 'mRegisterBtn' and method 'onClick'");
    target.mRegisterBtn = Utils.castView(view, R.id.btn_register, "field 'mRegisterBtn'", Button.class);
    registerButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    target.mShadowLayout = Utils.findRequiredViewAsType(source, R.id.layout_shadow, "field 'mShadowLayout'", ShadowLayout.class);
    view = Utils.findRequiredView(source, R.id.btn_to_login, "method 'onClick'");
    loginLinkView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
  }

  @Override
  public void unbind() {
    RegisterActivity target = this.target;
    // A second unbind call throws here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mEditAccountView = null;
    target.mEditPwdView = null;
    target.mVerificationView = null;
    target.mRegisterBtn = null;
    target.mShadowLayout = null;

    // Detaching the listeners drops the references their anonymous classes hold to the activity.
    registerButtonView.setOnClickListener(null);
    registerButtonView = null;
    loginLinkView.setOnClickListener(null);
    loginLinkView = null;
  }
}
