/*
 * Drives the community app's home screen, filling it from the fragment's service: the ad carousel,
 * the bulletin ticker, the weather strip, the function grid, the service list and the
 * unread-message dot for the current community asset. Each loader subscribes on the io scheduler
 * and observes on the main thread. It then either hands a new list to a banner through setDatas or
 * edits, in place, the list an adapter already holds and notifies it. initView checks unread
 * status, starts VoIP login, builds the adapters and then runs refreshData; onResume reloads
 * quietly. Switching assets from the popup posts an EventBus message, and onChangeApartmentEvent
 * answers such a message by running refreshData.
 */
package com.telnevio.community.ui.main;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Group;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.OnClick;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.cynonex.voip.sdk.EVVoipAccount;
import com.telnevio.aihomelib.model.GHGetOssUrlR;
import com.telnevio.aihomelib.model.GHWeather;
import com.telnevio.aihomelib.utils.SharePreferenceHelper;
import com.telnevio.community.pro.R;
import com.telnevio.community.ui.base.BaseFragment;
import com.telnevio.community.ui.fun.ServiceActivity;
import com.telnevio.community.ui.widget.RoundAngleImageView;
import com.telnevio.community.util.ActivityStackManager;
import com.telnevio.community.util.ActivityUtil;
import com.telnevio.community.util.ImageUtility;
import com.telnevio.community.util.IntentKey;
import com.telnevio.community.util.ScreenUtil;
import com.telnevio.community.util.VoipManager;
import com.telnevio.communitylib.model.CHAdInfo;
import com.telnevio.communitylib.model.CHAdType;
import com.telnevio.communitylib.model.CHBulletin;
import com.telnevio.communitylib.model.CHCommunityFunction;
import com.telnevio.communitylib.model.CHCommunityFunctionCategory;
import com.telnevio.communitylib.model.CHCommunityUserAsset;
import com.telnevio.communitylib.model.CHUserAccountExtraInfo;
import com.telnevio.communitylib.model.ObjectModel;
import com.youth.banner.Banner;
import com.youth.banner.adapter.BannerAdapter;
import com.youth.banner.indicator.CircleIndicator;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Objects;
import java.util.stream.Collectors;

import kotlin.Unit;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import unnamed.AirQualityLevel;
import unnamed.CommunityFunctionMapper;

import unnamed.EventBusMessage;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import unnamed.ResultObserver;
import unnamed.SpaceItemDecoration;
import unnamed.UnreadMessageEvent;

import zxing.activity.CaptureActivity;

/**
 * Besides the bound views, the fragment keeps one list per screen section. FunctionAdapter and
 * ServiceAdapter hold functionList and serviceList by reference. The two banners instead receive a
 * fresh list on every load.
 */
public class MainFragment extends BaseFragment {

    @BindView(R.id.layout_root)
    ConstraintLayout layoutRoot;

    @BindView(R.id.image_message)
    ImageView imageMessage;

    /** The newest message id loadUnreadStatus read; stored as read when the messages are opened. */
    private String latestMessageId;

    @BindView(R.id.layout_message)
    ConstraintLayout layoutMessage;


    /**
     * The generic parameters tie this carousel to AdBannerAdapter, so onAdClick can cast each
     * clicked item to CHAdInfo.
     */
    @BindView(R.id.banner_ad)
    Banner<CHAdInfo, AdBannerAdapter> bannerAd;

    @BindView(R.id.recycle_fun)
    RecyclerView recycleFun;

    /**
     * Created once in initAdapters around functionList, so loadFunctions must change that same
     * list object and then call notifyDataSetChanged; replacing the field would leave the adapter
     * showing the old list.
     */
    FunctionAdapter functionAdapter;

    AdBannerAdapter adBannerAdapter;

    @BindView(R.id.text_community)
    TextView textCommunity;

    @BindView(R.id.group_weather)
    Group groupWeather;

    @BindView(R.id.text_weather)
    TextView textWeather;

    @BindView(R.id.image_weather)
    ImageView imageWeather;

    @BindView(R.id.text_outdoor_temperature_value)
    TextView textOutdoorTemperatureValue;

    @BindView(R.id.text_pm25_quality)
    TextView textPm25Quality;

    @BindView(R.id.text_pm25_value)
    TextView textPm25Value;

    @BindView(R.id.text_no_weather)
    TextView textNoWeather;

    @BindView(R.id.banner_bulletin)
    Banner<CHBulletin, BulletinBannerAdapter> bannerBulletin;

    @BindView(R.id.image_unread)
    ImageView imageUnread;

    BulletinBannerAdapter bulletinBannerAdapter;

    @BindView(R.id.recycle_service)
    RecyclerView recyclerService;

    ServiceAdapter serviceAdapter;

    /**
     * loadAds replaces this reference on success, so the adapter built from the first instance
     * only sees new ads because bannerAd.setDatas is called with the new list.
     */
    private List<CHAdInfo> adList;

    private List<CHBulletin> bulletinList;

    /**
     * Holds at most seven fetched functions followed by selectedFunction, which fills eight cells,
     * exactly two rows of the four-column grid.
     */
    private List<CHCommunityFunction> functionList;

    private List<CHCommunityFunction> serviceList;

    private List<CHCommunityUserAsset> assetList;

    /**
     * Built again on every showAssetPopup call; onAuthenticateClicked and the success path of
     * onAssetItemClick dismiss it.
     */
    PopupWindow assetPopupWindow;

