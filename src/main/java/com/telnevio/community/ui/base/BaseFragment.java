/*
 * Gives the app's fragments one setup path and a polling timer. onCreateView runs onPreInit,
 * inflates the root and optional child layout, and reads the home service from the application. It
 * then binds views, runs initView with exceptions caught and printed, and starts the timer when
 * autoFetch is true. Each tick calls onIdentifierPoll and onStatusPoll at their own intervals,
 * counted in ticks, but only while paused is false; onDestroyView disposes the timer and the
 * subscriptions list. Permission requests mirror BaseActivity but use their own permissionDialog,
 * and ensureApartmentSelected leads users without an apartment to the QR scanner once the camera
 * permission is granted.
 */
package com.telnevio.community.ui.base;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.telnevio.aihomelib.constant.Constants;
import com.telnevio.aihomelib.model.GHAppConfig;
import com.telnevio.aihomelib.thirdService.aliLog.Logger;
import com.telnevio.community.pro.R;
import com.telnevio.community.ui.dialog.ConfirmDialog;
import com.telnevio.community.util.IntentKey;
import com.telnevio.community.util.ProgressUtil;
import com.telnevio.community.util.RequestCode;
import com.telnevio.community.util.ToastUtil;
import com.telnevio.communitylib.service.NCService;
import com.telnevio.lib.NCApplication;
import com.trello.rxlifecycle3.components.support.RxFragment;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;


import zxing.activity.CaptureActivity;

/**
 * 普通fragment基类
 */
public abstract class BaseFragment extends RxFragment implements ScreenHooks {

    /**
     * 标识
     */
    public String tag = getClass().getSimpleName();

    /**
     * 家庭实例
     */
    public NCService service;

    /**
     * 根view
     */
    public View rootView;

    /**
     * 未认证公寓时的引导弹窗
     */
    public ConfirmDialog authDialog;

    /**
     * Fragment暂停或者恢复，默认是true
     */
    public boolean paused = true;

    /**
     * unbinder
     */
    public Unbinder unbinder;

    /**
     * 状态轮询间隔（定时器次数），为0时不轮询
     */
    public int statusPollInterval = 10;

    /**
     * 识别轮询间隔（定时器次数），为0时不轮询
     */
    public int identifierPollInterval = 2;

    /**
     * 是否自动启动定时轮询
     */
    public boolean autoFetch = true;

    /**
     * Rxjava订阅列表
     */
    public List<Disposable> subscriptions = new ArrayList<>();

    /**
     * 定时器订阅
     */
    public Disposable timerSubscription = null;

    /**
     * 获得布局，所有fragment默认显示此处定义的view
     *
     * @param inflater           inflater
     * @param container          container
     * @param savedInstanceState savedInstanceState
     * @return view
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Runs before the root view exists, so onPreInit cannot touch views.
        onPreInit(savedInstanceState);

        // 加载主界面布局
        rootView = inflater.inflate(getLayoutRes(), container, false);

        // 确保子界面加载进容器
        if (getContainerLayoutRes() != 0) {
            // Must come after rootView is assigned, because inflateContainerLayout looks up
            // R.id.container inside it.
            inflateContainerLayout(getContainerLayoutRes());
        }

        // 获取家庭网关实例
        service = ((NCApplication) getActivity().getApplication()).getService();

        // 确保butterknife可以使用
        unbinder = ButterKnife.bind(this, rootView);

        // 初始化父界面和子界面
        try {
            // initView runs after binding. An exception from it is printed and swallowed, so the
            // fragment still returns its root view, possibly half set up.
            initView(savedInstanceState);
        } catch(Exception ex){
            ex.printStackTrace();
        }

        // 需要自动刷新信息，启动定时器
        if(autoFetch) {
            // The timer starts before the config is read below. onPollTick reads the interval
            // fields at each tick, so the config values still apply from the first tick.
            startPolling();
        }

        // 获得配置项中的轮询间隔
        if(service != null && service.getManager() != null) {
            // Config values replace the defaults of 10 and 2 only when the service, its manager
            // and the config all exist. A configured 0 turns that poll off.
            GHAppConfig appConfig = service.getManager().getAppConfig();
            if(appConfig != null) {
                statusPollInterval = appConfig.getBasic().getDeviceStatusFetchInterval();
                identifierPollInterval = appConfig.getBasic().getDeviceIdentifierFetchInterval();
            }
        }

        return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        // 取消unbinder绑定
        unbinder.unbind();

        // 取消定时器的订阅
        if(timerSubscription != null && !timerSubscription.isDisposed()) {
            // The timer is disposed with the view rather than with the fragment, so polling stops
            // as soon as the view goes.
            timerSubscription.dispose();
        }

        // 停止与取消所有订阅
        for(Disposable subscription : subscriptions) {
            // Each entry not yet disposed is disposed here; subclasses add to subscriptions to
            // have their work stopped with the view.
            if(!subscription.isDisposed()) {
                subscription.dispose();
            }
        }
    }

    @Override
    public void onStart() {
        super.onStart();

        // 注册事件监听
        EventBus.getDefault().register(this);
    }

    @Override
    public void onStop() {
        // Unregistering before super.onStop ends event delivery before the fragment stops. The
        // empty onEvent gives EventBus the @Subscribe method that register requires.
        EventBus.getDefault().unregister(this);

        super.onStop();
    }

    /**
     * 默认消费其他fragment发出的事件和消息
     *
     * @param fragment fragment
     */
    @Subscribe
    public void onEvent(Fragment fragment) {
    }

