/*
 * Renders each smart-home device as a fixed-size grid card whose icon, colours, switch and value
 * text depend on its status, switch state and display value, looked up by device address. Each
 * lookup first checks this adapter's own map and otherwise copies the entry from the matching map
 * on GHService. The put methods write to both maps, so the adapter and the service hold the same
 * values. Switch toggles go out through OnSwitchChangeListener, with the device read from the
 * button's tag, and items animate in with a delay that grows with their position.
 */
package com.telnevio.community.ui.smarthome.adapter;

import android.animation.Animator;
import android.content.Context;
import android.text.TextUtils;
import android.widget.CompoundButton;

import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.kyleduo.switchbutton.SwitchButton;
import com.telnevio.aihomelib.model.GHDevice;
import com.telnevio.aihomelib.model.GHDeviceStatus;
import com.telnevio.aihomelib.model.GHDeviceType;
import com.telnevio.aihomelib.service.GHService;
import com.telnevio.community.pro.R;
import com.telnevio.community.util.ScreenUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import unnamed.DeviceIconsKt;
import unnamed.NcApplicationHolder;

public class DeviceAdapter extends BaseQuickAdapter<GHDevice, BaseViewHolder> {
    /**
     * Card width in pixels: half of the screen width left after removing the padding on both
     * sides.
     */
    public final int itemWidth;
    public final int itemHeight;
    /**
     * Address-keyed copies of the service's status, switch-state and display-value maps; an
     * address with no service entry is stored as null, which the getters treat as not cached, so
     * later calls ask the service again.
     */
    public final Map<String, GHDeviceStatus> statusCache = new HashMap<>();
    public final Map<String, Boolean> switchStateCache = new HashMap<>();
    public final Map<String, String> valueCache = new HashMap<>();
    /**
     * Null until setSwitchListener is called; toggles made while it is null are dropped.
     */
    public OnSwitchChangeListener switchListener;

    /**
     * When null or empty, every card shows its zone label.
     */
    public final String zoneFilter;
    public final GHService service;
    /**
     * Chooses between animated (true) and immediate (false) switch updates during binding.
     */
    public boolean checkedMode;

    public DeviceAdapter(List<GHDevice> deviceList, String zoneFilter, GHService ghService) {
        super(R.layout.item_aihome_device, deviceList);

        Context context = NcApplicationHolder.INSTANCE.getApplicationContext();
        int itemPadding = context.getResources().getDimensionPixelSize(R.dimen.general_twelve);

        int screenWidth = ScreenUtil.getScreenWidth(context);
        // For example, a 1080 px screen with 36 px padding gives (1080 - 72) / 2 = 504 px wide and
        // 504 * 35 / 44 = 400 px high, because integer division drops the remainder.
        itemWidth = (screenWidth - (itemPadding * 2)) / 2;
        itemHeight = itemWidth * 35 / 44;

        this.zoneFilter = zoneFilter;

        // Item animation lasts 0.66 * 600 = 396 ms; startAnim spaces items 66 ms apart.
        setDuration((int) (0.66f * 600));
        this.service = ghService;
    }

    private void dispatchSwitch(SwitchButton buttonView, CompoundButton button, boolean isChecked) {
        if (switchListener == null) {
            return;
        }

        // convert sets the tag to the bound device, so a recycled view reports the device it
        // currently shows.
        GHDevice device = (GHDevice) buttonView.getTag();
        switchListener.onSwitchChanged(device, button, isChecked);
    }

    /**
     * Clears the service's status map and this adapter's status cache, each under its own lock, so
     * the next bind fetches status again; switch states and values stay cached.
     */
    public void clearCaches() {
        synchronized (service.getDeviceStatusMap()) {
            service.getDeviceStatusMap().clear();
        }
        synchronized (statusCache) {
            statusCache.clear();
        }
    }

