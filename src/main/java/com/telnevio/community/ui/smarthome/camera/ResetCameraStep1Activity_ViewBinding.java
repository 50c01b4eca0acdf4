/*
 * Binds the camera image, tips text and next button into the activity. Next-button taps go through
 * a debouncing listener to onViewClicked, and all bindings are cleared on unbind.
 */
package com.telnevio.community.ui.smarthome.camera;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.telnevio.community.pro.R;
import com.telnevio.community.ui.base.BaseTopActivity_ViewBinding;

public class ResetCameraStep1Activity_ViewBinding extends BaseTopActivity_ViewBinding {
    public ResetCameraStep1Activity target;

    public View viewNext;

    public ResetCameraStep1Activity_ViewBinding(final ResetCameraStep1Activity target, View source) {
        super(target, source);

        this.target = target;

        target.imageCamera = Utils.findRequiredViewAsType(source, R.id.image_camera, "field 'imageCamera'", ImageView.class);
        target.textTips = Utils.findRequiredViewAsType(source, R.id.text_tips, "field 'textTips'", TextView.class);

        // The next button is both a field and a click target. It is looked up once, then cast to
        // Button for the field, which throws if the view has another type.
        View view = Utils.findRequiredView(source, R.id.btn_next, "field 'btnNext' and method 'onViewClicked'");
        target.btnNext = Utils.castView(view, R.id.btn_next, "field 'btnNext'", Button.class);
        viewNext = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked();
            }
        });
    }

    @Override
    public void unbind() {
        ResetCameraStep1Activity target = this.target;
        // A second unbind throws. Otherwise the view fields are nulled and the click listener
        // detached before the base class unbinds its own views.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.imageCamera = null;
        target.textTips = null;
        target.btnNext = null;

        viewNext.setOnClickListener(null);
        viewNext = null;

        super.unbind();
    }
}
