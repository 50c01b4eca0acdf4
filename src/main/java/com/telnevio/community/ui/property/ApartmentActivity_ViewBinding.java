/*
 * Connects ApartmentActivity's three view fields to views found by id in the source view, on top
 * of the base binding. unbind clears those fields and the stored target, then lets the base
 * unbind. A second unbind throws IllegalStateException because target is already null.
 */
package com.telnevio.community.ui.property;

import android.view.View;
import android.widget.Button;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.internal.Utils;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.telnevio.community.pro.R;
import com.telnevio.community.ui.base.BaseTopActivity_ViewBinding;

public class ApartmentActivity_ViewBinding extends BaseTopActivity_ViewBinding {
    public ApartmentActivity target;

    public ApartmentActivity_ViewBinding(ApartmentActivity target, View source) {
        super(target, source);
        this.target = target;

        // Required lookups, so a missing view or a view of another type fails here rather than
        // later in the activity.
        target.recycleApartment = Utils.findRequiredViewAsType(source, R.id.recycle_data, "field 'recycleApartment'", RecyclerView.class);
        target.layoutRefresh = Utils.findRequiredViewAsType(source, R.id.layout_refresh, "field 'layoutRefresh'", SmartRefreshLayout.class);
        target.btnAddAuthentication = Utils.findRequiredViewAsType(source, R.id.btn_add, "field 'btnAddAuthentication'", Button.class);
    }

    @Override
    public void unbind() {
        ApartmentActivity target = this.target;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;

        target.recycleApartment = null;
        target.layoutRefresh = null;
        target.btnAddAuthentication = null;

        super.unbind();
    }
}
