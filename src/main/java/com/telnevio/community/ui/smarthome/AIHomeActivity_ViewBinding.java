/*
 * Connects the smart-home screen's layout to AIHomeActivity in the way ButterKnife does, by
 * assigning its three tab buttons, the bottom bar and the popup anchor. A lookup throws if a view
 * is missing. unbind nulls those fields and then releases the base bindings; a second call throws.
 */
package com.telnevio.community.ui.smarthome;

import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Space;

import butterknife.internal.Utils;

import com.telnevio.community.pro.R;
import com.telnevio.community.ui.base.BaseTopActivity_ViewBinding;

public class AIHomeActivity_ViewBinding extends BaseTopActivity_ViewBinding {
  public AIHomeActivity target;

  public AIHomeActivity_ViewBinding(AIHomeActivity target, View source) {
    super(target, source);

    this.target = target;

    target.buttonHome = Utils.findRequiredViewAsType(source, R.id.button_home, "field 'buttonHome'", RadioButton.class);
    target.buttonScene = Utils.findRequiredViewAsType(source, R.id.button_scene, "field 'buttonScene'", RadioButton.class);
    target.buttonAuto = Utils.findRequiredViewAsType(source, R.id.button_auto, "field 'buttonAuto'", RadioButton.class);
    target.bottomBar = Utils.findRequiredViewAsType(source, R.id.bottom_bar, "field 'bottomBar'", RadioGroup.class);
    target.space = Utils.findRequiredViewAsType(source, R.id.space, "field 'space'", Space.class);
  }

  @Override
  public void unbind() {
    AIHomeActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing target first makes any repeated unbind fail at the check above.
    this.target = null;

    target.buttonHome = null;
    target.buttonScene = null;
    target.buttonAuto = null;
    target.bottomBar = null;
    target.space = null;

    super.unbind();
  }
}
