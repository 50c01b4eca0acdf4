/*
 * Shows the community services in a two-column grid and opens the one the user taps. initView
 * builds the RecyclerView and adapter once over the shared functions list. loadFunctions then
 * fetches categories on an IO thread and refills that same list on the main thread, taking the
 * function list of the first category whose code is "1". If the request fails, it takes that
 * category from the asset store instead. The adapter sizes every cell from the screen width and
 * fills the text and icon from the function, falling back to CommunityFunctionMapper resources.
 */
package com.telnevio.community.ui.fun;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.telnevio.community.pro.R;
import com.telnevio.community.ui.base.BaseTopActivity;
import com.telnevio.community.util.ImageUtility;
import com.telnevio.community.util.ScreenUtil;
import com.telnevio.communitylib.model.CHCommunityFunction;
import com.telnevio.communitylib.model.CHCommunityFunctionCategory;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Objects;
import java.util.stream.Collectors;

import unnamed.CommunityFunctionMapper;
import unnamed.SpaceItemDecoration;
import unnamed.ResultObserver;

/**
 * 功能简述：社区服务列表 <br>
 * 功能详细描述：以网格形式展示社区服务，点击进入对应服务。<br>
 */
public class ServiceActivity extends BaseTopActivity {

    /**
     * The adapter shares this list by reference, and loadFunctions clears and refills it in place;
     * assigning a new list here would leave the adapter showing the old one.
     */
    public List<CHCommunityFunction> functions;

    @BindView(R.id.recycle_service)
    public RecyclerView recyclerService;

    public ServiceAdapter adapter;

    /**
     * Set in onSubscribe so that onDestroy can dispose the categories request.
     */
    private Disposable categoriesDisposable;

    @Override
    public int getContainerLayoutRes() {
        return R.layout.activity_service;
    }

    @Override
    public void onPreInit(Bundle state) {
        super.onPreInit(state);
        // Created before initView because setupRecyclerView hands this exact list to the adapter.
        functions = new ArrayList<>();
    }

    @Override
    public void initView(Bundle state) {
        super.initView(state);
        setTitleText(R.string.more_service);
        setupRecyclerView();

        // The adapter must already exist, because the result callbacks call notifyDataSetChanged
        // on it.
        loadFunctions();
    }

    @Override
    public void onDestroy() {
        // Disposing keeps the observer from touching the list and adapter after the activity is
        // gone; the field is null if the request never subscribed.
        if (categoriesDisposable != null) {
            categoriesDisposable.dispose();
        }
        super.onDestroy();
    }

    public final void setupRecyclerView() {
        // Guard makes repeat calls do nothing, so the decoration and empty view are attached only
        // once.
        if (adapter == null) {
            GridLayoutManager layoutManager = new GridLayoutManager(this, 2, RecyclerView.VERTICAL, false);
            adapter = new ServiceAdapter(functions);
            adapter.setOnItemClickListener(
                    (r, v, p) -> onItemClick(r, v, p));
            recyclerService.setLayoutManager(layoutManager);
            recyclerService.addItemDecoration(new SpaceItemDecoration(getResources().getDimensionPixelOffset(R.dimen.general_fifteen), 0, 2));
            adapter.bindToRecyclerView(recyclerService);
            recyclerService.setNestedScrollingEnabled(false);

            // The adapter shows this view while functions is empty, for example when no category
            // has code "1".
            View emptyView = LayoutInflater.from(getApplicationContext()).inflate(R.layout.layout_empty, null);
            TextView tvEmpty = emptyView.findViewById(R.id.text_no_data);
            ImageView imgEmpty = emptyView.findViewById(R.id.image_no_data);
            tvEmpty.setText(R.string.no_community_service);
            imgEmpty.setImageResource(R.drawable.ic_no_service);
            adapter.setEmptyView(emptyView);
        }
    }

