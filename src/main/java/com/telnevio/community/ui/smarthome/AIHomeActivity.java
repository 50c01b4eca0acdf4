/*
 * Runs the smart-home screen: three bottom tabs (home, scenes, automation) switch between
 * fragments that share one container and are shown or hidden. initView loads the device zones,
 * registers the tab listener, creates or restores the fragments and then checks the home tab,
 * which shows the first fragment. The add button acts according to the checked tab; on the home
 * tab it offers gateway, infrared or camera setup. The infrared path fetches transponders and
 * either opens the only one or lets the user choose. The second right button opens a lazily built
 * popup menu for messages, rooms and permissions.
 */
package com.telnevio.community.ui.smarthome;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Space;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.telnevio.aihomelib.model.GHDeviceZone;
import com.telnevio.aihomelib.model.GHGetIrDeviceQ;
import com.telnevio.community.pro.R;
import com.telnevio.community.ui.base.BaseFragment;
import com.telnevio.community.ui.base.BaseTopActivity;
import com.telnevio.community.ui.dialog.VerticalChooseDialog;
import com.telnevio.community.ui.ir.AddNewControllerActivity;
import com.telnevio.community.ui.ir.DeviceController;
import com.telnevio.community.ui.smarthome.apartment.AddDeviceCheckActivity;
import com.telnevio.community.ui.smarthome.apartment.ZoneActivity;
import com.telnevio.community.ui.smarthome.automate.AutomateInfoActivity;
import com.telnevio.community.ui.smarthome.camera.AddCameraStep1Activity;
import com.telnevio.community.ui.smarthome.prename.AddPresetNameActivity;
import com.telnevio.community.ui.smarthome.prename.PreNameContrlor;
import com.telnevio.community.util.ActivityUtil;
import com.telnevio.community.util.IntentKey;
import com.telnevio.community.util.RequestCode;
import com.telnevio.community.util.ScreenUtil;
import com.telnevio.communitylib.model.CHUserType;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import unnamed.ResultObserver;

public class AIHomeActivity extends BaseTopActivity {

    @BindView(R.id.button_home)
    public RadioButton buttonHome;

    @BindView(R.id.button_scene)
    public RadioButton buttonScene;

    @BindView(R.id.button_auto)
    public RadioButton buttonAuto;

    @BindView(R.id.bottom_bar)
    public RadioGroup bottomBar;

    /**
     * Serves as the anchor view for the more-menu popup.
     */
    @BindView(R.id.space)
    public Space space;

    /**
     * Assigned in setupFragments and shown or hidden by onBottomTabChecked; they stay null until
     * setupFragments runs.
     */
    public BaseFragment homeFragment;
    public BaseFragment sceneFragment;
    public BaseFragment automateFragment;

    /**
     * Both dialogs are created on first use and reused on later clicks.
     */
    public VerticalChooseDialog addTypeDialog;
    public VerticalChooseDialog transponderDialog;

    public PopupWindow morePopup;

    /**
     * Filled when the zone request delivers a result; index 0 always holds an extra entry labelled
     * with R.string.all. The list stays null if the request fails.
     */
    public List<GHDeviceZone> zones;
    /**
     * Replaced with each infrared device fetch; onComplete reads the latest list.
     */
    public List<GHGetIrDeviceQ> irDevices;

    @Override
    public int getContainerLayoutRes() {
        return R.layout.activity_aihome;
    }

    @Override
    public void onPreInit(Bundle savedInstanceState) {
        super.onPreInit(savedInstanceState);
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        super.initView(savedInstanceState);
        setTitleText(R.string.aihome);

        setRightImageResource(R.drawable.ic_add);

        setRightImage2Resource(R.drawable.ic_more);
        setRightImage2Visible(true);

        // Fetches on an IO thread and delivers on the main thread; errors are ignored, which
        // leaves zones unchanged.
        service.getDeviceZones()
                .compose(bindToLifecycle())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(new ResultObserver<GHDeviceZone[]>() {
                    @Override
                    public void onComplete() {
                    }

                    @Override
                    public void onError(Throwable e) {
                    }

                    @Override
                    public void onSubscribe(Disposable d) {
                    }

                    @Override
                    public void onNext(GHDeviceZone[] deviceZoneApiResponse) {
                        zones = new ArrayList<>(Arrays.asList(deviceZoneApiResponse));
                        // For a response [A, B], zones becomes [all, A, B].
                        zones.add(0, new GHDeviceZone(null, AIHomeActivity.this.getString(R.string.all), null));
                    }
                });

        // The listener must be registered, and the fragments created, before the home button is
        // checked. Checking it fires onBottomTabChecked, whose null guard would otherwise skip
        // showing and hiding.
        bottomBar.setOnCheckedChangeListener(this::onBottomTabChecked);
        setupFragments();
        buttonHome.setChecked(true);
    }

