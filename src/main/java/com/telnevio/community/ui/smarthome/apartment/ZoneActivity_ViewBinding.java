/*
 * Wires ZoneActivity's views. The constructor looks up recycle_zone, image_no_data and group as
 * required views of the expected types. It also routes taps on button_add to ZoneActivity.onClick
 * through a debouncing listener. unbind reverses this, nulling the activity's fields and the
 * listener before the base class unbinds, and it may run only once per binding.
 */
package com.telnevio.community.ui.smarthome.apartment;

import android.view.View;
import android.widget.ImageView;

import androidx.constraintlayout.widget.Group;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.telnevio.community.pro.R;
import com.telnevio.community.ui.base.BaseTopActivity_ViewBinding;

public class ZoneActivity_ViewBinding extends BaseTopActivity_ViewBinding {
    public ZoneActivity target;

    /**
     * Kept only so unbind can detach the click listener from button_add.
     */
    public View addButton;

    public ZoneActivity_ViewBinding(ZoneActivity target, View source) {
        super(target, source);

        this.target = target;

        target.recycleZone = Utils.findRequiredViewAsType(source, R.id.recycle_zone, "field 'recycleZone'", RecyclerView.class);
        target.imageNoData = Utils.findRequiredViewAsType(source, R.id.image_no_data, "field 'imageNoData'", ImageView.class);
        target.mGroup = Utils.findRequiredViewAsType(source, R.id.group, "field 'mGroup'", Group.class);
        // A missing view throws here, with the description string naming the member it was needed
        // for.
        View view = Utils.findRequiredView(source, R.id.button_add, "method 'onClick'");
        addButton = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
    }

    @Override
    public void unbind() {
        ZoneActivity target = this.target;
        // A second unbind finds target already null and throws.
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }

        this.target = null;

        target.recycleZone = null;
        target.imageNoData = null;
        target.mGroup = null;

        addButton.setOnClickListener(null);
        addButton = null;

        super.unbind();
    }
}
