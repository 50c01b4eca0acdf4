/*
 * Connects ResetCameraStep2Activity's layout to the activity. The constructor looks up the SSID
 * and password EditText fields and three clickable views. Every click on those views goes to the
 * activity's single onViewClicked method, which must tell them apart by the view it receives. The
 * clickable views are kept in this object's fields so unbind can detach their listeners.
 */
package com.telnevio.community.ui.smarthome.camera;

import android.view.View;
import android.widget.EditText;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.telnevio.community.pro.R;
import com.telnevio.community.ui.base.BaseTopActivity_ViewBinding;

public class ResetCameraStep2Activity_ViewBinding extends BaseTopActivity_ViewBinding {

    public ResetCameraStep2Activity activity;

    public View textChangeNetwork;

    public View imgVisible;

    public View btnNext;

    public ResetCameraStep2Activity_ViewBinding(final ResetCameraStep2Activity activity, View view) {
        super(activity, view);

        this.activity = activity;

        // findRequiredViewAsType throws, naming the field, when the id is missing or is another
        // view type, so the layout must contain both EditTexts.
        activity.editSsid = Utils.findRequiredViewAsType(view, R.id.edit_ssid, "field 'editSsid'", EditText.class);
        activity.editPassword = Utils.findRequiredViewAsType(view, R.id.edit_password, "field 'editPassword'", EditText.class);

        View view1 = Utils.findRequiredView(view, R.id.text_change_network, "method 'onViewClicked'");
        textChangeNetwork = view1;
        // DebouncingOnClickListener drops a click that arrives before the main thread has handled
        // the previous one, so a quick double tap reaches onViewClicked once.
        view1.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                activity.onViewClicked(view);
            }
        });

        View view2 = Utils.findRequiredView(view, R.id.img_visible, "method 'onViewClicked'");
        imgVisible = view2;
        view2.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                activity.onViewClicked(view);
            }
        });

        View view3 = Utils.findRequiredView(view, R.id.btn_next, "method 'onViewClicked'");
        btnNext = view3;
        view3.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                activity.onViewClicked(view);
            }
        });
    }

    @Override
    public void unbind() {
        ResetCameraStep2Activity target = activity;
        // activity is nulled just below, so a second unbind fails here instead of touching already
        // cleared views.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        activity = null;

        target.editSsid = null;
        target.editPassword = null;

        textChangeNetwork.setOnClickListener(null);
        textChangeNetwork = null;
        imgVisible.setOnClickListener(null);
        imgVisible = null;
        btnNext.setOnClickListener(null);
        btnNext = null;

        // The base binding is released last, after this class's own fields.
        super.unbind();
    }
}
