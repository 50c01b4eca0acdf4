/*
 * Connects AddNewControllerActivity's annotated fields to views in the source layout, and sends
 * clicks on the type label, zone label, study button and match button to onViewClicked. Each
 * clickable view is kept in its own field so unbind can detach its listener later. unbind clears
 * the target's fields, removes the four listeners and then lets BaseTopActivity_ViewBinding
 * release its own bindings.
 */
package com.telnevio.community.ui.ir;

import android.view.View;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.telnevio.community.pro.R;
import com.telnevio.community.ui.base.BaseTopActivity_ViewBinding;

public class AddNewControllerActivity_ViewBinding extends BaseTopActivity_ViewBinding {
  public AddNewControllerActivity target;

  /**
   * These references are kept only so unbind can remove the listeners; the target's own fields are
   * cleared separately.
   */
  public View textTypeView;
  public View textZoneView;
  public View studyBtnView;
  public View matchBtnView;

  public AddNewControllerActivity_ViewBinding(AddNewControllerActivity target, View source) {
    super(target, source);

    this.target = target;

    target.editName = Utils.findRequiredViewAsType(source, R.id.edit_name, "field 'editName'", EditText.class);
    View view;
    // One lookup serves both the field and the click listener; castView throws if the view is not
    // a TextView.
    view = Utils.findRequiredView(source, R.id.text_type, "field 'textType' and method 'onViewClicked'");
    target.textType = Utils.castView(view, R.id.text_type, "field 'textType'", TextView.class);
    textTypeView = view;
    // DebouncingOnClickListener filters out rapid repeated clicks before passing the click to
    // onViewClicked.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.text_zone, "field 'textZone' and method 'onViewClicked'");
    target.textZone = Utils.castView(view, R.id.text_zone, "field 'textZone'", TextView.class);
    textZoneView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_study, "field 'studyBtn' and method 'onViewClicked'");
    target.studyBtn = Utils.castView(view, R.id.btn_study, "field 'studyBtn'", RadioButton.class);
    studyBtnView = view;
    // Study and match clicks also go through onViewClicked, which reads the view id to choose the
    // mode.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_match, "field 'matchBtn' and method 'onViewClicked'");
    target.matchBtn = Utils.castView(view, R.id.btn_match, "field 'matchBtn'", RadioButton.class);
    matchBtnView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    // radioGroup gets no listener here; the activity uses it only to clear the checked button.
    target.radioGroup = Utils.findRequiredViewAsType(source, R.id.rg_container, "field 'radioGroup'", RadioGroup.class);
  }

  @Override
  public void unbind() {
    AddNewControllerActivity target = this.target;
    // A second unbind fails fast because target is already null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.editName = null;
    target.textType = null;
    target.textZone = null;
    target.studyBtn = null;
    target.matchBtn = null;
    target.radioGroup = null;

    // Removing each listener lets the views drop the anonymous listeners, which hold the target.
    textTypeView.setOnClickListener(null);
    textTypeView = null;
    textZoneView.setOnClickListener(null);
    textZoneView = null;
    studyBtnView.setOnClickListener(null);
    studyBtnView = null;
    matchBtnView.setOnClickListener(null);
    matchBtnView = null;

    // The base class runs last, so its bindings are released after this class's own.
    super.unbind();
  }
}
