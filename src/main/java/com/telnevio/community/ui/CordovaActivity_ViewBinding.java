/*
 * Looks up layout_base as a RelativeLayout into CordovaActivity.layoutBase and nulls that field on
 * unbind; a null target marks the bindings as cleared, so unbinding twice throws
 * IllegalStateException.
 */
package com.telnevio.community.ui;

import android.view.View;
import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.telnevio.community.pro.R;

public class CordovaActivity_ViewBinding implements Unbinder {
  public CordovaActivity target;

  public CordovaActivity_ViewBinding(CordovaActivity target, View source) {
    this.target = target;

    target.layoutBase = Utils.findRequiredViewAsType(source, R.id.layout_base, "field 'layoutBase'", RelativeLayout.class);
  }

  @Override
  public void unbind() {
    CordovaActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.layoutBase = null;
  }
}
