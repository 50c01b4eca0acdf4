/*
 * Gives the app's activities one shared lifecycle. onCreate calls the subclass hooks in a fixed
 * order: onPreInit, then registration on the activity stack, then getLayoutRes and
 * getContainerLayoutRes, then view binding and status-bar styling, and finally initView. When the
 * app-wide current value is invalid, onCreate sends the user to the launcher instead. A
 * main-looper Handler and the timeoutMessageId field close the waiting dialog 20 seconds after
 * showLoading unless hideLoading runs first, and onDestroy clears both. Permission requests go
 * through RxPermissions and reuse one confirmDialog that links to the system settings page when a
 * permission is refused for good.
 */
package com.telnevio.community.ui.base;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.provider.Settings;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import butterknife.ButterKnife;

import com.gyf.immersionbar.ImmersionBar;
import com.telnevio.aihomelib.constant.Constants;
import com.telnevio.aihomelib.thirdService.aliLog.Logger;
import com.telnevio.community.MainApplication;
import com.telnevio.community.pro.R;
import com.telnevio.community.ui.dialog.ConfirmDialog;
import com.telnevio.community.ui.login.LauncherActivity;
import com.telnevio.community.util.ActivityStackManager;
import com.telnevio.community.util.ProgressUtil;
import com.telnevio.community.util.RequestCode;
import com.telnevio.community.util.ToastUtil;
import com.telnevio.communitylib.service.NCService;
import com.telnevio.lib.NCApplication;
import com.trello.rxlifecycle3.components.support.RxAppCompatActivity;

import com.tbruyelle.rxpermissions2.RxPermissions;

import io.reactivex.Observable;
import io.reactivex.disposables.CompositeDisposable;
import kotlin.Unit;
import unnamed.ConfirmDialogListener;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;


/**
 * 所有Activity基类
 */
@SuppressLint("Registered")
public abstract class BaseActivity extends RxAppCompatActivity implements ScreenHooks {

    /**
     * 当前应用
     */
    public MainApplication app = null;

    /**
     * 当前家庭服务/示例
     */
    public NCService service = null;

    /**
     * 标识
     */
    public String tag = getClass().getSimpleName();

    /**
     * 用于处理超时自动隐藏等待窗的Handler对象
     */
    public Handler handler = new Handler(Looper.getMainLooper(), new Handler.Callback() {
        // Runs on the main thread because the Handler is built on the main Looper, so hideLoading
        // can touch the dialog directly. timeoutMessageId is read only when a message arrives, so
        // it is already set even though it is declared after this field.
        @Override
        public boolean handleMessage(Message msg) {
            // 超时消息统一在此处处理，关闭等待窗
            if (msg.what == timeoutMessageId) {
                // 消息超时，自动关闭等待窗
                hideLoading();
            }

            // Returning false lets the Handler's own handleMessage run as well; nothing here marks
            // the message as consumed.
            return false;
        }
    });

    /**
     * 超时消息id
     */
    public int timeoutMessageId = 1;

    /**
     * 用于设置是否允许动态申请权限的弹窗
     */
    public ConfirmDialog confirmDialog = null;

    /**
     * Subscriptions of this screen, disposed in onDestroy.
     */
    public final CompositeDisposable compositeDisposable = new CompositeDisposable();

