/*
 * Handles the reply to a device network-state query and picks the Cordova page to open for that
 * device. Each path first hides the activity's loading indicator, then writes the chosen URL into
 * the activity's pendingUrl. A value of "1" in the first returned property opens the apartment
 * setting page at once. Any other value posts a PermissionRequestTask, so the network-choice page
 * opens only after fine location permission is granted. A failed query opens the network-choice
 * page directly, without asking for permission.
 */
package com.telnevio.community.ui.smarthome.apartment;

import android.content.Context;
import android.net.Uri;

import com.telnevio.aihomelib.model.GHGetDeviceRealPropertiesValQ;
import com.telnevio.aihomelib.model.RecvMsg;
import com.telnevio.community.util.ActivityUtil;

import io.reactivex.disposables.Disposable;
import io.reactivex.Observer;

public class NetworkStateCallback implements Observer<GHGetDeviceRealPropertiesValQ> {

    /**
     * Device data captured when the device was tapped; read only to build the page query strings.
     */
    public final RecvMsg.NsdpModel model;
    public final RecvMsg msg;
    public final String countryCode;
    public final String countryName;
    public final Context context;
    public final SearchActivity activity;

    public NetworkStateCallback(SearchActivity activity,
                                RecvMsg.NsdpModel model,
                                RecvMsg msg,
                                String countryCode,
                                String countryName,
                                Context context) {
        this.activity = activity;
        this.model = model;
        this.msg = msg;
        this.countryCode = countryCode;
        this.countryName = countryName;
        this.context = context;
    }

    @Override
    public void onSubscribe(Disposable disposable) { }

    @Override
    public void onNext(GHGetDeviceRealPropertiesValQ qNsdp) {
        activity.hideLoading();

        // 判断网络状态
        if (qNsdp.getDeviceProperty()[0].getValue().equals("1")) {
            // 能联网，跳转到相应的设置界面
            activity.pendingUrl = String.format("ac/ApartmentSetting?sn=%s&gateway=%s&productId=%s&model=%s&countryCode=%s&countryName=%s",
                    model.getSn(),
                    msg.getLocation(),
                    model.getProductId(),
                    model.getDevice(),
                    Uri.encode(countryCode),
                    Uri.encode(countryName));
            ActivityUtil.openCordovaPage(context, activity.pendingUrl);
        } else {
            // 不能联网，申请权限后跳转到相应的网络设置界面
            activity.pendingUrl = String.format("ac/ChooseNetWay?sn=%s&gateway=%s&productId=%s&model=%s",
                    model.getSn(),
                    msg.getLocation(),
                    model.getProductId(),
                    model.getDevice());
            // pendingUrl is set before the task is posted because the permission listener reads it
            // when the result arrives.
            activity.runOnUiThread(new PermissionRequestTask(this));
        }
    }

    @Override
    public void onError(Throwable throwable) {
        activity.hideLoading();

        // 查询失败，跳转到相应的网络设置界面
        activity.pendingUrl = String.format("ac/ChooseNetWay?sn=%s&gateway=%s&productId=%s&model=%s",
                model.getSn(),
                msg.getLocation(),
                model.getProductId(),
                model.getDevice());
        // Any failure ends here, including the 10-second timeout set in queryNetworkState.
        ActivityUtil.openCordovaPage(context, activity.pendingUrl);
    }

    @Override
    public void onComplete() {
        // 不需要处理流程结束
    }
}
