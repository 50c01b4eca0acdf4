/*
 * Shows one zone's home page: a horizontal strip of scenes, a two-column grid of devices, and a
 * readout of temperature, humidity, PM2.5 and formaldehyde from the zone's air sensor. initView
 * builds both adapters, then refreshAll starts three independent loads: weather, scenes, and a
 * chained device load (device list, then statuses, then property values). Each result is written
 * into the DeviceAdapter's per-address caches. The fields deviceList, deviceAddresses,
 * deviceProperties and sceneAddresses are filled by those loads and read again by the status and
 * property polls, so the polls do nothing useful until a first load has run. Service subjects
 * trigger further refreshes, and polled updates redraw only rows whose cached value changed while
 * the device list is not scrolling.
 */
package com.telnevio.community.ui.smarthome;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Group;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.kyleduo.switchbutton.SwitchButton;
import com.telnevio.aihomelib.constant.GHErrorCode;
import com.telnevio.aihomelib.constant.PropertyIdentifier;
import com.telnevio.aihomelib.model.GHBoolEnum;
import com.telnevio.aihomelib.model.GHDevice;
import com.telnevio.aihomelib.model.GHDeviceProperty;
import com.telnevio.aihomelib.model.GHDeviceStatus;
import com.telnevio.aihomelib.model.GHDeviceStatusPkg;
import com.telnevio.aihomelib.model.GHDeviceType;
import com.telnevio.aihomelib.model.GHGetDeviceRealPropertiesValQ;
import com.telnevio.aihomelib.model.GHGetDeviceStatusQ;
import com.telnevio.aihomelib.model.GHGetIrDeviceQ;
import com.telnevio.aihomelib.model.GHPhysicalDevice;
import com.telnevio.aihomelib.model.GHScene;
import com.telnevio.aihomelib.model.GHSceneProtocol;
import com.telnevio.community.pro.R;
import com.telnevio.community.ui.base.BaseFragment;
import com.telnevio.community.ui.smarthome.adapter.DeviceAdapter;
import com.telnevio.community.util.ActivityUtil;
import com.telnevio.community.util.ScreenUtil;
import com.telnevio.community.util.StringUtil;
import com.telnevio.community.util.IntentKey;
import com.videogo.openapi.EZOpenSDK;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Objects;

import kotlin.Unit;

import unnamed.AirQualityLevel;
import io.reactivex.disposables.Disposable;
import unnamed.DeviceIconsKt;
import io.reactivex.ObservableSource;
import unnamed.GHException;
import unnamed.ResultObserver;

/**
 * Fragment for a single zone, chosen by the id in its arguments. A null or empty id selects the
 * scenes that have no zone at all.
 */
public class PageZoneFragment extends BaseFragment {
    /**
     * Set once in onPreInit. It also becomes the zone filter for getDeviceList and findDevice, and
     * it is handed to the DeviceAdapter when that adapter is created.
     */
    public String zoneId = null;
    /**
     * Distinct metadata addresses of the KNX and Lon scenes in the current scene list. It is
     * rebuilt on every scene fetch and reused by each property poll to query trigger state.
     */
    public List<String> sceneAddresses = new ArrayList<>();

    /**
     * Last scroll state reported by the device list. Both polls drop their updates unless this
     * equals SCROLL_STATE_IDLE, so a poll that arrives mid-scroll is simply lost until the next
     * one.
     */
    public int scrollState;

    @BindView(R.id.recycle_scene)
    public RecyclerView recycleScene;
    @BindView(R.id.recycle_device)
    public RecyclerView recycleDevice;
    @BindView(R.id.text_temperature_value)
    public TextView textTemperatureValue;
    @BindView(R.id.text_humidity_value)
    public TextView textHumidityValue;
    @BindView(R.id.text_pm25_quality)
    public TextView textPm25Quality;
    @BindView(R.id.text_ch2o_quality)
    public TextView textCh2oQuality;
    @BindView(R.id.group_weather)
    public Group groupWeather;
    @BindView(R.id.layout_scene)
    public ConstraintLayout layoutScene;
    @BindView(R.id.text_no_weather)
    public TextView textNoWeather;


    public SceneAdapter sceneAdapter;
    public DeviceAdapter deviceAdapter;
    /**
     * The same list instance is held by sceneAdapter. fetchScenes clears and refills it in place
     * instead of replacing it.
     */
    public List<GHScene> sceneList;
    /**
     * Replaced by a fresh list on every device load. The adapter only receives the new list
     * through the delayed refreshDeviceAdapter call.
     */
    public List<GHDevice> deviceList;
    /**
     * Property query built by buildPropertyList from deviceList. refreshPropertyValues re-sends it
     * unchanged on every poll.
     */
    public ArrayList<GHDeviceProperty> deviceProperties;
    /**
     * Addresses in the same order as deviceList. Row positions for notifyItemChanged are looked up
     * by indexOf in this list.
     */
    public ArrayList<String> deviceAddresses;

    /**
     * 刷新适配器数据
     */
    private void refreshDeviceAdapter() {
        // Passes the current deviceList reference to the adapter. Run 500 ms after a device load,
        // on the main looper.
        deviceAdapter.setNewData(deviceList);
    }

    /**
     * 读取区域ID参数
     */
    @Override
    public void onPreInit(Bundle bundle) {
        super.onPreInit(bundle);
        // Without arguments, zoneId stays null, and the page then shows only scenes that have no
        // zone.
        if (getArguments() == null) {
            return;
        }
        zoneId = getArguments().getString(IntentKey.ID.getValue());
    }

