/*
 * Lists the device zones returned by GHService.getDeviceZones and keeps that list current. A load
 * runs on every onResume, and again whenever a child screen returns RESULT_OK. The title-bar add
 * icon and button_add both open AddPresetNameActivity in TYPE_ROOM mode, and tapping a row opens
 * ModifyZoneNameActivity with that zone. All three launches use request code 0, which
 * onActivityResult does not check. The zones list is shared with ZoneAdapter, so loadZones refills
 * it in place and then tells the adapter to redraw.
 */
package com.telnevio.community.ui.smarthome.apartment;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.constraintlayout.widget.Group;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.OnClick;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.telnevio.aihomelib.model.GHDeviceZone;
import com.telnevio.aihomelib.service.GHService;
import com.telnevio.community.pro.R;
import com.telnevio.community.ui.base.BaseTopActivity;
import com.telnevio.community.ui.smarthome.prename.AddPresetNameActivity;
import com.telnevio.community.ui.smarthome.prename.PreNameContrlor;
import com.telnevio.community.util.IntentKey;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import io.reactivex.disposables.Disposable;
import unnamed.ResultObserver;

public class ZoneActivity extends BaseTopActivity {

    @BindView(R.id.image_no_data)
    public ImageView imageNoData;
    @BindView(R.id.recycle_zone)
    public RecyclerView recycleZone;
    @BindView(R.id.group)
    public Group mGroup;

    // 区域列表数据源。
    public List<GHDeviceZone> zones;

    // 区域列表适配器。
    public ZoneAdapter zoneAdapter;

    @Override
    public int getContainerLayoutRes() {
        return R.layout.activity_zonelist;
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        super.initView(savedInstanceState);

        setTitleText(R.string.zone_management);

        // This only builds the empty list; the first load comes from onResume.
        initZoneList();

        imageNoData.setImageResource(R.drawable.ic_no_zone);

        setRightImageResource(R.drawable.ic_add);
    }

    @Override
    public void onRightClicked() {
        // Does the same launch as onClick: the preset-name screen in TYPE_ROOM mode with request
        // code 0.
        super.onRightClicked();

        Intent intent = new Intent(this, AddPresetNameActivity.class);
        intent.putExtra(IntentKey.TYPE.getValue(), PreNameContrlor.TYPE_ROOM);
        startActivityForResult(intent, 0);
    }

    @OnClick(R.id.button_add)
    public void onClick(View view) {
        Intent intent = new Intent(this, AddPresetNameActivity.class);
        intent.putExtra(IntentKey.TYPE.getValue(), PreNameContrlor.TYPE_ROOM);
        startActivityForResult(intent, 0);
    }

    @Override
    public void onResume() {
        super.onResume();

        loadZones();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // The request code is ignored, so a RESULT_OK return from either adding or renaming
        // triggers a reload.
        if (resultCode == RESULT_OK) {
            loadZones();
        }
    }

    /**
     * 从服务端获取区域列表，并更新至视图中。
     */
    public final void loadZones() {
        GHService service = this.service;
        // Without a service nothing is requested and the list keeps its current contents.
        if (service == null) {
            return;
        }

        // The request runs on the io scheduler and its callbacks on the main thread, because they
        // touch views and the adapter's list.
        service.getDeviceZones()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ResultObserver<GHDeviceZone[]>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(GHDeviceZone[] retrievalResult) {
                        // Clearing and then calling addAll keeps the same list instance
                        // ZoneAdapter was built with; the redraw waits for onComplete.
                        ZoneActivity.this.zones.clear();
                        ZoneActivity.this.zones.addAll(Arrays.asList(retrievalResult));
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Falls back to toString when the exception has no localized message. On
                        // error the list and the group are left as they were.
                        String message = e.getLocalizedMessage() != null ? e.getLocalizedMessage() : e.toString();
                        Toast.makeText(ZoneActivity.this, message, Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onComplete() {
                        ZoneActivity.this.zoneAdapter.notifyDataSetChanged();
                        // The group is VISIBLE only for an empty result: 0 zones shows it, 3 zones
                        // hide it. INVISIBLE still keeps its layout space.
                        ZoneActivity.this.mGroup.setVisibility(ZoneActivity.this.zones.isEmpty() ? View.VISIBLE : View.INVISIBLE);
                    }
                });
    }

    /**
     * 初始化区域列表。
     */
    public final void initZoneList() {
        // This guard creates and binds the list, adapter, click listener and layout manager at
        // most once.
        if (zoneAdapter == null) {
            zones = new ArrayList<>();
            zoneAdapter = new ZoneAdapter(zones);
            zoneAdapter.setOnItemClickListener(this::onZoneClick);
            LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
            recycleZone.setLayoutManager(linearLayoutManager);
            zoneAdapter.bindToRecyclerView(recycleZone);

            View emptyView = findViewById(R.id.empty);
            // The text inside the R.id.empty layout is replaced with R.string.no_room.
            TextView textView = emptyView.findViewById(R.id.text_no_data);
            textView.setText(R.string.no_room);
            recycleZone.setNestedScrollingEnabled(false);
        }
    }

    /**
     * 区域项点击事件，打开区域名称修改界面。
     * @param adapter 列表适配器
     * @param view 区域对应的视图
     * @param position 区域位置信息
     */
    private void onZoneClick(BaseQuickAdapter adapter, View view, int position) {
        // The cast holds because ZoneAdapter holds only GHDeviceZone items.
        GHDeviceZone zone = (GHDeviceZone) adapter.getItem(position);
        Intent intent = new Intent(this, ModifyZoneNameActivity.class);

        // The zone goes into an inner Bundle under the ZONE key, and that Bundle goes under DATA,
        // so the receiving screen must unwrap both levels.
        Bundle bundle = new Bundle();
        bundle.putSerializable(IntentKey.ZONE.getValue(), zone);

        intent.putExtra(IntentKey.DATA.getValue(), bundle);
        // Request code 0 again, so a RESULT_OK from renaming reloads the list through
        // onActivityResult.
        startActivityForResult(intent, 0);
    }

    /**
     * List adapter for displaying the zone names.
     */
    public class ZoneAdapter extends BaseQuickAdapter<GHDeviceZone, BaseViewHolder> {
        public ZoneAdapter(List<GHDeviceZone> data) {
            super(R.layout.item_text, data);
        }

        @Override
        public void convert(BaseViewHolder helper, GHDeviceZone item) {
            helper.setText(R.id.text_content, item.getName());
            // indexOf returns the first element equal to item, so an equal item earlier in the
            // list would get that earlier index.
            int index = getData().indexOf(item);

            // The backgrounds join the rows into one rounded block. With 3 zones, index 0 gets top
            // corners, 1 the plain background and 2 bottom corners; a single zone gets corners at
            // both ends.
            if (getData().size() == 1) {
                helper.itemView.setBackgroundResource(R.drawable.user_item_bg_with_corners);
            } else if (index == 0) {
                helper.itemView.setBackgroundResource(R.drawable.user_item_bg_with_top_corners);
            } else if (index == getData().size() - 1) {
                helper.itemView.setBackgroundResource(R.drawable.user_item_bg_with_bottom_corners);
            } else {
                helper.itemView.setBackgroundResource(R.drawable.user_item_bg);
            }

        }
    }
}
