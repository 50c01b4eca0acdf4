/*
 * Searches the local network for gateways, shows the ones found in a list and adds the tapped one
 * to the account. initView first loads the looping radar animations and builds the list. It then
 * subscribes to the discovery service's gateway notifications and calls startSearch, which clears
 * the list, sends a search message and schedules a 5 s check. Each notification refills routers
 * from the service and switches to the found state. If the list is still empty when the check
 * fires, the no-device state is shown instead, and tapping the search button starts the whole
 * cycle again.
 */
package com.telnevio.community.ui.property;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Group;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.OnClick;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.telnevio.aihomelib.BaseApplication;
import com.telnevio.aihomelib.model.RecvMsg;
import com.telnevio.aihomelib.service.GHNsdpService;
import com.telnevio.community.pro.R;
import com.telnevio.community.ui.base.BaseTopActivity;
import com.telnevio.community.util.ScreenUtil;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

import kotlin.Unit;

import org.greenrobot.eventbus.EventBus;

import unnamed.DividerDecoration;
import unnamed.EventBusMessage;
import unnamed.ResultObserver;

public class SearchActivity extends BaseTopActivity {

    @BindView(R.id.recycle_router)
    public RecyclerView recycleRouter;
    @BindView(R.id.layout_search)
    public ConstraintLayout layoutSearch;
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

    /**
     * Backing list shared with routerAdapter; refreshFoundDevices and startSearch change it in
     * place, and the adapter shows a change only after notifyDataSetChanged.
     */
    public List<RecvMsg> routers;
    public RouterAdapter routerAdapter;
    public Animation wave1Animation, wave2Animation;
    public Animation dot1Animation, dot2Animation, dot3Animation, dot4Animation, dot5Animation;

    public GHNsdpService nsdpService;

    /**
     * Bound to the main looper, so the delayed animation restart and the no-device check run on
     * the thread that may touch views.
     */
    public Handler mainHandler = new Handler(Looper.getMainLooper());

    /**
     * Kept as one Runnable instance so removeCallbacks in startSearch can match and drop the
     * queued check; a fresh method reference would be a different object and would not match.
     */
    private final Runnable noDeviceCheck = this::showNoDeviceState;

    @Override
    public void onPreInit(Bundle bundle) {
        super.onPreInit(bundle);
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        super.initView(savedInstanceState);
        setTitleText(R.string.add_by_search);

        initAnimations();
        initRouterList();

        // The discovery service comes from the application object; if it is null, no gateway
        // notifications arrive and startSearch does nothing, so the state groups stay as laid out.
        nsdpService = ((BaseApplication) getApplicationContext()).getNsdpService();
        if (nsdpService != null) {
            // bindToLifecycle ends the subscription with the activity's lifecycle, and observeOn
            // moves each notification to the main thread before any view is touched.
            nsdpService.getGatewayLocalHostObservable()
                    .compose(this.bindToLifecycle())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(this::refreshFoundDevices);
        }

        // Runs after initRouterList because startSearch clears routers and notifies routerAdapter,
        // and both are null until that method has run.
        startSearch();
    }

    @Override
    public int getContainerLayoutRes() {
        return R.layout.activity_search;
    }

    /**
     * New Gateway are found, refresh found devices.
     *
     * @param result the result of receiving message
     */
    private void refreshFoundDevices(Unit result) throws Exception {
        // Notifications are acted on only while the no-device group is exactly INVISIBLE, as
        // startSearch leaves it, so they are ignored once the no-device state shows, until the
        // next search.
        if (groupNoDevice.getVisibility() == View.INVISIBLE) {
            routers.clear();
            routers.addAll(nsdpService.findMsgBySn(null));
            // With an empty result nothing on screen changes, so the searching state stays and the
            // 5 s check can still switch to the no-device state.
            if (!routers.isEmpty()) {
                routerAdapter.notifyDataSetChanged();
                groupFoundAi.setVisibility(View.VISIBLE);
                groupSearching.setVisibility(View.INVISIBLE);

                // Applies each group's new visibility to the views it references inside
                // layoutSearch.
                groupFoundAi.updatePreLayout(layoutSearch);
                groupSearching.updatePreLayout(layoutSearch);
            }
        }
    }

