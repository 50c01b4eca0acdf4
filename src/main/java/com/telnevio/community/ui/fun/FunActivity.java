/*
 * Shows the user's pinned functions as a four-column grid above a list of categories, and each
 * category has its own grid. The screen also lets the user change which functions are pinned.
 * loadFunctionData fills the working lists myFunctions and categories, plus snapshots of them, and
 * hands the lists to the two adapters built in setupRecyclerViews. In edit mode, turned on and off
 * by setEditMode, tapping a pinned item sends it back to its category row, and tapping a category
 * item pins it, up to seven. Saving sends myFunctions through saveFunctions and refreshes the
 * snapshots; cancelling compares against the snapshots and restores them after confirmation.
 */
package com.telnevio.community.ui.fun;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import androidx.constraintlayout.widget.Group;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.OnClick;

import com.chad.library.adapter.base.BaseItemDraggableAdapter;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.chad.library.adapter.base.callback.ItemDragAndSwipeCallback;
import com.telnevio.community.pro.R;
import com.telnevio.community.ui.base.BaseTopActivity;
import com.telnevio.community.ui.dialog.ConfirmDialog;
import com.telnevio.community.util.ImageUtility;
import com.telnevio.community.util.RequestCode;
import com.telnevio.community.util.ScreenUtil;
import com.telnevio.communitylib.model.CHCommunityFunction;
import com.telnevio.communitylib.model.CHCommunityFunctionCategory;

import io.reactivex.ObservableSource;
import io.reactivex.disposables.Disposable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import kotlin.Unit;

import unnamed.CommunityFunctionMapper;
import unnamed.ConfirmDialogListener;
import unnamed.ResultObserver;

public class FunActivity extends BaseTopActivity {

    /**
     * 常用功能列表
     */
    @BindView(R.id.recycle_my_fun)
    public RecyclerView recycleMyFun;

    @BindView(R.id.recycle_more_fun)
    public RecyclerView recycleMoreFun;

    @BindView(R.id.group_all_fun)
    public Group groupAllFun;

    @BindView(R.id.group_edit_fun)
    public Group groupEditFun;

    /**
     * Adapter for the pinned grid; category rows build separate MyFunAdapter instances for their
     * own grids.
     */
    public MyFunAdapter myFunAdapter;

    public CategoryAdapter categoryAdapter;

    /**
     * Built on the first entry to edit mode, then reused; it is attached only to recycleMyFun.
     */
    public ItemTouchHelper dragHelper;

    /**
     * Both click handlers read this to choose between editing the lists and opening the function.
     */
    public boolean editing;

    /**
     * Working list of pinned functions; it is given to myFunAdapter and sent as it stands by
     * saveFunctions.
     */
    public List<CHCommunityFunction> myFunctions;

    public List<CHCommunityFunctionCategory> categories;

    /**
     * Pinned functions as of the last load or successful save; onLeftSubtitleClicked compares
     * against this list, and cancel restores from it.
     */
    public List<CHCommunityFunction> originalFunctions;

    public List<CHCommunityFunctionCategory> originalCategories;

    /**
     * Copy of the category rows taken at the last successful save, used by cancel; it is null
     * after every load, so cancel then rebuilds rows from originalCategories.
     */
    private List<FunCategory> savedCategoryItems;

    /**
     * Both dialogs are created on first use and then reused.
     */
    public ConfirmDialog cancelDialog;

    public ConfirmDialog emptyDialog;

    @Override
    public void onPreInit(Bundle savedInstanceState) {
        super.onPreInit(savedInstanceState);
        // setupRecyclerViews hands these list objects to the adapter constructors, so they must
        // exist before it runs.
        myFunctions = new ArrayList<>();
        categories = new ArrayList<>();
        originalFunctions = new ArrayList<>();
        originalCategories = new ArrayList<>();
    }

    @Override
    public int getContainerLayoutRes() {
        return R.layout.activity_fun;
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        super.initView(savedInstanceState);
        setTitleText(R.string.all_fun);
        // The adapters are bound before loading because the load callbacks call setNewData on
        // them.
        setupRecyclerViews();
        loadFunctionData();
    }

    /**
     * 加载常用功能数据
     */
    public final void loadFunctionData() {
        // Dropping the saved row copy makes a later cancel rebuild rows from the freshly loaded
        // categories.
        savedCategoryItems = null;
        // Requests the categories, then switches to requesting the pinned functions. The category
        // rows shown are read from the asset store, not from the category response.
        service.getCategories()
                .compose(bindToLifecycle())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .flatMap(this::fetchCategoryFunctions)
                .compose(bindToLifecycle())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ResultObserver<CHCommunityFunction[]>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                    }

