/*
 * Searches the local network for devices matching a serial, lists them, and routes a tapped device
 * to the right Cordova setup page. initView builds the animations and the list, then subscribes to
 * the NSDP service's gateway observable; each emission reloads the list from
 * findMsgBySn(extraValue). startSearch clears the list, sends a search message and schedules a
 * 5-second check that shows the empty state if nothing arrived. Tapping product "21" opens the
 * setting page at once. Product "92" is first checked for binding, then its network state is
 * queried through NetworkStateCallback, which shares pendingUrl with the permission classes.
 */
package com.telnevio.community.ui.smarthome.apartment;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Group;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.OnClick;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.telnevio.aihomelib.BaseApplication;
import com.telnevio.aihomelib.model.GHCheckBindedDeviceQ;
import com.telnevio.aihomelib.model.GHDeviceProperty;
import com.telnevio.aihomelib.model.RecvMsg;
import com.telnevio.aihomelib.service.GHNsdpService;
import com.telnevio.aihomelib.utils.SharePreferenceHelper;
import com.telnevio.community.pro.R;
import com.telnevio.community.ui.base.BaseTopActivity;
import com.telnevio.community.util.ActivityUtil;
import com.telnevio.community.util.IntentKey;
import com.telnevio.community.util.JsonUtils;
import com.telnevio.community.util.ScreenUtil;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import kotlin.Unit;

import unnamed.CountryInfo;
import io.reactivex.disposables.Disposable;
import unnamed.DividerDecoration;
import unnamed.ResultObserver;

import zxing.activity.CaptureActivity;

public class SearchActivity extends BaseTopActivity {

    @BindView(R.id.image_wave1)
    public ImageView imageWave1;
    @BindView(R.id.image_wave2)
    public ImageView imageWave2;
    @BindView(R.id.image_dot1)
    public ImageView imageDot1;
    @BindView(R.id.image_dot2)
    public ImageView imageDot2;
    @BindView(R.id.image_dot3)
    public ImageView imageDot3;
    @BindView(R.id.image_dot4)
    public ImageView imageDot4;
    @BindView(R.id.image_dot5)
    public ImageView imageDot5;
    @BindView(R.id.group_no_device)
    public Group groupNoDevice;
    @BindView(R.id.group_searching)
    public Group groupSearching;
    @BindView(R.id.group_found_ai)
    public Group groupFoundAi;
    @BindView(R.id.recycle_router)
    public RecyclerView recycleRouter;
    @BindView(R.id.layout_search)
    public ConstraintLayout layoutSearch;
    @BindView(R.id.text_auto_search)
    public TextView textAutoSearch;

    /**
     * This is the same list object the adapter holds. It is changed in place with clear and
     * addAll, so assigning a new list here would leave the adapter showing the old one.
     */
    public List<RecvMsg> devices;
    public DeviceListAdapter adapter;

    /**
     * Main-looper handler that runs the 5-second empty-state check and the 832 ms animation
     * restart.
     */
    public Handler handler3 = new Handler(Looper.getMainLooper());

    public Animation wave1Animation;
    public Animation wave2Animation;
    public Animation dot1Animation;
    public Animation dot2Animation;
    public Animation dot3Animation;
    public Animation dot4Animation;
    public Animation dot5Animation;

    public GHNsdpService nsdpService;
    public String extraValue;

    /**
     * Last page URL chosen for a device. It is written here and by NetworkStateCallback, and read
     * by PermissionResultListener after the permission result.
     */
    public String pendingUrl = "";

    @Override
    public void onPreInit(Bundle extras) {
        super.onPreInit(extras);
        // Serial used to filter search results in refreshDeviceList; it is null if the intent
        // lacks the extra.
        extraValue = getIntent().getStringExtra(IntentKey.VALUE.getValue());
    }

    @OnClick({R.id.btn_search, R.id.text_auto_search})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.btn_search:
                startSearch();
                break;

            case R.id.text_auto_search:
                // The auto-search text opens CaptureActivity instead of searching.
                startActivity(new Intent(this, CaptureActivity.class));
                break;

