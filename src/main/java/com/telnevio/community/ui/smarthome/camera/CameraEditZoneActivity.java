/*
 * Lets the user move a device to another zone. The device comes in the launch bundle, and its
 * current zone becomes the first selection. A three-column grid shows the zones fetched from the
 * service, and tapping a cell changes the selection. Save writes the chosen zone id and name into
 * the device, sends the change, and on success posts a sticky EditEvent and closes. The highlight
 * depends on selectedZone, which onPreInit sets before initView builds the adapter and starts
 * loading.
 */
package com.telnevio.community.ui.smarthome.camera;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.telnevio.aihomelib.model.GHDevice;
import com.telnevio.aihomelib.model.GHDeviceZone;
import com.telnevio.aihomelib.model.GHSaasListResult;
import com.telnevio.community.event.EditEvent;
import com.telnevio.community.pro.R;
import com.telnevio.community.ui.base.BaseTopActivity;
import com.telnevio.community.util.IntentKey;
import com.telnevio.community.util.ScreenUtil;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Objects;

import kotlin.Unit;

import org.greenrobot.eventbus.EventBus;

import unnamed.ApiResponse2;
import unnamed.SpaceItemDecoration;
import unnamed.ResultObserver;
import io.reactivex.disposables.Disposable;

public class CameraEditZoneActivity extends BaseTopActivity {

    public List<GHDeviceZone> zones;
    /**
     * The zone drawn as chosen. It is compared to each item by id only, so a zone built locally
     * from the device matches the fetched entry with the same id.
     */
    public GHDeviceZone selectedZone;

    public GHDevice device;

    @BindView(R.id.recycle_zone)
    public RecyclerView recycleZone;

    public ChooseAdapter adapter;

    /**
     * Stores the tapped zone and redraws every cell, so the old cell loses its highlight and the
     * new one gains it. The adapter here is the parameter, not the field.
     */
    private void onZoneItemClick(BaseQuickAdapter adapter, View view, int position) {
        selectedZone = (GHDeviceZone) adapter.getItem(position);
        adapter.notifyDataSetChanged();
    }

    public class ChooseAdapter extends BaseQuickAdapter<GHDeviceZone, BaseViewHolder> {

        /**
         * Each cell gets a third of the screen width left after removing 76dp. For a 1080px screen
         * at density 3, 76dp is 228px, so each cell is (1080 - 228) / 3 = 284px, with integer
         * division dropping any remainder.
         */
        public int itemWidth = (ScreenUtil.getScreenWidth(getApplicationContext()) - ScreenUtil.dp2px(getApplicationContext(), 76)) / 3;

        public ChooseAdapter(List<GHDeviceZone> data) {
            super(R.layout.item_grid_choose, data);
        }

        @Override
        public void convert(BaseViewHolder helper, GHDeviceZone item) {
            // The fixed width is forced onto every bound cell so three cells fill each grid row
            // whatever width the item layout declares.
            ViewGroup.MarginLayoutParams layoutParams = (RecyclerView.LayoutParams) helper.itemView.getLayoutParams();
            layoutParams.width = itemWidth;
            helper.itemView.setLayoutParams(layoutParams);
            TextView text = helper.getView(R.id.text_name);
            text.setText(item.getName());
            // Objects.equals treats two null ids as equal, so a device with no zone id highlights
            // any zone whose id is also null.
            if (Objects.equals(selectedZone.getId(), item.getId())) {
                text.setTextColor(getColor(R.color.white));
                text.setBackgroundResource(R.drawable.choose_item_chosen_bg);
            } else {
                text.setTextColor(getColorStateList(R.color.choose_item_text1));
                text.setBackgroundResource(R.drawable.choose_item_bg);
            }
        }
    }

    /**
     * Loading shows on subscribe and hides in onNext or onError. The adapter is refreshed only in
     * onComplete, so a failed request leaves the grid as it was.
     */
    public final void loadZones() {
        service.fetchZones().subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ResultObserver<ApiResponse2<GHDeviceZone[], GHSaasListResult>>() {

                    @Override
                    public void onSubscribe(Disposable d) {
                        showLoading();
                    }

                    @Override
                    public void onNext(ApiResponse2<GHDeviceZone[], GHSaasListResult> response) {
                        hideLoading();
                        // The array is copied into a new ArrayList so the adapter holds a list it
                        // can resize.
                        zones = new ArrayList<>(Arrays.asList(response.getData()));
                    }

                    @Override
                    public void onError(Throwable error) {
                        hideLoading();
                        showToastText(error.getMessage());
                    }

                    @Override
                    public void onComplete() {
                        adapter.setNewData(zones);
                    }
                });
    }

    /**
     * Must run before loadZones, because loadZones' onComplete calls setNewData on the adapter
     * created here. The span count of 3 matches the width divisor and the decoration's column
     * count.
     */
    public final void initZoneList() {
        adapter = new ChooseAdapter(zones);
        adapter.setOnItemClickListener((adapter, view, position) -> onZoneItemClick(adapter, view, position));
        GridLayoutManager layoutManager = new GridLayoutManager(this, 3, LinearLayoutManager.VERTICAL, false);
        recycleZone.setLayoutManager(layoutManager);
        // 设置item之间的间隔
        recycleZone.addItemDecoration(new SpaceItemDecoration(ScreenUtil.dp2px(this, 20), ScreenUtil.dp2px(this, 0), 3));
        adapter.bindToRecyclerView(recycleZone);
    }

    @Override
    public void onPreInit(Bundle savedInstanceState) {
        super.onPreInit(savedInstanceState);
        Bundle extra = getIntent().getBundleExtra(IntentKey.VALUE.getValue());
        // Without the bundle or the device there is nothing to edit, so the screen finishes and
        // skips building the selection.
        if (extra == null) {
            finish();
            return;
        }
        device = (GHDevice) extra.getSerializable(IntentKey.DEVICE.getValue());
        if (device == null) {
            finish();
            return;
        }
        // The initial selection carries only the device's current zone id and name, which is
        // enough for the id-based highlight and for saving an unchanged zone.
        selectedZone = new GHDeviceZone();
        selectedZone.setId(device.getZoneId());
        selectedZone.setName(device.getZoneName());
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        super.initView(savedInstanceState);
        setRightSubtitle(R.string.save);
        setTitleText(R.string.modify_device_zone);
        initZoneList();
        loadZones();
    }

    @Override
    public int getContainerLayoutRes() {
        return R.layout.activity_camera_edit_zone;
    }

    @Override
    public void onRightClicked() {
        super.onRightClicked();
        // The device object is updated before the request, and the same object is sent by
        // changeDevice.
        device.setZoneId(selectedZone.getId());
        device.setZoneName(selectedZone.getName());
        // Loading hides only in onError or onComplete. onNext ignores the Unit value, so success
        // is judged by completion.
        device.changeDevice()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ResultObserver<Unit>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        showLoading();
                    }

                    @Override
                    public void onNext(Unit unit) {

                    }

                    @Override
                    public void onError(Throwable error) {
                        hideLoading();
                        showToastText(error.getMessage());
                    }

                    @Override
                    public void onComplete() {
                        hideLoading();
                        showToast(R.string.modify_successfully);
                        // A sticky post keeps this event in EventBus, so a subscriber that
                        // registers after this screen closes still gets the new name, zone id and
                        // zone name.
                        EventBus.getDefault().postSticky(new EditEvent(device.getName(), device.getZoneId(), device.getZoneName()));
                        finish();
                    }
                });
    }
}