    @BindView(R.id.text_more_service)
    TextView textMoreService;

    AssetAdapter assetAdapter;

    /**
     * An empty CHCommunityFunction that onComplete in loadFunctions appends after the fetched
     * items, so the grid always ends with this extra cell once a load completes.
     */
    CHCommunityFunction selectedFunction;

    /**
     * The adapters built in initAdapters capture these list instances, so the lists must exist
     * before that runs or the adapters would wrap null.
     */
    @Override
    public void onPreInit(Bundle savedInstanceState) {
        super.onPreInit(savedInstanceState);

        adList = new ArrayList<>();

        bulletinList = new ArrayList<>();

        functionList = new ArrayList<>();

        serviceList = new ArrayList<>();

        assetList = new ArrayList<>();

        selectedFunction = new CHCommunityFunction();
    }

    /**
     * Pauses the carousel, fetches the main-screen ads and gives the banner either the fetched
     * list or a single empty CHAdInfo. AdBannerAdapter.onBindView draws an empty item as the
     * default ad image, so the banner is never left with no pages.
     */
    public final void loadAds() {
        // The banner stays stopped while the request is in flight; the fragment does not restart
        // it here.
        bannerAd.stop();

        service
                .getAds(CHAdType.Main)
                .compose(bindToLifecycle())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ResultObserver<CHAdInfo[]>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(CHAdInfo[] chAdInfos) {
                        // Only collects the result; the banner is updated once, in onComplete,
                        // which RxJava calls only when onError was not called.
                        adList = new ArrayList<>(Arrays.asList(chAdInfos));
                    }

                    @Override
                    public void onError(Throwable throwable) {
                        // A response can arrive after the fragment has been detached, and touching
                        // the banner then would act on views the fragment no longer owns.
                        if (!isAdded()) {
                            return;
                        }
                        adList.clear();

                        // A single placeholder with no picture key makes onBindView show the
                        // bundled default ad image instead of an empty carousel.
                        adList.add(new CHAdInfo());

                        // 设置数据
                        bannerAd.setDatas(adList);
                    }

                    @Override
                    public void onComplete() {
                        if (!isAdded()) {
                            return;
                        }
                        // An empty result gets the same single placeholder as a failure. For
                        // example, zero ads from the server leads to one default-image page.
                        if (adList.isEmpty()) {
                            adList.add(new CHAdInfo());
                        }

                        bannerAd.setDatas(adList);
                    }
                });
    }

    /**
     * Reloads every section for the current asset. With no asset, the weather group is hidden and
     * the community label asks the user to authenticate. With an asset, the label shows the
     * community name and loadWeather runs. Ads, bulletins, functions and services load with errors
     * shown (loadSilently false), so a failure visibly replaces old content.
     */
    public final void refreshData() {
        if (service.getCurrentAsset() == null) {
            groupWeather.setVisibility(View.INVISIBLE);
            // Group.updatePreLayout pushes the group's new visibility onto each referenced view in
            // layoutRoot at once, instead of waiting for the next layout pass.
            groupWeather.updatePreLayout(layoutRoot);

            textNoWeather.setVisibility(View.VISIBLE);
            textCommunity.setText(R.string.please_authenticate);
        } else {
            textCommunity.setText(service.getCurrentAsset().getCommunityName());
            loadWeather();
        }

        loadAds();

        loadBulletins();

        loadFunctions(false);

        loadServiceCategories(false);
    }

    /**
     * Works the same way as loadAds. An empty or failed result becomes one blank CHBulletin, which
     * BulletinBannerAdapter shows as a welcome or no-bulletin line and onBulletinClick answers
     * with a please-wait toast.
     */
    public final void loadBulletins() {
        bannerBulletin.stop();
        service
                .getBulletins()
                .compose(bindToLifecycle())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ResultObserver<CHBulletin[]>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(CHBulletin[] chBulletins) {
                        bulletinList = new ArrayList<>(Arrays.asList(chBulletins));
                    }

                    @Override
                    public void onError(Throwable throwable) {
                        if (!isAdded()) {
                            return;
                        }
                        // A failure replaces the list with one blank bulletin, so the ticker shows
                        // the placeholder text rather than stale bulletins.
                        bulletinList = new ArrayList<>();

                        bulletinList.add(new CHBulletin());

                        bannerBulletin.setDatas(bulletinList);
                    }

                    @Override
                    public void onComplete() {
                        if (!isAdded()) {
                            return;
                        }
                        if (bulletinList.isEmpty()) {
                            bulletinList.add(new CHBulletin());
                        }

                        bannerBulletin.setDatas(bulletinList);
                    }
                });
    }

    /**
     * Fetches the community functions for the four-column grid. With loadSilently true, as
     * onResume passes, a failure leaves the current grid untouched; with false, as refreshData
     * passes, the grid drops to a single blank cell. On completion, selectedFunction is appended
     * if missing and the adapter is notified.
     */
    public final void loadFunctions(boolean loadSilently) {
        service
                .getFunctions()
                .compose(bindToLifecycle())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ResultObserver<CHCommunityFunction[]>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(CHCommunityFunction[] chCommunityFunctions) {
                        // Caps the grid at seven fetched items. For example, ten functions become
                        // indexes 0 to 6, and selectedFunction later makes the eighth cell.
                        if (chCommunityFunctions.length > 7) {
                            chCommunityFunctions = Arrays.copyOfRange(chCommunityFunctions, 0, 7);
                        }

                        // The last element of functionList is normally selectedFunction, so it is
                        // left out of the comparison. When the first items match the new result,
                        // the list is kept as is and onComplete only renotifies.
                        if (functionList.size() >= 1 && ObjectModel.INSTANCE.isArrayEqual(
                                chCommunityFunctions,
                                functionList.subList(0, functionList.size() - 1).toArray())) {
                            return;
                        }

                        // Replace all elements from index 0
                        functionList.clear();
                        // Clearing and refilling in place, rather than assigning a new list, keeps
                        // the reference FunctionAdapter was built with.
                        functionList.addAll(Arrays.asList(chCommunityFunctions));
                    }

                    @Override
                    public void onError(Throwable throwable) {
                        // In silent mode an error does nothing, so a resume that fails keeps the
                        // grid that was already shown.
                        if (!loadSilently) {
                            functionList.clear();

                            functionList.add(new CHCommunityFunction());

                            functionAdapter.notifyDataSetChanged();

                        }
                    }

                    @Override
                    public void onComplete() {
                        // Appends the placeholder cell only once. contains relies on
                        // CHCommunityFunction equality, which is also what makes the early return
                        // in onNext keep the placeholder in place.
                        if (!functionList.contains(selectedFunction)) {
                            functionList.add(selectedFunction);
                        }
                        functionAdapter.notifyDataSetChanged();
                    }
                });
    }

    /**
     * Fetches the newest message id, remembers it for the message button, and shows the unread dot
     * when it differs from the id stored in shared preferences. This method never hides the dot;
     * only opening messages in onViewClicked does.
     */
    public final void loadUnreadStatus() {
        service
                .getLatestMessageId()
                .compose(bindToLifecycle())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ResultObserver<String>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(String s) {
                        latestMessageId = s;
                        // An empty or null id never lights the dot. For example, a stored id "41"
                        // and a fetched id "42" show the dot, while a fetched id of "42" after
                        // "42" was stored does not.
                        if (!Objects.equals(SharePreferenceHelper.getLastMessageId(), s)
                                && !TextUtils.isEmpty(s)) {
                            imageUnread.setVisibility(View.VISIBLE);
                        }
                    }

                    @Override
                    public void onError(Throwable throwable) {

                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    /**
     * Builds each adapter and attaches it only if it does not exist yet, so calling this again
     * does not stack duplicate listeners, observers or item decorations.
     */
    public final void initAdapters() {
        // The function grid uses four columns and no nested scrolling, so the outer page scrolls
        // it as one block.
        if (functionAdapter == null) {
            // adapter放到函数最上面
            functionAdapter = new FunctionAdapter(functionList);
            functionAdapter.setOnItemClickListener(
                    (adapter, view, position) -> onFunctionItemClick(adapter, view, position));

            GridLayoutManager gridLayoutManager = new GridLayoutManager(getContext(), 4, RecyclerView.VERTICAL, false);
            recycleFun.setLayoutManager(gridLayoutManager);

            functionAdapter.bindToRecyclerView(recycleFun);
            recycleFun.setNestedScrollingEnabled(false);
        }

        // addBannerLifecycleObserver(this) hands the banner this fragment's lifecycle; each click
        // goes to onAdClick with the CHAdInfo at that page.
        if (adBannerAdapter == null) {
            adBannerAdapter = new AdBannerAdapter(adList);
            bannerAd.setAdapter(adBannerAdapter);
            bannerAd.addBannerLifecycleObserver(this);
            bannerAd.setScrollTime(200);
            bannerAd.setIndicator(new CircleIndicator(getActivity()));
            bannerAd.setOnBannerListener((data, position) -> onAdClick(data, position));
        }

        if (bulletinBannerAdapter == null) {
            bulletinBannerAdapter = new BulletinBannerAdapter(bulletinList);
            bannerBulletin.setAdapter(bulletinBannerAdapter);
            bannerBulletin.addBannerLifecycleObserver(this);
            // The bulletin ticker takes a scroll time of 1000 against 200 for ads, and
            // setUserInputEnabled(false) blocks swiping, so it only moves by its own autoplay
            // while clicks still reach onBulletinClick.
            bannerBulletin.setScrollTime(1000);
            bannerBulletin.setUserInputEnabled(false);
            bannerBulletin.setOnBannerListener((data, position) -> onBulletinClick(data, position));
        }


        // Two-column service list with a general_ten spacing decoration. The empty view appears
        // when serviceList has no items, which happens when no category with code "1" is returned.
        if (serviceAdapter == null) {
            serviceAdapter = new ServiceAdapter(serviceList);
            serviceAdapter.setOnItemClickListener(
                    (adapter, view, position) -> onServiceItemClick(adapter, view, position));

            GridLayoutManager gridLayoutManager = new GridLayoutManager(getActivity(), 2, RecyclerView.VERTICAL, false);
            recyclerService.setLayoutManager(gridLayoutManager);

            recyclerService.addItemDecoration(
                    new SpaceItemDecoration(
                            getResources().getDimensionPixelOffset(R.dimen.general_ten), 0, 2));

            serviceAdapter.bindToRecyclerView(recyclerService);
            recyclerService.setNestedScrollingEnabled(false);

            // Inflated with a null parent because setEmptyView attaches it to the adapter itself.
            View emptyView = LayoutInflater.from(getActivity()).inflate(R.layout.layout_empty_service, null);
            serviceAdapter.setEmptyView(emptyView);
        }
    }

    /**
     * Fills serviceList with at most four functions taken from the first category whose code is
     * "1". It shows the "more services" link only when the list is not empty. loadSilently works
     * as in loadFunctions: a silent failure keeps the current list and link.
     */
    public final void loadServiceCategories(boolean loadSilently) {
        service
                .getCategories()
                .compose(bindToLifecycle())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ResultObserver<CHCommunityFunctionCategory[]>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(CHCommunityFunctionCategory[] chCommunityFunctionCategories) {
                        // Cleared before any early return, so an empty reply, no matching category
                        // or a null function list all end with an empty list and a hidden link in
                        // onComplete.
                        serviceList.clear();

                        if (chCommunityFunctionCategories.length == 0) {
                            return;
                        }

                        // Only categories coded "1" are kept, and just the first match is used;
                        // any others are ignored.
                        java.util.List<CHCommunityFunctionCategory> categories =
                                Arrays.stream(chCommunityFunctionCategories)
                                        .filter(it -> Objects.equals(it.getCode(), "1"))
                                        .collect(Collectors.toList());

                        if (categories.isEmpty()) {
                            return;
                        }

                        CHCommunityFunction[] chCommunityFunctions =
                                categories.get(0).getFunctionList();

                        if (chCommunityFunctions == null) {
                            return;
                        }

                        // Keeps the first four. For example, six functions become indexes 0 to 3,
                        // which is two rows in the two-column grid.
                        if (chCommunityFunctions.length > 4) {
                            CHCommunityFunction[] chCommunityFunctions2 =
                                    new CHCommunityFunction[4];
                            System.arraycopy(chCommunityFunctions, 0, chCommunityFunctions2, 0, 4);
                            serviceList.addAll(Arrays.asList(chCommunityFunctions2));
                        } else {
                            serviceList.addAll(Arrays.asList(chCommunityFunctions));
                        }
                    }

                    @Override
                    public void onError(Throwable throwable) {
                        if (!loadSilently) {
                            serviceList.clear();

                            serviceAdapter.notifyDataSetChanged();

                            // After the clear above the list is always empty here, so the link
                            // ends up INVISIBLE.
                            textMoreService.setVisibility(
                                    serviceList.isEmpty() ? View.INVISIBLE : View.VISIBLE);
                        }
                    }

                    @Override
                    public void onComplete() {
                        serviceAdapter.notifyDataSetChanged();

                        textMoreService.setVisibility(
                                serviceList.isEmpty() ? View.INVISIBLE : View.VISIBLE);
                    }
                });
    }

    /**
     * Logs the SIP account in unless VoipManager already reports ONLINE. There is no observeOn, so
     * onNext and the login call run on an io thread, and this subscription is not bound to the
     * fragment's lifecycle.
     */
    public final void connectVoip() {
        if (VoipManager.getInst().getAccountState()
                == EVVoipAccount.AccountState.ONLINE) {
            return;
        }

        service
                .getUserAccountInfo()
                .subscribeOn(Schedulers.io())
                .subscribe(new ResultObserver<CHUserAccountExtraInfo>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                    }

                    @Override
                    public void onNext(CHUserAccountExtraInfo chUserAccountExtraInfo) {

                        try {
                            // Login needs a port; without one nothing happens. The number,
                            // password and host are passed through unchecked.
                            if (chUserAccountExtraInfo.getSipPort() != null) {
                                // Integer.parseInt throws NumberFormatException for a port such as
                                // "50a60"; the catch below only prints it, so the login is
                                // skipped.
                                VoipManager.getInst().login(chUserAccountExtraInfo.getSipNumber(), chUserAccountExtraInfo
                                        .getSipPassword(), chUserAccountExtraInfo.getSipHost(), Integer
                                        .parseInt(chUserAccountExtraInfo.getSipPort()));
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                    }

                    @Override
                    public void onComplete() {
                    }
                });
    }

    @Override
    public int getContainerLayoutRes() {
        return super.getContainerLayoutRes();
    }

    @Override
    public int getLayoutRes() {
        return R.layout.fragment_main;
    }

    /**
     * Fetches weather by the current asset's city name and location id and shows it in the weather
     * group. With no asset it returns at once and leaves the current visibility as it is.
     */
    public final void loadWeather() {
        if (this.service.getCurrentAsset() == null) {
            return;
        }

        this.service
                .getWeather(this.service.getCurrentAsset().getCityName(), this.service.getCurrentAsset().getLocationId())
                .compose(this.bindToLifecycle())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ResultObserver<GHWeather>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(GHWeather weatherResponse) {
                        if (!isAdded()) {
                            return;
                        }

                        groupWeather.setVisibility(View.VISIBLE);
                        // Shows the group and hides the "no weather" text; updatePreLayout applies
                        // the visibility right away, as in refreshData.
                        groupWeather.updatePreLayout(layoutRoot);

                        textNoWeather.setVisibility(View.INVISIBLE);

                        textWeather.setText(weatherResponse.getCond());

                        // AirQualityLevel maps the condition code to an icon resource; the
                        // condition text, quality and AQI go straight into their TextViews.
                        imageWeather.setImageResource(AirQualityLevel.getIconRes(weatherResponse.getCondCode()));
                        // The temperature is shown as the raw value followed by the Celsius sign,
                        // for example 23 becomes "23℃".
                        textOutdoorTemperatureValue.setText(weatherResponse.getTemperature() + "℃");
                        textPm25Quality.setText(weatherResponse.getQuality());
                        textPm25Value.setText(String.valueOf(weatherResponse.getAqi()));
                    }

                    @Override
                    public void onError(Throwable throwable) {
                        if (!isAdded()) {
                            return;
                        }

                        // Any error swaps the weather strip for the "no weather" text, just as
                        // refreshData does when there is no asset.
                        groupWeather.setVisibility(View.INVISIBLE);
                        groupWeather.updatePreLayout(layoutRoot);

                        textNoWeather.setVisibility(View.VISIBLE);
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    /**
     * EventBus runs this on the main thread. Only messages whose refresh flag is true trigger
     * refreshData, such as the one onAssetItemClick posts after a successful asset switch.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onChangeApartmentEvent(EventBusMessage event) {
        if (event.isRefresh()) {
            refreshData();
        }
    }

    /**
     * Sticky, so an unread notice posted while the fragment was not registered is still delivered
     * on registration.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onMessageEvent(UnreadMessageEvent event) {
        // Removing the sticky event stops the same notice from being delivered again on a later
        // registration, which would relight the dot after the user has read it.
        EventBus.getDefault().removeStickyEvent(event);

        imageUnread.setVisibility(View.VISIBLE);
    }

    /**
     * On each resume, services and functions reload silently, so failures keep what is shown. Ads,
     * bulletins, weather and VoIP reload only when ActivityStackManager reports a stack size of
     * exactly one and the service exists.
     */
    @Override
    public void onResume() {
        super.onResume();

        // 进入Fragment的时候刷新数据
        loadServiceCategories(true);

        loadFunctions(true);

        if (ActivityStackManager.getInstance().getSize() == 1 && service != null) {
            loadAds();

            loadBulletins();

            loadWeather();

            connectVoip();
        }
    }

    /**
     * Handles the top-bar buttons. Each case either acts and returns or sets intent, and only the
     * "more services" case sets it, so startActivity at the end runs only for that case.
     */
    @OnClick({R.id.image_message, R.id.image_scan, R.id.text_community, R.id.text_more_service})
    public void onViewClicked(View view) {
        Intent intent = null;

        switch (view.getId()) {
            case R.id.image_message:
                if (!ensureApartmentSelected()) {
                    return;
                }

                // Opening messages clears the dot and stores latestMessageId, so loadUnreadStatus
                // will not light it again for the same id.
                imageUnread.setVisibility(View.INVISIBLE);
                if (latestMessageId != null) {
                    SharePreferenceHelper.INSTANCE.setLastMessageId(latestMessageId);
                }

                ActivityUtil.openCordovaPage(getActivity(), "message");
                break;
            case R.id.image_scan:
                // Scanning needs the camera permission; onScanPermissionResult opens the QR
                // scanner only if it is granted.
                requestPermissions(this::onScanPermissionResult, "android.permission.CAMERA");
                break;
            case R.id.text_community:
                // With no current asset, tapping the community name starts the
                // scan-to-authenticate flow; otherwise it opens the asset switcher under the
                // label.
                if (service.getCurrentAsset() == null) {
                    requestPermissions(this::onCommunityScanPermissionResult, "android.permission.CAMERA");
                } else {
                    showAssetPopup();
                }
                break;
            case R.id.text_more_service:
                if (!ensureApartmentSelected()) {
                    return;
                }
                intent = new Intent(getActivity(), ServiceActivity.class);
                break;
        }

        if (intent != null) {
            startActivity(intent);
        }
    }

    /**
     * On grant, opens CaptureActivity with the AUTH_MAIN value under the VALUE key; on denial
     * nothing happens.
     */
    private void onScanPermissionResult(boolean granted) {
        if (granted) {
            Intent intent = new Intent(getActivity(), CaptureActivity.class);

            intent.putExtra(
                    IntentKey.VALUE.getValue(),
                    IntentKey.AUTH_MAIN.getValue());

            startActivity(intent);
        }
    }

    /**
     * Order matters: initAdapters must run before refreshData, because the load callbacks call
     * notifyDataSetChanged on functionAdapter and serviceAdapter and setDatas on the banners.
     */
    @Override
    public void initView(Bundle savedInstanceState) {
        super.initView(savedInstanceState);
        // With no service, nothing loads and no adapters are created.
        if (service == null) {
            return;
        }

        loadUnreadStatus();

        connectVoip();

        initAdapters();

        // 刷新数据
        refreshData();
    }

    private void onCommunityScanPermissionResult(boolean granted) {
        if (granted) {
            Intent intent = new Intent(getActivity(), CaptureActivity.class);

            intent.putExtra(
                    IntentKey.VALUE.getValue(),
                    IntentKey.AUTH_MAIN.getValue());

            startActivity(intent);
        }
    }

    /**
     * Ad clicks require a selected apartment, and ads without a link URL do nothing. Otherwise the
     * link opens in the browser page with the ad name as its title.
     */
    private void onAdClick(Object data, int position) {
        CHAdInfo item = (CHAdInfo) data;
        if (!ensureApartmentSelected()) {
            return;
        }

        if (TextUtils.isEmpty(item.getLinkUrl())) {
            return;
        }

        ActivityUtil.openBrowser(getActivity(), item.getLinkUrl(), item.getName());
    }

    /**
     * A bulletin with an empty title is the placeholder added by loadBulletins, so it shows a
     * please-wait toast instead of opening the bulletin page.
     */
    private void onBulletinClick(Object data, int position) {
        CHBulletin item = (CHBulletin) data;
        if (!ensureApartmentSelected()) {
            return;
        }

        if (TextUtils.isEmpty(item.getTitle())) {
            showToast(R.string.please_wait);
        } else {
            ActivityUtil.openCordovaPage(getActivity(), "bulletins");
        }
    }

    /**
     * The item is read before the apartment check, and a null item at that position is ignored.
     * CommunityFunctionMapper decides which screen opens for the function.
     */
    private void onFunctionItemClick(BaseQuickAdapter<?, ?> adapter, View view, int position) {
        CHCommunityFunction chCommunityFunction =
                (CHCommunityFunction) adapter.getItem(position);
        if (!ensureApartmentSelected()) {
            return;
        }

        if (chCommunityFunction == null) return;

        CommunityFunctionMapper.openFunction(chCommunityFunction, getActivity());
    }

    private void onServiceItemClick(BaseQuickAdapter<?, ?> adapter, View view, int position) {
        CHCommunityFunction chCommunityFunction =
                (CHCommunityFunction) adapter.getItem(position);

        if (!ensureApartmentSelected()) {
            return;
        }

        if (chCommunityFunction == null) return;

        CommunityFunctionMapper.openFunction(chCommunityFunction, getActivity());
    }

    /**
     * Grid cell adapter for functionList. The cell size is computed once in the constructor from
     * the screen width and applied to every bound cell.
     */
    public class FunctionAdapter extends BaseQuickAdapter<CHCommunityFunction, BaseViewHolder> {

        private int itemHeight;

        private int itemWidth;

        FunctionAdapter(List<CHCommunityFunction> data) {
            super(R.layout.item_fun, data);

            // 宽度为一行4个，高宽比为75:88
            itemWidth = (ScreenUtil.getScreenWidth(MainFragment.this.getContext())
                    - MainFragment.this.getContext().getResources().getDimensionPixelSize(R.dimen.general_ten) * 2) / 4;
            // Height is width times 75/88 with integer division. For example, a 1080 px screen
            // with a 30 px general_ten gives (1080 - 60) / 4 = 255 px wide and 255 * 75 / 88 = 217
            // px high.
            itemHeight = itemWidth * 75 / 88;
        }

        /**
         * A cell with no name uses the mapper's name resource for its function code, and the
         * mapper's local icon is set first.
         */
        @Override
        public void convert(BaseViewHolder helper, CHCommunityFunction item) {
            RecyclerView.LayoutParams layoutParams =
                    (RecyclerView.LayoutParams) helper.itemView.getLayoutParams();
            layoutParams.width = itemWidth;
            layoutParams.height = itemHeight;
            helper.itemView.setLayoutParams(layoutParams);

            helper.setText(R.id.text_fun,
                    TextUtils.isEmpty(item.getName())
                            ? getString(CommunityFunctionMapper.getNameRes(item.getFunctionCode()))
                            : item.getName())
                    .setImageResource(R.id.image_fun,
                            CommunityFunctionMapper.getIconRes(item.getFunctionCode()));

            ImageView imageView = helper.getView(R.id.image_fun);

            // A non-empty icon URL is then loaded over the local icon, so server icons take
            // priority when present.
            if (!TextUtils.isEmpty(item.getIcon())) {
                ImageUtility.displayImage(imageView, item.getIcon(), ImageUtility.TYPE_URL);
            }
        }


    }

    /**
     * Builds the asset switcher popup: a list of the user's assets plus an authenticate button,
     * anchored under the community label by showPopupAtAnchor.
     */
    public final void showAssetPopup() {
        if (getActivity() == null) {
            return;
        }

        // getAssetsByType(null) supplies every asset passed to the list; Arrays.asList gives a
        // fixed-size list, so assetList is only read, never resized.
        assetList = Arrays.asList(this.service.getAssetStore().getAssetsByType(null));

        View popupAsset = getLayoutInflater().inflate(R.layout.popup_asset, null, false);

        popupAsset.findViewById(R.id.text_authenticate).setOnClickListener(this::onAuthenticateClicked);

        RecyclerView rvAssets = popupAsset.findViewById(R.id.recycle_asset);


        ViewGroup.LayoutParams layoutParams = rvAssets.getLayoutParams();
        // More than three assets caps the list at three and a half rows, so the half-visible row
        // shows there is more to scroll. For example, a 180 px general_sixty gives (int) (180 *
        // 3.5) = 630 px.
        if (assetList.size() > 3) {
            // 让rv的高度不全部显示，有滚动条
            layoutParams.height = (int) (getResources().getDimensionPixelOffset(R.dimen.general_sixty) * 3.5);
        } else {
            layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        }
        rvAssets.setLayoutParams(layoutParams);

        assetAdapter = new AssetAdapter(assetList);
        assetAdapter.setOnItemClickListener(this::onAssetItemClick);

        rvAssets.setLayoutManager(new LinearLayoutManager(getActivity(), RecyclerView.VERTICAL, false));

        assetAdapter.bindToRecyclerView(rvAssets);

        // The popup is as wide as the screen minus a general_fourteen margin on each side; the
        // final true makes it focusable, so touches outside dismiss it.
        assetPopupWindow = new PopupWindow(
                popupAsset,
                ScreenUtil.getScreenWidth(getContext()) -
                        getResources().getDimensionPixelOffset(R.dimen.general_fourteen) * 2,
                ViewGroup.LayoutParams.WRAP_CONTENT,
                true);

        // Showing is posted through runOnUiThread, after the popup and its list have been set up.
        getActivity().runOnUiThread(this::showPopupAtAnchor);
    }

    private void onAuthScanPermissionResult(boolean granted) {
        if (granted) {
            Intent intent = new Intent(getActivity(), CaptureActivity.class);

            intent.putExtra(
                    IntentKey.VALUE.getValue(),
                    IntentKey.AUTH_MAIN.getValue());

            startActivity(intent);
        }
    }

    /**
     * The popup is dismissed right after the permission request, so the scanner, if the permission
     * is granted, opens with the switcher already closed.
     */
    private void onAuthenticateClicked(View view) {
        requestPermissions(this::onAuthScanPermissionResult, "android.permission.CAMERA");
        assetPopupWindow.dismiss();
    }

    /**
     * Switches the current asset on the server. Tapping the asset that is already the default, or
     * a null item, does nothing.
     */
    private void onAssetItemClick(BaseQuickAdapter<?, ?> adapter, View view, int position) {
        CHCommunityUserAsset asset = (CHCommunityUserAsset) adapter.getItem(position);
        // isDefault marks the asset that is already current, so switching to it would change
        // nothing.
        if (asset == null || asset.isDefault()) {
            return;
        }

        service
                .changeUserAssets(asset)
                .subscribeOn(Schedulers.io())
                .compose(bindToLifecycle())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ResultObserver<Unit>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        // The loading indicator appears at subscription and is hidden on both
                        // error and completion, so every path that ends the request clears it.
                        showLoading();
                    }

                    @Override
                    public void onNext(Unit unit) {

                    }

                    @Override
                    public void onError(Throwable e) {
                        hideLoading();
                        showToastText(e.getMessage());
                    }

                    @Override
                    public void onComplete() {
                        hideLoading();
                        assetPopupWindow.dismiss();

                        // The success message inserts the community name directly followed by the
                        // asset's full name into the change_successfully format.
                        showToastText(
                                String.format(
                                        getString(R.string.change_successfully),
                                        asset.getCommunityName() + asset.getFullName()));
                        // Posting a refresh message makes onChangeApartmentEvent reload every
                        // section for the newly selected asset.
                        EventBus.getDefault().post(new EventBusMessage(true));
                    }
                });
    }

    /**
     * Carousel pages for ads. Every bind of an item with a picture key asks the service for an OSS
     * URL and then loads that image into the page.
     */
    public class AdBannerAdapter extends BannerAdapter<CHAdInfo, AdBannerAdapter.AdViewHolder> {
        AdBannerAdapter(List<CHAdInfo> datas) {
            super(datas);
        }

        @Override
        public AdViewHolder onCreateHolder(ViewGroup parent, int viewType) {
            View view =
                    LayoutInflater.from(parent.getContext()).inflate(R.layout.item_ad, parent, false);
            return new AdViewHolder(view);
        }

        @Override
        public void onBindView(AdViewHolder holder, CHAdInfo data, int position, int size) {
            // Placeholder ads from loadAds have no picture key and show the bundled default image
            // with the status text hidden.
            if (TextUtils.isEmpty(data.getPictureKey())) {
                holder.adImage.setImageResource(R.drawable.ic_default_ad);
                holder.tipsText.setVisibility(View.INVISIBLE);
                return;
            }

            service
                    .getOssUrl(data.getPictureKey(), "AD")
                    .compose(bindToLifecycle())
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new ResultObserver<GHGetOssUrlR>() {
                        @Override
                        public void onSubscribe(Disposable d) {
                        }

                        @Override
                        public void onNext(GHGetOssUrlR ghGetOssUrlResponse) {
                            // The resolved URL is also written back onto the CHAdInfo, so the item
                            // in adList carries it after binding.
                            data.setPictureUrl(ghGetOssUrlResponse.getUrl());

                            ImageUtility.displayImageWithListener(holder.adImage, ghGetOssUrlResponse.getUrl(), ImageUtility.TYPE_URL,
                                    new ImageLoadingListener() {
                                        // Clearing the image and showing "loading" stops a
                                        // recycled page from showing the previous ad while the new
                                        // one downloads.
                                        @Override
                                        public void onLoadingStarted(String imageUri, View view) {
                                            ((ImageView) view).setImageDrawable(null);

                                            holder.tipsText.setVisibility(View.VISIBLE);
                                            holder.tipsText.setText(R.string.loading);
                                        }

                                        // Cancellation and failure both leave the status text
                                        // visible with the failure message and the image empty.
                                        @Override
                                        public void onLoadingCancelled(String imageUri, View view) {
                                            holder.tipsText.setText(R.string.loading_failed);
                                        }

                                        @Override
                                        public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                                            holder.tipsText.setVisibility(View.INVISIBLE);
                                        }

                                        @Override
                                        public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                                            holder.tipsText.setText(R.string.loading_failed);
                                        }
                                    });
                        }

                        @Override
                        public void onError(Throwable throwable) {

                        }

                        @Override
                        public void onComplete() {

                        }
                    });
        }

        public class AdViewHolder extends RecyclerView.ViewHolder {
            RoundAngleImageView adImage;

            TextView tipsText;

            AdViewHolder(View itemView) {
                super(itemView);

                adImage = itemView.findViewById(R.id.image_ad);
                tipsText = itemView.findViewById(R.id.text_tips);
            }
        }
    }

    /**
     * Ticker rows for bulletins, showing a title and a short publish date.
     */
    public class BulletinBannerAdapter extends BannerAdapter<CHBulletin, BulletinBannerAdapter.BulletinViewHolder> {
        BulletinBannerAdapter(List<CHBulletin> datas) {
            super(datas);
        }

        /**
         * Month and day only, in the device's default locale, for example "03/07".
         */
        private SimpleDateFormat dateFormat = new SimpleDateFormat("MM/dd", Locale.getDefault());

        @Override
        public BulletinViewHolder onCreateHolder(ViewGroup parent, int viewType) {
            View view =
                    LayoutInflater
                            .from(parent.getContext())
                            .inflate(R.layout.item_bulletin, parent, false);
            return new BulletinViewHolder(view);
        }

        /**
         * Blank placeholder bulletins read "welcome" when no asset is selected and "no bulletin"
         * otherwise, with the date left empty.
         */
        @Override
        public void onBindView(BulletinViewHolder holder, CHBulletin data, int position, int size) {
            if (TextUtils.isEmpty(data.getTitle())) {
                if (service.getCurrentAsset() == null) {
                    holder.titleText.setText(R.string.welcome_to_app);
                } else {
                    holder.titleText.setText(R.string.no_bulletin);
                }

                holder.dateText.setText("");
            } else {
                holder.titleText.setText(data.getTitle());

                // publishTime is read as epoch milliseconds through new Date(long); a null time
                // leaves the date empty instead of failing.
                holder.dateText.setText(data.getPublishTime() != null ?
                        dateFormat.format(new Date(data.getPublishTime())) : "");
            }
        }

        public class BulletinViewHolder extends RecyclerView.ViewHolder {
            TextView titleText;

            TextView dateText;

            BulletinViewHolder(View itemView) {
                super(itemView);

                titleText = itemView.findViewById(R.id.text_content);
                dateText = itemView.findViewById(R.id.text_date);
            }
        }
    }

    /**
     * Two-column adapter for serviceList; as in FunctionAdapter, the cell size is fixed once in
     * the constructor and applied on each bind.
     */
    public class ServiceAdapter extends BaseQuickAdapter<CHCommunityFunction, BaseViewHolder> {

        private int itemWidth;

        private int itemHeight;

        ServiceAdapter(List<CHCommunityFunction> data) {
            super(R.layout.item_service, data);

            // 宽度为一行2个，高宽比为54:168
            itemWidth = (ScreenUtil.getScreenWidth(MainFragment.this.getContext())
                    - MainFragment.this.getContext().getResources().getDimensionPixelSize(R.dimen.general_twenty) * 2) / 2;
            // Height is width times 54/168 with integer division. For example, a 1080 px screen
            // with a 60 px general_twenty gives (1080 - 120) / 2 = 480 px wide and 480 * 54 / 168
            // = 154 px high.
            itemHeight = itemWidth * 54 / 168;
        }

        /**
         * Name, description and icon each fall back to CommunityFunctionMapper resources for the
         * function code when the server values are empty.
         */
        @Override
        public void convert(BaseViewHolder helper, CHCommunityFunction item) {
            RecyclerView.LayoutParams layoutParams =
                    (RecyclerView.LayoutParams) helper.itemView.getLayoutParams();
            layoutParams.width = itemWidth;
            layoutParams.height = itemHeight;
            helper.itemView.setLayoutParams(layoutParams);

            helper.setText(R.id.text_service,
                    TextUtils.isEmpty(item.getName())
                            ? getString(CommunityFunctionMapper.getNameRes(item.getFunctionCode()))
                            : item.getName())
                    .setText(R.id.text_description,
                            TextUtils.isEmpty(item.getDesc())
                                    ? getString(CommunityFunctionMapper.getServiceDescRes(item.getFunctionCode()))
                                    : item.getDesc())
                    .setImageResource(R.id.image_service,
                            CommunityFunctionMapper.getServiceIconRes(item.getFunctionCode()));

            ImageView imageView = helper.getView(R.id.image_service);

            // A server icon URL, when present, replaces the mapper's local service icon.
            if (!TextUtils.isEmpty(item.getIcon())) {
                ImageUtility.displayImage(imageView, item.getIcon(), ImageUtility.TYPE_URL);
            }
        }
    }

    /**
     * Drops the popup below the community label. The x offset is general_fourteen minus
     * general_thirty, so with 42 px and 90 px it moves 48 px to the left; the y offset adds a
     * general_twenty gap below the label.
     */
    private void showPopupAtAnchor() {
        assetPopupWindow
                .showAsDropDown(
                        textCommunity,
                        getResources().getDimensionPixelOffset(R.dimen.general_fourteen)
                                - getResources().getDimensionPixelOffset(R.dimen.general_thirty),
                        getResources().getDimensionPixelOffset(R.dimen.general_twenty),
                        Gravity.BOTTOM);
    }
}
