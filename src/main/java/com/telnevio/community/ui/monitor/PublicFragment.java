/*
 * Lists camera devices page by page in a pull-to-refresh list and opens a video stream screen for
 * an online one. initView sets up the adapter and listeners and then triggers a refresh. A refresh
 * resets pageIndex to 0 and a load-more raises it, and both go through loadIpcPage, which replaces
 * or appends to ipcList and hands the list to the adapter on completion. The result handlers read
 * pageIndex when the response arrives to decide between replacing and appending. Tapping an item
 * fetches that device's stream and starts CallOutIPCActivity with the stream, name and id.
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
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.telnevio.aihomelib.model.GHSaasListResult;
import com.telnevio.community.pro.R;
import com.telnevio.community.ui.base.BaseFragment;
import com.telnevio.community.ui.widget.DrawableTextView;
import com.telnevio.community.ui.widget.ShadowLayout;
import com.telnevio.community.util.IntentKey;
import com.telnevio.communitylib.model.CHDeviceVideoStream;
import com.telnevio.communitylib.model.CHIpc;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import unnamed.ApiResponse2;
import unnamed.ResultObserver;
import unnamed.SpaceItemDecoration;

public class PublicFragment extends BaseFragment {
    @BindView(R.id.recycle_data)
    public RecyclerView recycleCall;
    @BindView(R.id.layout_refresh)
    public SmartRefreshLayout layoutRefresh;
    @BindView(R.id.layout_btn)
    public ShadowLayout layoutBtn;

    /**
     * Zero-based page that loadIpcPage requests; a value of 0 makes the result replace the list
     * instead of extending it.
     */
    public int pageIndex;
    /**
     * Created in onPreInit so that setupList can give it to the adapter; a first-page result
     * replaces it with a new list.
     */
    public List<CHIpc> ipcList;
    public IpcListAdapter adapter;

    @Override
    public void onPreInit(Bundle savedInstanceState) {
        super.onPreInit(savedInstanceState);
        ipcList = new ArrayList<>();
    }


    @Override
    public void initView(Bundle savedInstanceState) {
        super.initView(savedInstanceState);
        setupList();
        layoutBtn.setVisibility(View.INVISIBLE);
        autoFetch = false;
        // autoRefresh fires the refresh listener set in setupList, which loads page 0.
        layoutRefresh.autoRefresh();
    }



    private void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        CHIpc ipc = this.adapter.getItem(position);
        // Only a status of exactly 1 counts as online; a null item or a null status is treated as
        // offline.
        if (ipc == null || ipc.getOnlineStatus() == null || ipc.getOnlineStatus() != 1) {

            showToast(R.string.device_offline);
        } else {
            // The stream is fetched before navigating; on failure its message is shown and no
            // screen opens.
            service.getIpcStream(ipc.getId())
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .compose(bindToLifecycle())
                    .subscribe(new ResultObserver<CHDeviceVideoStream>() {
                        @Override
                        public void onSubscribe(Disposable d) {
                            showLoading();
                        }

                        @Override
                        public void onNext(CHDeviceVideoStream result) {
                            Intent intent = new Intent(getActivity(), CallOutIPCActivity.class);
                            // The stream result itself is passed as an extra, so
                            // CHDeviceVideoStream must be a type an Intent can carry.
                            intent.putExtra(IntentKey.VALUE.getValue(), result);
                            intent.putExtra(IntentKey.NAME.getValue(), ipc.getName());
                            intent.putExtra(IntentKey.ID.getValue(), ipc.getId());
                            startActivity(intent);
                        }

                        @Override
                        public void onComplete() {
                            hideLoading();
                        }

                        @Override
                        public void onError(Throwable t) {
                            hideLoading();
                            showToastText(t.getMessage());
                        }
                    });
        }
    }

    private void onRefresh(RefreshLayout refreshLayout) {
        pageIndex = 0;
        // Load-more is switched back on at every refresh, since the last-page check may have
        // turned it off.
        layoutRefresh.setEnableLoadMore(true);
        loadIpcPage();
    }

    private void onLoadMore(RefreshLayout refreshLayout) {
        // The index is raised before loading, and lowered again if the load fails.
        pageIndex++;
        loadIpcPage();
    }

    public final void loadIpcPage() {
        service.getIpcDevices(pageIndex)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(bindToLifecycle())
                .subscribe(new ResultObserver<ApiResponse2<CHIpc[], GHSaasListResult>>() {
                    @Override
                    public void onSubscribe(Disposable disposeable) {
                    }

                    @Override

                    public void onNext(ApiResponse2<CHIpc[], GHSaasListResult> result) {

                        // A page index of 0 replaces the list with a new copy of the data, and any
                        // other value appends to the existing list.
                        if (pageIndex == 0) {
                            layoutRefresh.finishRefresh();
                            ipcList = new ArrayList<>(Arrays.asList(result.getData()));
                        } else {
                            layoutRefresh.finishLoadMore();
                            ipcList.addAll(Arrays.asList(result.getData()));
                        }
                        // 已是最后一页
                        if (result.getListResult().getTotalPages() == 0 || result.getListResult().getTotalPages() == result.getListResult().getCurrentPage() + 1) {
                            // The check treats currentPage as zero-based: with 3 total pages and
                            // currentPage 2, 3 equals 2 + 1, so load-more turns off; 0 total pages
                            // also turns it off.
                            layoutRefresh.setEnableLoadMore(false);
                        }
                    }

                    @Override
                    public void onComplete() {
                        // The adapter gets ipcList only here; because page 0 builds a new list,
                        // this call is what makes the adapter show it.
                        adapter.setNewData(ipcList);
                    }

                    @Override
                    public void onError(Throwable t) {
                        // A failed first page leaves the list as it was; a failed later page steps
                        // the index back, so the next load-more asks for the same page again.
                        if (pageIndex == 0) {
                            layoutRefresh.finishRefresh();
                        } else {
                            pageIndex--;
                            layoutRefresh.finishLoadMore();
                        }
                        showToastText(t.getMessage());
                    }
                });
    }

    public final void setupList() {
        // The adapter, layout manager and decoration are created only once; the refresh and
        // load-more listeners below are set on every call.
        if (adapter == null) {
            adapter = new IpcListAdapter(ipcList);
            adapter.setOnItemClickListener((adapter, view, position) -> onItemClick(adapter, view, position));
            LinearLayoutManager manager = new LinearLayoutManager(getActivity(), RecyclerView.VERTICAL, false);
            recycleCall.setLayoutManager(manager);
            recycleCall.addItemDecoration(new SpaceItemDecoration(getResources().getDimensionPixelOffset(R.dimen.general_minus_seven)));
            adapter.bindToRecyclerView(recycleCall);

            // Built once and shown by the adapter whenever it has no items, with the no-monitor
            // text and image.
            View emptyView = LayoutInflater.from(getActivity()).inflate(R.layout.layout_empty, null);
            TextView textNoData = emptyView.findViewById(R.id.text_no_data);
            ImageView imageNoData = emptyView.findViewById(R.id.image_no_data);
            textNoData.setText(R.string.no_monitor);
            imageNoData.setImageResource(R.drawable.ic_no_monotor);
            adapter.setEmptyView(emptyView);
        }

        layoutRefresh.setOnRefreshListener(refreshLayout -> onRefresh(refreshLayout));
        layoutRefresh.setOnLoadMoreListener(refreshLayout -> onLoadMore(refreshLayout));
    }

    @Override
    public int getContainerLayoutRes() {
        return R.layout.layout_refresheh_list;
    }

    /**
     * Shows each device's name with a green dot and online text when its status is exactly 1, and
     * otherwise a grey dot and offline text.
     */
    public class IpcListAdapter extends BaseQuickAdapter<CHIpc, BaseViewHolder> {

        public IpcListAdapter(List<CHIpc> data) {
            super(R.layout.item_call, data);
        }

        @Override
        public void convert(BaseViewHolder helper, CHIpc item) {
            DrawableTextView textStatus = helper.getView(R.id.text_status);

            Drawable left;
            int color;
            int id;
            if (item.getOnlineStatus() != null && item.getOnlineStatus() == 1) {
                left = getActivity().getDrawable(R.drawable.bg_circle_green);
                color = getActivity().getColor(R.color.general_basic);
                id = R.string.online;
            } else {
                left = getActivity().getDrawable(R.drawable.bg_circle_gray);
                color = getActivity().getColor(R.color.general_text_secondary_two);
                id = R.string.offline;
            }
            textStatus.setCompoundDrawables(left, null, null, null);
            textStatus.setTextColor(color);
            textStatus.setText(id);
            helper.setText(R.id.text_name, item.getName());
        }
    }
}
