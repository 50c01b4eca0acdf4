/*
 * Connects ParkingActivity's list, refresh layout and button container fields to the views with
 * matching ids in the source view, after the base binding has done its part. unbind clears those
 * three fields before the base class clears its own.
 */
package com.telnevio.community.ui.property;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.internal.Utils;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.telnevio.community.pro.R;
import com.telnevio.community.ui.base.BaseTopActivity_ViewBinding;
import com.telnevio.community.ui.widget.ShadowLayout;

public class ParkingActivity_ViewBinding extends BaseTopActivity_ViewBinding {
  public ParkingActivity target;

  public ParkingActivity_ViewBinding(ParkingActivity target, View source) {
    super(target, source);

    this.target = target;

    // Each lookup throws if the id is missing or the view has another type, and the quoted text
    // names the field in that error.
    target.recycleParking = Utils.findRequiredViewAsType(source, R.id.recycle_data, "field 'recycleParking'", RecyclerView.class);
    target.layoutRefresh = Utils.findRequiredViewAsType(source, R.id.layout_refresh, "field 'layoutRefresh'", SmartRefreshLayout.class);
    target.layoutBtn = Utils.findRequiredViewAsType(source, R.id.layout_btn, "field 'layoutBtn'", ShadowLayout.class);
  }

  @Override
  public void unbind() {
    ParkingActivity target = this.target;
    // A second unbind call fails here, because the first one set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.recycleParking = null;
    target.layoutRefresh = null;
    target.layoutBtn = null;

    super.unbind();
  }
}
