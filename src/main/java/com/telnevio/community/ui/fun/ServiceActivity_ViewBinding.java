/*
 * Links ServiceActivity's recyclerService field to the recycle_service view through ButterKnife
 * and clears the field again on unbind.
 */
package com.telnevio.community.ui.fun;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.internal.Utils;

import com.telnevio.community.pro.R;
import com.telnevio.community.ui.base.BaseTopActivity_ViewBinding;

public class ServiceActivity_ViewBinding extends BaseTopActivity_ViewBinding {
  public ServiceActivity target;

  public ServiceActivity_ViewBinding(ServiceActivity target, View source) {
    super(target, source);

    this.target = target;

    // findRequiredViewAsType throws if the layout lacks recycle_service or if that view is not a
    // RecyclerView.
    target.recyclerService = Utils.findRequiredViewAsType(source, R.id.recycle_service, "field 'recyclerService'", RecyclerView.class);
  }

  @Override
  public void unbind() {
    ServiceActivity target = this.target;
    // A second unbind fails fast because the first one already set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.recyclerService = null;

    super.unbind();
  }
}
