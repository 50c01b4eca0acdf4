/*
 * Butter Knife binding for SearchActivity. The constructor finds each annotated view in the source
 * view, stores it in the activity's fields, and attaches debounced click listeners that forward to
 * onViewClicked. unbind reverses all of this. target16 is nulled on the first unbind, so a second
 * unbind throws IllegalStateException.
 */
package com.telnevio.community.ui.smarthome.apartment;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Group;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.telnevio.community.pro.R;
import com.telnevio.community.ui.base.BaseTopActivity_ViewBinding;

public class SearchActivity_ViewBinding extends BaseTopActivity_ViewBinding {
  public SearchActivity target16;

  public View textAutoSearchView;

  public View searchButtonView;

  public SearchActivity_ViewBinding(SearchActivity target, View source) {
    // The base class binds its own views first.
    super(target, source);
    this.target16 = target;

    View view;
    // Each lookup fails at once if the id is missing from the layout or the view has the wrong
    // type.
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
    // text_auto_search is both a field and a click target. It is looked up once, cast, and kept in
    // textAutoSearchView so its listener can be cleared later.
    view = Utils.findRequiredView(source, R.id.text_auto_search, "field 'textAutoSearch' and method 'onViewClicked'");
    target.textAutoSearch = Utils.castView(view, R.id.text_auto_search, "field 'textAutoSearch'", TextView.class);
    textAutoSearchView = view;
    // DebouncingOnClickListener drops rapid repeat clicks. The clicked view is passed on so
    // onViewClicked can switch on its id.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // btn_search has no field in the activity; the view is kept only to clear its listener in
    // unbind.
    view = Utils.findRequiredView(source, R.id.btn_search, "method 'onViewClicked'");
    searchButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
  }

  @Override
  public void unbind() {
    SearchActivity target = this.target16;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target16 = null;

    // Clearing the fields stops the activity from holding views after unbind.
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
    target.textAutoSearch = null;

    // Listeners are removed before the references are dropped, since the views would otherwise
    // keep calling into the activity.
    textAutoSearchView.setOnClickListener(null);
    textAutoSearchView = null;
    searchButtonView.setOnClickListener(null);
    searchButtonView = null;

    // The base class fields are cleared last, mirroring the constructor's order.
    super.unbind();
  }
}
