/*
 * Binds MainFragment's views from an inflated layout: each required view is looked up by id, cast
 * to its field type and stored on the fragment, and the four clickable ones get a debounced
 * listener that forwards to target.onViewClicked. The constructor must run after the layout
 * exists, since a missing id or a wrong view type throws at bind time with the quoted field
 * description in the message. unbind reverses every assignment once, nulling the fragment's view
 * fields and detaching the four listeners so that neither side keeps the other or the view tree
 * alive.
 */
package com.telnevio.community.ui.main;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Group;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.telnevio.community.pro.R;
import com.youth.banner.Banner;

public class MainFragment_ViewBinding implements Unbinder {
  /**
   * Set to null by unbind; a null value marks the binding as already cleared.
   */
  public MainFragment target;

  /**
   * Kept only so unbind can remove the listener installed on this view; the same holds for the
   * other view holders below.
   */
  public View viewTextCommunity;

  public View viewImageMessage;

  public View viewTextMoreService;

  public View viewImageScan;

  public MainFragment_ViewBinding(final MainFragment target, View source) {
    this.target = target;

    View view;
    // Found once as a plain View so the same object serves both the typed field and the click
    // listener.
    view = Utils.findRequiredView(source, R.id.text_community, "field 'textCommunity' and method 'onViewClicked'");
    target.textCommunity = Utils.castView(view, R.id.text_community, "field 'textCommunity'", TextView.class);
    viewTextCommunity = view;
    // The debouncing wrapper ignores further clicks on any debounced view until a re-enable posted
    // to the main thread has run, so a fast double tap reaches onViewClicked once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    // Display-only views from here on are bound without listeners and are only nulled again in
    // unbind.
    target.imageUnread = Utils.findRequiredViewAsType(source, R.id.image_unread, "field 'imageUnread'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.image_message, "field 'imageMessage' and method 'onViewClicked'");
    target.imageMessage = Utils.castView(view, R.id.image_message, "field 'imageMessage'", ImageView.class);
    viewImageMessage = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    target.layoutMessage = Utils.findRequiredViewAsType(source, R.id.layout_message, "field 'layoutMessage'", ConstraintLayout.class);
    target.textOutdoorTemperatureValue = Utils.findRequiredViewAsType(source, R.id.text_outdoor_temperature_value, "field 'textOutdoorTemperatureValue'", TextView.class);
    target.imageWeather = Utils.findRequiredViewAsType(source, R.id.image_weather, "field 'imageWeather'", ImageView.class);
    target.textWeather = Utils.findRequiredViewAsType(source, R.id.text_weather, "field 'textWeather'", TextView.class);
    target.textPm25Value = Utils.findRequiredViewAsType(source, R.id.text_pm25_value, "field 'textPm25Value'", TextView.class);
    target.textPm25Quality = Utils.findRequiredViewAsType(source, R.id.text_pm25_quality, "field 'textPm25Quality'", TextView.class);
    target.recycleFun = Utils.findRequiredViewAsType(source, R.id.recycle_fun, "field 'recycleFun'", RecyclerView.class);
    target.bannerAd = Utils.findRequiredViewAsType(source, R.id.banner_ad, "field 'bannerAd'", Banner.class);
    target.bannerBulletin = Utils.findRequiredViewAsType(source, R.id.banner_bulletin, "field 'bannerBulletin'", Banner.class);
    target.recyclerService = Utils.findRequiredViewAsType(source, R.id.recycle_service, "field 'recyclerService'", RecyclerView.class);
    target.groupWeather = Utils.findRequiredViewAsType(source, R.id.group_weather, "field 'groupWeather'", Group.class);
    target.layoutRoot = Utils.findRequiredViewAsType(source, R.id.layout_root, "field 'layoutRoot'", ConstraintLayout.class);
    target.textNoWeather = Utils.findRequiredViewAsType(source, R.id.text_no_weather, "field 'textNoWeather'", TextView.class);
    view = Utils.findRequiredView(source, R.id.text_more_service, "field 'textMoreService' and method 'onViewClicked'");
    target.textMoreService = Utils.castView(view, R.id.text_more_service, "field 'textMoreService'", TextView.class);
    viewTextMoreService = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    // The scan icon has a click handler but no fragment field, so this holder is the only
    // reference used to detach it later.
    view = Utils.findRequiredView(source, R.id.image_scan, "method 'onViewClicked'");
    viewImageScan = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
  }

  @Override
  public void unbind() {
    MainFragment target = this.target;
    // A second unbind call fails here instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared before the rest so the check above trips on any later call.
    this.target = null;

    target.textCommunity = null;
    target.imageUnread = null;
    target.imageMessage = null;
    target.layoutMessage = null;
    target.textOutdoorTemperatureValue = null;
    target.imageWeather = null;
    target.textWeather = null;
    target.textPm25Value = null;
    target.textPm25Quality = null;
    target.recycleFun = null;
    target.bannerAd = null;
    target.bannerBulletin = null;
    target.recyclerService = null;
    target.groupWeather = null;
    target.layoutRoot = null;
    target.textNoWeather = null;
    target.textMoreService = null;

    // Each listener's anonymous class captures the fragment, so detaching it drops the path from
    // the view back to the fragment.
    viewTextCommunity.setOnClickListener(null);
    viewTextCommunity = null;
    viewImageMessage.setOnClickListener(null);
    viewImageMessage = null;
    viewTextMoreService.setOnClickListener(null);
    viewTextMoreService = null;
    viewImageScan.setOnClickListener(null);
    viewImageScan = null;
  }
}
