/*
 * Lets the user pick one IR product from a four-column grid and returns it to the caller.
 * loadProducts fetches the list from service. onNext builds products from the server data plus an
 * appended custom entry, and may preselect an item from the TYPE intent extra. onComplete then
 * hides the loading view and refreshes the adapter. The adapter reads products and selectedIndex,
 * a tap overwrites selectedIndex, and onRightClicked sends products[selectedIndex] back with
 * RESULT_OK and finishes. Every callback runs on the main thread, and onDestroy disposes the
 * pending request.
 */
package com.telnevio.community.ui.ir;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.telnevio.aihomelib.model.GHRcsDeviceTypeId;
import com.telnevio.aihomelib.model.GHRcsProduct;
import com.telnevio.aihomelib.model.GHSaasListResult;
import com.telnevio.community.pro.R;
import com.telnevio.community.ui.base.BaseTopActivity;
import com.telnevio.community.util.IntentKey;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import unnamed.ApiResponse2;
import unnamed.ResultObserver;
import unnamed.SpaceItemDecoration;
import io.reactivex.disposables.Disposable;

/**
 * 选择产品
 */
public class SelectProductActivity extends BaseTopActivity {

    /**
     * Assigned by SelectProductActivity_ViewBinding from R.id.recyclerView.
     */
    @BindView(R.id.recyclerView)
    RecyclerView mRecycleView;

    /**
     * Created in initView. The Rx callbacks and the item click handler call notifyDataSetChanged
     * on it.
     */
    ProductAdapter adapter;

    /**
     * Index into products of the highlighted item. -1 means nothing is chosen and stops
     * onRightClicked from returning a result.
     */
    private int selectedIndex = -1;

    /**
     * Kept from onSubscribe so that onDestroy can cancel a request that is still running.
     */
    private Disposable productsDisposable;

    /**
     * Starts empty, so getItemCount returns 0 until the request finishes. onNext replaces the
     * whole array instead of changing it in place.
     */
    GHRcsProduct[] products = {};

    @Override
    public int getContainerLayoutRes() {
        return R.layout.activity_select_product;
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        super.initView(savedInstanceState);

        // Lays items out four to a row.
        mRecycleView.setLayoutManager(new GridLayoutManager(getApplicationContext(), 4));
        mRecycleView.addItemDecoration(new SpaceItemDecoration(30, 1));
        adapter = new ProductAdapter();
        mRecycleView.setAdapter(adapter);

        setTitleText(R.string.choose_product);
        setRightSubtitle(R.string.complete);

        // Runs last so the adapter already exists by the time the callbacks refresh it.
        loadProducts();
    }

    private void loadProducts() {
        // service is inherited from the base class. When it is null nothing loads and the grid
        // stays empty.
        if (service == null) {
            return;
        }

        showLoading();
        // subscribeOn runs the request on the io scheduler, and observeOn delivers the callbacks
        // on the main thread, so they can touch views and fields without locking.
        service.getRcsProducts()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(new ResultObserver<ApiResponse2<GHRcsProduct[], GHSaasListResult>>() {


                    @Override
                    public void onComplete() {
                        hideLoading();
                        // This holds only if onNext never ran, because onNext always leaves at
                        // least one entry. A single new product is then shown so the grid is not
                        // empty.
                        if (products.length == 0) {
                            products = new GHRcsProduct[]{
                                    new GHRcsProduct()
                            };
                        }
                        // This is the only refresh after loading, so the grid shows onNext's
                        // result only once the stream completes.
                        adapter.notifyDataSetChanged();
                    }

                    @Override
                    public void onError(Throwable throwable) {
                        // products is left unchanged, so the grid keeps what it showed before.
                        hideLoading();
                        showToastText(throwable.getMessage());
                    }

                    @Override
                    public void onNext(ApiResponse2<GHRcsProduct[], GHSaasListResult> response) {
                        GHRcsProduct[] weakupProducts = response.getData();
                        // For example, 3 server products give an array of 4: indices 0 to 2 are
                        // copied and the custom entry goes at 3.
                        products = new GHRcsProduct[weakupProducts.length + 1];
                        System.arraycopy(weakupProducts, 0, products, 0, weakupProducts.length);
                        // 末尾追加自定义产品
                        GHRcsProduct customProduct = new GHRcsProduct();
                        customProduct.setName(getResources().getString(R.string.product_name_custom));
                        products[weakupProducts.length] = customProduct;
                        // Preselects an item only when the caller passed the TYPE extra.
                        if (getIntent().hasExtra(IntentKey.TYPE.getValue())) {
                            String type = getIntent().getStringExtra(IntentKey.TYPE.getValue());
                            // A null or empty type selects the custom entry at the last index,
                            // which is 3 in the example above.
                            if (type == null || type.isEmpty()) {
                                selectedIndex = products.length - 1;
                            } else {
                                // valueOf throws IllegalArgumentException if the string names no
                                // constant.
                                GHRcsDeviceTypeId deviceTypeId = GHRcsDeviceTypeId.valueOf(type);
                                // The loop has no break, so when several products share the type
                                // the last match wins. With no match, selectedIndex keeps its
                                // previous value.
                                for (int i = 0; i < products.length; i++) {
                                    if (deviceTypeId == products[i].getDeviceTypeId()) {
                                        selectedIndex = i;
                                    }
                                }
                            }
                        }
                    }

                    @Override
                    public void onSubscribe(Disposable d) {
                        productsDisposable = d;
                    }
                });
    }