                    @Override
                    public void onNext(CHCommunityFunction[] functions) {
                        // Replaces both working lists and both snapshots; the adapters are
                        // refreshed only in onComplete.
                        myFunctions.clear();
                        myFunctions.addAll(Arrays.asList(functions));
                        categories.clear();
                        categories.addAll(service.getAssetStore().getFunctionCategories());
                        originalFunctions.clear();
                        originalFunctions.addAll(Arrays.asList(functions));
                        originalCategories.clear();
                        originalCategories.addAll(service.getAssetStore().getFunctionCategories());
                    }

                    @Override
                    public void onError(Throwable t) {
                        // On failure the pinned list falls back to the asset store's functions.
                        // The adapters are refreshed here because RxJava never calls onComplete
                        // after onError.
                        showToastText(t.getMessage());
                        myFunctions.clear();
                        myFunctions.addAll(service.getAssetStore().getFunctions());
                        categories.clear();
                        categories.addAll(service.getAssetStore().getFunctionCategories());
                        originalFunctions.clear();
                        originalFunctions.addAll(service.getAssetStore().getFunctions());
                        originalCategories.clear();
                        originalCategories.addAll(service.getAssetStore().getFunctionCategories());
                        myFunAdapter.setNewData(myFunctions);
                        categoryAdapter.setNewData(toCategoryItems(categories));
                    }