    @Override
    public void onRightClicked() {
        super.onRightClicked();

        // The add button acts on the checked tab: a type chooser on home, a preset-name page on
        // scenes, and a new automation page on automation.
        switch (bottomBar.getCheckedRadioButtonId()) {
            case R.id.button_home: {
                if (null == addTypeDialog) {
                    addTypeDialog = new VerticalChooseDialog(this, this::onAddTypeChosen, RequestCode.CHOOSE_ADD_TYPE);
                }

                addTypeDialog.show();
                break;
            }
            case R.id.button_scene: {
                Intent intent = new Intent(this, AddPresetNameActivity.class);
                intent.putExtra(IntentKey.TYPE.getValue(), PreNameContrlor.TYPE_SCENE);
                startActivityForResult(intent, 0);
                break;
            }
            case R.id.button_auto: {
                Intent intent = new Intent(this, AutomateInfoActivity.class);
                // The "funType" extra set to "new" tells AutomateInfoActivity to create an
                // automation rather than open an existing one.
                intent.putExtra("funType", "new");
                startActivityForResult(intent, 1);
                break;
            }
        }
    }

    @Override
    public void onRightImage2Clicked() {
        super.onRightImage2Clicked();
        initMorePopup();
    }

    /**
     * Fragments already restored by the fragment manager are reused. Any missing one is added to
     * the same container in one transaction. Tab switches later reuse these instances instead of
     * creating new ones.
     */
    public final void setupFragments() {
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction transaction = fm.beginTransaction();

        homeFragment = (BaseFragment) fm.findFragmentByTag("home");
        sceneFragment = (BaseFragment) fm.findFragmentByTag("scene");
        automateFragment = (BaseFragment) fm.findFragmentByTag("automate");

        // New fragments are added without being hidden, so all of them are visible until the tab
        // listener's transaction hides two.
        if (sceneFragment == null) {
            sceneFragment = new SceneFragment();
            transaction.add(R.id.fragment_container, sceneFragment, "scene");
        }
        if (automateFragment == null) {
            automateFragment = new AutomateFragment();
            transaction.add(R.id.fragment_container, automateFragment, "automate");
        }
        if (homeFragment == null) {
            homeFragment = new HomeFragment();
            transaction.add(R.id.fragment_container, homeFragment, "home");
        }

        transaction.commit();
    }

    /**
     * The dialog passes the chosen RequestCode as param, and the cast relies on that. An unmatched
     * value does nothing.
     */
    private void onAddTypeChosen(RequestCode code, Object param) {
        RequestCode chosenType = (RequestCode) param;
        switch (chosenType) {
            case CHOOSE_ADD_SMART_GATEWAY: {
                Intent intent = new Intent(this, AddDeviceCheckActivity.class);
                showToast(R.string.please_wait);
                break;
            }
            case CHOOSE_ADD_INFRARED: {
                showInfraredDevicePicker();
                break;
            }
            case CHOOSE_ADD_CAMERA: {
                Intent intent = new Intent(this, AddCameraStep1Activity.class);
                startActivity(intent);
                break;
            }
        }

    }

    /**
     * Shows loading on subscribe and stores the device list in onNext. onComplete then branches on
     * its size: with none it shows a toast, with one it opens that device directly, and with
     * several it shows a chooser. An error hides the loading indicator and shows the error
     * message.
     */
    public final void showInfraredDevicePicker() {
        service.getIrDevices().compose(bindToLifecycle())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ResultObserver<GHGetIrDeviceQ[]>(){

                    @Override
                    public void onComplete() {
                        hideLoading();
                        if (irDevices.isEmpty()) {
                            showToast(R.string.transponder_not_found);
                        } else if (irDevices.size() == 1) {
                            openInfraredController(irDevices.get(0));
                        } else {
                            if (null == transponderDialog) {
                                transponderDialog = new VerticalChooseDialog(AIHomeActivity.this, (requestCode, o) -> {
                                    Intent intent = new Intent(AIHomeActivity.this, AddControllerActivity.class);
                                    GHGetIrDeviceQ device = (GHGetIrDeviceQ)o;
                                    intent.putExtra(IntentKey.ADDRESS.getValue(), device.getAddress());
                                    openInfraredController(device);
                                }  , RequestCode.CHOOSE_TRANSPONDER);
                            }
                            transponderDialog.show();
                            // The data is set after show on every call, so the reused dialog
                            // always lists the latest fetch.
                            transponderDialog.setData(irDevices);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        hideLoading();
                        showToastText(e.getMessage());
                    }

                    @Override
                    public void onSubscribe(Disposable d) {
                        showLoading();
                    }

                    @Override
                    public void onNext(GHGetIrDeviceQ[] ghGetIrDeviceQS) {
                        irDevices = new ArrayList<>(Arrays.asList(ghGetIrDeviceQS));
                    }
                });
    }

    /**
     * Devices whose product id equals DeviceController.keyId18 open AddControllerActivity with
     * only the address. Every other device opens AddNewControllerActivity with the address and the
     * device object.
     */
    public final void openInfraredController(GHGetIrDeviceQ device) {
        if (DeviceController.keyId18.equals(device.getProductId())) {
            Intent intent = new Intent(this, AddControllerActivity.class);
            intent.putExtra(IntentKey.ADDRESS.getValue(), device.getAddress());
            startActivity(intent);
        } else {
            Intent intent = new Intent(this, AddNewControllerActivity.class);
            intent.putExtra(IntentKey.ADDRESS.getValue(), device.getAddress());
            intent.putExtra(IntentKey.DATA.getValue(), device);
            startActivity(intent);
        }
    }

