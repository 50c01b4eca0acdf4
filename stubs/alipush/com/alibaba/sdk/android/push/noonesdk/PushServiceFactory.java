// Stand-in for Alibaba Cloud Push (com.aliyun.ams:alicloud-android-push, Aliyun's own repository only).
// There is no push server here: register() reports failure (on the main thread, as the SDK reports from its
// channel), so getDeviceId() stays null, and the channel and tag calls fail because no channel is registered.
package com.alibaba.sdk.android.push.noonesdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.alibaba.sdk.android.push.CloudPushService;
import com.alibaba.sdk.android.push.CommonCallback;

public class PushServiceFactory {

    private static final CloudPushService SERVICE = new Service();

    public static CloudPushService getCloudPushService() {
        return SERVICE;
    }

    private static final class Service implements CloudPushService {

        private static final String NOT_REGISTERED = "not registered";

        private final Handler handler = new Handler(Looper.getMainLooper());
        private volatile String deviceId;
        private int logLevel = LOG_ERROR;

        @Override
        public void register(Context context, final CommonCallback callback) {
            fail(callback, "network unavailable", "no push server is reachable");
        }

        @Override
        public String getDeviceId() {
            return deviceId;
        }

        @Override
        public void setLogLevel(int logLevel) {
            this.logLevel = logLevel;
        }

        @Override
        public void bindTag(int target, String[] tags, String alias, CommonCallback callback) {
            fail(callback, NOT_REGISTERED, "push channel is not registered");
        }

        @Override
        public void unbindTag(int target, String[] tags, String alias, CommonCallback callback) {
            fail(callback, NOT_REGISTERED, "push channel is not registered");
        }

        @Override
        public void turnOnPushChannel(CommonCallback callback) {
            fail(callback, NOT_REGISTERED, "push channel is not registered");
        }

        @Override
        public void turnOffPushChannel(CommonCallback callback) {
            fail(callback, NOT_REGISTERED, "push channel is not registered");
        }

        @Override
        public void checkPushChannelStatus(CommonCallback callback) {
            fail(callback, NOT_REGISTERED, "push channel is not registered");
        }

        private void fail(final CommonCallback callback, final String code, final String message) {
            if (callback != null) {
                handler.post(() -> callback.onFailed(code, message));
            }
        }
    }
}