    /**
     * 界面显示前相关变量初始化，在所有界面中处于第一个
     *
     * @param savedInstanceState savedInstanceState
     */
    @Override
    public void onPreInit(Bundle savedInstanceState) {
    }

    /**
     * 获得子界面资源，如有需要，请复写此处
     *
     * @return 子界面布局，不需要时可以返回0
     */
    @Override
    public int getContainerLayoutRes() {
        // Zero means no child layout is added.
        return 0;
    }

    @Override
    public int getLayoutRes() {
        // Default root layout. Any replacement must contain R.id.container when
        // getContainerLayoutRes returns non-zero.
        return R.layout.fragment_base_main;
    }

    @Override
    public void initView(Bundle savedInstanceState) {
    }

    /**
     * 加载子界面view至父界面，勿覆盖
     *
     * @param layoutId 子界面资源id
     */
    public final void inflateContainerLayout(int layoutId) {
        // Inflated with no parent, so the child root's layout_ attributes are dropped and it gets
        // the container's default parameters.
        View view = getLayoutInflater().inflate(layoutId, null);
        ViewGroup viewGroup = rootView.findViewById(R.id.container);
        viewGroup.addView(view);
    }

    /**
     * 显示吐丝提示
     *
     * @param textId 文字资源id
     */
    public void showToast(int textId) {
        // getActivity is null while the fragment is detached; the toast is skipped then.
        if(getActivity() != null) {
            ToastUtil.showShortToastById(getActivity().getApplicationContext(), textId);
        }
    }

    /**
     * 显示吐丝提示
     *
     * @param text 文字
     */
    public void showToastText(String text) {
        if(getActivity() != null) {
            ToastUtil.showShortToast(getActivity().getApplicationContext(), text);
        }
    }

    /**
     * 显示等待窗，统一处理逻辑
     */
    public void showLoading() {
        // Unlike BaseActivity there is no 20 second timeout here; the dialog stays until
        // hideLoading runs.
        ProgressUtil.showWaitDialog(getActivity());
    }

    /**
     * 隐藏等待窗，统一处理逻辑
     */
    public void hideLoading() {
        ProgressUtil.dismissProgress();
    }

    /**
     * 设置当前界面Fragment是否暂停轮询
     *
     * @param hidden 隐藏/显示
     */
    public void setPaused(boolean hidden) {
        // paused starts true, so ticks do nothing until setPaused(false) is called.
        paused = hidden;
    }

    /**
     * 保证指定了公寓，否则弹窗引导用户扫码认证公寓
     *
     * @return 指定公寓/未指定公寓
     */
    public boolean ensureApartmentSelected() {
        // Needs service to be non-null; it is read from the application in onCreateView.
        if(service.getCurrentAsset() != null) {
            return true;
        }

        // Created once and reused; confirming it asks for the camera permission through
        // requestCameraPermission.
        if(authDialog == null) {
            authDialog = new ConfirmDialog(getActivity(), this::requestCameraPermission, RequestCode.NO_APARTMENT);
        }

        // 显示弹窗
        authDialog.show();
        // The texts are set after show, on every call.
        authDialog.setConfirmText(R.string.go_to_authenticate);
        authDialog.setContent(R.string.no_certified_homes_and_the_current_features_cannot_be_used);

        // false tells the caller the feature must not run now.
        return false;
    }

    /**
     * 申请相机权限后启动二维码界面
     *
     * @param code 对话框请求码
     * @param obj  其他数据
     */
    private void requestCameraPermission(RequestCode code, Object obj) {
        // The callback runs only when CAMERA is granted, so the scanner opens only then. A refusal
        // for good shows the settings dialog instead.
        requestPermissions(res -> openCaptureActivity(res), Manifest.permission.CAMERA);
    }

    /**
     * 启动二维码界面
     *
     * @param res true：成功
     */
    private void openCaptureActivity(boolean res) {
        // 跳转至扫码界面
        Intent intent = new Intent(getActivity(), CaptureActivity.class);
        // The IntentKey values are used as key and value to tell the scanner the scan is for
        // apartment authentication.
        intent.putExtra(IntentKey.VALUE.getValue(), IntentKey.AUTH_APARTMENT.getValue());
        startActivity(intent);
    }

    /**
     * 权限被永久拒绝时引导用户去设置界面的弹窗
     */
    public ConfirmDialog permissionDialog = null;

