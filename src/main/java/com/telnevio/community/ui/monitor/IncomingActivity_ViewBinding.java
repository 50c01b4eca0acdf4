/*
 * Binds the call screen's views and listeners. The constructor looks up each required view,
 * failing if one is missing, and stores five views into the activity's fields. It wires the sound
 * toggle to onViewChecked and the unlock, hangup and answer views to onViewClicked. The four
 * listener views are kept so that unbind can detach their listeners after nulling the activity's
 * fields, and unbind then lets the base binding release its own views.
 */
package com.telnevio.community.ui.monitor;

import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.telnevio.community.pro.R;
import com.telnevio.community.ui.base.BaseTopActivity_ViewBinding;
import com.telnevio.community.ui.widget.ShadowLayout;

public class IncomingActivity_ViewBinding extends BaseTopActivity_ViewBinding {
  public IncomingActivity target;

  public View viewSound;

  public View viewUnlock;

  public View viewHangup;

  public View viewAnswer;

  public IncomingActivity_ViewBinding(final IncomingActivity target, View source) {
    // The base binding binds the parent screen's views before this class binds its own.
    super(target, source);

    this.target = target;

    target.textTime = Utils.findRequiredViewAsType(source, R.id.text_time, "field 'textTime'", TextView.class);
    target.layoutCallIn = Utils.findRequiredViewAsType(source, R.id.layout_call_in, "field 'layoutCallIn'", ConstraintLayout.class);
    target.layoutHangup = Utils.findRequiredViewAsType(source, R.id.layout_hangup, "field 'layoutHangup'", ShadowLayout.class);
    target.layoutAnswer = Utils.findRequiredViewAsType(source, R.id.layout_answer, "field 'layoutAnswer'", ShadowLayout.class);
    target.imageThumb = Utils.findRequiredViewAsType(source, R.id.image_thumb, "field 'imageThumb'", ImageView.class);
    View view;
    view = Utils.findRequiredView(source, R.id.image_sound, "method 'onViewChecked'");
    viewSound = view;
    ((CompoundButton) view).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
      @Override
      public void onCheckedChanged(CompoundButton p0, boolean p1) {
        target.onViewChecked(p0, p1);
      }
    });
    view = Utils.findRequiredView(source, R.id.text_unlock, "method 'onViewClicked'");
    viewUnlock = view;
    // The debouncing listener drops a click that arrives before the previous one has been handled,
    // so a quick double tap on unlock, hangup or answer reaches onViewClicked once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.image_hangup, "method 'onViewClicked'");
    viewHangup = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.image_answer, "method 'onViewClicked'");
    viewAnswer = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
  }

  @Override
  public void unbind() {
    IncomingActivity target = this.target;
    // target is nulled by the first unbind, so a second call throws instead of passing silently.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.textTime = null;
    target.layoutCallIn = null;
    target.layoutHangup = null;
    target.layoutAnswer = null;
    target.imageThumb = null;

    ((CompoundButton) viewSound).setOnCheckedChangeListener(null);
    viewSound = null;
    viewUnlock.setOnClickListener(null);
    viewUnlock = null;
    viewHangup.setOnClickListener(null);
    viewHangup = null;
    viewAnswer.setOnClickListener(null);
    viewAnswer = null;

    // The base binding's views are released last, after this class's own.
    super.unbind();
  }
}
