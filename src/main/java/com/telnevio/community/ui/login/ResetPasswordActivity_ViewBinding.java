/*
 * Butter Knife binder for ResetPasswordActivity: the constructor looks up the four annotated views
 * in source, assigns them to the target's fields and routes clicks on the save and back views to
 * the target's onClick. It keeps the two clicked views so unbind can detach their listeners and
 * clear every field it set.
 */
package com.telnevio.community.ui.login;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.telnevio.community.pro.R;
import com.telnevio.community.ui.widget.MyCustomEditText;
import com.telnevio.community.ui.widget.ShadowLayout;

public class ResetPasswordActivity_ViewBinding implements Unbinder {
  public ResetPasswordActivity target;

  public View saveButtonView;

  public View backView;

  public ResetPasswordActivity_ViewBinding(final ResetPasswordActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredView and its variants throw when the id is absent from source, so a layout
    // missing any of these views fails at bind time.
    target.mAccountView = Utils.findRequiredViewAsType(source, R.id.text_account, "field 'mAccountView'", TextView.class);
    target.mEditPwdView = Utils.findRequiredViewAsType(source, R.id.edit_password, "field 'mEditPwdView'", MyCustomEditText.class);
    view = Utils.findRequiredView(source, R.id.btn_save, "field 'mSaveBtn' and method 'onClick'");
    target.mSaveBtn = Utils.castView(view, R.id.btn_save, "field 'mSaveBtn'", Button.class);
    saveButtonView = view;
    // DebouncingOnClickListener drops a click that arrives while an earlier one is still pending,
    // so a fast double tap on save does not submit twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
    target.mShadowLayout = Utils.findRequiredViewAsType(source, R.id.layout_shadow, "field 'mShadowLayout'", ShadowLayout.class);
    view = Utils.findRequiredView(source, R.id.ic_back, "method 'onClick'");
    backView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
  }

  @Override
  public void unbind() {
    ResetPasswordActivity target = this.target;
    // A second unbind call throws; target is cleared first so that this check catches it.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mAccountView = null;
    target.mEditPwdView = null;
    target.mSaveBtn = null;
    target.mShadowLayout = null;

    saveButtonView.setOnClickListener(null);
    saveButtonView = null;
    backView.setOnClickListener(null);
    backView = null;
  }
}
