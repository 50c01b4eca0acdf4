/*
 * Wires the title bar of BaseTopActivity. The constructor finds each view in source, casts it and
 * stores it in the activity's field. The five images and subtitles also get a debouncing click
 * listener that forwards to onTopViewClicked. Those five views are kept in this object's fields so
 * unbind can remove their listeners and clear the activity's fields; a second unbind throws
 * IllegalStateException.
 */
package com.telnevio.community.ui.base;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.telnevio.community.pro.R;

public class BaseTopActivity_ViewBinding implements Unbinder {
    /**
     * Set to null by unbind, which is how a repeated unbind is detected.
     */
    public BaseTopActivity target;

    public View viewImageRight;

    public View viewImageLeft;

    public View viewTextRightSubtitle;

    public View viewTextLeftSubtitle;

    public View viewImageRight2;

    public BaseTopActivity_ViewBinding(final BaseTopActivity target, View source) {
        this.target = target;

        View view;
        // The required-view lookups throw with the given description when an id is missing from
        // source, so the layout must hold all six ids. textTitle is the only view without a click
        // listener.
        target.textTitle = Utils.findRequiredViewAsType(source, R.id.text_title, "field 'textTitle'", TextView.class);
        view = Utils.findRequiredView(source, R.id.image_right, "field 'imageRight' and method 'onTopViewClicked'");
        target.imageRight = Utils.castView(view, R.id.image_right, "field 'imageRight'", ImageView.class);
        viewImageRight = view;
        // DebouncingOnClickListener drops a click that comes before the previous one has been
        // handled, so a fast double tap calls onTopViewClicked once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onTopViewClicked(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.image_left, "field 'imageLeft' and method 'onTopViewClicked'");
        target.imageLeft = Utils.castView(view, R.id.image_left, "field 'imageLeft'", ImageView.class);
        viewImageLeft = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onTopViewClicked(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.text_right_subtitle, "field 'textRightSubtitle' and method 'onTopViewClicked'");
        target.textRightSubtitle = Utils.castView(view, R.id.text_right_subtitle, "field 'textRightSubtitle'", TextView.class);
        viewTextRightSubtitle = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onTopViewClicked(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.text_left_subtitle, "field 'textLeftSubtitle' and method 'onTopViewClicked'");
        target.textLeftSubtitle = Utils.castView(view, R.id.text_left_subtitle, "field 'textLeftSubtitle'", TextView.class);
        viewTextLeftSubtitle = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onTopViewClicked(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.image_right2, "field 'imageRight2' and method 'onTopViewClicked'");
        target.imageRight2 = Utils.castView(view, R.id.image_right2, "field 'imageRight2'", ImageView.class);
        viewImageRight2 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onTopViewClicked(v);
            }
        });
    }

    @Override
    public void unbind() {
        BaseTopActivity target = this.target;
        // Fails fast on a second unbind instead of touching cleared fields.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.textTitle = null;
        target.imageRight = null;
        target.imageLeft = null;
        target.textRightSubtitle = null;
        target.textLeftSubtitle = null;
        target.imageRight2 = null;

        // Removing the listeners drops the references they hold to the activity.
        viewImageRight.setOnClickListener(null);
        viewImageRight = null;
        viewImageLeft.setOnClickListener(null);
        viewImageLeft = null;
        viewTextRightSubtitle.setOnClickListener(null);
        viewTextRightSubtitle = null;
        viewTextLeftSubtitle.setOnClickListener(null);
        viewTextLeftSubtitle = null;
        viewImageRight2.setOnClickListener(null);
        viewImageRight2 = null;
    }
}
