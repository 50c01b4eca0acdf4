/*
 * Shows access devices page by page in a pull-to-refresh list and opens the call screen for a
 * tapped device. Refresh resets pageIndex to 0 and re-enables load-more, while load-more
 * increments it; loadDevices then replaces or extends devices in onNext and gives the list to the
 * adapter on completion. A tap needs the SIP account online, and otherwise refetches the account
 * and registers it. The device itself must be online and support video. onPreInit runs before
 * initView so the adapter starts with a non-null list.
 */
package com.telnevio.community.ui.monitor;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.cynonex.voip.sdk.EVVoipAccount;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.telnevio.aihomelib.model.GHSaasListResult;
import com.telnevio.community.pro.R;
import com.telnevio.community.ui.base.BaseFragment;
import com.telnevio.community.ui.widget.DrawableTextView;
import com.telnevio.community.ui.widget.ShadowLayout;
import com.telnevio.community.util.IntentKey;
import com.telnevio.community.util.VoipManager;
import com.telnevio.communitylib.model.CHAccessDevice;
import com.telnevio.communitylib.model.CHUserAccountExtraInfo;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import unnamed.ApiResponse2;
import io.reactivex.disposables.Disposable;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import unnamed.ResultObserver;
import unnamed.SpaceItemDecoration;

public class EntranceFragment extends BaseFragment {

    @BindView(R.id.recycle_data)
    RecyclerView recycleCall;
    @BindView(R.id.layout_refresh)
    SmartRefreshLayout layoutRefresh;
    @BindView(R.id.layout_btn)
    ShadowLayout layoutBtn;

    /**
     * Zero-based page to request; a failed load-more steps it back so the next attempt asks for
     * the same page.
     */
    private int pageIndex;
    private List<CHAccessDevice> devices;
    private DeviceAdapter2 deviceAdapter;

    private void loadDevices() {
        service.getAccessDevices(pageIndex)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(bindToLifecycle())
                .subscribe(new ResultObserver<ApiResponse2<CHAccessDevice[], GHSaasListResult>>() {
                    @Override
                    public void onComplete() {
                        layoutRefresh.finishRefresh();
                        // After a first-page load devices is a new list, so the adapter is handed
                        // it again here.
                        deviceAdapter.setNewData(devices);
                    }

                    @Override
                    public void onError(Throwable e) {
                        // A failed first page leaves the current list as it is.
                        if (pageIndex == 0) {
                            layoutRefresh.finishRefresh();
                        } else {
                            layoutRefresh.finishLoadMore();
                            pageIndex--;
                        }

                        showToastText(e.getMessage());
                    }

                    @Override
                    public void onNext(ApiResponse2<CHAccessDevice[], GHSaasListResult> response) {
                        if (pageIndex == 0) {
                            layoutRefresh.finishRefresh();
                            // The first page replaces the list, and later pages append to it.
                            devices = new ArrayList<>(Arrays.asList(response.getData()));
                        } else {
                            layoutRefresh.finishLoadMore();
                            devices.addAll(Arrays.asList(response.getData()));
                        }
                        // Load-more turns off when there are no pages or the current page is the
                        // last; for example totalPages 3 and currentPage 2 give 3 <= 3, so it is
                        // disabled.
                        if (response.getListResult().getTotalPages() == 0
                                || response.getListResult().getTotalPages() <= response.getListResult().getCurrentPage() + 1) {
                            layoutRefresh.setEnableLoadMore(false);
                        }
                    }

                    @Override
                    public void onSubscribe(Disposable disposable) {

                    }
                });
    }

