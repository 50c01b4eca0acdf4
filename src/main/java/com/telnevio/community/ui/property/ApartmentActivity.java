/*
 * Shows the user's apartments in a pull-to-refresh list and lets the user start a new property
 * authentication by scanning a code. Each onResume starts an automatic refresh, and the listener
 * set in setupList calls loadApartments. The service result is filtered into the shared assets
 * list in onNext, and onComplete stops the refresh indicator and notifies the adapter. The title's
 * right subtitle opens the certification record screen.
 */
package com.telnevio.community.ui.property;

import android.Manifest;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.telnevio.community.pro.R;
import com.telnevio.community.ui.base.BaseTopActivity;
import com.telnevio.community.util.ImageUtility;
import com.telnevio.community.util.IntentKey;
import com.telnevio.communitylib.model.CHAssetsType;
import com.telnevio.communitylib.model.CHCommunityUserAsset;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Vector;
import java.util.stream.Collectors;

import unnamed.SpaceItemDecoration;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import unnamed.ResultObserver;

import zxing.activity.CaptureActivity;

public class ApartmentActivity extends BaseTopActivity {


    @BindView(R.id.recycle_data)
    public RecyclerView recycleApartment;

    @BindView(R.id.layout_refresh)
    public SmartRefreshLayout layoutRefresh;

    @BindView(R.id.btn_add)
    public Button btnAddAuthentication;

    /**
     * Created once in setupList and backed by assets itself, so edits to assets appear after
     * notifyDataSetChanged.
     */
    public ApartmentAdapter adapter;
    public List<CHCommunityUserAsset> assets;


    /**
     * Static, so it has no reference to the activity. Each row shows the apartment name, the
     * community name, a logo and an ownership badge.
     */
    public static class ApartmentAdapter extends BaseQuickAdapter<CHCommunityUserAsset, BaseViewHolder> {
        public ApartmentAdapter(@Nullable List<CHCommunityUserAsset> data) {
            super(R.layout.item_apartment, data);
        }

        @Override
        public void convert(BaseViewHolder helper, CHCommunityUserAsset item) {

            helper.setText(R.id.text_apartment, item.getFullName()).setText(R.id.text_community,item.getCommunityName());

            ImageView logo = helper.getView(R.id.image_logo);
            // With an empty or null logo URL the image view shows the default logo.
            if (!TextUtils.isEmpty(item.getCustomerLogoUrl()))
                ImageUtility.displayImage(logo, item.getCustomerLogoUrl(), ImageUtility.TYPE_URL);
            else {
                // Cancels any load still aimed at this recycled view, so an older URL cannot
                // replace the default logo after it is set.
                ImageLoader.getInstance().cancelDisplayTask(logo);
                logo.setImageResource(R.drawable.ic_apartment_logo);
            }

            // Resets the badge first, because a recycled row would otherwise keep the previous
            // item's label when this item's type is null or unmatched.
            helper.setText(R.id.text_type, "")
                    .setBackgroundRes(R.id.text_type, 0);
            // A switch on a null enum throws NullPointerException, so null types return here.
            // Types other than Owner, Family and Tenant also leave the label blank.
            if (item.getType() == null)
                return;
            switch (item.getType()) {
                case Owner:
                    helper.setText(R.id.text_type, R.string.owner)
                        .setBackgroundRes(R.id.text_type, R.drawable.bg_rect_gradient_green_corners_6);
                    break;
                case Family:
                    helper.setText(R.id.text_type, R.string.family)
                            .setBackgroundRes(R.id.text_type, R.drawable.bg_rect_gradient_blue_corners_6);
                    break;
                case Tenant:
                    helper.setText(R.id.text_type, R.string.tenant)
                            .setBackgroundRes(R.id.text_type, R.drawable.bg_rect_gradient_yellow_corners_6);
                    break;
            }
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
        // Fires the refresh listener, so the list is reloaded each time the screen comes back to
        // the front.
        layoutRefresh.autoRefresh();
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        super.initView(savedInstanceState);

        setTitleText(R.string.my_apartment);
        setRightSubtitle(R.string.certification_record);
        setupList();
        setupAddButton();
        // Only pull-down refresh is used, since the whole list comes in one request.
        layoutRefresh.setEnableLoadMore(false);
    }