    @Override
    public void convert(BaseViewHolder helper, GHDevice item) {
        // Every card gets the same computed size, overriding whatever size the inflated layout
        // had.
        RecyclerView.LayoutParams itemParams = (RecyclerView.LayoutParams) helper.itemView.getLayoutParams();
        itemParams.width = itemWidth;
        itemParams.height = itemHeight;

        helper.itemView.setLayoutParams(itemParams);

        SwitchButton switchButton = helper.getView(R.id.switch_button);
        switchButton.setTag(item);
        // The listener is replaced on each bind so that a recycled switch does not keep the
        // previous item's handler.
        switchButton.setOnCheckedChangeListener((button, isChecked) -> dispatchSwitch(switchButton, button, isChecked));

        GHDeviceStatus status = getDeviceStatus(item.getAddress());
        // Only an exact Online status takes this branch; a null or any other status falls to the
        // offline rendering below.
        if (status == GHDeviceStatus.Online) {
            if (item.getType() == null) {
                helper.setImageResource(R.id.image_device, DeviceIconsKt.greenIconRes(item.getType()))
                        .setVisible(R.id.text_value, true)
                        .setVisible(R.id.text_offline, false)
                        .setVisible(R.id.switch_button, false)
                        .setTextColor(R.id.text_device, mContext.getColor(R.color.general_title));
            } else if (item.getType() == GHDeviceType.Light || item.getType() == GHDeviceType.TempLight) {
                // Only an explicit false greys the card; a null switch state still shows the green
                // icon and the value text, while the switch below shows checked only for true.
                if (Boolean.FALSE.equals(getSwitchState(item.getAddress()))) {
                    helper.setImageResource(R.id.image_device, DeviceIconsKt.grayIconRes(item.getType()))
                            .setTextColor(R.id.text_device, mContext.getColor(R.color.general_unchecked))
                            .setVisible(R.id.text_value, false);
                } else {
                    helper.setImageResource(R.id.image_device, DeviceIconsKt.greenIconRes(item.getType()))
                            .setTextColor(R.id.text_device, mContext.getColor(R.color.general_title))
                            .setVisible(R.id.text_value, true);
                }
                helper.setVisible(R.id.text_offline, false)
                        .setVisible(R.id.switch_button, true)
                        .setEnabled(R.id.switch_button, true);
                // Both setters change the switch without firing its checked-change listener, so
                // rebinding never reports a toggle; checkedMode picks the animated one.
                if (checkedMode) {
                    switchButton.setCheckedNoEvent(Boolean.TRUE.equals(getSwitchState(item.getAddress())));
                } else {
                    switchButton.setCheckedImmediatelyNoEvent(Boolean.TRUE.equals(getSwitchState(item.getAddress())));
                }
            } else {
                helper.setImageResource(R.id.image_device, DeviceIconsKt.greenIconRes(item.getType()))
                        .setVisible(R.id.text_value, true)
                        .setVisible(R.id.text_offline, false)
                        .setVisible(R.id.switch_button, false)
                        .setTextColor(R.id.text_device, mContext.getColor(R.color.general_title));
            }

        } else {
            // Cameras keep the green icon and hide the offline label even when they are not
            // online.
            if (item.getType() == GHDeviceType.Camera) {
                helper.setImageResource(R.id.image_device, DeviceIconsKt.greenIconRes(item.getType()))
                        .setVisible(R.id.switch_button, false)
                        .setVisible(R.id.text_value, false)
                        .setVisible(R.id.text_offline, false)
                        .setTextColor(R.id.text_device, mContext.getColor(R.color.general_title));
            } else {
                helper.setImageResource(R.id.image_device, DeviceIconsKt.grayIconRes(item.getType()))
                        .setVisible(R.id.switch_button, false)
                        .setVisible(R.id.text_value, false)
                        .setVisible(R.id.text_offline, true)
                        .setTextColor(R.id.text_device, mContext.getColor(R.color.general_unchecked));
            }
        }

        // TextUtils.isEmpty also returns true for null, so a null filter shows the zone label too.
        helper.setVisible(R.id.text_zone, TextUtils.isEmpty(zoneFilter));

        helper.setText(R.id.text_device, item.getName())
                .setText(R.id.text_value, getDeviceValue(item.getAddress()))
                .setText(R.id.text_zone, item.getZoneName());
    }

    /**
     * Reads the service's online map for the address; a stored true or false comes from the cache,
     * while a null is read again from the service on every call.
     */
    public Boolean getSwitchState(String address) {
        if (switchStateCache.get(address) != null) {
            return switchStateCache.get(address);
        } else {
            switchStateCache.put(address, service.getDeviceOnlineMap().get(address));
            return service.getDeviceOnlineMap().get(address);
        }
    }

    /**
     * Same cache-then-service lookup, over the status map.
     */
    public GHDeviceStatus getDeviceStatus(String address) {
        if (statusCache.get(address) != null) {
            return statusCache.get(address);
        } else {
            statusCache.put(address, service.getDeviceStatusMap().get(address));
            return service.getDeviceStatusMap().get(address);
        }
    }

    /**
     * Same lookup over the service's display names, which become the card's value text.
     */
    public String getDeviceValue(String address) {
        if (valueCache.get(address) != null) {
            return valueCache.get(address);
        } else {
            valueCache.put(address, service.getDeviceDisplayNames().get(address));
            return service.getDeviceDisplayNames().get(address);
        }
    }

    /**
     * Writes go to both the local cache and the service map, so cleared caches refill with the new
     * value.
     */
    public void putSwitchState(String address, boolean isChecked) {
        switchStateCache.put(address, isChecked);
        service.getDeviceOnlineMap().put(address, isChecked);
    }

    public void putDeviceStatus(String address, GHDeviceStatus status) {
        statusCache.put(address, status);
        service.getDeviceStatusMap().put(address, status);
    }

    public void putDeviceValue(String address, String value) {
        valueCache.put(address, value);
        service.getDeviceDisplayNames().put(address, value);
    }

    public void setCheckedMode(boolean checkedMode) {
        this.checkedMode = checkedMode;
    }

    public void setSwitchListener(OnSwitchChangeListener listener) {
        this.switchListener = listener;
    }

    @Override
    public void startAnim(Animator anim, int index) {
        // Delays each item by 66 ms per position; for example, index 3 starts after 198 ms.
        anim.setStartDelay(index * 66);
        super.startAnim(anim, index);
    }

    public interface OnSwitchChangeListener {
        void onSwitchChanged(GHDevice device, CompoundButton button, boolean isChecked);
    }
}