    /**
     * Work runs on the IO scheduler and results are delivered on the main thread, so the callbacks
     * can change the list and adapter directly. onNext only refills the list; the redraw happens
     * in onComplete, or in onError after the fallback fill.
     */
    public final void loadFunctions() {
        service
                .getCategories()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ResultObserver<CHCommunityFunctionCategory[]>() {

                    @Override
                    public void onComplete() {
                        // One refresh after onNext has replaced the list contents.
                        adapter.notifyDataSetChanged();
                    }

                    @Override
                    public void onError(Throwable e) {
                        // 请求失败时使用本地缓存的分类
                        functions.clear();
                        // Falls back to the locally stored categories and keeps only those with
                        // code "1".
                        List<CHCommunityFunctionCategory> categories = service.getAssetStore().getCategoryMap().values()
                                .stream().filter(c -> Objects.equals(c.getCode(), "1")).collect(Collectors.toList());
                        // With no matching category the list stays cleared and the empty view
                        // appears.
                        if (!categories.isEmpty()) {
                            CHCommunityFunction[] functions = categories.get(0).getFunctionList();
                            // Qualified with ServiceActivity.this because the local array shadows
                            // the field.
                            ServiceActivity.this.functions.addAll(Arrays.asList(functions));
                        }
                        adapter.notifyDataSetChanged();
                    }

                    @Override
                    public void onNext(CHCommunityFunctionCategory[] categories) {
                        functions.clear();
                        // Only the first category with code "1" is used; for codes "2", "1", "1"
                        // the list takes the functions of the second entry.
                        List<CHCommunityFunctionCategory> list = Arrays.stream(categories).filter(c -> Objects.equals(c.getCode(), "1")).collect(Collectors.toList());
                        if (!list.isEmpty()) {
                            CHCommunityFunction[] functions = list.get(0).getFunctionList();
                            ServiceActivity.this.functions.addAll(Arrays.asList(functions));
                        }
                    }

                    @Override
                    public void onSubscribe(Disposable d) {
                        categoriesDisposable = d;
                    }
                });
    }

    private void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        // The adapter passed in is the clicked one, so the item is read from its current data at
        // this position.
        CHCommunityFunction function = (CHCommunityFunction) adapter.getItem(position);
        CommunityFunctionMapper.openFunction(function, this);
    }

    /**
     * Cell size is worked out once in the constructor and applied to every row in convert.
     */
    public class ServiceAdapter extends BaseQuickAdapter<CHCommunityFunction, BaseViewHolder> {
        public int itemWidth, itemHeight;

        public ServiceAdapter(List<CHCommunityFunction> data) {
            super(R.layout.item_service, data);
            int screenWidth = ScreenUtil.getScreenWidth(getApplicationContext());
            // Two columns share the screen width minus twice general_ten, and the height keeps a
            // 54:178 ratio. For example, a 1080 px screen with general_ten of 30 px gives (1080 -
            // 60) / 2 = 510 wide and 510 * 54 / 178 = 154 high, since integer division drops the
            // remainder.
            itemWidth = (screenWidth - 2 * getApplicationContext().getResources().getDimensionPixelSize(R.dimen.general_ten)) / 2;
            itemHeight = itemWidth * 54 / 178;
        }

        @Override
        public void convert(BaseViewHolder helper, CHCommunityFunction function) {
            // Cells inside a RecyclerView carry RecyclerView.LayoutParams, so the cast holds;
            // overwriting width and height forces every cell to the same size.
            ViewGroup.MarginLayoutParams lp = (RecyclerView.LayoutParams) helper.itemView.getLayoutParams();
            lp.width = itemWidth;
            lp.height = itemHeight;
            helper.itemView.setLayoutParams(lp);

            // A non-empty server name or description is shown; an empty one falls back to the
            // string mapped from the function code. The mapped icon is always set first as the
            // default.
            helper.setText(R.id.text_service,
                    TextUtils.isEmpty(function.getName()) ? getString(CommunityFunctionMapper.getNameRes(function.getFunctionCode())) : function.getName())
                    .setText(R.id.text_description,
                            TextUtils.isEmpty(function.getDesc()) ? getString(CommunityFunctionMapper.getServiceDescRes(function.getFunctionCode())) : function.getDesc())
                    .setImageResource(R.id.image_service, CommunityFunctionMapper.getServiceIconRes(function.getFunctionCode()));

            ImageView imgIcon = helper.getView(R.id.image_service);
            // A non-empty icon URL is then loaded over that default; without one, the mapped
            // resource stays.
            if (!TextUtils.isEmpty(function.getIcon())) {
                ImageUtility.displayImage(imgIcon, function.getIcon(), ImageUtility.TYPE_URL);
            }
        }
    }
}
