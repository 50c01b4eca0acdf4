/*
 * Connects the step-2 screen's fields to the views in its layout and routes Next clicks and
 * power-checkbox changes to the screen's handlers. The constructor looks up each required view by
 * id. unbind reverses this: it nulls the screen's fields, detaches both listeners and then lets
 * the base binding clean up.
 */
package com.telnevio.community.ui.smarthome.camera;

import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatCheckBox;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.telnevio.community.pro.R;
import com.telnevio.community.ui.base.BaseTopActivity_ViewBinding;
import com.telnevio.community.ui.widget.ShadowLayout;

public class AddCameraStep2Activity_ViewBinding extends BaseTopActivity_ViewBinding {
  /**
   * Set to null in unbind; a null value marks the binding as already released.
   */
  public AddCameraStep2Activity target;

  /**
   * Kept so unbind can detach the listeners attached in the constructor.
   */
  public View btnNextView;

  public View btnPoweredView;

  public AddCameraStep2Activity_ViewBinding(final AddCameraStep2Activity target, View source) {
    super(target, source);

    this.target = target;

    target.textName = Utils.findRequiredViewAsType(source, R.id.text_name, "field 'textName'", TextView.class);
    View view;
    // One lookup serves both the field and the click handler, and the description string names
    // both for the error raised when the id is missing.
    view = Utils.findRequiredView(source, R.id.btn_next, "field 'btnNext' and method 'onViewClicked'");
    target.btnNext = Utils.castView(view, R.id.btn_next, "field 'btnNext'", Button.class);
    btnNextView = view;
    // The debouncing listener ignores repeat clicks that arrive too close together, so a fast
    // double tap does not advance step twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked();
      }
    });
    target.textTips = Utils.findRequiredViewAsType(source, R.id.text_tips, "field 'textTips'", TextView.class);
    view = Utils.findRequiredView(source, R.id.btn_powered, "field 'btnPowered' and method 'onViewChecked'");
    target.btnPowered = Utils.castView(view, R.id.btn_powered, "field 'btnPowered'", AppCompatCheckBox.class);
    btnPoweredView = view;
    ((CompoundButton) view).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
      @Override
      public void onCheckedChanged(CompoundButton p0, boolean p1) {
        // Only the new checked state is passed on; the button argument is unused.
        target.onViewChecked(p1);
      }
    });
    target.layoutNext = Utils.findRequiredViewAsType(source, R.id.layout_next, "field 'layoutNext'", ShadowLayout.class);
  }

  @Override
  public void unbind() {
    AddCameraStep2Activity target = this.target;
    // A second unbind fails here rather than touching views that were already released.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.textName = null;
    target.btnNext = null;
    target.textTips = null;
    target.btnPowered = null;
    target.layoutNext = null;

    btnNextView.setOnClickListener(null);
    btnNextView = null;
    ((CompoundButton) btnPoweredView).setOnCheckedChangeListener(null);
    btnPoweredView = null;

    super.unbind();
  }
}
