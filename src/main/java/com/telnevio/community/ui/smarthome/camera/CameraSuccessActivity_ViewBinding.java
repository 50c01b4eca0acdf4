/*
 * Routes taps on the complete button through a debouncing listener to the activity's
 * onViewClicked. The button is kept so unbind can detach the listener.
 */
package com.telnevio.community.ui.smarthome.camera;

import android.view.View;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.telnevio.community.pro.R;
import com.telnevio.community.ui.base.BaseTopActivity_ViewBinding;

public class CameraSuccessActivity_ViewBinding extends BaseTopActivity_ViewBinding {
    public CameraSuccessActivity target;

    public View viewComplete;

    public CameraSuccessActivity_ViewBinding(final CameraSuccessActivity target, View source) {
        super(target, source);

        this.target = target;

        // Throws if btn_complete is missing from the layout, naming the bound method in the
        // message.
        View view = Utils.findRequiredView(source, R.id.btn_complete, "method 'onViewClicked'");
        viewComplete = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked();
            }
        });
    }

    @Override
    public void unbind() {
        // A second unbind throws. The listener is removed before the button reference is dropped,
        // and the base class then unbinds its own views.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        target = null;

        viewComplete.setOnClickListener(null);
        viewComplete = null;

        super.unbind();
    }
}