    /**
     * 请求权限
     */
    @SuppressLint("CheckResult")
    public void requestPermissionsWithCode(int messageResId, BaseActivity.PermissionCallback callback, String... permissions) {
        // requireActivity throws IllegalStateException when the fragment is not attached.
        // Otherwise this matches the BaseActivity version: one result per permission, the callback
        // only on grants, and the settings dialog only for permissions refused with "never ask
        // again".
        new com.tbruyelle.rxpermissions2.RxPermissions(requireActivity())
            .requestEach(permissions)
            .subscribe((it) -> {
                if (it.granted) {
                    // 用户已经同意该权限
                    if (callback != null) {
                        callback.onResult(true);
                    }

                    Logger.debug(tag, "获取" + it.name + "权限成功");
                } else if (it.shouldShowRequestPermissionRationale) {
                    // 用户拒绝了该权限，没有选中『不再询问』（Never ask again）,那么下次再次启动时，还会提示请求权限的对话框
                    Logger.debug(tag, "获取" + it.name + "权限失败，可再次申请权限");
                } else {
                    // 用户拒绝了该权限，并且选中『不再询问』
                    for (String permission : permissions) {
                        if (it.name.equals(permission)) {
                            // Kept separate from authDialog; created once and reused.
                            if (permissionDialog == null) {
                                permissionDialog = new ConfirmDialog(requireActivity(), this::openAppSettings, RequestCode.CONNECT_WIFI);
                            }

                            //显示弹窗
                            permissionDialog.show();
                            int tipId = 0;
                            switch (permission) {
                                case Manifest.permission.READ_EXTERNAL_STORAGE:
                                case Manifest.permission.WRITE_EXTERNAL_STORAGE:
                                    tipId = R.string.tip_file_permission;
                                    break;
                                case Manifest.permission.CAMERA:
                                    tipId = R.string.get_camera_failed;
                                    break;
                                case Manifest.permission.ACCESS_FINE_LOCATION:
                                    tipId = R.string.tip_fine_location;
                                    break;
                                case Manifest.permission.RECORD_AUDIO:
                                    tipId = R.string.tip_record_audio_permission;
                                    break;
                                default:
                                    break;
                            }

                            // A non-zero messageResId wins over the per-permission tip. With 0 and
                            // a permission outside the switch, the previous text stays.
                            if (messageResId == 0) {
                                if (tipId != 0) {
                                    permissionDialog.setContentText(getResources().getString(tipId));
                                }
                            } else {
                                permissionDialog.setContentText(getResources().getString(messageResId));
                            }
                        }
                    }

                    Logger.debug(tag, "获取" + it.name + "权限失败，凉凉");
                }
            });
    }

    /**
     * 打开应用设置界面
     */
    private void openAppSettings(RequestCode code, Object obj) {
        // Closes the dialog, then opens this app's system details page as a new task.
        permissionDialog.dismiss();
        Intent intent = new Intent();
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        Uri uri = Uri.fromParts("package", requireActivity().getPackageName(), null);
        intent.setData(uri);
        startActivity(intent);
    }

    /**
     * 申请权限
     *
     * @param callback    回调
     * @param permissions 权限列表
     */
    public void requestPermissions(BaseActivity.PermissionCallback callback, String... permissions) {
        // Zero selects the default tip for each permission type.
        requestPermissionsWithCode(0, callback, permissions);
    }

    /**
     * 启动定时轮询
     */
    public final void startPolling() {
        // 任务提交给Rx
        timerSubscription = Observable.interval(Constants.INSTANCE.getDefaultTimeout(), TimeUnit.MILLISECONDS)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(it -> onPollTick(it));
    }

    /**
     * 每次固定间隔执行的轮询任务，定时器没有暂停机制，需要本布尔变量配合
     *
     * @param timerTicks 定时器计数
     */
    private void onPollTick(Long timerTicks) throws Exception {
        // Ticks come from the Observable.interval started in startPolling: 0, 1, 2 and so on, one
        // every getDefaultTimeout milliseconds, delivered on the main thread. With the defaults,
        // ticks 0, 2 and 4 run onIdentifierPoll and ticks 0, 10 and 20 run onStatusPoll, so tick 0
        // runs both. Ticks that arrive while paused are skipped, not queued.
        if(!paused) {
            // 每identifierPollInterval次执行一次设备识别
            if(identifierPollInterval != 0 && timerTicks % identifierPollInterval == 0) {
                onIdentifierPoll();
            }

            // 每statusPollInterval次执行一次状态拉取
            if(statusPollInterval != 0 && timerTicks % statusPollInterval == 0) {
                onStatusPoll();
            }
        }
    }

    /**
     * 默认不处理，需要时由子类重写
     */
    public void onIdentifierPoll() {

    }

    /**
     * 重写本方法，实现自己的规律执行逻辑
     */
    public void onStatusPoll() {

    }
}
