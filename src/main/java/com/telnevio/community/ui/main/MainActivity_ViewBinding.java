/*
 * Wires MainActivity's views: the constructor fills the tab button and tab bar fields and routes
 * debounced clicks on the unlock image to onViewClicked, and unbind reverses this.
 */
package com.telnevio.community.ui.main;

import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.telnevio.community.pro.R;

public class MainActivity_ViewBinding implements Unbinder {
    /**
     * Cleared by unbind; a null target marks the bindings as released.
     */
    public MainActivity target;

    public View unlockView;

    public MainActivity_ViewBinding(MainActivity target, View source) {
        this.target = target;
        target.buttonMain = Utils.findRequiredViewAsType(source, R.id.button_main, "field 'buttonMain'", RadioButton.class);
        target.bottomBar = Utils.findRequiredViewAsType(source, R.id.bottom_bar, "field 'bottomBar'", RadioGroup.class);
        // Kept so that unbind can detach the click listener.
        View view = Utils.findRequiredView(source, R.id.image_unlock, "method 'onViewClicked'");
        unlockView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked();
            }
        });
    }

    @Override
    public void unbind() {
        MainActivity target = this.target;
        // A second unbind throws instead of passing silently.
        if (target == null)
            throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.buttonMain = null;
        target.bottomBar = null;

        unlockView.setOnClickListener(null);
        unlockView = null;
    }
}