                    @Override
                    public void onComplete() {
                        myFunAdapter.setNewData(myFunctions);
                        categoryAdapter.setNewData(toCategoryItems(categories));
                    }
                });
    }

    /**
     * The category array is ignored; this only chains getFunctions after each category emission.
     */
    private ObservableSource<CHCommunityFunction[]> fetchCategoryFunctions(CHCommunityFunctionCategory[] categoryFunctions) throws Exception {
        return service.getFunctions();
    }

    /**
     * 初始化RecycleView
     */
    public final void setupRecyclerViews() {
        // The null checks make repeated calls reuse the existing adapters and listeners.
        if (myFunAdapter == null) {
            myFunAdapter = new MyFunAdapter(myFunctions);
            myFunAdapter.setOnItemClickListener((adapter, view, position) -> onMyFunItemClick(adapter, view, position));

            // Four columns, matching the quarter-width cells that MyFunAdapter computes.
            GridLayoutManager layoutManager = new GridLayoutManager(this, 4, RecyclerView.VERTICAL, false);
            recycleMyFun.setLayoutManager(layoutManager);
            myFunAdapter.bindToRecyclerView(recycleMyFun);
        }

        if (categoryAdapter == null) {
            // Rows come from toCategoryItems over the list as it is now; after loading, they are
            // replaced through setNewData.
            categoryAdapter = new CategoryAdapter(categories);

            LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this, RecyclerView.VERTICAL, false);
            recycleMoreFun.setLayoutManager(linearLayoutManager);
            categoryAdapter.bindToRecyclerView(recycleMoreFun);
        }
    }

    /**
     * 处理我的功能项目点击
     * @param adapter 适配器
     * @param view 内容视图
     * @param position 索引
     */
    private void onMyFunItemClick(BaseQuickAdapter adapter, View view, int position) {
        CHCommunityFunction data = (CHCommunityFunction) adapter.getItem(position);
        // 编辑模式，点击就是删除
        if (editing) {
            // In edit mode, finds the first row whose id equals the function's categoryId and
            // appends the function to that row's list. It then redraws that row and removes the
            // item from the pinned grid.
            int cateIndex = 0;
            for (FunCategory category : categoryAdapter.getData()) {
                if (category.getCategoryId().equals(data.getCategoryId())) {
                    ((FunCategory) categoryAdapter.getItem(cateIndex)).getFunctions().add(data);
                    break;
                }
                cateIndex++;
            }
            categoryAdapter.notifyItemChanged(cateIndex);
            adapter.remove(position);
        } else {
            // 非编辑模式，直接打开功能
            CommunityFunctionMapper.openFunction(data, this);
        }
    }

    /**
     * Draggable grid adapter used for the pinned grid and for each category's nested grid; mode
     * chooses the corner icon.
     */
    public class MyFunAdapter extends BaseItemDraggableAdapter<CHCommunityFunction, BaseViewHolder> {

        public int mode;  // 1 删除，2 添加，其他不显示操作图标

        public int itemHeight;

        public int itemWidth;

        public MyFunAdapter(List<CHCommunityFunction> data) {
            super(R.layout.item_edit_fun, data);
            // 根据屏幕大小确认每个item的宽度
            itemWidth = (ScreenUtil.getScreenWidth(getApplicationContext()) -
                    getApplicationContext().getResources().getDimensionPixelSize(R.dimen.general_twenty) -
                    getApplicationContext().getResources().getDimensionPixelSize(R.dimen.general_seven)) / 4;
            // Cells are square. The width is the screen width minus two dimension sizes, split
            // four ways with integer division: for example, (1080 - 60 - 21) / 4 = 249 px.
            itemHeight = itemWidth;
        }

        @Override
        public void convert(BaseViewHolder helper, CHCommunityFunction item) {
            RecyclerView.LayoutParams layoutParams = (RecyclerView.LayoutParams) helper.itemView.getLayoutParams();
            layoutParams.width = itemWidth;
            layoutParams.height = itemHeight;
            helper.itemView.setLayoutParams(layoutParams);

            // A blank name falls back to the string mapped from the function code. The mapped icon
            // is set first and is replaced by the URL image when an icon URL is present.
            helper.setText(R.id.text_fun, TextUtils.isEmpty(item.getName()) ? getString(CommunityFunctionMapper.getNameRes(item.getFunctionCode())) : item.getName())
                    .setImageResource(R.id.image_fun, CommunityFunctionMapper.getIconRes(item.getFunctionCode()));
            if (!TextUtils.isEmpty(item.getIcon())) {
                ImageView iconView = helper.getView(R.id.image_fun);
                ImageUtility.displayImage(iconView, item.getIcon(), ImageUtility.TYPE_URL);
            }
            // 根据模式显示删除或添加图标
            if (mode == 1) {
                helper.setImageResource(R.id.image_action, R.drawable.ic_edit_delete)
                        .setVisible(R.id.image_action, true);
            } else if (mode == 2) {
                helper.setImageResource(R.id.image_action, R.drawable.ic_edit_add)
                        .setVisible(R.id.image_action, true);
            } else {
                helper.setVisible(R.id.image_action, false);
            }
        }

        public void setMode(int mode) {
            this.mode = mode;
        }
    }

    /**
     * Adapter for the category list; each row hosts a nested four-column grid of that category's
     * functions.
     */
    public class CategoryAdapter extends BaseQuickAdapter<FunCategory, BaseViewHolder> {

        public int mode;

        public CategoryAdapter(List<CHCommunityFunctionCategory> category) {
            // The category objects are turned into FunCategory rows, which own mutable copies of
            // their function lists.
            super(R.layout.item_fun_recycle, toCategoryItems(category));
        }

        @Override
        public void convert(BaseViewHolder helper, FunCategory item) {
            RecyclerView.LayoutParams layoutParams = (RecyclerView.LayoutParams) helper.itemView.getLayoutParams();
            // A row whose list is empty is collapsed to zero size and hidden. A category emptied
            // by pinning therefore disappears, and it comes back once a function is returned to
            // it.
            layoutParams.height = item.getFunctions().isEmpty() ? 0 : RecyclerView.LayoutParams.WRAP_CONTENT;
            layoutParams.width = item.getFunctions().isEmpty() ? 0 : RecyclerView.LayoutParams.WRAP_CONTENT;
            helper.itemView.setLayoutParams(layoutParams);
            helper.itemView.setVisibility(item.getFunctions().isEmpty() ? View.GONE : View.VISIBLE);
            helper.setText(R.id.text_type, item.getCategoryName());
            RecyclerView moreFunCategoryRecycle = helper.getView(R.id.recycle_fun);
            // Each bind builds a new nested adapter over the row's own function list with this
            // adapter's mode, so redrawing a row reflects edits to that list.
            MyFunAdapter adapter = new MyFunAdapter(item.getFunctions());
            adapter.setMode(mode);
            adapter.setOnItemClickListener((adapter1, view, position) -> onItemClick(adapter1, view, position));
            GridLayoutManager layoutManager = new GridLayoutManager(getApplicationContext(), 4, RecyclerView.VERTICAL, false);
            moreFunCategoryRecycle.setLayoutManager(layoutManager);
            adapter.bindToRecyclerView(moreFunCategoryRecycle);
        }

        /**
         * 处理分组中功能项目的点击
         * @param adapter 适配器
         * @param view 内容视图
         * @param position 索引
         */
        private void onItemClick(BaseQuickAdapter adapter, View view, int position) {
            CHCommunityFunction data = (CHCommunityFunction) adapter.getItem(position);
            // 编辑模式，点击就是添加
            if (editing) {
                // Caps the pinned list at seven: with 7 already pinned the tap only shows a toast,
                // while with 6 it pins the seventh.
                if (myFunAdapter.getData().size() >= 7) {
                    showToast(R.string.my_fun_reach_the_upper_limit);
                    return;
                }
                // Adds the item to the pinned grid and removes it from the nested grid. Then every
                // category row is redrawn, so a row that is now empty collapses.
                myFunAdapter.addData(data);
                adapter.remove(position);
                notifyDataSetChanged();
            } else {
                // 非编辑模式，直接打开功能
                CommunityFunctionMapper.openFunction(data, FunActivity.this);
            }
        }

        public void setMode(int mode) {
            this.mode = mode;
        }
    }

    /**
     * Row model for the category list: the id is matched when unpinning, and the function list is
     * edited in place.
     */
    public class FunCategory {

        public String categoryId;

        public String categoryName;

        public List<CHCommunityFunction> functions;

        public FunCategory(String categoryId, String categoryName, String categoryCode, List<CHCommunityFunction> functions) {
            this.categoryId = categoryId;
            this.categoryName = categoryName;
            this.functions = functions;
        }

        public List<CHCommunityFunction> getFunctions() {
            return functions;
        }

        public String getCategoryId() {
            return categoryId;
        }

        public String getCategoryName() {
            return categoryName;
        }
    }

    /**
     * 把功能分类转换成列表项，跳过编码为 1 的分类
     * @param categories 原始数据
     * @return 分类列表项
     */
    public final List<FunCategory> toCategoryItems(List<CHCommunityFunctionCategory> categories) {
        // Categories whose code is "1" get no row. Each row gets its own ArrayList copy of the
        // function array, because a bare Arrays.asList list is fixed-size and would reject the add
        // and remove calls made while editing.
        List<FunCategory> list = new ArrayList<>();
        if (!categories.isEmpty()) {
            for (CHCommunityFunctionCategory category : categories) {
                // 排除编码为 1 的分类
                if (category.getCode().equals("1")) {
                    continue;
                }
                FunCategory category1 = new FunCategory(category.getId(), category.getName(), category.getCode(),
                        new ArrayList<>(Arrays.asList(category.getFunctionList())));
                list.add(category1);
            }
        }
        return list;
    }

    private List<FunCategory> copyCategoryItems(List<FunCategory> items) {
        // Gives each copied row a new function list, so later adds and removes on the live rows
        // leave this copy unchanged; the category code is not carried over.
        List<FunCategory> list = new ArrayList<>();
        for (FunCategory item : items) {
            list.add(new FunCategory(item.getCategoryId(), item.getCategoryName(), null,
                    new ArrayList<>(item.getFunctions())));
        }
        return list;
    }

    /**
     * 编辑常用功能
     */
    @OnClick(R.id.text_edit)
    public void onViewClicked() {
        setEditMode(true);
    }

    /**
     * 设置是否处于编辑状态
     * @param editMode 是否可编辑
     */
    public final void setEditMode(boolean editMode) {
        editing = editMode;
        if (editMode) {
            // Later entries into edit mode only re-enable dragging on the existing helper.
            if (dragHelper == null) {
                ItemDragAndSwipeCallback itemDragAndSwipeCallback = new ItemDragAndSwipeCallback(myFunAdapter);
                dragHelper = new ItemTouchHelper(itemDragAndSwipeCallback);
                dragHelper.attachToRecyclerView(recycleMyFun);
            }
            myFunAdapter.enableDragItem(dragHelper);
            // Mode 1 puts delete icons on pinned items. Mode 2 on categoryAdapter is passed on to
            // every nested grid, where it shows add icons. Both adapters are redrawn so the icons
            // appear at once.
            myFunAdapter.setMode(1);
            myFunAdapter.notifyDataSetChanged();

            categoryAdapter.setMode(2);
            categoryAdapter.notifyDataSetChanged();

            groupAllFun.setVisibility(View.GONE);
            groupEditFun.setVisibility(View.VISIBLE);
            setRightSubtitle(R.string.save);
            setLeftSubtitle(R.string.cancel);
            setTitleText(R.string.manage_my_fun);
            setLeftImageVisible(false);
        } else {
            // Leaving edit mode turns off dragging, hides the icons, clears both subtitles and
            // restores the back image and the title.
            myFunAdapter.disableDragItem();
            myFunAdapter.setMode(0);
            myFunAdapter.notifyDataSetChanged();

            categoryAdapter.setMode(0);
            categoryAdapter.notifyDataSetChanged();

            groupAllFun.setVisibility(View.VISIBLE);
            groupEditFun.setVisibility(View.GONE);
            setRightSubtitle("");
            setLeftSubtitle("");
            setLeftImageVisible(true);
            setTitleText(R.string.all_fun);
        }
    }

    @Override
    public void onLeftSubtitleClicked() {
        super.onLeftSubtitleClicked();
        // 1. 里面有没有变化
        if (myFunctions.size() == originalFunctions.size()) {
            // A difference in size, or in the id at any position, counts as a change. A pure
            // reorder such as [a, b] to [b, a] therefore also asks for confirmation; with no
            // change, edit mode simply ends.
            boolean hasChange = false;
            for (int i = 0; i < myFunctions.size(); i++) {
                if (!myFunctions.get(i).getId().equals(originalFunctions.get(i).getId())) {
                    hasChange = true;
                    break;
                }
            }
            // 如果里面有变化
            if (hasChange) {
                showCancelConfirm();
            } else {
                setEditMode(false);
            }
        } else {
            // 如果数量不相等
            showCancelConfirm();
        }
    }

    public final void showCancelConfirm() {
        // Built once. Its confirm callback saves the edits, and its cancel callback discards them;
        // the text is set after each show.
        if (cancelDialog == null) {
            cancelDialog = new ConfirmDialog(FunActivity.this, new ConfirmDialogListener() {
                @Override
                public void onCancel(RequestCode requestCode, Object data) {
                    // This discards edits. The rows are rebuilt from the rows kept at the last
                    // save, or from the originals through toCategoryItems, which copies each
                    // category's functions again, so moves made in the category rows are dropped.
                    setEditMode(false);
                    myFunctions.clear();
                    categories.clear();

                    myFunctions.addAll(originalFunctions);
                    categories.addAll(originalCategories);
                    myFunAdapter.setNewData(myFunctions);
                    categoryAdapter.setNewData(savedCategoryItems == null
                            ? toCategoryItems(categories) : copyCategoryItems(savedCategoryItems));
                }

                @Override
                public void onConfirm(RequestCode requestCode, Object data) {
                    saveFunctions();
                }
            }, RequestCode.COMMON);
        }
        cancelDialog.show();
        cancelDialog.setContent(R.string.cacnel_fun_tips);
    }

    @Override
    public void onRightClicked() {
        super.onRightClicked();
        // An empty pinned list must be confirmed through emptyDialog, whose callback then saves
        // it; a non-empty list is saved at once.
        if (myFunctions.isEmpty()) {
            if (emptyDialog == null) {
                emptyDialog = new ConfirmDialog(FunActivity.this, (requestCode, data) -> {
                    saveFunctions();
                }, RequestCode.COMMON);
            }
            emptyDialog.show();
            emptyDialog.setContent(R.string.empty_fun_tips);
        } else {
            saveFunctions();
        }
    }

    /**
     * Sends myFunctions, showing loading on subscribe and hiding it on either outcome. On error,
     * edit mode and all edits are kept.
     */
    public final void saveFunctions() {
        service.updateAttention(myFunctions)
                .compose(bindToLifecycle())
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
                    public void onError(Throwable t) {
                        hideLoading();
                        showToastText(t.getMessage());
                    }

                    @Override
                    public void onComplete() {
                        hideLoading();
                        showToast(R.string.save_successfully);
                        setEditMode(false);
                        // On success, the current lists become the new snapshots and a copy of the
                        // current rows is kept for cancel. If nothing is pinned, loadFunctionData
                        // runs again, which also clears that copy.
                        originalFunctions.clear();
                        originalFunctions.addAll(myFunctions);
                        originalCategories.clear();
                        originalCategories.addAll(categories);
                        savedCategoryItems = copyCategoryItems(categoryAdapter.getData());
                        if (myFunctions.isEmpty()) {
                            loadFunctionData();
                        }
                    }
                });
    }
}
