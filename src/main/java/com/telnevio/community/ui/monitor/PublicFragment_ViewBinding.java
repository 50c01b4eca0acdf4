/*
 * Looks up the fragment's list, refresh layout and button views, failing if any is missing, and
 * unbind nulls those fields, throwing if it is called a second time.
 */
package com.telnevio.community.ui.monitor;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.telnevio.community.pro.R;
import com.telnevio.community.ui.widget.ShadowLayout;

public class PublicFragment_ViewBinding implements Unbinder {
  public PublicFragment target;

  /**
   * Unlike the call screen's binding, no listeners are wired here, so unbind only has fields to
   * clear.
   */
  public PublicFragment_ViewBinding(PublicFragment target, View source) {
    this.target = target;

    target.recycleCall = Utils.findRequiredViewAsType(source, R.id.recycle_data, "field 'recycleCall'", RecyclerView.class);
    target.layoutRefresh = Utils.findRequiredViewAsType(source, R.id.layout_refresh, "field 'layoutRefresh'", SmartRefreshLayout.class);
    target.layoutBtn = Utils.findRequiredViewAsType(source, R.id.layout_btn, "field 'layoutBtn'", ShadowLayout.class);
  }

  @Override
  public void unbind() {
    PublicFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.recycleCall = null;
    target.layoutRefresh = null;
    target.layoutBtn = null;
  }
}
