/*
 * Looks up the activity's three text views and sends clicks on the unlock text and the left image
 * to onViewClicked through debouncing listeners. unbind reverses this and may run only once.
 */
package com.telnevio.community.ui.monitor;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.telnevio.community.pro.R;

public class CallOutSipActivity_ViewBinding implements Unbinder {
    private CallOutSipActivity target;

    private View viewImageLeft;
    private View viewTextUnlock;

    public CallOutSipActivity_ViewBinding(final CallOutSipActivity target, View source) {
        this.target = target;

        View view;
        target.textTime = Utils.findRequiredViewAsType(source, R.id.text_time, "field 'textTime'", TextView.class);
        // The unlock view is both a field and a click target, so it is found once and then cast.
        view = Utils.findRequiredView(source, R.id.text_unlock, "field 'textUnlock' and method 'onViewClicked'");
        target.textUnlock = Utils.castView(view, R.id.text_unlock, "field 'textUnlock'", TextView.class);
        viewTextUnlock = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        target.textTitle = Utils.findRequiredViewAsType(source, R.id.text_title, "field 'textTitle'", TextView.class);
        // The left image is only a click target and is never stored on the activity.
        view = Utils.findRequiredView(source, R.id.image_left, "method 'onViewClicked'");
        viewImageLeft = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
    }

    @Override
    public void unbind() {
        CallOutSipActivity target = this.target;
        // A second unbind throws, because target was cleared by the first.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.textTime = null;
        target.textUnlock = null;
        target.textTitle = null;

        // Listeners are removed so the views no longer hold the activity.
        viewTextUnlock.setOnClickListener(null);
        viewTextUnlock = null;
        viewImageLeft.setOnClickListener(null);
        viewImageLeft = null;
    }
}
