/*
 * Connects ZoneActivity's zone list field to the view with id recycle_zone in the source view,
 * after the base binding does its part; unbind clears it before the base class clears its own and
 * fails if called twice.
 */
package com.telnevio.community.ui.property;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.internal.Utils;

import com.telnevio.community.pro.R;
import com.telnevio.community.ui.base.BaseTopActivity_ViewBinding;

public class ZoneActivity_ViewBinding extends BaseTopActivity_ViewBinding {
  public ZoneActivity target;

  public ZoneActivity_ViewBinding(ZoneActivity target, View source) {
    super(target, source);

    this.target = target;

    target.recycleZone = Utils.findRequiredViewAsType(source, R.id.recycle_zone, "field 'recycleZone'", RecyclerView.class);
  }

  @Override
  public void unbind() {
    ZoneActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.recycleZone = null;

    super.unbind();
  }
}
