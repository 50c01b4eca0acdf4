/*
 * Looks up the PageZoneFragment's required views by id with ButterKnife's helpers and assigns them
 * to its fields. The weather readings, the scene and device lists, the no-weather text and the
 * weather group and scene layout are bound this way. No click listeners are set. unbind nulls
 * every field it assigned.
 */
package com.telnevio.community.ui.smarthome;

import android.view.View;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Group;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.telnevio.community.pro.R;

public class PageZoneFragment_ViewBinding implements Unbinder {
    public PageZoneFragment target;

    public PageZoneFragment_ViewBinding(PageZoneFragment target, View source) {
        this.target = target;

        // findRequiredViewAsType fails when an id is missing from the layout or has the wrong view
        // class; the quoted text names the field in that failure.
        target.textTemperatureValue = Utils.findRequiredViewAsType(source, R.id.text_temperature_value, "field 'textTemperatureValue'", TextView.class);
        target.textHumidityValue = Utils.findRequiredViewAsType(source, R.id.text_humidity_value, "field 'textHumidityValue'", TextView.class);
        target.textPm25Quality = Utils.findRequiredViewAsType(source, R.id.text_pm25_quality, "field 'textPm25Quality'", TextView.class);
        target.textCh2oQuality = Utils.findRequiredViewAsType(source, R.id.text_ch2o_quality, "field 'textCh2oQuality'", TextView.class);
        target.recycleScene = Utils.findRequiredViewAsType(source, R.id.recycle_scene, "field 'recycleScene'", RecyclerView.class);
        target.recycleDevice = Utils.findRequiredViewAsType(source, R.id.recycle_device, "field 'recycleDevice'", RecyclerView.class);
        target.textNoWeather = Utils.findRequiredViewAsType(source, R.id.text_no_weather, "field 'textNoWeather'", TextView.class);
        target.groupWeather = Utils.findRequiredViewAsType(source, R.id.group_weather, "field 'groupWeather'", Group.class);
        target.layoutScene = Utils.findRequiredViewAsType(source, R.id.layout_scene, "field 'layoutScene'", ConstraintLayout.class);
    }

    @Override
    public void unbind() {
        PageZoneFragment target = this.target;
        // Calling unbind a second time throws, because target is cleared on the first call.
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }

        this.target = null;

        // Each of the nine fields set in the constructor is nulled here, so the fragment holds no
        // view references after unbinding.
        target.textTemperatureValue = null;
        target.textHumidityValue = null;
        target.textPm25Quality = null;
        target.textCh2oQuality = null;
        target.recycleScene = null;
        target.recycleDevice = null;
        target.textNoWeather = null;
        target.groupWeather = null;
        target.layoutScene = null;
    }
}