    @Override
    public void onRightClicked () {
        super.onRightClicked();
        startActivity(new Intent(this, CertificationRecordActivity.class));
    }

    public final void setupList() {
        // The guard builds the adapter, list and empty view only once, while the refresh listener
        // below is set again on every call.
        if (adapter == null) {
            assets = new ArrayList<>();
            adapter = new ApartmentAdapter(assets);
            LinearLayoutManager layoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);

            recycleApartment.setLayoutManager(layoutManager);
            recycleApartment.addItemDecoration(new SpaceItemDecoration(getResources().getDimensionPixelOffset(R.dimen.general_minus_seven)));
            adapter.bindToRecyclerView(recycleApartment);



            // Inflated without a parent. The adapter shows it whenever assets is empty, with
            // apartment-specific text and image.
            View emptyView = LayoutInflater.from(getApplicationContext()).inflate(R.layout.layout_empty, null);
            TextView text_no_data = emptyView.findViewById(R.id.text_no_data);
            ImageView image_no_data = emptyView.findViewById(R.id.image_no_data);
            text_no_data.setText(R.string.no_apartment);
            image_no_data.setImageResource(R.drawable.ic_no_apartment);
            adapter.setEmptyView(emptyView);

        }

        layoutRefresh.setOnRefreshListener(refreshLayout -> this.onRefresh(refreshLayout));
    }

    private void onRefresh(RefreshLayout layout) {
        loadApartments();
    }

    public final void loadApartments() {
        // Without a service there is nothing to query, so the call returns at once.
        if (service == null)
            return;


        // Requests apartment assets on an io thread and delivers the result on the main thread,
        // where the list and views can be touched. The base's bindToLifecycle transformer is
        // applied first.
        service.getUserAssets(CHAssetsType.Apartment)
                .compose(bindToLifecycle())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ResultObserver<CHCommunityUserAsset[]>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(CHCommunityUserAsset[] chCommunityUserAssets) {
                        // Clears before adding, so a reload replaces the list instead of appending
                        // to it. The adapter is not notified until onComplete.
                        assets.clear();
                        // Stream APIs need API level 24 (N), so older devices take the loop below.
                        // Both paths keep, in order, only items whose type is non-null and equals
                        // Apartment. For example, [Apartment, null, ParkingSpace, Apartment] keeps
                        // the first and the last.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                            assets.addAll(Arrays.stream(chCommunityUserAssets)
                                    .filter(v -> v.getAssetsType() != null && v.getAssetsType().equals(CHAssetsType.Apartment))
                                    .collect(Collectors.toList()));
                        } else {

                            Vector vector = new Vector();
                            for (CHCommunityUserAsset asset : chCommunityUserAssets) {
                                if (asset.getAssetsType() != null && asset.getAssetsType().equals(CHAssetsType.Apartment)) {
                                    vector.addElement(asset);
                                }
                            }

                            // The raw Vector is copied into a typed array so its elements can be
                            // added to the typed list.
                            CHCommunityUserAsset[] collection = new CHCommunityUserAsset[vector.size()];
                            vector.copyInto(collection);

                            assets.addAll(Arrays.asList(collection));


                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        // A failed request only stops the indicator and shows the error message,
                        // and the adapter is not notified.
                        layoutRefresh.finishRefresh();
                        showToastText(e.getMessage());
                    }

                    @Override
                    public void onComplete() {
                        layoutRefresh.finishRefresh();
                        // Redraws all rows from the refilled assets list once the stream ends.
                        adapter.notifyDataSetChanged();
                    }
                });
    }


    public final void setupAddButton() {
        btnAddAuthentication.setText(getResources().getText(R.string.add_authentication));
        // The scanner opens only after camera permission is granted; the result goes to
        // onCameraPermission.
        btnAddAuthentication.setOnClickListener(v -> requestPermissions(this::onCameraPermission, Manifest.permission.CAMERA));
    }

    private void onCameraPermission (boolean granted) {
        // A denied permission does nothing. When granted, the scanner starts with AUTH_MAIN under
        // the VALUE key.
        if (granted) {
            Intent intent = new Intent(this, CaptureActivity.class);
            intent.putExtra(IntentKey.VALUE.getValue(), IntentKey.AUTH_MAIN.getValue());
            startActivity(intent);
        }
    }
}