    /**
     * Sets the title for the checked tab and shows the more button only on home. It then shows one
     * fragment and hides the other two in one faded transaction. While any fragment is null, only
     * the title and button change.
     */
    private void onBottomTabChecked(RadioGroup group, int checkedId) {
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction transaction = fm.beginTransaction();

        switch (checkedId) {
            case R.id.button_home: {
                setTitleText(R.string.aihome);
                setRightImage2Visible(true);
                if (null != homeFragment && sceneFragment != null && automateFragment != null) {
                    transaction.show(homeFragment);
                    transaction.hide(sceneFragment);
                    transaction.hide(automateFragment);
                }
                break;
            }
            case R.id.button_scene: {
                setTitleText(R.string.my_scene);
                setRightImage2Visible(false);
                if (null != homeFragment && sceneFragment != null && automateFragment != null) {
                    transaction.hide(homeFragment);
                    transaction.show(sceneFragment);
                    transaction.hide(automateFragment);
                }
                break;
            }
            case R.id.button_auto: {
                setTitleText(R.string.linkage);
                setRightImage2Visible(false);
                if (null != homeFragment && sceneFragment != null && automateFragment != null) {
                    transaction.hide(homeFragment);
                    transaction.hide(sceneFragment);
                    transaction.show(automateFragment);
                }
            }
        }

        transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
        transaction.commit();
    }

    /**
     * Builds the popup only on the first call: a fixed three-item list, 115 dp wide and focusable.
     * Every call then shows it below the space view.
     */
    public final void initMorePopup() {
        if (null == morePopup) {
            @SuppressLint("InflateParams")
            View layout = getLayoutInflater().inflate(R.layout.popup_more, null, false);
            RecyclerView recyclerView = layout.findViewById(R.id.recycle_menu);
            List<MoreMenuItem> data = new ArrayList<>();
            data.add(MoreMenuItem.Message);
            data.add(MoreMenuItem.RoomManage);
            data.add(MoreMenuItem.PermissionManage);
            MoreMenuAdapter menuAdapter = new MoreMenuAdapter(data);
            menuAdapter.setOnItemClickListener((adapter, v, pos) -> {
                onMoreMenuItemClick(menuAdapter, adapter, v, pos);
            });
            recyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
            menuAdapter.bindToRecyclerView(recyclerView);

            morePopup = new PopupWindow(layout, ScreenUtil.dpToPx(this, 115), ViewGroup.LayoutParams.WRAP_CONTENT, true);

        }
        runOnUiThread(this::showMoreMenu);
    }

    private void onMoreMenuItemClick(MoreMenuAdapter menuAdapter, BaseQuickAdapter adapter, View v, int pos) {
        MoreMenuItem item = (MoreMenuItem) menuAdapter.getItem(pos);
        switch (item) {
            case Message: {
                ActivityUtil.openCordovaPage(this, "message");
                break;
            }
            case RoomManage: {
                startActivity(new Intent(this, ZoneActivity.class));
                break;
            }
            case PermissionManage:
                // If the current asset exists and its type is not Owner, the user sees a toast and
                // the method returns early, leaving the popup open. With no current asset, the
                // permission page opens.
                if (service.getCurrentAsset() != null &&
                        !CHUserType.Owner.equals(service.getCurrentAsset().getType()))
                {
                    showToast(R.string.only_owner_manage_permission);
                    return;
                }
                ActivityUtil.openCordovaPage(this, "permissionsMemberList");
                break;
        }
        // Reached for every item except a rejected permission request.
        morePopup.dismiss();
    }

    private void showMoreMenu() {
        // The negative offset shifts the popup left by the general_fourteen dimension.
        morePopup.showAsDropDown(space, -getResources().getDimensionPixelOffset(R.dimen.general_fourteen), 0, 0x35);
    }

    /**
     * Each constant carries the string resource that MoreMenuAdapter shows for it.
     */
    public enum MoreMenuItem {
        Message(R.string.message_record),
        RoomManage(R.string.room_manage),
        PermissionManage(R.string.permission_manage);

        public int textRes;

        MoreMenuItem(int textRes) {
            this.textRes = textRes;
        }

        public int getTextRes() {
            return textRes;
        }
    }

    /**
     * Renders each menu item's text resource into R.id.text_menu of item_more_menu; clicks are
     * handled by the listener set in initMorePopup.
     */
    public class MoreMenuAdapter extends BaseQuickAdapter<MoreMenuItem, BaseViewHolder> {

        public MoreMenuAdapter(List<MoreMenuItem> data) {
            super(R.layout.item_more_menu, data);
        }

        @Override
        public void convert(BaseViewHolder helper, MoreMenuItem item) {
            helper.setText(R.id.text_menu, item.getTextRes());
        }
    }
}
