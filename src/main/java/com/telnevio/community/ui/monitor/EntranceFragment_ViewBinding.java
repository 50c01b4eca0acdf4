/*
 * Looks up the fragment's recycler, refresh layout and button layout in the inflated view and
 * assigns them to its fields. unbind clears those fields and may run only once.
 */
package com.telnevio.community.ui.monitor;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.telnevio.community.pro.R;
import com.telnevio.community.ui.widget.ShadowLayout;

public class EntranceFragment_ViewBinding implements Unbinder {
    private EntranceFragment target;

    public EntranceFragment_ViewBinding(EntranceFragment target, View source) {
        this.target = target;

        target.recycleCall = Utils.findRequiredViewAsType(source, R.id.recycle_data, "field 'recycleCall'", RecyclerView.class);
        target.layoutRefresh = Utils.findRequiredViewAsType(source, R.id.layout_refresh, "field 'layoutRefresh'", SmartRefreshLayout.class);
        target.layoutBtn = Utils.findRequiredViewAsType(source, R.id.layout_btn, "field 'layoutBtn'", ShadowLayout.class);
    }

    @Override
    public void unbind() {
        EntranceFragment target = this.target;
        // A second unbind throws, because target was cleared by the first.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.recycleCall = null;
        target.layoutRefresh = null;
        target.layoutBtn = null;
    }
}