    /**
     * The order below matters: onPreInit runs before the stack push, ButterKnife and the top bar
     * lookup need the content view to exist, and initView runs last so it sees bound views.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // 初始化前置任务
        onPreInit(savedInstanceState);

        // 向Activity堆栈中压入当前Activity，通过此方式，可以统一管控Activity
        ActivityStackManager.getInstance().push(this);

        // 当前值无效时，跳转到启动界面
        if (Constants.AppUtils.INSTANCE.getCurrentValue() == Constants.INSTANCE.getInvalidValue()) {
            // 跳转到启动界面
            navigateToLauncher();
            // The activity is already on the stack when it finishes here, so the removeActivity in
            // onDestroy still balances the push. For such an instance app and service stay null
            // and no layout is set.
            finish();
            return;
        }

        // 获得app全局对象，用于获得家庭网关实例
        app = (MainApplication) getApplication();
        // service may be null at this point; ensureServiceReady reads it again and starts the
        // services when none is running.
        service = app.getService();

        // 确保动态界面显示
        if (getLayoutRes() != 0) {
            // Zero means no layout resource is set here. A layout used together with a container
            // resource must include R.id.container.
            setContentView(getLayoutRes());
        }

        // 确保子界面加载进容器
        if (getContainerLayoutRes() != 0) {
            // Runs before ButterKnife.bind so views in the child layout are bound too.
            inflateContainerLayout(getContainerLayoutRes());
        }

        // 确保butterknife可以使用
        ButterKnife.bind(this);

        // 应用界面风格，以深色字体为主
        applyDarkStatusBarFont();

        // 设置顶部工具栏和状态栏的风格
        ImmersionBar.with(this).titleBar(findViewById(R.id.topbar)).init();

        // 初始化父界面和子界面
        initView(savedInstanceState);
    }

    @Override
    public void onDestroy() {
        // 移除所有待发送的超时消息
        handler.removeMessages(timeoutMessageId);

        // 隐藏等待窗
        hideLoading();
        // Disposing the composite ends every subscription added to it. Anything added afterwards
        // is disposed at once, as RxJava's CompositeDisposable does after dispose.
        compositeDisposable.dispose();

        super.onDestroy();

        // 将当前界面从堆栈中移除
        ActivityStackManager.getInstance().removeActivity(this);
    }

    @Override
    public void onStart() {
        super.onStart();
        // EventBus register throws when the class has no @Subscribe method, so the empty onEvent
        // below keeps registration working for subclasses without handlers.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onStop() {
        super.onStop();
        // Pairs with the register in onStart, so events posted while the activity is stopped are
        // not delivered to it.
        EventBus.getDefault().unregister(this);
    }

    /**
     * 订阅事件
     *
     * @param fragment 事件view
     */
    @Subscribe
    public void onEvent(View fragment) {

    }

    /**
     * 加载子界面view至父界面，勿覆盖
     *
     * @param layoutId 子界面资源id
     */
    public final void inflateContainerLayout(int layoutId) {
        // With a null parent, the child layout's root layout_ attributes are dropped and addView
        // gives it default parameters for the container type.
        View view = getLayoutInflater().inflate(layoutId, null);
        // Requires the content view to hold R.id.container; otherwise findViewById returns null
        // and addView throws.
        ViewGroup viewGroup = findViewById(R.id.container);
        viewGroup.addView(view);
    }

    /**
     * 提供动态添加子view的接口
     *
     * @param view view
     */
    public void addContainerView(View view) {
        // Same container requirement as inflateContainerLayout; the view keeps whatever layout
        // parameters it already has.
        ViewGroup viewGroup = findViewById(R.id.container);
        viewGroup.addView(view);
    }

    /**
     * 检查家庭服务实例是否存在，不存在且服务未运行时启动服务
     */
    public void ensureServiceReady() {
        // 获得当前家庭对象实例
        service = app.getService();

        // 如果家庭网关对象为空，同时服务还未运行
        if (service == null && !((NCApplication) getApplication()).isServiceRunning()) {
            // 启动服务
            ((NCApplication) getApplication()).startServices();
        }
    }

