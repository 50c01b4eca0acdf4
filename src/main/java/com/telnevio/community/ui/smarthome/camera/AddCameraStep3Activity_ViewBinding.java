/*
 * Connects the step-3 screen's two input fields to its layout. Clicks on the change-network link,
 * the password eye icon and Next all go to the screen's single onViewClicked, which branches on
 * the view id. unbind clears the fields, removes all three listeners and finally calls the base
 * binding's unbind.
 */
package com.telnevio.community.ui.smarthome.camera;

import android.view.View;
import android.widget.EditText;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.telnevio.community.pro.R;
import com.telnevio.community.ui.base.BaseTopActivity_ViewBinding;

public class AddCameraStep3Activity_ViewBinding extends BaseTopActivity_ViewBinding {
  public AddCameraStep3Activity target;

  /**
   * The three clickable views are kept only so unbind can remove their listeners.
   */
  public View changeNetworkView;

  public View imgVisibleView;

  public View btnNextView;

  public AddCameraStep3Activity_ViewBinding(final AddCameraStep3Activity target, View source) {
    super(target, source);

    this.target = target;

    target.editSsid = Utils.findRequiredViewAsType(source, R.id.edit_ssid, "field 'editSsid'", EditText.class);
    target.editPassword = Utils.findRequiredViewAsType(source, R.id.edit_password, "field 'editPassword'", EditText.class);
    View view;
    // This view has no field on the screen, so only the handler name appears in the missing-view
    // error description.
    view = Utils.findRequiredView(source, R.id.text_change_network, "method 'onViewClicked'");
    changeNetworkView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // The clicked view itself is passed so the shared handler can tell which control fired.
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.img_visible, "method 'onViewClicked'");
    imgVisibleView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_next, "method 'onViewClicked'");
    btnNextView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
  }

  @Override
  public void unbind() {
    AddCameraStep3Activity target = this.target;
    // Calling unbind a second time throws instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.editSsid = null;
    target.editPassword = null;

    changeNetworkView.setOnClickListener(null);
    changeNetworkView = null;
    imgVisibleView.setOnClickListener(null);
    imgVisibleView = null;
    btnNextView.setOnClickListener(null);
    btnNextView = null;

    super.unbind();
  }
}
