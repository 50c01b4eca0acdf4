/*
 * Binds UserFragment's views from an inflated layout: text_type, text_name and text_location
 * become typed fields, image_avatar becomes a field that is also clickable, and five more ids get
 * only a click listener. All six listeners are debounced and forward the tapped view to
 * target.onClick, which picks the action by view id. A missing or mistyped view throws during the
 * constructor, and unbind, allowed once, nulls the four fields and detaches all six listeners.
 */
package com.telnevio.community.ui.main;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.telnevio.community.pro.R;

import de.hdodenhof.circleimageview.CircleImageView;

public class UserFragment_ViewBinding implements Unbinder {
  /**
   * Nulled by unbind; null means the bindings are gone and another unbind throws.
   */
  public UserFragment target;

  public View viewImageAvatar;

  /**
   * The click-only views are held here solely so unbind can remove their listeners.
   */
  public View viewLayoutParking;

  public View viewLayoutSetting;

  public View viewTextTenant;

  public View viewTextApartment;

  public View viewTextFamily;

  public UserFragment_ViewBinding(final UserFragment target, View source) {
    this.target = target;

    View view;
    target.textType = Utils.findRequiredViewAsType(source, R.id.text_type, "field 'textType'", TextView.class);
    // The avatar is looked up once as a plain View and reused for both the CircleImageView field
    // and its listener.
    view = Utils.findRequiredView(source, R.id.image_avatar, "field 'imageAvatar' and method 'onClick'");
    target.imageAvatar = Utils.castView(view, R.id.image_avatar, "field 'imageAvatar'", CircleImageView.class);
    viewImageAvatar = view;
    // Every listener passes the clicked view through, so UserFragment.onClick can switch on its
    // id.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    target.textName = Utils.findRequiredViewAsType(source, R.id.text_name, "field 'textName'", TextView.class);
    target.textLocation = Utils.findRequiredViewAsType(source, R.id.text_location, "field 'textLocation'", TextView.class);
    view = Utils.findRequiredView(source, R.id.layout_parking, "method 'onClick'");
    viewLayoutParking = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.layout_setting, "method 'onClick'");
    viewLayoutSetting = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.text_tenant, "method 'onClick'");
    viewTextTenant = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.text_apartment, "method 'onClick'");
    viewTextApartment = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.text_family, "method 'onClick'");
    viewTextFamily = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
  }

  @Override
  public void unbind() {
    UserFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.textType = null;
    target.imageAvatar = null;
    target.textName = null;
    target.textLocation = null;

    // Detaching matters because each listener captures the fragment; leaving it would let the view
    // keep the fragment reachable.
    viewImageAvatar.setOnClickListener(null);
    viewImageAvatar = null;
    viewLayoutParking.setOnClickListener(null);
    viewLayoutParking = null;
    viewLayoutSetting.setOnClickListener(null);
    viewLayoutSetting = null;
    viewTextTenant.setOnClickListener(null);
    viewTextTenant = null;
    viewTextApartment.setOnClickListener(null);
    viewTextApartment = null;
    viewTextFamily.setOnClickListener(null);
    viewTextFamily = null;
  }
}