    private void loadSipAccount() {
        // Returns early if the base has not provided service yet.
        if (service == null) {
            return;
        }

        service.getUserAccountInfo()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(bindToLifecycle())
                .subscribe(new ResultObserver<CHUserAccountExtraInfo>() {

                    @Override
                    public void onComplete() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        showToast(R.string.video_service_failure);
                    }

                    @Override
                    public void onNext(CHUserAccountExtraInfo response) {
                        try {
                            // Registers only when a port is present; a port that does not parse as
                            // an integer is caught and only printed.
                            if (response.getSipPort() != null) {
                                VoipManager.getInstance().register(response.getSipNumber(),
                                        response.getSipPassword(), response.getSipHost(),
                                        Integer.parseInt(response.getSipPort()));
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onSubscribe(Disposable disposable) {

                    }
                });
    }

    private void initDeviceList() {
        // The adapter and empty view are built once, while the refresh listeners are set on every
        // call.
        if (deviceAdapter == null) {
            deviceAdapter = new DeviceAdapter2(devices);
            deviceAdapter.setOnItemClickListener(this::onItemClick);
            LinearLayoutManager manager = new LinearLayoutManager(getActivity(),
                    LinearLayoutManager.VERTICAL, false);
            recycleCall.setLayoutManager(manager);
            recycleCall.addItemDecoration(new SpaceItemDecoration(getResources()
                    .getDimensionPixelOffset(R.dimen.general_minus_seven)));
            deviceAdapter.bindToRecyclerView(recycleCall);
            // This view is shown by the adapter whenever the list is empty.
            View view = LayoutInflater.from(getActivity()).inflate(R.layout.layout_empty, null);
            TextView textNoData = view.findViewById(R.id.text_no_data);
            ImageView noDataImage = view.findViewById(R.id.image_no_data);
            textNoData.setText(R.string.no_monitor);
            noDataImage.setImageResource(R.drawable.ic_no_monotor);
            deviceAdapter.setEmptyView(view);
        }
        layoutRefresh.setOnRefreshListener(this::onRefreshRequested);
        layoutRefresh.setOnLoadMoreListener(this::onLoadMoreRequested);
    }

    private void onRefreshRequested(RefreshLayout layoutHost) {
        pageIndex = 0;
        layoutRefresh.setEnableLoadMore(true);
        loadDevices();
    }

    private void onLoadMoreRequested(RefreshLayout layoutHost) {
        pageIndex++;
        loadDevices();
    }

    private void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        // When the account is not ONLINE, the tap only refetches credentials and registers again,
        // so the user must tap once more.
        if (VoipManager.getInstance().getAccountState() != EVVoipAccount.AccountState.ONLINE) {
            showToast(R.string.sip_not_online);
            loadSipAccount();
            return;
        }

        CHAccessDevice device = deviceAdapter.getItem(position);
        if (device == null) {
            return;
        }
        // A null online or video flag counts as false.
        if (device.getOnline() == null || !device.getOnline()
                || device.getSupportVideo() == null || !device.getSupportVideo()) {
            showToast(R.string.device_offline);
            return;
        }
        Intent intent = new Intent(getActivity(), CallOutSipActivity.class);
        // Passed as a serializable extra under the MONITOR key, which CallOutSipActivity.onPreInit
        // reads back.
        intent.putExtra(IntentKey.MONITOR.getValue(), device);
        startActivity(intent);
    }

    @Override
    public void onPreInit(Bundle savedInstanceState) {
        super.onPreInit(savedInstanceState);
        devices = new ArrayList<>();
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        super.initView(savedInstanceState);
        initDeviceList();
        layoutBtn.setVisibility(View.INVISIBLE);
        autoFetch = false;
        // Starts a refresh, which calls onRefreshRequested and loads the first page.
        layoutRefresh.autoRefresh();
    }

    @Override
    public int getContainerLayoutRes() {
        return R.layout.layout_refresheh_list;
    }

    /**
     * Inner, non-static class, so it can use the fragment's getActivity for drawables and colors.
     */
    public class DeviceAdapter2 extends BaseQuickAdapter<CHAccessDevice, BaseViewHolder> {

        public DeviceAdapter2(List<CHAccessDevice> data) {
            super(R.layout.item_call, data);
        }

        @Override
        public void convert(BaseViewHolder helper, CHAccessDevice device) {
            DrawableTextView textStatus = helper.getView(R.id.text_status);
            Drawable drawableLeft;
            int textColor;
            int resId;
            // A null online flag is shown as offline.
            if (device.getOnline() != null && device.getOnline()) {
                drawableLeft = getActivity().getDrawable(R.drawable.bg_circle_green);
                textColor = getActivity().getColor(R.color.general_basic);
                resId = R.string.online;
            } else {
                drawableLeft = getActivity().getDrawable(R.drawable.bg_circle_gray);
                textColor = getActivity().getColor(R.color.general_text_secondary_two);
                resId = R.string.offline;
            }
            textStatus.setCompoundDrawables(drawableLeft, null, null, null);
            textStatus.setTextColor(textColor);
            textStatus.setText(resId);
            helper.setText(R.id.text_name, device.getLocation());
        }
    }
}
