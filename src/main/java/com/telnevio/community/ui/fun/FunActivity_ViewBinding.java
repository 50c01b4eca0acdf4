/*
 * Looks up the activity's two lists and two groups by id in the inflated view, each required and
 * checked against its type. It wires the edit text's click to onViewClicked through a debouncing
 * listener. unbind clears those fields and the listener, then lets the base binding clear its own;
 * a second unbind throws.
 */
package com.telnevio.community.ui.fun;

import android.view.View;

import androidx.constraintlayout.widget.Group;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.telnevio.community.pro.R;
import com.telnevio.community.ui.base.BaseTopActivity_ViewBinding;

public class FunActivity_ViewBinding extends BaseTopActivity_ViewBinding {
  /**
   * Set to null by unbind, which uses the null to reject a second call.
   */
  public FunActivity target;

  /**
   * Kept so that unbind can remove the click listener installed here.
   */
  public View textEditView;

  public FunActivity_ViewBinding(final FunActivity target, View source) {
    super(target, source);

    this.target = target;

    target.recycleMyFun = Utils.findRequiredViewAsType(source, R.id.recycle_my_fun, "field 'recycleMyFun'", RecyclerView.class);
    target.recycleMoreFun = Utils.findRequiredViewAsType(source, R.id.recycle_more_fun, "field 'recycleMoreFun'", RecyclerView.class);
    target.groupAllFun = Utils.findRequiredViewAsType(source, R.id.group_all_fun, "field 'groupAllFun'", Group.class);
    target.groupEditFun = Utils.findRequiredViewAsType(source, R.id.group_edit_fun, "field 'groupEditFun'", Group.class);
    View view;
    view = Utils.findRequiredView(source, R.id.text_edit, "method 'onViewClicked'");
    textEditView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked();
      }
    });
  }

  @Override
  public void unbind() {
    FunActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.recycleMyFun = null;
    target.recycleMoreFun = null;
    target.groupAllFun = null;
    target.groupEditFun = null;

    textEditView.setOnClickListener(null);
    textEditView = null;

    super.unbind();
  }
}
