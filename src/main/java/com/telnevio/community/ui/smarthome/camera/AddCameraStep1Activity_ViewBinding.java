/*
 * Wires AddCameraStep1Activity's views. The constructor finds edit_name, text_zone, edit_sn and
 * edit_code as required views, and sends taps on text_zone, image_scan and btn_next to
 * onViewClicked through debouncing listeners. unbind undoes each step, clearing the activity's
 * fields and the three listeners before the base class unbinds, and it throws if called twice.
 */
package com.telnevio.community.ui.smarthome.camera;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.telnevio.community.pro.R;
import com.telnevio.community.ui.base.BaseTopActivity_ViewBinding;

public class AddCameraStep1Activity_ViewBinding extends BaseTopActivity_ViewBinding {
    public AddCameraStep1Activity target;

    /**
     * The clickable views are kept only so unbind can remove their listeners.
     */
    public View textZoneView;
    public View scanView;
    public View nextView;

    public AddCameraStep1Activity_ViewBinding(AddCameraStep1Activity target, View source) {
        super(target, source);

        this.target = target;

        target.editName = Utils.findRequiredViewAsType(source, R.id.edit_name, "field 'editName'", EditText.class);

        // text_zone is looked up once and serves both as the textZone field and as a click target,
        // with castView checking its type.
        View view = Utils.findRequiredView(source, R.id.text_zone, "field 'textZone' and method 'onViewClicked'");
        target.textZone = Utils.castView(view, R.id.text_zone, "field 'textZone'", TextView.class);
        textZoneView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        target.editSn = Utils.findRequiredViewAsType(source, R.id.edit_sn, "field 'editSn'", EditText.class);
        target.editCode = Utils.findRequiredViewAsType(source, R.id.edit_code, "field 'editCode'", EditText.class);

        View view1 = Utils.findRequiredView(source, R.id.image_scan, "method 'onViewClicked'");
        scanView = view1;
        view1.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });

        View view2 = Utils.findRequiredView(source, R.id.btn_next, "method 'onViewClicked'");
        nextView = view2;
        // The debouncing listener drops a click that arrives right after another, before the first
        // has been processed.
        view2.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
    }

    @Override
    public void unbind() {
        AddCameraStep1Activity target = this.target;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }

        // Clearing target first is what makes a repeated unbind throw.
        this.target = null;

        target.editName = null;
        target.textZone = null;
        target.editSn = null;
        target.editCode = null;

        // Each stored view gets its listener removed and is then released, in the same order the
        // constructor attached them.
        textZoneView.setOnClickListener(null);
        textZoneView = null;

        scanView.setOnClickListener(null);
        scanView = null;

        nextView.setOnClickListener(null);
        nextView = null;

        super.unbind();
    }
}
