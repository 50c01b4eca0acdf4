/*
 * Binds the activity's complete button and name list from the inflated view after the base
 * binding, and clears both on unbind. findRequiredViewAsType fails when an id is missing or the
 * view has another type.
 */
package com.telnevio.community.ui.smarthome.prename;

import android.view.View;
import android.widget.Button;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.internal.Utils;

import com.telnevio.community.pro.R;
import com.telnevio.community.ui.base.BaseTopActivity_ViewBinding;

public class AddPresetNameActivity_ViewBinding extends BaseTopActivity_ViewBinding {
  public AddPresetNameActivity activity;

  public AddPresetNameActivity_ViewBinding(AddPresetNameActivity activity, View source) {
    super(activity, source);
    this.activity = activity;

    activity.btnComplete = Utils.findRequiredViewAsType(source, R.id.btn_complete, "field 'btnComplete'", Button.class);
    activity.recycleName = Utils.findRequiredViewAsType(source, R.id.recyclerview, "field 'recycleName'", RecyclerView.class);
  }

  @Override
  public void unbind() {
    AddPresetNameActivity activity = this.activity;
    if (activity == null) {
      throw new IllegalStateException("Bindings already cleared.");
    }
    // The reference is nulled before the fields are cleared, so a second unbind call throws
    // instead of running twice.
    this.activity = null;

    activity.btnComplete = null;
    activity.recycleName = null;

    super.unbind();
  }
}
