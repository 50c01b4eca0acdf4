/*
 * Connects SearchActivity's twelve view fields and its search button to the source view, after the
 * base binding has done its part. The button gets a debouncing click listener that calls
 * onViewClicked, and target0 keeps the button so that unbind can detach that listener. unbind
 * nulls the fields and the button reference before the base class clears its own, and it fails on
 * a second call because target is null by then.
 */
package com.telnevio.community.ui.property;

import android.view.View;
import android.widget.ImageView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Group;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.telnevio.community.pro.R;
import com.telnevio.community.ui.base.BaseTopActivity_ViewBinding;

public class SearchActivity_ViewBinding extends BaseTopActivity_ViewBinding {
  public SearchActivity target;

  /**
   * Held only so that unbind can remove the click listener from the button.
   */
  public View target0;

  public SearchActivity_ViewBinding(final SearchActivity target, View source) {
    super(target, source);

    this.target = target;

    View view;
    // Each lookup throws if its id is missing or the view has another type, and the quoted text
    // names the field or method in that error.
    target.imageWave1 = Utils.findRequiredViewAsType(source, R.id.image_wave1, "field 'imageWave1'", ImageView.class);
    target.imageWave2 = Utils.findRequiredViewAsType(source, R.id.image_wave2, "field 'imageWave2'", ImageView.class);
    target.imageDot1 = Utils.findRequiredViewAsType(source, R.id.image_dot1, "field 'imageDot1'", ImageView.class);
    target.imageDot2 = Utils.findRequiredViewAsType(source, R.id.image_dot2, "field 'imageDot2'", ImageView.class);
    target.imageDot3 = Utils.findRequiredViewAsType(source, R.id.image_dot3, "field 'imageDot3'", ImageView.class);
    target.imageDot4 = Utils.findRequiredViewAsType(source, R.id.image_dot4, "field 'imageDot4'", ImageView.class);
    target.imageDot5 = Utils.findRequiredViewAsType(source, R.id.image_dot5, "field 'imageDot5'", ImageView.class);
    target.groupNoDevice = Utils.findRequiredViewAsType(source, R.id.group_no_device, "field 'groupNoDevice'", Group.class);
    target.groupSearching = Utils.findRequiredViewAsType(source, R.id.group_searching, "field 'groupSearching'", Group.class);
    target.groupFoundAi = Utils.findRequiredViewAsType(source, R.id.group_found_ai, "field 'groupFoundAi'", Group.class);
    target.recycleRouter = Utils.findRequiredViewAsType(source, R.id.recycle_router, "field 'recycleRouter'", RecyclerView.class);
    target.layoutSearch = Utils.findRequiredViewAsType(source, R.id.layout_search, "field 'layoutSearch'", ConstraintLayout.class);
    view = Utils.findRequiredView(source, R.id.btn_search, "method 'onViewClicked'");
    target0 = view;
    // DebouncingOnClickListener ignores taps that follow too closely on an accepted one, so a
    // burst of taps does not start several searches.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked();
      }
    });
  }

  @Override
  public void unbind() {
    SearchActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.imageWave1 = null;
    target.imageWave2 = null;
    target.imageDot1 = null;
    target.imageDot2 = null;
    target.imageDot3 = null;
    target.imageDot4 = null;
    target.imageDot5 = null;
    target.groupNoDevice = null;
    target.groupSearching = null;
    target.groupFoundAi = null;
    target.recycleRouter = null;
    target.layoutSearch = null;

    // Detaching the listener stops a later tap from calling into the unbound activity.
    target0.setOnClickListener(null);
    target0 = null;

    super.unbind();
  }
}
