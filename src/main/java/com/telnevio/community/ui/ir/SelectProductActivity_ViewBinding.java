/*
 * Binds the activity's RecyclerView field from R.id.recyclerView after the base class has bound
 * its views, and clears it again on unbind before calling the base class.
 */
package com.telnevio.community.ui.ir;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.internal.Utils;

import com.telnevio.community.pro.R;
import com.telnevio.community.ui.base.BaseTopActivity_ViewBinding;

public class SelectProductActivity_ViewBinding extends BaseTopActivity_ViewBinding {
  private SelectProductActivity target;

  public SelectProductActivity_ViewBinding(SelectProductActivity target, View source) {
    super(target, source);

    this.target = target;

    target.mRecycleView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'mRecycleView'", RecyclerView.class);
  }

  @Override
  public void unbind() {
    SelectProductActivity target = this.target;
    // A second unbind finds target null and throws IllegalStateException instead of clearing the
    // field twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mRecycleView = null;

    super.unbind();
  }
}