    /**
     * Add the router selected by user to the account.
     *
     * @param adapter RecyclerView Adapter
     * @param view    RecyclerView ItemView
     * @param index   the index of current item
     */
    private void addSelectedRouter(BaseQuickAdapter adapter, View view, int index) {
        // The item is the RecvMsg under the tapped row, and its serial number is what addGateway
        // sends.
        RecvMsg msg = (RecvMsg) adapter.getItem(index);
        // The request runs on an io thread and reports on the main thread; onSubscribe shows the
        // loading indicator before the request starts.
        service.addGateway(msg.getModel().getSn())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ResultObserver<Unit>() {

                    @Override
                    public void onNext(Unit result) {
                    }

                    @Override
                    public void onComplete() {
                        hideLoading();
                        showToast(R.string.add_successfully);
                        // Posted as a sticky event, so a subscriber that registers after this
                        // activity has finished still receives it.
                        EventBus.getDefault().postSticky(new EventBusMessage(false));
                        finish();
                    }

                    @Override
                    public void onSubscribe(Disposable d) {
                        showLoading();
                    }

                    @Override
                    public void onError(Throwable e) {
                        // On failure the activity stays open and the exception's message is shown
                        // as is.
                        hideLoading();
                        showToastText(e.getMessage());
                    }
                });
    }

    /**
     * Shows the no-device state if no router has been found.
     */
    private void showNoDeviceState() {
        // Runs 5 s after each search. If any router was found by then, the found state is left as
        // it is. Each press replaces the callback queued by the previous one, so only the latest
        // search's check fires.
        if (routers.isEmpty()) {
            groupNoDevice.setVisibility(View.VISIBLE);
            groupSearching.setVisibility(View.INVISIBLE);
            groupNoDevice.updatePreLayout(layoutSearch);
            groupSearching.updatePreLayout(layoutSearch);
        }
    }

    /**
     * Initialize all Animation objects.
     */
    public final void initAnimations() {
        wave1Animation = AnimationUtils.loadAnimation(this, R.anim.search_wave1);
        wave2Animation = AnimationUtils.loadAnimation(this, R.anim.search_wave2);
        dot1Animation = AnimationUtils.loadAnimation(this, R.anim.search_dot1);
        dot2Animation = AnimationUtils.loadAnimation(this, R.anim.search_dot2);
        dot3Animation = AnimationUtils.loadAnimation(this, R.anim.search_dot3);
        dot4Animation = AnimationUtils.loadAnimation(this, R.anim.search_dot4);
        dot5Animation = AnimationUtils.loadAnimation(this, R.anim.search_dot5);

        // Only the first wave's listener drives the loop: when it ends, all seven animations
        // restart 832 ms later, so one cycle lasts wave1's duration plus 832 ms.
        wave1Animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                mainHandler.postDelayed(this::restartWaveAnimation, 832);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }

            private void restartWaveAnimation() {
                startAnimations();
            }
        });

        // Starts the first cycle; every later cycle comes from the listener above.
        startAnimations();
    }

    /**
     * Initialize RouterList: Set RouterAdapter for RecyclerView and handle item click event.
     */
    public final void initRouterList() {
        // The null check limits the list, adapter and decoration setup to the first call, even if
        // the method is called again.
        if (routerAdapter == null) {
            routers = new ArrayList<>();
            routerAdapter = new RouterAdapter(routers);

            RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
            recycleRouter.setLayoutManager(layoutManager);
            // Item taps go to addSelectedRouter with the index of the tapped row.
            routerAdapter.setOnItemClickListener(this::addSelectedRouter);
            routerAdapter.bindToRecyclerView(recycleRouter);

            // Adds a DividerDecoration built from 0, a 1 dp value converted to pixels, the general
            // divider color and the general_twenty dimension.
            recycleRouter.addItemDecoration(new DividerDecoration(this,
                    0,
                    ScreenUtil.dp2px(getApplicationContext(), 1),
                    getColor(R.color.general_divider),
                    getResources().getDimensionPixelOffset(R.dimen.general_twenty)
            ));
            recycleRouter.setNestedScrollingEnabled(false);
        }
    }

    /**
     * Sends a search message and shows the searching state.
     */
    public final void startSearch() {
        // Without the discovery service nothing is sent and the state groups are left unchanged.
        if (nsdpService != null) {
            // Old results are dropped and the adapter notified before the new search, so the list
            // starts empty.
            routers.clear();
            routerAdapter.notifyDataSetChanged();
            nsdpService.sendSearchMessage();
            groupNoDevice.setVisibility(View.INVISIBLE);
            groupFoundAi.setVisibility(View.INVISIBLE);
            groupSearching.setVisibility(View.VISIBLE);
            groupNoDevice.updatePreLayout(layoutSearch);
            groupFoundAi.updatePreLayout(layoutSearch);
            groupSearching.updatePreLayout(layoutSearch);

            mainHandler.removeCallbacks(noDeviceCheck);
            // The delay is in milliseconds: 5 * 1000 = 5000, so replies have 5 s before the
            // no-device check runs.
            mainHandler.postDelayed(noDeviceCheck, 5 * 1000);
        }
    }

    /**
     * Start all Animation objects.
     */
    public final void startAnimations() {
        // Called on first load and again after each end of wave1, this restarts all seven
        // animations together so they stay in step.
        imageWave1.startAnimation(wave1Animation);
        imageWave2.startAnimation(wave2Animation);
        imageDot1.startAnimation(dot1Animation);
        imageDot2.startAnimation(dot2Animation);
        imageDot3.startAnimation(dot3Animation);
        imageDot4.startAnimation(dot4Animation);
        imageDot5.startAnimation(dot5Animation);
    }

    @OnClick(R.id.btn_search)
    public void onViewClicked() {
        startSearch();
    }

    /**
     * Shows each found gateway as one text row and picks the row's background by its place in the
     * list.
     */
    public class RouterAdapter extends BaseQuickAdapter<RecvMsg, BaseViewHolder> {
        public RouterAdapter(List<RecvMsg> data) {
            super(R.layout.item_text, data);
        }

        @Override
        public void convert(BaseViewHolder helper, RecvMsg item) {
            // Keeps only the last 12 characters of the serial number: a 16-character serial gives
            // substring(4), characters 4 to 15, and one of 12 or fewer is shown whole.
            String sn = item.getModel().getSn().length() > 12 ?
                    item.getModel().getSn().substring(item.getModel().getSn().length() - 12) :
                    item.getModel().getSn();
            // The row text is the device name followed directly by the shortened serial, with no
            // separator.
            helper.setText(R.id.text_content, item.getModel().getDevice() + sn);

            // The position comes from the item's first equal match in the data list, not from the
            // view holder.
            int position = getData().indexOf(item);
            // A lone row gets the corners background; otherwise, with three rows for example, row
            // 0 gets the top-corners one, row 2 the bottom-corners one and row 1 the plain one.
            if (getData().size() == 1) {
                helper.itemView.setBackgroundResource(R.drawable.bg_rect_white_corners_15_pressed);
            } else {
                if (position == 0)
                    helper.itemView.setBackgroundResource(R.drawable.bg_rect_white_top_corners_15_pressed);
                else if (position == getData().size() - 1)
                    helper.itemView.setBackgroundResource(R.drawable.bg_rect_white_bottom_corners_15_pressed);
                else
                    helper.itemView.setBackgroundResource(R.drawable.bg_rect_white_pressed);
            }
        }
    }
}