    /**
     * 请求权限
     */
    @SuppressLint("CheckResult")
    public void requestPermissionsWithCode(int messageResId, PermissionCallback callback, String... permissions) {
        // requestEach emits one result per requested permission, in order, so the callback and the
        // dialog logic below run once per permission rather than once for the whole set.
        new com.tbruyelle.rxpermissions2.RxPermissions(this)
                .requestEach(permissions)
                .subscribe((it) -> {
                    // Only granted results reach the callback, and always with true; a refusal
                    // never calls it.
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
                            // Reached only for permissions refused with "never ask again". A
                            // permission listed twice matches twice and shows the dialog twice.
                            if (it.name.equals(permission)) {
                                // Built on first need and reused for every later refusal;
                                // confirming it runs openAppSettings.
                                if (confirmDialog == null) {
                                    confirmDialog = new ConfirmDialog(BaseActivity.this, this::openAppSettings, RequestCode.CONNECT_WIFI);
                                }

                                //显示弹窗
                                confirmDialog.show();
                                // The dialog is shown first and its text is set afterwards. For
                                // example, a CAMERA permission refused for good with messageResId
                                // 0 gets the get_camera_failed text.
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

                                // A non-zero messageResId overrides the per-permission tip. With 0
                                // and a permission outside the switch, the dialog keeps whatever
                                // text it held before.
                                if (messageResId == 0) {
                                    if (tipId != 0) {
                                        confirmDialog.setContentText(getResources().getString(tipId));
                                    }
                                } else {
                                    confirmDialog.setContentText(getResources().getString(messageResId));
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
        // Closes the dialog before leaving, then opens this app's system details page. The URI
        // uses the scheme "package" and this app's package name.
        confirmDialog.dismiss();
        Intent intent = new Intent();
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        Uri uri = Uri.fromParts("package", getPackageName(), null);
        intent.setData(uri);
        startActivity(intent);
    }

    /**
     * 申请权限（按权限类型使用默认弹窗提示文字）
     *
     * @param callback    回调
     * @param permissions 申请的权限列表
     */
    public void requestPermissions(PermissionCallback callback, String... permissions) {
        // Zero tells requestPermissionsWithCode to pick the tip text by permission type.
        requestPermissionsWithCode(0, callback, permissions);
    }

    /**
     * Explains why the permissions are needed (title, and content naming the function funDesId),
     * then asks for them. Emits once when all are granted and fails when one is refused; when
     * all are held already it emits at once. Cancelling the explanation calls onCancel().
     */
    public Observable<Unit> checkUserPermission(int titleId, int contentId, int funDesId, String... permissions) {
        // The same RxPermissions instance serves both the held check and the later request.
        RxPermissions rxPermissions = new RxPermissions(this);
        boolean held = true;
        for (String permission : permissions) {
            // Folds every permission into one flag. Any permission not granted makes held false,
            // and an empty list leaves it true.
            held &= rxPermissions.isGranted(permission);
        }
        if (held) {
            // Nothing is shown when all permissions are already granted; the caller gets one Unit
            // and completion straight away.
            return Observable.just(Unit.INSTANCE);
        }
        // The dialog is built inside create, so each subscription builds and shows a new dialog.
        return Observable.<Boolean>create(emitter -> {
            ConfirmDialog dialog = new ConfirmDialog(this, new ConfirmDialogListener<Object>() {
                @Override
                public void onConfirm(RequestCode requestCode, Object data) {
                    emitter.onNext(true);
                    emitter.onComplete();
                }

                @Override
                public void onCancel(RequestCode requestCode, Object data) {
                    // Completing without onNext ends the whole chain empty, so the caller sees
                    // completion with no Unit and no error, and the onCancel hook runs.
                    emitter.onComplete();
                    BaseActivity.this.onCancel();
                }
            }, RequestCode.CONNECT_WIFI);
            dialog.show();
            // The content is the title string, a newline, then the content string formatted with
            // the function description string as its argument.
            dialog.setContentText(getString(titleId) + "\n" + getString(contentId, getString(funDesId)));
        }).flatMap(confirmed -> rxPermissions.request(permissions)).map(granted -> {
            // request emits one boolean that is true only if every permission was granted. False
            // becomes an onError carrying SecurityException here, so callers must handle errors.
            if (!granted) {
                throw new SecurityException("permission refused");
            }
            return Unit.INSTANCE;
        });
    }

    /**
     * The user cancelled the explanation of checkUserPermission.
     */
    public void onCancel() {
    }

    /**
     * 显示等待窗，统一显示等待窗处理逻辑
     */
    public void showLoading() {
        // The isFinishing guard keeps a dialog from opening for an activity on its way out. Each
        // call removes the pending timeout and posts a new one, so the 20 second window restarts:
        // showing at 0 s and again at 15 s closes the dialog at 35 s unless hideLoading runs
        // sooner.
        if (!isFinishing()) {
            // 显示等待窗
            ProgressUtil.showWaitDialog(this);

            // 移除所有剩余消息
            handler.removeMessages(timeoutMessageId);
            // 发送超时消息，20s后自动关闭等待窗
            handler.sendEmptyMessageDelayed(timeoutMessageId, 1000 * 20);
        }
    }

    /**
     * 显示等待窗，统一显示等待窗处理逻辑
     *
     * @param messageId 提示文字id
     */
    public void showLoadingWithMessage(int messageId) {
        // Same timeout handling as showLoading, with the dialog text taken from messageId.
        if (!isFinishing()) {
            // 显示等待窗
            ProgressUtil.showProgressById(this, messageId);

            // 移除所有剩余消息
            handler.removeMessages(timeoutMessageId);
            // 发送超时消息，20s后自动关闭等待窗
            handler.sendEmptyMessageDelayed(timeoutMessageId, 1000 * 20);
        }
    }

    /**
     * 隐藏等待窗，统一处理逻辑
     */
    public void hideLoading() {
        // 移除超时消息
        handler.removeMessages(timeoutMessageId);

        // 具体隐藏动作
        ProgressUtil.dismissProgress();
    }

    /**
     * 隐藏键盘
     *
     * @param token 当前界面某个view的token
     */
    public final void hideKeyboard(IBinder token) {
        // A null token is ignored. HIDE_NOT_ALWAYS hides the keyboard unless it was forced open.
        if (token != null) {
            InputMethodManager im = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            if (im != null) {
                im.hideSoftInputFromWindow(token, InputMethodManager.HIDE_NOT_ALWAYS);
            }
        }
    }

    /**
     * 点击EditText以外区域时收起键盘
     *
     * @param event 触摸事件
     * @return 是否已处理
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // Checked only on ACTION_DOWN, so moves and releases do not trigger another hide.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            View view = getCurrentFocus();
            // isTouchOutsideEditText returns false for a null or non-EditText focus, so
            // getWindowToken is only reached for a focused EditText.
            if (isTouchOutsideEditText(view, event)) {
                hideKeyboard(view.getWindowToken());
            }
        }

        // The event is always passed on, so the touched view still receives it after the keyboard
        // is hidden.
        return super.dispatchTouchEvent(event);
    }

    /**
     * 隐藏顶部标题栏
     */
    public void hideTopBar() {
        // Layouts without R.id.topbar are left alone. INVISIBLE keeps the bar's space in the
        // layout.
        if (findViewById(R.id.topbar) != null) {
            findViewById(R.id.topbar).setVisibility(View.INVISIBLE);
        }
    }

    /**
     * 是否触碰了{@link EditText}以外
     *
     * @return 是/否
     */
    public final boolean isTouchOutsideEditText(View view, MotionEvent event) {
        if (view instanceof EditText) {
            // The position from getLocationInWindow is compared with the event's X and Y, which
            // are measured relative to the window.
            int[] locations = {0, 0};
            view.getLocationInWindow(locations);
            int left = locations[0];
            int top = locations[1];
            int bottom = top + view.getHeight();
            int right = left + view.getWidth();

            // Strict comparisons count the edges as outside. For an EditText at left 100, top 200,
            // sized 300 by 50, a touch at (250, 225) is inside, while (100, 225) or (50, 220) is
            // outside and hides the keyboard.
            return !(event.getX() > left && event.getX() < right && event.getY() > top && event.getY() < bottom);
        }

        // Any focus other than an EditText, including none, counts as not outside.
        return false;
    }

    @Override
    public Resources getResources() {
        Resources res = super.getResources();
        // A default Configuration is applied on every call, so values such as the font scale
        // return to their defaults for lookups made through this method.
        Configuration config = new Configuration();
        config.setToDefaults();
        res.updateConfiguration(config, res.getDisplayMetrics());
        return res;
    }

    /**
     * 直接导航至启动界面，并清空任务栈
     */
    public void navigateToLauncher() {
        Intent intent = new Intent(this, LauncherActivity.class);
        // CLEAR_TASK only takes effect together with NEW_TASK; together they remove every activity
        // in the task before the launcher starts. The caller is not finished here.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
    }

    /**
     * 沉浸式后显示深色字体，需要的界面请调用此方法
     */
    public void applyDarkStatusBarFont() {
        // Differs from applyLightStatusBarFont only in statusBarDarkFont. onCreate calls it before
        // the top bar is styled.
        ImmersionBar.with(this)
                .keyboardEnable(false)
                .navigationBarWithKitkatEnable(false)
                .navigationBarDarkIcon(true)
                .navigationBarColor(R.color.transparent)
                .statusBarDarkFont(true)
                .init();
    }

    /**
     * 沉浸式后显示浅色字体，需要的界面请调用此方法
     */
    public void applyLightStatusBarFont() {
        // Same chain as applyDarkStatusBarFont, but with light status-bar text.
        ImmersionBar.with(this)
                .keyboardEnable(false)
                .navigationBarWithKitkatEnable(false)
                .navigationBarDarkIcon(true)
                .navigationBarColor(R.color.transparent)
                .statusBarDarkFont(false)
                .init();
    }

    /**
     * 显示吐丝提示
     *
     * @param textId 吐丝文字id
     */
    public void showToast(int textId) {
        // The application context is used, so the toast holds no reference to this activity.
        ToastUtil.showShortToastById(getApplicationContext(), textId);
    }

    /**
     * 显示吐丝提示
     *
     * @param sss 吐丝文字
     */
    public void showToastText(String sss) {
        ToastUtil.showShortToast(getApplicationContext(), sss);
    }

    /**
     * 申请权限回调
     */
    public interface PermissionCallback {
        /**
         * 回调
         *
         * @param res 是否已获得权限
         */
        void onResult(boolean res);
    }
}
