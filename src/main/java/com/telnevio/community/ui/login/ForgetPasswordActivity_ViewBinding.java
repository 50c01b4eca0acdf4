/*
 * Connects ForgetPasswordActivity to its inflated layout. The constructor looks up each required
 * view by id, stores it in the activity's fields, and routes clicks on the next and back views to
 * the activity's onClick through debouncing listeners. Those two clickable views are kept here so
 * unbind can detach their listeners before it clears every field it set. A lookup that finds no
 * view, or a view of the wrong type, fails at construction, so the layout must contain all these
 * ids.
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

public class ForgetPasswordActivity_ViewBinding implements Unbinder {
  public ForgetPasswordActivity target;

  public View btnNextView;

  public View icBackView;

  public ForgetPasswordActivity_ViewBinding(final ForgetPasswordActivity target, View source) {
    this.target = target;

    View view;
    target.mEditAccount = Utils.findRequiredViewAsType(source, R.id.edit_account, "field 'mEditAccount'", MyCustomEditText.class);
    target.mEditVerification = Utils.findRequiredViewAsType(source, R.id.edit_verification, "field 'mEditVerification'", MyCustomEditText.class);
    target.mShadowLayout = Utils.findRequiredViewAsType(source, R.id.layout_shadow, "field 'mShadowLayout'", ShadowLayout.class);
    // Fetched once as a plain View and then cast, because the same view supplies both the button
    // field and the click target.
    view = Utils.findRequiredView(source, R.id.btn_next, "field 'mFinishButton' and method 'onClick'");
    target.mFinishButton = Utils.castView(view, R.id.btn_next, "field 'mFinishButton'", Button.class);
    btnNextView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.ic_back, "method 'onClick'");
    icBackView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
  }

  @Override
  public void unbind() {
    ForgetPasswordActivity target = this.target;
    // unbind may run only once; a second call throws instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mEditAccount = null;
    target.mEditVerification = null;
    target.mShadowLayout = null;
    target.mFinishButton = null;

    btnNextView.setOnClickListener(null);
    btnNextView = null;
    icBackView.setOnClickListener(null);
    icBackView = null;
  }
}
