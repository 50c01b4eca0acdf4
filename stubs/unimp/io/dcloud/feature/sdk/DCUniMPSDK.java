// Stand-in for DCloud's uni-app mini-program SDK (uniMPSDK, local AARs from DCloud, no Maven artifact).
// The mini-program runtime (its JavaScript engine and web views) is not here: initialize() reports failure,
// openUniMP() throws, and no mini program ever runs or sends events. What needs no runtime is done for real:
// releasing a .wgt package (a zip) unpacks it to <files>/apps/<appid>/www, getAppVersionInfo() reads the
// "version" of that released copy's manifest.json, and startActivityForUniMPTask() starts the host activity.
// The host's part for events: deliverEvent() hands an event of the mini program to the handler the app registered
// (setOnUniMPEventCallBack) on the main thread, with the callback that carries the handler's answers back.
package io.dcloud.feature.sdk;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import io.dcloud.common.DHInterface.ICallBack;
import io.dcloud.feature.sdk.Interface.IDCUNIMPPreInitCallback;
import io.dcloud.feature.sdk.Interface.IOnUniMPEventCallBack;
import io.dcloud.feature.sdk.Interface.IUniMP;
import io.dcloud.feature.unimp.DCUniMPJSCallback;
import io.dcloud.feature.unimp.config.UniMPOpenConfiguration;
import io.dcloud.feature.unimp.config.UniMPReleaseConfiguration;

public class DCUniMPSDK {

    private static final DCUniMPSDK INSTANCE = new DCUniMPSDK();

    private final Handler handler = new Handler(Looper.getMainLooper());
    private Context context;
    private DCSDKInitConfig config;
    private IOnUniMPEventCallBack eventCallBack;

    public static DCUniMPSDK getInstance() {
        return INSTANCE;
    }

    public void initialize(Context context, DCSDKInitConfig config, final IDCUNIMPPreInitCallback callback) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        this.config = config;
        if (callback != null) {
            handler.post(() -> callback.onInitFinished(false));
        }
    }

    public void setOnUniMPEventCallBack(IOnUniMPEventCallBack callBack) {
        this.eventCallBack = callBack;
    }

    /** The mini program sends an event to the host app; returns false when no handler is registered. */
    public boolean deliverEvent(final String appid, final String event, final Object data, final DCUniMPJSCallback callback) {
        final IOnUniMPEventCallBack handler = eventCallBack;
        if (handler == null) {
            return false;
        }
        this.handler.post(() -> handler.onUniMPEventReceive(appid, event, data, callback));
        return true;
    }

    public void startActivityForUniMPTask(String appid, Intent intent) {
        if (context == null) {
            return;
        }
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    public String getAppBasePath(Context context) {
        return new File(context.getFilesDir(), "apps").getPath() + File.separator;
    }

    /** The "version" object ({name, code}) of the released copy of this mini program, or null if none. */
    public JSONObject getAppVersionInfo(String appid) {
        if (context == null) {
            return null;
        }
        File manifest = new File(wwwDir(appid), "manifest.json");
        if (!manifest.isFile()) {
            return null;
        }
        try (InputStream in = new FileInputStream(manifest)) {
            byte[] bytes = new byte[(int) manifest.length()];
            int read = 0;
            while (read < bytes.length) {
                int n = in.read(bytes, read, bytes.length - read);
                if (n < 0) {
                    break;
                }
                read += n;
            }
            return new JSONObject(new String(bytes, 0, read, StandardCharsets.UTF_8)).optJSONObject("version");
        } catch (IOException | JSONException e) {
            return null;
        }
    }

    public IUniMP openUniMP(Context context, String appid, UniMPOpenConfiguration configuration) throws Exception {
        throw new Exception("cannot open " + appid + ": the uni-app runtime is not available");
    }

    /** Unpacks the .wgt package to the run path; the callback gets 1 and the path, or -1 and the reason. */
    public void releaseWgtToRunPath(final String appid, final UniMPReleaseConfiguration configuration,
                                    final ICallBack callBack) {
        new Thread(() -> {
            int code;
            Object args;
            try {
                if (context == null) {
                    throw new IOException("DCUniMPSDK is not initialized");
                }
                File target = wwwDir(appid);
                unzip(new File(configuration.wgtPath), target);
                code = 1;
                args = target.getPath();
            } catch (IOException e) {
                code = -1;
                args = e.getMessage();
            }
            final int resultCode = code;
            final Object resultArgs = args;
            if (callBack != null) {
                handler.post(() -> callBack.onCallBack(resultCode, resultArgs));
            }
        }, "uni-release-wgt").start();
    }

    private File wwwDir(String appid) {
        return new File(new File(getAppBasePath(context), appid), "www");
    }

    private static void unzip(File zip, File target) throws IOException {
        if (!zip.isFile()) {
            throw new IOException("no wgt package at " + zip);
        }
        String root = target.getCanonicalPath() + File.separator;
        try (ZipInputStream in = new ZipInputStream(new FileInputStream(zip))) {
            byte[] buffer = new byte[8192];
            ZipEntry entry;
            while ((entry = in.getNextEntry()) != null) {
                File out = new File(target, entry.getName());
                if (!out.getCanonicalPath().startsWith(root)) {
                    throw new IOException("bad entry " + entry.getName());
                }
                if (entry.isDirectory()) {
                    out.mkdirs();
                    continue;
                }
                File parent = out.getParentFile();
                if (parent != null && !parent.isDirectory() && !parent.mkdirs()) {
                    throw new IOException("cannot create " + parent);
                }
                try (OutputStream os = new FileOutputStream(out)) {
                    int n;
                    while ((n = in.read(buffer)) > 0) {
                        os.write(buffer, 0, n);
                    }
                }
            }
        }
    }
}
