/*
 * Looks up the zone grid in the activity's view tree and assigns it to the activity's field, then
 * clears that field on unbind.
 */
package com.telnevio.community.ui.smarthome.camera;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.internal.Utils;

import com.telnevio.community.pro.R;
import com.telnevio.community.ui.base.BaseTopActivity_ViewBinding;

public class CameraEditZoneActivity_ViewBinding extends BaseTopActivity_ViewBinding {
    public CameraEditZoneActivity target;

    public CameraEditZoneActivity_ViewBinding(CameraEditZoneActivity target, View source) {
        super(target, source);

        this.target = target;

        // Throws if recycle_zone is missing or is not a RecyclerView; the quoted text names the
        // field in that error.
        target.recycleZone = Utils.findRequiredViewAsType(source, R.id.recycle_zone, "field 'recycleZone'", RecyclerView.class);
    }

    @Override
    public void unbind() {
        CameraEditZoneActivity target = this.target;
        // A second unbind fails at once rather than clearing an activity that was already
        // released.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.recycleZone = null;

        super.unbind();
    }
}
