/*
 * Lists the device zones returned by the service, one text row each. initView builds the list once
 * with its adapter and divider. loadZones then asks the service for the zones on an io thread and,
 * back on the main thread, replaces the list contents with the returned array. If the activity's
 * service is null, no request is made and the list stays empty.
 */
package com.telnevio.community.ui.property;

import android.os.Bundle;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.telnevio.aihomelib.model.GHDeviceZone;
import com.telnevio.aihomelib.service.GHService;
import com.telnevio.community.pro.R;
import com.telnevio.community.ui.base.BaseTopActivity;
import com.telnevio.community.util.ScreenUtil;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import unnamed.DividerDecoration;
import unnamed.ResultObserver;

public class ZoneActivity extends BaseTopActivity {

    @BindView(R.id.recycle_zone)
    public RecyclerView recycleZone;

    /**
     * Backing list handed to zoneAdapter; loadZones changes it in place and then notifies the
     * adapter.
     */
    public List<GHDeviceZone> zones;
    public ZoneAdapter zoneAdapter;

    @Override
    public void onPreInit(Bundle bundle) {
        super.onPreInit(bundle);
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        super.initView(savedInstanceState);
        setTitleText(R.string.zone_management);

        // Must run before loadZones, whose callback fills zones and notifies zoneAdapter, and both
        // are null until initZoneList runs.
        initZoneList();
        loadZones();
    }

    @Override
    public int getContainerLayoutRes() {
        return R.layout.activity_zone;
    }

    public final void initZoneList() {
        // Setup happens only on the first call; later calls leave the existing list, adapter and
        // decoration in place.
        if (zoneAdapter == null) {
            zones = new ArrayList<>();
            zoneAdapter = new ZoneAdapter(zones);

            RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
            recycleZone.setLayoutManager(layoutManager);
            zoneAdapter.bindToRecyclerView(recycleZone);

            recycleZone.addItemDecoration(new DividerDecoration(this,
                    0,
                    ScreenUtil.dp2px(getApplicationContext(), 1),
                    getColor(R.color.general_divider),
                    getResources().getDimensionPixelOffset(R.dimen.general_twenty)
            ));
            recycleZone.setNestedScrollingEnabled(false);
        }
    }

    public final void loadZones() {
        // service is read once into a local, so the null check and the request use the same
        // reference.
        GHService service = this.service;
        if (service == null)
            return;

        // The request runs on an io thread, and results arrive on the main thread, where the
        // adapter may be changed.
        service.getDeviceZones()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ResultObserver<GHDeviceZone[]>() {

                    @Override
                    public void onNext(GHDeviceZone[] result) {
                        // Clearing first means a repeated call replaces the rows instead of
                        // appending to them.
                        zones.clear();
                        // An empty array leaves the list empty.
                        zones.addAll(Arrays.asList(result));
                        zoneAdapter.notifyDataSetChanged();
                    }

                    @Override
                    public void onComplete() {
                    }

                    @Override
                    public void onSubscribe(Disposable d) {
                    }

                    @Override
                    public void onError(Throwable e) {

                    }
                });
    }

    /**
     * Shows each zone's name as one row and picks the background by the row's place in the list,
     * the same way as the router list.
     */
    public class ZoneAdapter extends BaseQuickAdapter<GHDeviceZone, BaseViewHolder> {
        public ZoneAdapter(List<GHDeviceZone> data) {
            super(R.layout.item_text, data);
        }

        @Override
        public void convert(BaseViewHolder helper, GHDeviceZone item) {
            helper.setText(R.id.text_content, item.getName());

            // The position is the item's first equal match in the data list. With two zones, row 0
            // gets the top-corners background and row 1 the bottom-corners one; a single zone gets
            // the corners background.
            int position = getData().indexOf(item);
            if (getData().size() == 1) {
                helper.itemView.setBackgroundResource(R.drawable.bg_rect_white_corners_15_pressed);
            } else {
                if (position == 0)
                    helper.itemView.setBackgroundResource(R.drawable.bg_rect_white_top_corners_15_pressed);
                else if (position == getData().size() - 1)
                    helper.itemView.setBackgroundResource(R.drawable.bg_rect_white_bottom_corners_15_pressed);
                else
                    helper.itemView.setBackgroundResource(R.drawable.bg_rect_white_pressed);
            }
        }
    }
}