            default:
                break;
        }
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        super.initView(savedInstanceState);
        setTitleText(R.string.add_by_search);
        setRightSubtitle(R.string.close);
        textAutoSearch.setVisibility(View.VISIBLE);

        // Must run before startSearch, because initRecyclerView creates devices and startSearch
        // calls devices.clear().
        initAnimations();
        initRecyclerView();

        nsdpService = ((BaseApplication)getApplicationContext()).getNsdpService();
        // Without the service there is no subscription and startSearch does nothing, so the screen
        // keeps the group visibility set by the layout.
        if (nsdpService != null) {
            // 在有结果返回后刷新界面
            nsdpService.getGatewayLocalHostObservable()
                    .compose(bindToLifecycle())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe((unit) -> refreshDeviceList(unit));
        }

        // 开始搜索
        startSearch();
    }

    // 刷新设备列表
    private void refreshDeviceList(Unit unit) throws Exception {
        // Updates only while the empty-state group is hidden, that is, after startSearch and
        // before the 5-second check has shown it. Replies that arrive once the empty state is
        // visible are ignored until the next search.
        if (groupNoDevice.getVisibility() == View.INVISIBLE) {

            ArrayList<RecvMsg> msgs = nsdpService.findMsgBySn(extraValue);
            // An emission with no matches keeps the devices already shown rather than clearing
            // them.
            if(msgs.size() > 0) {
                devices.clear();
                devices.addAll(msgs);
            }

            if(!devices.isEmpty()){
                adapter.notifyDataSetChanged();
                groupFoundAi.setVisibility(View.VISIBLE);
                groupSearching.setVisibility(View.INVISIBLE);

                // updatePreLayout reapplies each group's visibility to its member views in the
                // layout.
                groupFoundAi.updatePreLayout(layoutSearch);
                groupSearching.updatePreLayout(layoutSearch);
            }
        }
    }

    @Override
    public void onRightClicked() {
        super.onRightClicked();
    }

    @Override
    public int getContainerLayoutRes() {
        return R.layout.activity_apartment_search;
    }

    public final void initRecyclerView() {
        // The null check makes a second call keep the existing list and adapter.
        if (adapter == null) {
            devices = new ArrayList<>();
            adapter = new DeviceListAdapter(devices);

            LinearLayoutManager llm = new LinearLayoutManager(this, RecyclerView.VERTICAL, false);
            recycleRouter.setLayoutManager(llm);

            adapter.setOnItemClickListener((adapter, view, position) -> {
                // 选择的设备
                onDeviceClicked(adapter, view, position);
            });

            adapter.bindToRecyclerView(recycleRouter);

            // 添加分隔线
            recycleRouter.addItemDecoration(new DividerDecoration(this,
                    0,
                    ScreenUtil.dp2px(getApplicationContext(), 1f),
                    getColor(R.color.general_divider),
                    getResources().getDimensionPixelOffset(R.dimen.general_twenty)));

            // 禁止在recyclerview内的滑动功能
            recycleRouter.setNestedScrollingEnabled(false);
        }
    }

    // 选择的设备
    private void onDeviceClicked(BaseQuickAdapter adapter, View view, int position) {
        // The position indexes devices directly because the adapter shares that list.
        RecvMsg msg = devices.get(position);
        RecvMsg.NsdpModel model = msg.getModel();
        // A missing product id is treated as "21". This also keeps the switch below from receiving
        // null, which would throw a NullPointerException.
        if (model.getProductId() == null) {
            // 默认产品ID
            model.setProductId("21");
        }

        // 获取国家区号信息
        String countryCode = null;
        String countryName = null;
        // Country data is parsed as JSON from the value of getRefreshToken; if that value is empty
        // or fromJson gives null, both fields stay null.
        if (!TextUtils.isEmpty(SharePreferenceHelper.getRefreshToken())) {
            CountryInfo country = JsonUtils.fromJson(SharePreferenceHelper.getRefreshToken(), CountryInfo.class);
            if (country != null) {
                countryCode = country.getCountryCode();
                countryName = country.getCountryName();
            }
        }

        // 选中后跳转
        switch (model.getProductId()) {
            // Product "21" skips the binding check and the network query.
            case "21":
                // 跳转到相应的设置界面
                pendingUrl = String.format("ac/ApartmentSetting?sn=%s&gateway=%s&productId=%s&model=%s&countryCode=%s&countryName=%s",
                        model.getSn(),
                        msg.getLocation(),
                        model.getProductId(),
                        model.getDevice(),
                        Uri.encode(countryCode),
                        Uri.encode(countryName));

                ActivityUtil.openCordovaPage(this, pendingUrl);
                break;

            case "92":
                // Copies that are effectively final, since the anonymous observer cannot capture
                // countryCode or countryName after they were reassigned above.
                String finalCountryCode = countryCode;
                String finalCountryName = countryName;

                // The check runs on the io scheduler and reports on the main thread, where the
                // toasts and queryNetworkState touch the UI.
                service.checkBindedDevice("92", model.getSn(), 0)
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new ResultObserver<GHCheckBindedDeviceQ>() {

                            @Override
                            public void onSubscribe(Disposable disposable) { }

                            @Override
                            public void onNext(GHCheckBindedDeviceQ ghCheckBindedDeviceQ) {
                                // 判断是否绑定
                                if (ghCheckBindedDeviceQ.getSuccess()) {
                                    showToast(R.string.ac_has_setting);
                                } else {
                                    queryNetworkState(msg, model, finalCountryCode, finalCountryName);
                                }
                            }

                            @Override
                            public void onError(Throwable throwable) {
                                // Falls back to toString when the error has no message.
                                showToastText(throwable.getMessage() != null ? throwable.getMessage() : throwable.toString());
                            }

                            @Override
                            public void onComplete() {

                            }
                        });
                break;

            default:
                // 不支持
                showToastText(getString(R.string.tip_device_no_support));
                break;
        }
    }

    // 查询设备网络状态
    public final void queryNetworkState(RecvMsg msg, RecvMsg.NsdpModel model, String countryCode, String countryName) {
        // Paired with hideLoading in both onNext and onError of NetworkStateCallback.
        showLoading();

        ArrayList<GHDeviceProperty> ps = new ArrayList<>();
        // Asks for the single "NetworkState" property of this device, with no value supplied.
        ps.add(new GHDeviceProperty(model.getSn(), "NetworkState",  null));
        service.getDeviceRealPropertiesVal(ps,
                msg.getLocation(),
                msg.getModel().getSn())
                .timeout(10, TimeUnit.SECONDS)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new NetworkStateCallback(this, model, msg, countryCode, countryName, this));
    }

    private void showNoDeviceState() {
        // Runs 5 s after startSearch and switches to the empty state only if no device arrived.
        // Once it is shown, refreshDeviceList stops updating the list.
        if (devices.isEmpty()) {
            groupNoDevice.setVisibility(View.VISIBLE);
            groupSearching.setVisibility(View.INVISIBLE);

            groupNoDevice.updatePreLayout(layoutSearch);
            groupSearching.updatePreLayout(layoutSearch);
        }
    }

    public final void initAnimations() {
        wave1Animation = AnimationUtils.loadAnimation(this, R.anim.search_wave1);
        wave2Animation = AnimationUtils.loadAnimation(this, R.anim.search_wave2);
        dot1Animation = AnimationUtils.loadAnimation(this, R.anim.search_dot1);
        dot2Animation = AnimationUtils.loadAnimation(this, R.anim.search_dot2);
        dot3Animation = AnimationUtils.loadAnimation(this, R.anim.search_dot3);
        dot4Animation = AnimationUtils.loadAnimation(this, R.anim.search_dot4);
        dot5Animation = AnimationUtils.loadAnimation(this, R.anim.search_dot5);

        // Only wave1 drives the loop. When it ends, all seven animations restart together 832 ms
        // later, so each cycle lasts wave1's duration plus 832 ms.
        wave1Animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // 延迟后重新播放动画
                handler3.postDelayed(() -> {
                    startAnimations();
                }, 832L);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });

        startAnimations();
    }

    // 开始搜索
    public final void startSearch() {
        if (nsdpService != null) {
            // The list is emptied before the new search, so only fresh replies fill it.
            devices.clear();
            nsdpService.sendSearchMessage();

            // Hiding the empty-state group is what lets refreshDeviceList accept results again.
            groupNoDevice.setVisibility(View.INVISIBLE);
            groupSearching.setVisibility(View.VISIBLE);

            groupNoDevice.updatePreLayout(layoutSearch);
            groupSearching.updatePreLayout(layoutSearch);

            // 5s后触发
            handler3.postDelayed(this::showNoDeviceState, 5 * 1000);
        }
    }

    // 开始动画
    public final void startAnimations() {
        imageWave1.startAnimation(wave1Animation);
        imageWave2.startAnimation(wave2Animation);
        imageDot1.startAnimation(dot1Animation);
        imageDot2.startAnimation(dot2Animation);
        imageDot3.startAnimation(dot3Animation);
        imageDot4.startAnimation(dot4Animation);
        imageDot5.startAnimation(dot5Animation);
    }

    public class DeviceListAdapter extends BaseQuickAdapter<RecvMsg, BaseViewHolder> {

        public DeviceListAdapter(List<RecvMsg> datas){
            super(R.layout.item_text, datas);
        }

        @Override
        public void convert(BaseViewHolder helper, RecvMsg item) {
            // Shows the device name followed by at most the last 12 serial characters. For
            // example, the 16-character serial "ABCD123456789012" becomes "123456789012".
            String sn = item.getModel().getSn().length() > 12 ?
                    item.getModel().getSn().substring(item.getModel().getSn().length() - 12) :
                    item.getModel().getSn();
            String content = item.getModel().getDevice() + sn;
            helper.setText(R.id.text_content, content);

            // indexOf returns the first equal item, which sets the corners. A single row gets all
            // four rounded, the first row gets top corners, the last row gets bottom corners, and
            // the rest get none.
            int index = getData().indexOf(item);
            if (getData().size() == 1) {
                // 那么，该item为圆角
                helper.itemView.setBackgroundResource(R.drawable.bg_rect_white_corners_15_pressed);
            } else if (index == 0){
                // 上圆角
                helper.itemView.setBackgroundResource(R.drawable.bg_rect_white_top_corners_15_pressed);
            } else if (index == getData().size() - 1){
                // 下圆角
                helper.itemView.setBackgroundResource(R.drawable.bg_rect_white_bottom_corners_15_pressed);
            } else {
                // 无圆角
                helper.itemView.setBackgroundResource(R.drawable.bg_rect_white_pressed);
            }
        }
    }
}