    /**
     * 场景列表适配器
     */
    public class SceneAdapter extends BaseQuickAdapter<GHScene, BaseViewHolder> {
        /**
         * Item size is derived from the screen width minus two general_twenty margins. Example:
         * width 1080 and dimen 40 give 1000, so the height is 1000*3/11 = 272 and the width is
         * 1000*5/13 = 384 (integer division). These initializers call getContext(), so the adapter
         * must be created while the fragment is attached.
         */
        public int sceneHeight = (ScreenUtil.getScreenWidth(getContext())
                - getContext().getResources().getDimensionPixelSize(R.dimen.general_twenty) * 2) * 3 / 11;
        public int sceneWidth = (ScreenUtil.getScreenWidth(getContext())
                - getContext().getResources().getDimensionPixelSize(R.dimen.general_twenty) * 2) * 5 / 13;

        public SceneAdapter(@Nullable List<GHScene> data) {
            super(R.layout.item_aihome_scene, data);
        }

        @Override
        public void convert(@NonNull BaseViewHolder baseViewHolder, GHScene ghScene) {
            // The fixed size is written on every bind so that each scene tile keeps the computed
            // size whatever the item layout declares.
            RecyclerView.LayoutParams lp =
                    (RecyclerView.LayoutParams) baseViewHolder.itemView.getLayoutParams();
            lp.width = sceneWidth;
            lp.height = sceneHeight;
            baseViewHolder.itemView.setLayoutParams(lp);
            // The name is shortened through truncateByWidth with a limit of 8 before display.
            String sceneName = StringUtil.Companion.truncateByWidth(ghScene.getName(), 8);
            // The tile is selected only when selectionMap holds exactly "1" for the scene's
            // metadata address. Scenes without metadata or an address are never selected. The else
            // branch matters because holders are recycled and could keep an old selection.
            if (ghScene.getMetadata() != null && ghScene.getMetadata().getAddress() != null &&
                    selectionMap.containsKey(ghScene.getMetadata().getAddress()) &&
                    "1".equals(selectionMap.get(ghScene.getMetadata().getAddress()))) {
                baseViewHolder.itemView.findViewById(R.id.scene_bg).setSelected(true);
            } else {
                baseViewHolder.itemView.findViewById(R.id.scene_bg).setSelected(false);
            }
            baseViewHolder
                    .setImageResource(R.id.image_scene, DeviceIconsKt.sceneWhiteIconRes(ghScene.getIcon()))
                    .setText(R.id.text_scene, sceneName);
        }

        /**
         * 记录有线场景选择状态的哈希表
         */
        public HashMap<String, String> selectionMap = new HashMap<>();

        /**
         * Stores the raw value reported for an address. convert reads it on the next bind, so the
         * caller must notify the adapter afterwards.
         */
        public void putSelection(String address, String selection) {
            selectionMap.put(address, selection);
        }
    }

    /**
     * 初始化场景和设备的适配器对象
     */
    public final void initAdapters() {
        // Null checks keep a second call from rebuilding adapters or adding duplicate listeners.
        if (sceneAdapter == null) {
            sceneList = new ArrayList<>();
            sceneAdapter = new SceneAdapter(sceneList);
            // Tapping a scene runs it through onSceneClicked.
            sceneAdapter.setOnItemClickListener((adapter, view, position) -> {
                onSceneClicked(adapter, view, position);
            });
            LinearLayoutManager llm =
                    new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false);
            recycleScene.setLayoutManager(llm);
            sceneAdapter.bindToRecyclerView(recycleScene);
            // 设置空布局
            View inflateView = LayoutInflater.from(getContext()).inflate(R.layout.layout_home_empty_scene, null);
            TextView textNoScene = inflateView.findViewById(R.id.text_no_scene);
            ViewGroup.LayoutParams layoutParams = textNoScene.getLayoutParams();
            // The empty text uses the same height formula as sceneHeight, so an empty strip keeps
            // the height of a row of scenes.
            layoutParams.height = (ScreenUtil.getScreenWidth(getContext())
                    - getContext().getResources().getDimensionPixelSize(R.dimen.general_twenty) * 2) * 3 / 11;
            layoutParams.width = ViewGroup.LayoutParams.WRAP_CONTENT;
            textNoScene.setLayoutParams(layoutParams);
            sceneAdapter.setEmptyView(inflateView);
        }

