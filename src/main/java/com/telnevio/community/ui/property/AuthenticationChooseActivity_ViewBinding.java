/*
 * Wires the two certification rows of AuthenticationChooseActivity to its onViewClicked method
 * through debouncing click listeners, which drop rapid repeat clicks. The row views are kept in
 * fields only so unbind can remove their listeners. unbind throws IllegalStateException if called
 * a second time.
 */
package com.telnevio.community.ui.property;

import android.view.View;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.telnevio.community.pro.R;
import com.telnevio.community.ui.base.BaseTopActivity_ViewBinding;

public class AuthenticationChooseActivity_ViewBinding extends BaseTopActivity_ViewBinding {
    public AuthenticationChooseActivity target;

    public View residentialButton;
    public View parkingButton;

    public AuthenticationChooseActivity_ViewBinding(AuthenticationChooseActivity target, View source) {
        super(target, source);
        this.target = target;

        View view;

        // Looked up as a required view, so a layout without this id fails during binding. The
        // description string names the method being bound.
        view = Utils.findRequiredView(source, R.id.layout_residential_certification, "method 'onViewClicked'");
        residentialButton = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.onViewClicked(clickedView);
            }
        });

        view = Utils.findRequiredView(source, R.id.layout_parking_certification, "method 'onViewClicked'");
        parkingButton = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.onViewClicked(clickedView);
            }
        });
    }

    @Override
    public void unbind() {
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }

        target = null;

        // Removing the listeners drops the references they hold to the activity.
        residentialButton.setOnClickListener(null);
        residentialButton = null;

        parkingButton.setOnClickListener(null);
        parkingButton = null;

        super.unbind();
    }
}
