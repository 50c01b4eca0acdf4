/*
 * Shows the user's parking spaces in a pull-to-refresh list and lets the user add one by scanning
 * a code once camera permission is granted. Loading follows the same path as the apartment list:
 * onResume triggers autoRefresh, the listener from setupList calls loadParking, and onNext refills
 * the shared assets list with ParkingSpace items. onComplete then stops the indicator and notifies
 * the adapter. The add action sits in the title bar, and the layout's bottom button area is
 * hidden.
 */
package com.telnevio.community.ui.property;

import android.Manifest;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.telnevio.community.pro.R;
import com.telnevio.community.ui.base.BaseTopActivity;
import com.telnevio.community.ui.widget.ShadowLayout;
import com.telnevio.community.util.IntentKey;
import com.telnevio.communitylib.model.CHAssetsType;
import com.telnevio.communitylib.model.CHCommunityUserAsset;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

import unnamed.SpaceItemDecoration;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import unnamed.ResultObserver;

import zxing.activity.CaptureActivity;

public class ParkingActivity extends BaseTopActivity {


    @BindView(R.id.recycle_data)
    public RecyclerView recycleParking;

    @BindView(R.id.layout_refresh)
    public SmartRefreshLayout layoutRefresh;

    @BindView(R.id.layout_btn)
    public ShadowLayout layoutBtn;

    public ParkingAdapter adapter;
    public List<CHCommunityUserAsset> assets;


    /**
     * An inner class, so each instance holds a reference to the activity. Each row shows only the
     * first five characters of the asset id, so ids must be non-null and at least five characters
     * long. For example, an id of 9f3c2a71 shows 9f3c2.
     */
    public class ParkingAdapter extends BaseQuickAdapter<CHCommunityUserAsset, BaseViewHolder> {
        public ParkingAdapter(@Nullable List<CHCommunityUserAsset> data) {
            super(R.layout.item_parking, data);
        }

        @Override
        public void convert(BaseViewHolder helper, CHCommunityUserAsset item) {
            helper.setText(R.id.text_id_value, item.getId().substring(0, 5));
        }
    }


    @Override
    public int getContainerLayoutRes() {
        return R.layout.layout_refresheh_list;
    }

    @Override
    public void onPreInit(Bundle bundle) {
        super.onPreInit(bundle);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloads the list through the refresh listener each time the screen returns to the front.
        layoutRefresh.autoRefresh();
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        super.initView(savedInstanceState);

        setTitleText(R.string.my_parking);
        setRightImageResource(R.drawable.ic_add);

        setupList();

        // INVISIBLE rather than GONE hides the button area but keeps its space in the layout.
        layoutBtn.setVisibility(View.INVISIBLE);
        layoutRefresh.setEnableLoadMore(false);
    }

    @Override
    public void onRightClicked () {
        super.onRightClicked();
        // Scanning needs the camera, so the permission request comes first and launchScanner
        // receives its result.
        requestPermissions(this::launchScanner, Manifest.permission.CAMERA);
    }

    private void launchScanner (boolean permitted) {
        if (!permitted)
            return;
        Intent intent = new Intent(this, CaptureActivity.class);
        // Tags the scan launch with AUTH_PARK under the VALUE key.
        intent.putExtra(IntentKey.VALUE.getValue(), IntentKey.AUTH_PARK.getValue());
        startActivity(intent);
    }



    public final void setupList() {
        // The adapter, list and empty view are built once, while the refresh listener is set on
        // every call.
        if (adapter == null) {
            assets = new ArrayList<>();
            adapter = new ParkingAdapter(assets);
            LinearLayoutManager layoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);

            recycleParking.setLayoutManager(layoutManager);
            recycleParking.addItemDecoration(new SpaceItemDecoration(getResources().getDimensionPixelOffset(R.dimen.general_minus_seven)));
            adapter.bindToRecyclerView(recycleParking);


            // The adapter shows this whenever assets is empty, with parking-specific text and
            // image.
            View emptyView = LayoutInflater.from(getApplicationContext()).inflate(R.layout.layout_empty, null);
            TextView text_no_data = emptyView.findViewById(R.id.text_no_data);
            ImageView image_no_data = emptyView.findViewById(R.id.image_no_data);
            text_no_data.setText(R.string.no_parking);
            image_no_data.setImageResource(R.drawable.ic_no_parking);
            adapter.setEmptyView(emptyView);

        }

        layoutRefresh.setOnRefreshListener(refreshLayout -> this.onRefresh(refreshLayout));
    }

    private void onRefresh(RefreshLayout layout) {
        loadParking();
    }

    public final void loadParking() {
        // Without a service there is nothing to query, so the call returns at once.
        if (service == null)
            return;


        service.getUserAssets(CHAssetsType.ParkingSpace)
                .compose(bindToLifecycle())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ResultObserver<CHCommunityUserAsset[]>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(CHCommunityUserAsset[] chCommunityUserAssets) {
                        assets.clear();
                        // Replaces the list rather than appending to it. Items with a null type or
                        // a type other than ParkingSpace are dropped, so [ParkingSpace, Apartment,
                        // null] leaves one item. The adapter sees the change only after
                        // onComplete.
                        assets.addAll(Arrays.stream(chCommunityUserAssets)
                                .filter(v -> v.getAssetsType() != null && v.getAssetsType().equals(CHAssetsType.ParkingSpace))
                                .collect(Collectors.toList()));
                    }

                    @Override
                    public void onError(Throwable e) {
                        // On failure the indicator stops and the error message is shown, without
                        // notifying the adapter.
                        layoutRefresh.finishRefresh();
                        showToastText(e.getMessage());
                    }

                    @Override
                    public void onComplete() {
                        layoutRefresh.finishRefresh();
                        adapter.notifyDataSetChanged();
                    }
                });
    }

}