        // The zoneId reference passed here is captured at this moment. Reassigning the field later
        // does not change what the adapter received.
        if (deviceAdapter == null) {
            deviceList = new ArrayList<>();
            deviceProperties = new ArrayList<>();
            deviceAdapter = new DeviceAdapter(deviceList, zoneId, this.service);
            // The switch on a device card goes to onDevicePowerToggled, and a tap on the card goes
            // to onDeviceClicked.
            deviceAdapter.setSwitchListener((device, compoundButton, checked) -> {
                onDevicePowerToggled(device, compoundButton, checked);
            });
            deviceAdapter.setOnItemClickListener((adapter, view, position) -> {
                onDeviceClicked(adapter, view, position);
            });
            GridLayoutManager glm =
                    new GridLayoutManager(getContext(), 2, GridLayoutManager.VERTICAL, false);
            recycleDevice.setLayoutManager(glm);
            deviceAdapter.bindToRecyclerView(recycleDevice);
            // Records every scroll state change so that the polling callbacks can skip updates
            // while the list moves.
            recycleDevice.addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                    super.onScrollStateChanged(recyclerView, newState);
                    PageZoneFragment.this.scrollState = newState;
                }
            });
            // 设置空布局
            View inflateView = LayoutInflater.from(getContext()).inflate(R.layout.layout_empty_device, null);
            deviceAdapter.setEmptyView(inflateView);
        }
    }

    /**
     * 场景获取
     */
    public final void fetchScenes() {
        // Runs the request on IO and handles it on the main thread. Errors are ignored, so a
        // failed fetch leaves the previous scenes on screen.
        this.service.getSceneList(GHBoolEnum.No, false)
                .compose(this.bindToLifecycle())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ResultObserver<GHScene[]>() {
                    @Override
                    public void onError(Throwable error) {
                    }

                    @Override
                    public void onNext(GHScene[] ghScenes) {
                        // The lifecycle binding does not stop a value already being delivered. A
                        // detached fragment would crash when touching its views or resources.
                        if (!PageZoneFragment.this.isAdded()) return;
                        List<GHScene> fetchedScenes = new ArrayList<>(Arrays.asList(ghScenes));
                        // The adapter's own list is cleared, so the filtered result replaces every
                        // earlier entry.
                        sceneList.clear();
                        // With no zoneId, only scenes without a zone are kept; otherwise the zone
                        // ids must be equal. Example: with zoneId "3", a scene in zone "3" is kept
                        // and one with an empty zone is dropped.
                        if (TextUtils.isEmpty(zoneId)) {
                            for (GHScene scene : fetchedScenes) {
                                if (TextUtils.isEmpty(scene.getZoneId())) {
                                    sceneList.add(scene);
                                }
                            }
                        } else {
                            for (GHScene scene : fetchedScenes) {
                                if (!TextUtils.isEmpty(scene.getZoneId()) && scene.getZoneId().equals(zoneId)) {
                                    sceneList.add(scene);
                                }
                            }
                        }
                        sceneAdapter.setNewData(sceneList);
                        // 提取地址为有线场景控制属性获取参数
                        sceneAddresses.clear();
                        for (GHScene scene : sceneList) {
                            // 对有线场景，记录其地址，用于调用属性获取接口获取开关状态
                            if (scene.getProtocol_() == GHSceneProtocol.KNX || scene.getProtocol_() == GHSceneProtocol.Lon) {
                                if (scene.getMetadata() != null && scene.getMetadata().getAddress() != null &&
                                        !sceneAddresses.contains(scene.getMetadata().getAddress())) {
                                    sceneAddresses.add(scene.getMetadata().getAddress());
                                }
                            }
                        }
                        // 调用属性查询接口
                        queryWiredSceneTriggers(sceneAddresses);
                    }

                    @Override
                    public void onComplete() {

                    }

                    @Override
                    public void onSubscribe(@NonNull Disposable d) {
                    }
                });
    }


    /**
     * 保存设备列表，构建属性查询参数并查询设备状态
     */
    private ObservableSource<GHGetDeviceStatusQ> onDevicesLoaded(GHDevice[] ghDevices) throws Exception {
        // Runs inside fetchRealProperties' first flatMap, on the main thread. A new list is
        // created, and buildPropertyList must follow it because it reads deviceList.
        deviceList = new ArrayList<>(Arrays.asList(ghDevices));
        buildPropertyList();
        // deviceAddresses is rebuilt in deviceList order, so its indexes can serve as row
        // positions for notifyItemChanged.
        deviceAddresses = new ArrayList<>();
        for (GHDevice device : deviceList) {
            deviceAddresses.add(device.getAddress());
        }
        Log.i("PageZone", "" + deviceList.size());
        // The adapter data swap is deferred by 500 ms on the main looper. Statuses written during
        // that delay are stored under device addresses, not list positions.
        new Handler(Looper.getMainLooper()).postDelayed((PageZoneFragment.this::refreshDeviceAdapter), 500);
        // Returns the status request for all loaded addresses, which becomes the next stage of the
        // chain.
        return this.service.getDeviceStatuses(deviceAddresses);
    }

    /**
     * Writes every returned status into the adapter, redraws all rows once, then returns the
     * property-value request built from deviceProperties. A null status array skips the writes but
     * still sends the property request.
     */
    private ObservableSource<GHGetDeviceRealPropertiesValQ> onDeviceStatusLoaded(GHGetDeviceStatusQ value) throws Exception {
        if (value.getDeviceStatus() != null) {
            // 写入适配器中的设备状态
            for (GHDeviceStatusPkg pkg : value.getDeviceStatus()) {
                deviceAdapter.putDeviceStatus(pkg.getAddress(), pkg.getStatus());
            }
            // 刷新设备状态
            deviceAdapter.notifyDataSetChanged();
        }
        return this.service.getRealPropertiesOf(this.deviceProperties);
    }

    /**
     * 构建设备属性查询参数
     */
    public final void buildPropertyList() {
        // Always starts a new list, so devices from an earlier load leave no stale queries behind.
        // Devices with a null type are skipped.
        deviceProperties = new ArrayList<>();
        // 构建设备属性查询接口参数
        for (GHDevice device : deviceList) {
            if (device.getType() == null) {
                continue;
            }
            // Example: a TempLight adds two entries (PowerSwitch and Brightness), a Light adds
            // PowerSwitch only, and a DoorSensor adds BatteryLevel.
            switch (device.getType()) {
                case Light: // 单路灯
                    deviceProperties.add(new GHDeviceProperty(device.getAddress(), PropertyIdentifier.PowerSwitch.toString(), null));
                    break;
                case TempLight:
                    deviceProperties.add(new GHDeviceProperty(device.getAddress(), PropertyIdentifier.PowerSwitch.toString(), null));
                    deviceProperties.add(new GHDeviceProperty(device.getAddress(), PropertyIdentifier.Brightness.toString(), null));
                    break;
                case Air:
                case Air_IR2:
                case Air_IR3:
                case FloorHeat:
                case FloorHeat_Switch:
                    deviceProperties.add(new GHDeviceProperty(device.getAddress(), PropertyIdentifier.TemperatureSet.toString(), null));
                    break;
                case TempHumiSensor: // 温湿度传感器
                case EmergencyButton: // 紧急按钮
                case DoorSensor: // 门磁传感器
                case PanelSensor: // 墙板传感器
                case SmokeSensor: // 烟雾传感器
                case WaterSensor: // 水泄漏传感器
                case IRBodySensor: // 人体感应传感器
                case FuelGasSensor: // 燃气传感器
                case NormalDISensor: // 通用数字量传感器
                    deviceProperties.add(new GHDeviceProperty(device.getAddress(), PropertyIdentifier.BatteryLevel.toString(), null));
                    break;
                // Types not listed get no property query, so no value is cached or shown for them.
                default:
                    break;

            }
        }
    }

    /**
     * 点击场景的方法
     */
    private void onSceneClicked(BaseQuickAdapter adapter, View view, int position) {
        // A position without an item ends the click. The scene's highlight is not changed here; it
        // follows the next wired-trigger query.
        GHScene ghScene = (GHScene) adapter.getItem(position);
        if (ghScene == null) {
            return;
        }
        ghScene.controlScene()
                .compose(bindToLifecycle())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ResultObserver<Unit>() {

                    @Override
                    public void onComplete() {
                        // Success is reported on completion, because controlScene emits no useful
                        // value.
                        showToast(R.string.change_scene_successfully);
                    }

                    @Override
                    public void onError(Throwable error) {
                        showToastText(error.getMessage());
                    }

                    @Override
                    public void onNext(Unit unit) {
                    }

                    @Override
                    public void onSubscribe(@NonNull Disposable d) {
                    }
                });
    }


    /**
     * Sends "1" or "0" for PowerSwitch. The cached switch state is only updated after the device
     * confirms, and a failure puts the switch back.
     */
    private void onDevicePowerToggled(GHDevice device, CompoundButton compoundButton, boolean checked) {
        device.controlDevice(PropertyIdentifier.PowerSwitch.toString(), (checked ? "1" : "0"))
                .compose(bindToLifecycle())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ResultObserver<Unit>() {
                    @Override
                    public void onComplete() {
                        // The checked-mode flag is raised around the single-row notify for this
                        // confirmed change. The row is found by looking the device object up in
                        // the adapter's current data.
                        deviceAdapter.putSwitchState(device.getAddress(), checked);
                        deviceAdapter.setCheckedMode(true);
                        deviceAdapter.notifyItemChanged(deviceAdapter.getData().indexOf(device));
                        deviceAdapter.setCheckedMode(false);
                    }

                    @Override
                    public void onError(Throwable error) {
                        showToastText(error.getMessage());
                        ((SwitchButton) compoundButton).setCheckedNoEvent(!checked);
                    }

                    @Override
                    public void onNext(Unit unit) {
                    }

                    @Override
                    public void onSubscribe(@NonNull Disposable d) {
                    }
                });
    }

    /**
     * Opens a device's control page. A null type shows a not-supported toast instead. Every other
     * path passes the cached online status and the cached switch state.
     */
    private void onDeviceClicked(BaseQuickAdapter adapter, View view, int position) {
        GHDevice device = (GHDevice) adapter.getItem(position);
        GHDeviceType deviceType = device.getType();
        if (deviceType == null) {
            showToast(R.string.device_not_support);
            return;
        }
        // Boolean.TRUE.equals treats a missing switch state as off.
        boolean isOn = Boolean.TRUE.equals(deviceAdapter.getSwitchState(device.getAddress()));
        if (deviceType == GHDeviceType.Camera) {
            // 获取萤石云AccessToken
            this.service.getYsAccessToken2(this.service.getCurrentAsset().getId())
                    .compose(bindToLifecycle())
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new ResultObserver<String>() {
                        @Override
                        public void onComplete() {
                            // Loading is hidden on both completion and error, matching the
                            // showLoading call made in onSubscribe.
                            hideLoading();
                            ActivityUtil.openDeviceControlPage(
                                    getActivity(),
                                    device,
                                    deviceAdapter.getDeviceStatus(device.getAddress()) == GHDeviceStatus.Online,
                                    isOn
                            );
                        }

                        @Override
                        public void onError(Throwable error) {
                            hideLoading();
                            showToastText(error.getMessage());
                        }

                        @Override
                        public void onNext(String result) {
                            // onNext runs before onComplete, so the token is set before the page
                            // opens. A stream that completes without a value opens the page
                            // without a new token.
                            EZOpenSDK.getInstance().setAccessToken(result);
                        }

                        @Override
                        public void onSubscribe(@NonNull Disposable d) {
                            // The loading indicator is shown as soon as the subscription starts,
                            // before any network work.
                            showLoading();
                        }
                    });
        } else if (deviceType == GHDeviceType.Air || deviceType == GHDeviceType.Air_IR2 ||
                deviceType == GHDeviceType.Air_IR3 || deviceType == GHDeviceType.TV_IR2 ||
                deviceType == GHDeviceType.TV_IR3 || deviceType == GHDeviceType.IRPanel ||
                deviceType == GHDeviceType.Light || deviceType == GHDeviceType.Light_IR2 ||
                deviceType == GHDeviceType.Light_IR3 || deviceType == GHDeviceType.Projector ||
                deviceType == GHDeviceType.Projector_IR3 || deviceType == GHDeviceType.Power_Amplifier ||
                deviceType == GHDeviceType.Power_Amplifier_IR3) {
            // 红外设备类别对应的模板信息
            GHPhysicalDevice physicalDevice = this.service.getPhysicalDevice(device.getAddress());
            // Without a physical device record, the page opens with the device unchanged.
            if (physicalDevice != null) {
                device.setTemplate(physicalDevice.getTemplate());
                // 设置其产品ID
                String parentAddress = physicalDevice.getParent();
                // The product id is taken from the IR device whose address equals the physical
                // device's parent. If several match, the last one wins.
                GHGetIrDeviceQ[] irDevices = this.service.getDeviceManager().getIrDevices();
                for (GHGetIrDeviceQ d : irDevices) {
                    if (d.getAddress().equals(parentAddress)) {
                        device.setProductId(d.getProductId());
                    }
                }
            }
            ActivityUtil.openDeviceControlPage(
                    getActivity(),
                    device,
                    deviceAdapter.getDeviceStatus(device.getAddress()) == GHDeviceStatus.Online,
                    isOn
            );
        } else {
            ActivityUtil.openDeviceControlPage(
                    getActivity(),
                    device,
                    deviceAdapter.getDeviceStatus(device.getAddress()) == GHDeviceStatus.Online,
                    isOn
            );
        }
    }

    /**
     * 天气刷新
     */
    private ObservableSource<GHGetDeviceRealPropertiesValQ> onWeatherStatusLoaded(GHDevice device, GHGetDeviceStatusQ value) throws Exception {

        // This local list shadows the field of the same name, so the weather query never alters
        // the device property query.
        ArrayList<GHDeviceProperty> deviceProperties = new ArrayList<>();
        if (value.getDeviceStatus() != null) {
            for (GHDeviceStatusPkg pkg : value.getDeviceStatus()) {
                // Each Online status package adds the four weather properties for the sensor. An
                // offline or missing status leaves the list empty.
                if (pkg.getStatus() == GHDeviceStatus.Online) {
                    deviceProperties.add(new GHDeviceProperty(device.getAddress(), PropertyIdentifier.Temperature.toString(), null));
                    deviceProperties.add(new GHDeviceProperty(device.getAddress(), PropertyIdentifier.Humidity.toString(), null));
                    deviceProperties.add(new GHDeviceProperty(device.getAddress(), PropertyIdentifier.PM25.toString(), null));
                    deviceProperties.add(new GHDeviceProperty(device.getAddress(), PropertyIdentifier.HCHO.toString(), null));
                }
            }
        }
        // Runs on the main thread because observeOn(mainThread) precedes the flatMap. The empty
        // query is still sent, and its empty result keeps the no-weather view showing.
        if (deviceProperties.isEmpty() && this.isAdded()) {
            textNoWeather.setVisibility(View.VISIBLE);
            groupWeather.setVisibility(View.INVISIBLE);
            // updatePreLayout applies the Group's new visibility to the views it references inside
            // layoutScene straight away.
            groupWeather.updatePreLayout(layoutScene);
        }
        return this.service.getRealPropertiesOf(deviceProperties);
    }

    /**
     * Weather is shown only when findDevice returns one of the six air-sensor types for this zone
     * and asset. Every other outcome, a missing device manager included, shows the no-weather
     * text.
     */
    public final void refreshWeatherData() {
        if (this.service.getDeviceManager() == null) {
            textNoWeather.setVisibility(View.VISIBLE);
            groupWeather.setVisibility(View.INVISIBLE);
            groupWeather.updatePreLayout(layoutScene);
            return;
        }
        GHDevice device = this.service.findDevice(zoneId, this.service.getCurrentAsset().getId());
        if (device != null) {
            // 空气传感器设备
            if (device.getType() == GHDeviceType.AirSensor ||
                    device.getType() == GHDeviceType.AirSensorZ514 ||
                    device.getType() == GHDeviceType.AirSensorZ514_01 ||
                    device.getType() == GHDeviceType.AirSensorZ514_02 ||
                    device.getType() == GHDeviceType.AirSensorZ514_03 ||
                    device.getType() == GHDeviceType.AirSensorZ514_04) {
                // A single-address status query, followed by a property query through
                // onWeatherStatusLoaded.
                ArrayList<String> addressList = new ArrayList<>();
                addressList.add(device.getAddress());
                // 1. 填充数据
                this.service.getDeviceStatuses(addressList)
                        .compose(bindToLifecycle())
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .flatMap((value) -> {
                            return onWeatherStatusLoaded(device, value);
                        })
                        .compose(bindToLifecycle())
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        // 2. 展示数据
                        .subscribe(new ResultObserver<GHGetDeviceRealPropertiesValQ>() {

                            @Override
                            public void onComplete() {
                            }

                            @Override
                            public void onError(Throwable error) {
                                // Any failure in either stage hides the readings.
                                if (!PageZoneFragment.this.isAdded()) return;
                                textNoWeather.setVisibility(View.VISIBLE);
                                groupWeather.setVisibility(View.INVISIBLE);
                                groupWeather.updatePreLayout(layoutScene);
                            }

                            @Override
                            public void onNext(GHGetDeviceRealPropertiesValQ value) {
                                if (!PageZoneFragment.this.isAdded()) return;
                                // A null or empty result hides the readings, so an offline sensor
                                // falls back to the no-weather text.
                                if (value == null || value.getDeviceProperty() == null || value.getDeviceProperty().length == 0) {
                                    textNoWeather.setVisibility(View.VISIBLE);
                                    groupWeather.setVisibility(View.INVISIBLE);
                                    groupWeather.updatePreLayout(layoutScene);
                                    return;
                                }
                                // The group is made visible before values are written. A property
                                // whose value is null keeps the text it had before.
                                textNoWeather.setVisibility(View.INVISIBLE);
                                groupWeather.setVisibility(View.VISIBLE);
                                groupWeather.updatePreLayout(layoutScene);
                                for (GHDeviceProperty property : value.getDeviceProperty()) {
                                    try {
                                        if (property.getValue() != null) {
                                            // valueOf throws for an unknown identifier, and
                                            // Float.valueOf throws for non-numeric text. The catch
                                            // skips only that property. Example: "23.46" is shown
                                            // as "23.5", with the decimal separator of the default
                                            // locale.
                                            switch (PropertyIdentifier.valueOf(property.getIdentifier())) {
                                                case Temperature:
                                                    textTemperatureValue.setText(String.format(Locale.getDefault(), "%.1f", Float.valueOf(property.getValue())));
                                                    break;
                                                case Humidity:
                                                    textHumidityValue.setText(String.format(Locale.getDefault(), "%.1f", Float.valueOf(property.getValue())));
                                                    break;
                                                case PM25:
                                                    // PM2.5 and formaldehyde show the level text from
                                                    // AirQualityLevel rather than the raw number.
                                                    textPm25Quality.setText(AirQualityLevel.pm25Level(property.getValue()));
                                                    break;
                                                case HCHO:
                                                    textCh2oQuality.setText(AirQualityLevel.hchoLevel(property.getValue()));
                                                    break;
                                            }
                                        }
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                            }

                            @Override
                            public void onSubscribe(@NonNull Disposable d) {
                            }
                        });
            } else { // 非空气传感器设备，直接不显示
                textNoWeather.setVisibility(View.VISIBLE);
                groupWeather.setVisibility(View.INVISIBLE);
                groupWeather.updatePreLayout(layoutScene);
            }

        } else {  // 未找到设备，直接不显示
            textNoWeather.setVisibility(View.VISIBLE);
            groupWeather.setVisibility(View.INVISIBLE);
            groupWeather.updatePreLayout(layoutScene);
        }
    }


    @Override
    public void initView(Bundle savedInstanceState) {
        super.initView(savedInstanceState);
        initAdapters();
        refreshAll();
        if (this.service != null) {
            // A device change or update reloads weather and the full device chain, while a refresh
            // event only reloads scenes.
            this.service.getDeviceChangedSubject()
                    .compose(bindToLifecycle())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new ResultObserver<Unit>() {
                        @Override
                        public void onComplete() {
                        }

                        @Override
                        public void onError(Throwable error) {
                        }

                        @Override
                        public void onNext(Unit unit) {
                            if (!PageZoneFragment.this.isAdded()) return;
                            PageZoneFragment.this.refreshWeatherData();
                            PageZoneFragment.this.fetchRealProperties();
                        }

                        @Override
                        public void onSubscribe(@NonNull Disposable d) {
                        }
                    });
            this.service.getDeviceUpdateSubject()
                    .compose(bindToLifecycle())
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new ResultObserver<Unit>() {
                        @Override
                        public void onComplete() {
                        }

                        @Override
                        public void onError(Throwable error) {
                        }

                        @Override
                        public void onNext(Unit unit) {
                            if (!PageZoneFragment.this.isAdded()) return;
                            PageZoneFragment.this.refreshWeatherData();
                            PageZoneFragment.this.fetchRealProperties();
                        }

                        @Override
                        public void onSubscribe(@NonNull Disposable d) {
                        }
                    });
            this.service.getRefreshSubject()
                    .compose(bindToLifecycle())
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new ResultObserver<Unit>() {
                        @Override
                        public void onComplete() {
                        }

                        @Override
                        public void onError(Throwable error) {
                        }

                        @Override
                        public void onNext(Unit unit) {
                            if (!PageZoneFragment.this.isAdded()) return;
                            PageZoneFragment.this.fetchScenes();
                        }

                        @Override
                        public void onSubscribe(@NonNull Disposable d) {
                        }
                    });
        }
    }

    /**
     * 将0-255的数值换算为百分比
     */
    public final String toPercent(String value) {
        // Scales a 0-255 brightness to a percentage. A result of 0 or 20 is kept, other results up
        // to 61 are lowered by one, and higher results are kept. Example: "128" gives 50.196,
        // rounded to 50, returned as "49"; "51" gives exactly "20"; "160" gives 63, returned as
        // "63". Text that does not parse is returned unchanged.
        try {
            float origin = Float.parseFloat(value);
            int percent = Math.round((100 * (origin / 255)));
            if (percent == 20 || percent == 0) {
                return "" + percent;
            }
            if (percent <= 61) {
                return percent - 1 + "";
            }
            return percent + "";
        } catch (Exception e) {
            e.printStackTrace();
            return value;
        }
    }

    /**
     * 应用属性
     */
    public final void applyPropertyToAdapter(GHDeviceProperty property) {
        // Writes one property into the adapter caches without notifying; the caller redraws
        // afterwards. Empty or null values are ignored, and the identifier is matched as a string.
        if (!TextUtils.isEmpty(property.getValue())) {
            // 开关属性
            if (Objects.equals(property.getIdentifier(), PropertyIdentifier.PowerSwitch.toString())) {
                // Only "1" counts as on, so any other value caches the switch as off.
                deviceAdapter.putSwitchState(property.getAddress(), "1".equals(property.getValue()));
            }
            // 温度设定属性
            if (Objects.equals(property.getIdentifier(), PropertyIdentifier.TemperatureSet.toString())) {
                deviceAdapter.putDeviceValue(property.getAddress(), property.getValue() + getString(R.string.celsius));
            }
            // 亮度属性
            if (Objects.equals(property.getIdentifier(), PropertyIdentifier.Brightness.toString())) {
                deviceAdapter.putDeviceValue(property.getAddress(), toPercent(property.getValue()) + getString(R.string.percent));
            }
            // 电池电量属性
            if (Objects.equals(property.getIdentifier(), PropertyIdentifier.BatteryLevel.toString())) {
                try {
                    // Multiplying by 10 and dividing by 10 cancels out, so this rounds to a whole
                    // percent. Example: "87.6" becomes "88" followed by the percent string.
                    // Non-numeric text is logged and skipped.
                    deviceAdapter.putDeviceValue(property.getAddress(), Math.round(Float.parseFloat(property.getValue()) * 10f / 10) + getString(R.string.percent));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * 更新属性信息到adapter
     */
    public final void fetchRealProperties() {
        // A three-stage chain: the zone's device list, then onDevicesLoaded requests statuses,
        // then onDeviceStatusLoaded requests property values. Because observeOn(mainThread) comes
        // before each flatMap, both handlers can touch the adapter. Errors at any stage are
        // ignored.
        this.service.getDeviceList(zoneId, GHBoolEnum.No)
                .compose(bindToLifecycle())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                // 查询设备信息
                .flatMap((devices) -> {
                    return onDevicesLoaded(devices);
                })
                // 查询设备状态
                .compose(bindToLifecycle())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .flatMap((value) -> {
                    return onDeviceStatusLoaded(value);
                })
                .compose(this.bindToLifecycle())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(new ResultObserver<GHGetDeviceRealPropertiesValQ>() {
                    @Override
                    public void onComplete() {

                    }

                    @Override
                    public void onError(Throwable error) {

                    }

                    @Override
                    public void onNext(GHGetDeviceRealPropertiesValQ value) {
                        // Applies every property, then redraws all rows once rather than once per
                        // value.
                        if (value.getDeviceProperty() == null || !PageZoneFragment.this.isAdded()) return;
                        for (GHDeviceProperty property : value.getDeviceProperty()) {
                            applyPropertyToAdapter(property);
                        }
                        deviceAdapter.notifyDataSetChanged();
                    }

                    @Override
                    public void onSubscribe(@NonNull Disposable d) {
                    }
                });
    }

    /**
     * 刷新属性数据
     */
    public final void refreshPropertyValues() {
        // Before the first device load there is nothing to poll. Afterwards the last built
        // deviceProperties is sent again, even if it is empty.
        if (this.deviceList == null || this.deviceList.isEmpty()) {
            return;
        }
        this.service.getRealPropertiesOf(this.deviceProperties)
                .compose(bindToLifecycle())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ResultObserver<GHGetDeviceRealPropertiesValQ>() {
                    @Override
                    public void onComplete() {

                    }

                    @Override
                    public void onError(Throwable error) {
                        // Only error code WISP_SMARTHOME_1011 clears the adapter caches and
                        // redraws. Every other error leaves the cached values shown.
                        if (error instanceof GHException) {
                            if (((GHException) error).getErrorCode() == GHErrorCode.WISP_SMARTHOME_1011) {
                                deviceAdapter.clearCaches();
                                deviceAdapter.notifyDataSetChanged();
                            }
                        }
                    }

                    @Override
                    public void onNext(GHGetDeviceRealPropertiesValQ value) {
                        if (!PageZoneFragment.this.isAdded()) return;
                        if (value.getDeviceProperty() == null) {
                            return;
                        }
                        for (GHDeviceProperty property : value.getDeviceProperty()) {
                            // Properties with an empty value or identifier are skipped before any
                            // comparison is made.
                            if (!TextUtils.isEmpty(property.getValue()) && !TextUtils.isEmpty(property.getIdentifier())) {
                                // 只有列表不处于滚动状态时，才进行刷新
                                if (scrollState == RecyclerView.SCROLL_STATE_IDLE) {
                                    // 开关属性
                                    if (Objects.equals(property.getIdentifier(), PropertyIdentifier.PowerSwitch.toString())) {
                                        // The new value is compared with the cache, and only a
                                        // differing value is written, with its single row redrawn.
                                        // A steady poll therefore causes no rebinds.
                                        Boolean switchState = "1".equals(property.getValue());
                                        if (deviceAdapter.getSwitchState(property.getAddress()) != switchState) {
                                            deviceAdapter.putSwitchState(property.getAddress(), switchState);
                                            deviceAdapter.notifyItemChanged(deviceAddresses.indexOf(property.getAddress()));
                                        }
                                    }
                                    // 温度设定属性
                                    else if (Objects.equals(property.getIdentifier(), PropertyIdentifier.TemperatureSet.toString())) {
                                        // This string must be built exactly as in
                                        // applyPropertyToAdapter. Otherwise it would never equal
                                        // the cached value, and every poll would redraw the row.
                                        String newVal = property.getValue() + getString(R.string.celsius);
                                        if (!newVal.equals(deviceAdapter.getDeviceValue(property.getAddress()))) {
                                            deviceAdapter.putDeviceValue(property.getAddress(), newVal);
                                            deviceAdapter.notifyItemChanged(deviceAddresses.indexOf(property.getAddress()));
                                        }
                                    }
                                    // 亮度属性
                                    else if (Objects.equals(property.getIdentifier(), PropertyIdentifier.Brightness.toString())) {
                                        // Formatted through toPercent, like the initial load, so
                                        // the cached and polled strings compare equal.
                                        String newVal = toPercent(property.getValue()) + getString(R.string.percent);
                                        if (!newVal.equals(deviceAdapter.getDeviceValue(property.getAddress()))) {
                                            deviceAdapter.putDeviceValue(property.getAddress(), newVal);
                                            deviceAdapter.notifyItemChanged(deviceAddresses.indexOf(property.getAddress()));
                                        }
                                    }
                                    // 电池电量属性
                                    else if (Objects.equals(property.getIdentifier(), PropertyIdentifier.BatteryLevel.toString())) {
                                        try {
                                            // Same whole-percent rounding as
                                            // applyPropertyToAdapter. Unparseable text is logged
                                            // and the row left alone.
                                            String newVal = Math.round(Float.parseFloat(property.getValue()) * 10f / 10) + getString(R.string.percent);
                                            if (!newVal.equals(deviceAdapter.getDeviceValue(property.getAddress()))) {
                                                deviceAdapter.putDeviceValue(property.getAddress(), newVal);
                                                deviceAdapter.notifyItemChanged(deviceAddresses.indexOf(property.getAddress()));
                                            }
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                    }
                                }
                            }
                        }
                    }

                    @Override
                    public void onSubscribe(@NonNull Disposable d) {
                    }
                });
    }

    /**
     * 刷新设备状态显示
     */
    public final void refreshDeviceStatus() {
        // Polls the statuses of the last loaded addresses. Error code WISP_SMARTHOME_1011 clears
        // the adapter caches, as in the property poll.
        this.service.getDeviceStatuses(deviceAddresses)
                .compose(bindToLifecycle())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ResultObserver<GHGetDeviceStatusQ>() {
                    @Override
                    public void onComplete() {

                    }

                    @Override
                    public void onError(Throwable error) {
                        if (error instanceof GHException) {
                            if (((GHException) error).getErrorCode() == GHErrorCode.WISP_SMARTHOME_1011) {
                                deviceAdapter.clearCaches();
                                deviceAdapter.notifyDataSetChanged();
                            }
                        }
                    }

                    @Override
                    public void onNext(GHGetDeviceStatusQ value) {
                        if (!PageZoneFragment.this.isAdded()) return;
                        if (value.getDeviceStatus() == null) {
                            return;
                        }
                        for (GHDeviceStatusPkg pkg : value.getDeviceStatus()) {
                            // 仅当列表不处于滚动状态时，才刷新设备状态
                            if (scrollState == RecyclerView.SCROLL_STATE_IDLE) {
                                // A status is written and its row redrawn only when it differs
                                // from the cache and the list is idle.
                                if (deviceAdapter.getDeviceStatus(pkg.getAddress()) != pkg.getStatus()) {
                                    deviceAdapter.putDeviceStatus(pkg.getAddress(), pkg.getStatus());
                                    deviceAdapter.notifyItemChanged(deviceAddresses.indexOf(pkg.getAddress()));
                                }
                            }
                        }
                    }

                    @Override
                    public void onSubscribe(@NonNull Disposable d) {
                    }
                });
    }

    /**
     * 从类别为场景的设备中读取有线场景开关状态
     */
    public final void queryWiredSceneTriggers(List<String> wiredSceneAddress) {
        // Builds one WiredSceneTrigger query per scene address. An empty list or a missing service
        // sends nothing.
        if (wiredSceneAddress.size() == 0) {
            return;
        }
        ArrayList<GHDeviceProperty> wiredSceneDeviceProperties = new ArrayList<>();
        for (String address : wiredSceneAddress) {
            wiredSceneDeviceProperties.add(new GHDeviceProperty(address, PropertyIdentifier.WiredSceneTrigger.toString(), null));
        }
        if (this.service != null) {
            this.service.getRealPropertiesOf(wiredSceneDeviceProperties)
                    .compose(bindToLifecycle())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new ResultObserver<GHGetDeviceRealPropertiesValQ>() {
                        @Override
                        public void onComplete() {
                        }

                        @Override
                        public void onError(Throwable error) {
                        }

                        @Override
                        public void onNext(GHGetDeviceRealPropertiesValQ value) {
                            if (!PageZoneFragment.this.isAdded()) return;
                            if (value.getDeviceProperty() != null) {
                                for (GHDeviceProperty p : value.getDeviceProperty()) {
                                    // Entries without an address or value are skipped. The scene
                                    // list is redrawn after every response, even one with no
                                    // properties.
                                    if (p == null || p.getAddress() == null || p.getValue() == null)
                                        continue;
                                    // The raw value is stored, and convert highlights a scene only
                                    // when that value is "1".
                                    sceneAdapter.putSelection(p.getAddress(), p.getValue());
                                }
                            }
                            sceneAdapter.notifyDataSetChanged();
                        }

                        @Override
                        public void onSubscribe(@NonNull Disposable d) {

                        }
                    });
        }
    }

    /**
     * 刷新所有数据
     */
    public final void refreshAll() {
        // Needs a service and an attached fragment. The three loads start independently, with no
        // order between their results.
        if (this.service == null || !this.isAdded()) return;
        refreshWeatherData();
        fetchScenes();
        fetchRealProperties();
    }

    /**
     * 设备状态轮询
     */
    @Override
    public void onStatusPoll() {
        // Does nothing until a device load has filled deviceAddresses.
        if (this.deviceAddresses != null && !this.deviceAddresses.isEmpty()) {
            refreshDeviceStatus();
        }
    }

    /**
     * 设备属性轮询
     */
    @Override
    public void onIdentifierPoll() {
        // Each property poll refreshes weather, the trigger state of the scenes found by the last
        // fetchScenes, and the cached device property values.
        refreshWeatherData();
        // 查询有线场景触发状态
        queryWiredSceneTriggers(sceneAddresses);
        refreshPropertyValues();
    }

    @Override
    public void setPaused(boolean paused) {
        // Only passes the flag to the base class.
        super.setPaused(paused);

    }

    @Override
    public int getLayoutRes() {
        // Layout inflated for this page; it must contain every view bound above.
        return R.layout.fragment_page_zone;
    }
}
