/*
 * Connects AddControllerActivity to its layout using ButterKnife's helpers. The constructor looks
 * up the required views, stores them in the activity's fields, and gives the type, zone and
 * complete views debounced click listeners that all forward to onViewClicked. unbind reverses
 * this.
 */
package com.telnevio.community.ui.smarthome;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.telnevio.community.pro.R;
import com.telnevio.community.ui.base.BaseTopActivity_ViewBinding;

public class AddControllerActivity_ViewBinding extends BaseTopActivity_ViewBinding {
  public AddControllerActivity activity;

  /**
   * The clicked views are kept so unbind can detach their listeners. The complete button has no
   * activity field and is held only here.
   */
  public View typeView;
  public View zoneView;
  public View completeView;

  public AddControllerActivity_ViewBinding(AddControllerActivity activity, View source) {
    super(activity, source);

    this.activity = activity;
    View view;
    activity.editName = Utils.findRequiredViewAsType(source, R.id.edit_name, "field 'editName'", EditText.class);
    view = Utils.findRequiredView(source, R.id.text_type, "field 'textType' and method 'onViewClicked'");
    activity.textType = Utils.castView(view, R.id.text_type, "field 'textType'", TextView.class);
    typeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        activity.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.text_zone, "field 'textZone' and method 'onViewClicked'");
    activity.textZone = Utils.castView(view, R.id.text_zone, "field 'textZone'", TextView.class);
    zoneView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        activity.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_complete, "method 'onViewClicked'");
    completeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        activity.onViewClicked(v);
      }
    });
  }

  @Override
  public void unbind() {
    AddControllerActivity activity = this.activity;
    // A second unbind throws, because activity is set to null on the first call.
    if (activity == null) {
      throw new IllegalStateException("Bindings already cleared.");
    }
    // Fields and listeners are cleared before super.unbind, so the base class releases its own
    // bindings last.
    this.activity = null;

    activity.editName = null;
    activity.textType = null;
    activity.textZone = null;

    typeView.setOnClickListener(null);
    typeView = null;
    zoneView.setOnClickListener(null);
    zoneView = null;
    completeView.setOnClickListener(null);
    completeView = null;

    super.unbind();
  }
}
