// Stand-in for Alibaba Cloud Push (com.aliyun.ams:alicloud-android-push, Aliyun's own repository only): the push
// service of the device. register() waits until the push side answers (answerRegistration: tests; a start command
// may answer at once), as the SDK does once its channel is connected: ok -> onSuccess with a device id kept per
// install (in the app's preferences), failed -> onFailed. After registering, the channel is on; turnOn/turnOff and
// checkPushChannelStatus ("on"/"off") work on it; bound tags are kept. The push side's hand-off (deliver) reaches
// the app only for its device id or a bound tag with the channel on: an explicit broadcast to the app's
// MessageReceiver, as the SDK sends it. A vendor-channel notice opened (openPopup) starts the activity it names.
// Callbacks come on the main thread, as the SDK reports from its channel.
package com.alibaba.sdk.android.push.noonesdk;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ResolveInfo;
import android.os.Handler;
import android.os.Looper;

import com.alibaba.sdk.android.push.CloudPushService;
import com.alibaba.sdk.android.push.CommonCallback;
import com.alibaba.sdk.android.push.MessageReceiver;

import org.json.JSONObject;

import java.util.Arrays;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

public class PushServiceFactory {

    private static final Service SERVICE = new Service();

    public static CloudPushService getCloudPushService() {
        return SERVICE;
    }

    /** The push side answers the registration waiting (if any); returns whether one was waiting. */
    public static boolean answerRegistration(boolean ok) {
        return SERVICE.answer(ok);
    }

    /** Whether a registration waits for the push side's answer. */
    public static boolean registrationWaiting() {
        return SERVICE.pending != null;
    }

    /** Whether the channel is on. */
    public static boolean channelOn() {
        return SERVICE.deviceId != null && SERVICE.channelOn;
    }

    /** The tags bound on this device. */
    public static Set<String> tags() {
        return new LinkedHashSet<>(SERVICE.tags);
    }

    /**
     * The push side hands a notification to a target (this device's id or a tag). Delivered only when it names
     * this registered device or one of its tags and the channel is on; returns whether it was.
     */
    public static boolean deliver(String target, String title, String summary, Map<String, String> extras) {
        return SERVICE.deliver(target, title, summary, extras);
    }

    /** The user opens a notification the app showed: the SDK reports it to the MessageReceiver. */
    public static boolean open(String title, String summary, Map<String, String> extras) {
        return SERVICE.broadcast(MessageReceiver.ACTION_OPENED, title, summary, extras);
    }

    /** The user opens a vendor-channel notice: the SDK starts the activity the notice names with its fields. */
    public static boolean openPopup(String activityClass, String title, String summary, Map<String, String> extras) {
        Context context = SERVICE.context;
        if (context == null) return false;
        Intent intent = new Intent().setClassName(context, activityClass).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("title", title);
        intent.putExtra("summary", summary);
        for (Map.Entry<String, String> e : extras.entrySet()) intent.putExtra(e.getKey(), e.getValue());
        context.startActivity(intent);
        return true;
    }

    private static final class Service implements CloudPushService {

        private static final String NOT_REGISTERED = "not registered";

        private final Handler handler = new Handler(Looper.getMainLooper());
        private volatile Context context;
        private volatile String deviceId;
        private volatile CommonCallback pending;
        private volatile boolean channelOn;
        private final Set<String> tags = new LinkedHashSet<>();
        private int logLevel = LOG_ERROR;

        @Override
        public synchronized void register(Context context, final CommonCallback callback) {
            Context app = context.getApplicationContext();
            if (this.context != app) { // a new install/process: nothing registered yet
                deviceId = null;
                channelOn = false;
                tags.clear();
            }
            this.context = app;
            pending = callback;
        }

        synchronized boolean answer(boolean ok) {
            final CommonCallback callback = pending;
            if (callback == null) return false;
            pending = null;
            if (ok) {
                SharedPreferences prefs = context.getSharedPreferences("alicloud_push", Context.MODE_PRIVATE);
                String id = prefs.getString("deviceId", null);
                if (id == null) {
                    id = UUID.randomUUID().toString().replace("-", "");
                    prefs.edit().putString("deviceId", id).apply();
                }
                deviceId = id;
                channelOn = true;
                handler.post(() -> callback.onSuccess("success"));
            } else {
                handler.post(() -> callback.onFailed("network unavailable", "the push channel could not connect"));
            }
            return true;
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
            if (deviceId == null) {
                fail(callback, NOT_REGISTERED, "push channel is not registered");
            } else if (tags == null || tags.length == 0) {
                fail(callback, "invalid tags", "no tag given");
            } else {
                synchronized (this) {
                    this.tags.addAll(Arrays.asList(tags));
                }
                ok(callback, "success");
            }
        }

        @Override
        public void unbindTag(int target, String[] tags, String alias, CommonCallback callback) {
            if (deviceId == null) {
                fail(callback, NOT_REGISTERED, "push channel is not registered");
            } else {
                synchronized (this) {
                    if (tags != null) this.tags.removeAll(Arrays.asList(tags));
                }
                ok(callback, "success");
            }
        }

        @Override
        public void turnOnPushChannel(CommonCallback callback) {
            setChannel(true, callback);
        }

        @Override
        public void turnOffPushChannel(CommonCallback callback) {
            setChannel(false, callback);
        }

        @Override
        public void checkPushChannelStatus(CommonCallback callback) {
            if (deviceId == null) fail(callback, NOT_REGISTERED, "push channel is not registered");
            else ok(callback, channelOn ? "on" : "off");
        }

        private void setChannel(boolean on, CommonCallback callback) {
            if (deviceId == null) {
                fail(callback, NOT_REGISTERED, "push channel is not registered");
            } else {
                channelOn = on;
                ok(callback, "success");
            }
        }

        boolean deliver(String target, String title, String summary, Map<String, String> extras) {
            synchronized (this) {
                if (deviceId == null || !channelOn || target == null) return false;
                if (!target.equals(deviceId) && !tags.contains(target)) return false;
            }
            return broadcast(MessageReceiver.ACTION_RECEIVE, title, summary, extras);
        }

        boolean broadcast(String action, String title, String summary, Map<String, String> extras) {
            final Context app = context;
            if (app == null) return false;
            Intent intent = new Intent(action).setPackage(app.getPackageName());
            intent.putExtra(MessageReceiver.EXTRA_TITLE, title);
            intent.putExtra(MessageReceiver.EXTRA_SUMMARY, summary);
            intent.putExtra(MessageReceiver.EXTRA_EXTRAS, new JSONObject(extras).toString());
            List<ResolveInfo> receivers = app.getPackageManager().queryBroadcastReceivers(intent, 0);
            if (receivers.isEmpty()) return false;
            for (ResolveInfo r : receivers) {
                final Intent explicit = new Intent(intent).setComponent(new ComponentName(r.activityInfo.packageName, r.activityInfo.name));
                handler.post(() -> app.sendBroadcast(explicit));
            }
            return true;
        }

        private void ok(final CommonCallback callback, final String response) {
            if (callback != null) {
                handler.post(() -> callback.onSuccess(response));
            }
        }

        private void fail(final CommonCallback callback, final String code, final String message) {
            if (callback != null) {
                handler.post(() -> callback.onFailed(code, message));
            }
        }
    }
}