    @Override
    public void onDestroy() {
        // Disposing stops later callbacks from touching the views of a destroyed activity.
        if (productsDisposable != null) {
            productsDisposable.dispose();
        }
        super.onDestroy();
    }

    @Override
    public void onRightClicked() {
        super.onRightClicked();

        // If nothing is chosen, a toast asks the user to pick a product and the screen stays open.
        if (selectedIndex == -1) {
            showToastText(getString(R.string.tip_choose_product_type));
        } else {
            Intent intent = new Intent();
            // Sends the chosen product back under the same TYPE key that was read for
            // preselection.
            intent.putExtra(IntentKey.TYPE.getValue(), products[selectedIndex]);
            setResult(Activity.RESULT_OK, intent);
            finish();
        }
    }

    private class ProductAdapter extends RecyclerView.Adapter<ProductViewHolder> {

        @Override
        public void onBindViewHolder(@NonNull ProductViewHolder holder, int position) {
            // position stays below getItemCount, so it is a valid index here.
            GHRcsProduct product = products[position];
            GHRcsDeviceTypeId type = null;
            if (position < products.length) {
                type = product.getDeviceTypeId();
            }
            bindProduct(holder, type, product);

            // Each bind sets the selected state explicitly, because a recycled holder keeps the
            // state of its previous item.
            if (position == selectedIndex) {
                LinearLayout background = ProductViewHolder.getBackground(holder);
                background.setSelected(true);
            } else {
                LinearLayout background = ProductViewHolder.getBackground(holder);
                background.setSelected(false);
            }
            View rootView = ProductViewHolder.getRootView(holder);
            rootView.setTag(position);
            // The lambda captures this bind's position. notifyDataSetChanged then rebinds every
            // item, so the old highlight clears and the new one appears.
            rootView.setOnClickListener(v -> {
                selectedIndex = position;
                adapter.notifyDataSetChanged();
            });

        }

        @Override
        public ProductViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View itemView = LayoutInflater.from(getApplicationContext()).inflate(R.layout.item_product, null);
            return new ProductViewHolder(itemView);
        }

        @SuppressLint("SetTextI18n")
        private void bindProduct(@NonNull ProductViewHolder holder, GHRcsDeviceTypeId type, GHRcsProduct product) {
            // A null type shows ic_custom.
            ProductViewHolder.getIcon(holder).setImageResource(getDeviceIconRes(type));
            String name = product.getName();
            // A product without a name shows the generic custom label.
            if (name == null) {
                name = getString(R.string.custom);
            }

            ProductViewHolder.getName(holder).setText(name);
        }

        @Override
        public int getItemCount() {
            return products.length;
        }
    }

    /**
     * Returns ic_custom for a null type and 0 for any constant not listed below.
     */
    public static int getDeviceIconRes(GHRcsDeviceTypeId type) {
        if (type == null) {
            return R.drawable.ic_custom;
        }

        int res;
        switch (type) {
            case TV:
                res = R.drawable.ic_tv_green;
                break;

            case AC:
                res = R.drawable.ic_ac_green;
                break;

            case Light:
                res = R.drawable.ic_light_green;
                break;

            case FAN:
                res = R.drawable.ic_fan_green;
                break;

            case STB:
                res = R.drawable.ic_stb;
                break;
            case PA:
                res = R.drawable.ic_pa;
                break;

            case Pro:
                res = R.drawable.ic_pro;
                break;
            case DVD:
                res = R.drawable.ic_dvd;
                break;
            case SLR:
                res = R.drawable.ic_slr;
                break;
            case BOX:
                res = R.drawable.ic_tv_box_green;
                break;
            case AirClean:
                res = R.drawable.ic_air_clean;
                break;
            case WaterHeat:
                res = R.drawable.ic_water_heat;
                break;
            default:
                res = 0;
        }
        return res;
    }

    /**
     * Looks up the item's child views once per holder, and the adapter reads them through the
     * static accessors.
     */
    static class ProductViewHolder extends RecyclerView.ViewHolder {

        static View getRootView(ProductViewHolder holder) {
            return holder.rootView;
        }

        static ImageView getIcon(ProductViewHolder holder) {
            return holder.icon;
        }

        static TextView getName(ProductViewHolder holder) {
            return holder.nameView;
        }

        static LinearLayout getBackground(ProductViewHolder holder) {
            return holder.background;
        }

        View rootView;
        ImageView icon;
        TextView nameView;
        LinearLayout background;

        public ProductViewHolder(@NonNull View itemView) {
            super(itemView);
            rootView = itemView;
            icon = itemView.findViewById(R.id.icon);
            nameView = itemView.findViewById(R.id.name);
            // The selected state of this LinearLayout marks the chosen item.
            background = itemView.findViewById(R.id.background);
        }
    }
}
