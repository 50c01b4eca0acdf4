/*
 * Shows a web page in a WebView and, in third-party-web mode, lets that page ask the app for
 * native services through a JavaScript bridge named "Android". The page sends JSON to
 * chNativeRequest with a capacity number, a requestId and a chtoken. The token must equal the
 * random chToken that initView appended to the URL when auth was requested. Replies go back as
 * JSON through sendNativeResponse, which runs javascript:chNativeResponse(...) on the UI thread.
 * Scan, location and dialog replies arrive later through lifecycle callbacks and read the shared
 * requestId field at the moment they fire.
 */
package com.telnevio.community.ui;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.ContentObserver;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.location.Criteria;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Looper;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import butterknife.BindView;

import cn.finalteam.galleryfinal.GalleryFinal;
import cn.finalteam.galleryfinal.model.PhotoInfo;

import com.telnevio.aihomelib.model.GHUserInfo;
import com.telnevio.aihomelib.thirdService.aliLog.Logger;
import com.telnevio.aihomelib.utils.FileUtil;
import com.telnevio.aihomelib.utils.SharePreferenceHelper;
import com.telnevio.community.pro.R;
import com.telnevio.community.ui.base.BaseTopActivity;
import com.telnevio.community.ui.dialog.ConfirmDialog;
import com.telnevio.community.util.ActivityStackManager;
import com.telnevio.community.util.FileStorageUtil;
import com.telnevio.community.util.IntentKey;
import com.telnevio.community.util.RequestCode;
import com.telnevio.community.util.ScreenUtil;
import com.telnevio.community.util.TencentUtil;
import com.tbruyelle.rxpermissions2.RxPermissions;

import java.util.List;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

import zxing.activity.CaptureActivity;

/**
 * 简易浏览器
 */
public class BrowserActivity extends BaseTopActivity{
    /**
     * The single WebView that every load, setting and bridge reply goes through; it is bound from
     * the layout returned by getContainerLayoutRes.
     */
    @BindView(R.id.web_browser)
    public WebView webBrowser;

    /**
     * Title from the intent; when non-empty, the chrome client ignores the page's own title.
     */
    public String title;
    /**
     * Target address, normalised by ensureHttpPrefix and possibly given a chtoken query parameter
     * before loading; it stays null when onPreInit finished early.
     */
    public String url;
    /**
     * When true, the chtoken parameter is appended to the URL, so the page can learn the token it
     * must echo back.
     */
    public boolean authRequired;
    /**
     * Random per-instance secret; chNativeRequest serves only requests whose chtoken equals it,
     * and it is masked out of the log lines that print the URL or incoming messages.
     */
    public String chToken;
    /**
     * Written by each bridge call before the token check and read by later asynchronous replies
     * (scan result, location, permission result), so such a reply carries whichever id was stored
     * last.
     */
    public String requestId;
    /**
     * Holds only the most recently created confirm dialog; every new prompt replaces the
     * reference.
     */
    public ConfirmDialog confirmDialog2;
    /**
     * Only when true is NativeBridge attached, so without this extra the page has no way to reach
     * chNativeRequest.
     */
    public boolean thirdWebMode;
    /**
     * Obtained in onPreInit and used by fetchLocation for provider choice, cached fixes and
     * one-shot updates.
     */
    public LocationManager locationManager;
    /**
     * Created lazily the first time location services are found off; it watches LOCATION_MODE and
     * is unregistered in onDestroy.
     */
    public ContentObserver locationObserver;

    @Override
    public int getContainerLayoutRes() {
        // Layout that must contain the web_browser view bound to webBrowser.
        return R.layout.activity_browser;
    }

    @Override
    public int getLayoutRes() {
        return super.getLayoutRes();
    }

    @Override
    public void onPreInit(Bundle savedInstanceState) {
        // Each failure path below finishes the screen and returns with url still null; initView
        // checks that before touching any view.
        super.onPreInit(savedInstanceState);
        if(getIntent() == null) {
            finish();
            return;
        }
        if(!getIntent().hasExtra(IntentKey.URL.getValue())) {
            finish();
            return;
        }
        url = getIntent().getStringExtra(IntentKey.URL.getValue());
        if(url == null) {
            finish();
            return;
        }
        // Optional extras are read only when present, so title stays null and both flags stay
        // false by default.
        if(getIntent().hasExtra(IntentKey.TITLE.getValue())) {
            title = getIntent().getStringExtra(IntentKey.TITLE.getValue());
        }
        if(getIntent().hasExtra(IntentKey.AUTH.getValue())) {
            authRequired = getIntent().getBooleanExtra(IntentKey.AUTH.getValue(), false);
        }
        if(getIntent().hasExtra(IntentKey.THIRD_WEB.getValue())) {
            thirdWebMode = getIntent().getBooleanExtra(IntentKey.THIRD_WEB.getValue(), false);
        }
        // A fresh UUID per activity instance means a token copied from an earlier screen never
        // matches this one.
        chToken = UUID.randomUUID().toString();
        // Fetched here so it is ready before any bridge request can reach the location code.
        locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        // onPreInit leaves url null on every path that finishes the screen, so returning here
        // skips view setup for a screen that is closing.
        if(url == null) {
            // onPreInit finished the screen: no page to show
            return;
        }
        super.initView(savedInstanceState);
        if(!TextUtils.isEmpty(title)) {
            setDarkTitle(title);
        }
        // Settings and clients must be in place before loadUrl, otherwise the first page loads
        // without JavaScript and without the custom clients.
        configureWebView();
        url = ensureHttpPrefix(url);
        // The bridge is attached before loadUrl so that scripts on the first page already see the
        // "Android" object.
        if(thirdWebMode) {
            resetContainerBelowRule();
            hideTopBar();
            //增加javascript接口
            webBrowser.addJavascriptInterface(new NativeBridge(), "Android");
        }
        if(authRequired) {
            if(url.contains("?")) {
                url += ("&chtoken=" + chToken);
            } else {
                url += ("?chtoken=" + chToken);
            }
        }
        // 日志中隐藏chtoken
        Log.i("jsbridge", "url:" + url.replace(chToken, "***"));
        webBrowser.loadUrl(url);
    }

    public final String ensureHttpPrefix(String url) {
        if(!url.startsWith("http://") && !url.startsWith("https://") && !url.startsWith("file:")) {
            return "http://" + url;
        } else {
            return url;
        }
    }

    @SuppressLint("SetJavaScriptEnabled")
    public final void configureWebView() {
        webBrowser.getSettings().setUseWideViewPort(true);
        WebSettings settings = webBrowser.getSettings();
        settings.setLoadWithOverviewMode(true);
        settings.setBuiltInZoomControls(true);
        settings.setDisplayZoomControls(false);
        settings.setSupportZoom(true);
        settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        settings.setAllowFileAccess(true);
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        // With mixed content never allowed, an https page cannot load http sub-resources.
        settings.setMixedContentMode(WebSettings.MIXED_CONTENT_NEVER_ALLOW);
        settings.setLoadWithOverviewMode(true);
        settings.setUseWideViewPort(true);
        // Both clients are inner classes, so they can reach the activity's title and the WebView
        // directly.
        BrowserChromeClient chromeClient = new BrowserChromeClient();
        webBrowser.setWebChromeClient(chromeClient);
        // With a WebViewClient installed, link navigations stay inside this WebView instead of
        // going to an external browser.
        BrowserWebViewClient webViewClient = new BrowserWebViewClient();
        webBrowser.setWebViewClient(webViewClient);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Forwards the lifecycle so the WebView resumes the processing paused in onPause.
        webBrowser.onResume();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The observer may already have unregistered itself in onChange; this covers the case
        // where location was never turned on before the screen closed.
        if(locationObserver != null) {
            getContentResolver().unregisterContentObserver(locationObserver);
        }
        // Destroyed after super.onDestroy; no bridge reply can be delivered once this has run.
        webBrowser.destroy();
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful scan produces a reply; a cancelled scan or any other request code
        // sends nothing back to the page.
        if(resultCode == RESULT_OK){
            if (requestCode == RequestCode.WEB_SCAN.getCode() && data != null) {
                String scanResult = data.getStringExtra(IntentKey.VALUE.getValue());
                // Built as capacity 6 with the scanned text in "data", matching the capacity the
                // page used to start the scan.
                JSONObject extendObj = new JSONObject();
                try {
                    extendObj.put("capacity", 6);
                    extendObj.put("data", scanResult);
                    // Taken from the shared field, so it is the id of the most recent bridge
                    // request when the scanner returns.
                    extendObj.put("requestId", requestId);
                    extendObj.put("code", 0);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                sendNativeResponse("chNativeResponse", extendObj.toString());
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        webBrowser.onPause();
    }

    /**
     * Decides how to answer a location request (capacity 16): read the location now, wait for the
     * user to switch location on, ask for permission, or reply with 10013. Settings.Secure.getInt
     * throws SettingNotFoundException when LOCATION_MODE is absent, and that exception propagates
     * to the caller.
     */
    public final void checkLocationAndPermission() throws Settings.SettingNotFoundException {
        int locationFinePermission = ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION);
        int locationCoarsePermission = ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION);
        // Both fine and coarse must be granted; if either is missing the request is treated as a
        // denial.
        if (locationFinePermission == PackageManager.PERMISSION_GRANTED && locationCoarsePermission == PackageManager.PERMISSION_GRANTED) {
            // 用户已经授予定位权限
            // 检测系统是否打开了位置服务
            int locationMode = -1;
            locationMode = Settings.Secure.getInt(getContentResolver(), Settings.Secure.LOCATION_MODE);
            if (locationMode == Settings.Secure.LOCATION_MODE_OFF) {
                // 位置服务未打开
                confirmDialog2 =  new ConfirmDialog(this, this::openLocationSettings, RequestCode.COMMON);
                confirmDialog2.show();
                confirmDialog2.setMessageRes(R.string.switch_location_tips);
                // Built once and kept in the field, so onDestroy can unregister the same instance.
                if(locationObserver == null) {
                    locationObserver = new ContentObserver(null) {
                        @Override
                        public void onChange(boolean selfChange) {
                            super.onChange(selfChange);
                            int locationMode = -1;
                            try {
                                locationMode = Settings.Secure.getInt(getContentResolver(), Settings.Secure.LOCATION_MODE);
                                // Any mode other than OFF counts as enabled; the observer then
                                // fetches the location and removes itself, so a later toggle does
                                // not send a second reply.
                                if (locationMode != Settings.Secure.LOCATION_MODE_OFF) {
                                    fetchLocation();
                                    getContentResolver().unregisterContentObserver(locationObserver);
                                }
                            } catch (Settings.SettingNotFoundException e) {
                                e.printStackTrace();
                            }
                        }
                    };
                }
                // notifyForDescendants is false, so only changes to the LOCATION_MODE URI itself
                // trigger onChange.
                getContentResolver().registerContentObserver(Settings.Secure.getUriFor(Settings.Secure.LOCATION_MODE),
                        false,
                        locationObserver);
            } else {
                // 位置服务已开启
                fetchLocation();
            }
        } else {
            // 用户未授予定位权限
            if (shouldShowRequestPermissionRationale(Manifest.permission.ACCESS_FINE_LOCATION)) {
                // 权限申请被拒绝，但用户没有勾选不再提醒选项
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION}, 10);
            } else {
                //返回 nativeResponse
                JSONObject locationFailedObj = new JSONObject();
                // The page gets the 10013 failure right away, before the dialog that leads to the
                // app's settings screen, so the reply does not wait on the user.
                try {
                    locationFailedObj.put("capacity", 16);
                    locationFailedObj.put("requestId", requestId);
                    locationFailedObj.put("code", 10013);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                sendNativeResponse("chNativeResponse", locationFailedObj.toString());
                // 权限申请被拒绝，且用户勾选了不再提醒选项
                confirmDialog2 = new ConfirmDialog(this, this::openAppSettings2, RequestCode.COMMON);
                confirmDialog2.show();
                confirmDialog2.setConfirmText(R.string.go_to_turn_on);
                confirmDialog2.setMessage(getString(R.string.permission_location_tips));
            }
        }
    }

    @SuppressLint("MissingPermission")
    public final void fetchLocation() {
        //对location进行设置
        Criteria criteria = new Criteria();
        // Coarse, low-power criteria with cost allowed; passing true to getBestProvider limits the
        // choice to enabled providers.
        criteria.setAccuracy(Criteria.ACCURACY_COARSE);
        criteria.setAltitudeRequired(false);
        criteria.setBearingRequired(false);
        criteria.setCostAllowed(true);
        criteria.setPowerRequirement(Criteria.POWER_LOW);
        String bestProvider = locationManager.getBestProvider(criteria, true);
        // Fallback order is network first, then GPS; with neither enabled, the page gets code
        // 10014 and no listener is registered.
        if(bestProvider == null) {
            List<String> providers = locationManager.getProviders(true);
            if(providers.contains(LocationManager.NETWORK_PROVIDER)){
                //如果是网络定位
                bestProvider = LocationManager.NETWORK_PROVIDER;
            }else if(providers.contains(LocationManager.GPS_PROVIDER)){
                //如果是GPS定位
                bestProvider = LocationManager.GPS_PROVIDER;
            }else{
                JSONObject failedObj = new JSONObject();
                try {
                    failedObj.put("capacity", 16);
                    failedObj.put("requestId", requestId);
                    failedObj.put("code", 10014);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                sendNativeResponse("chNativeResponse", failedObj.toString());
                return;
            }
        }
        Location location = null;
        //获取Location
        LocationListener locationListener = new LocationListener() {
            @Override
            public void onLocationChanged(Location location) {
                // Removing itself on the first fix makes this a one-shot request, so the page
                // receives a single reply.
                locationManager.removeUpdates(this);
                sendLocationResponse(location);
            }

            // Provider被disable时触发此函数，比如GPS被关闭
            @Override
            public void onProviderDisabled(String provider) {
            }

            // Provider被enable时触发此函数，比如GPS被打开
            @Override
            public void onProviderEnabled(String provider) {
            }

            // Provider的转态在可用、暂时不可用和无服务三个状态直接切换时触发此函数
            @Override
            public void onStatusChanged(String provider, int status, Bundle extras) {

            }
        };
        // A cached fix is answered immediately; only when none exists does the code wait for a
        // fresh one.
        location = locationManager.getLastKnownLocation(bestProvider);
        if(location == null){
            // 无缓存位置时等待定位回调
            locationManager.requestLocationUpdates(bestProvider, 10000, 0, locationListener, Looper.getMainLooper());
            return;
        }
        sendLocationResponse(location);
    }

    /**
     * Answers capacity 16 with code 0 and the fix's longitude and latitude in degrees, tagged with
     * the current requestId field.
     */
    private void sendLocationResponse(Location location) {
        // 处理位置信息
        double longitude = location.getLongitude();
        double latitude = location.getLatitude();
        JSONObject locationObj = new JSONObject();
        try {
            locationObj.put("capacity", 16);
            locationObj.put("requestId", requestId);
            locationObj.put("longitude", longitude);
            locationObj.put("latitude", latitude);
            locationObj.put("code", 0);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        sendNativeResponse("chNativeResponse", locationObj.toString());
    }

    /**
     * Runs script by loading a javascript: URL, for example methodName "chNativeResponse" and
     * param {"code":0} give javascript:chNativeResponse({"code":0}). The JSON text becomes an
     * object literal argument, so param must already be valid script.
     */
    private void callJs(String methodName, String param) {
        webBrowser.loadUrl("javascript:" + methodName + "(" + param + ")");
    }

    /**
     * Bridge methods are called off the UI thread, and the WebView must be used on the UI thread,
     * so the call is posted with runOnUiThread. The log line prints the full reply text.
     */
    public void sendNativeResponse(String methodName, String param) {
        Log.i("jsbridge", "javascript:" + methodName + "(" + param + ")");
        runOnUiThread(() -> {
            callJs(methodName, param);
        });
    }

    /**
     * Confirm handler for the location-permission dialog; both arguments are ignored, and it opens
     * this app's details page in system settings in a new task.
     */
    private void openAppSettings2(RequestCode requestCode, Object data) {
        Intent localIntent = new Intent();
        localIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        localIntent.setAction("android.settings.APPLICATION_DETAILS_SETTINGS");
        localIntent.setData(Uri.fromParts("package", this.getPackageName(), null));
        startActivity(localIntent);
    }

    /**
     * Confirm handler for the location-off dialog; it opens the system location settings, and the
     * observer registered in checkLocationAndPermission picks up the change.
     */
    private void openLocationSettings(RequestCode requestCode, Object data) {
        Intent localIntent = new Intent(android.provider.Settings.ACTION_LOCATION_SOURCE_SETTINGS);
        startActivity(localIntent);
    }

    /**
     * javascript相关的类
     *
     * javascript接口里的方法在线程去执行
     * 注意一定要在方法名前添加@JavascriptInterface,否则会因版本不同而无法执行
     * JavascriptInterface这个注解用在定义的方法上，向js脚本暴露此方法
     */
    public class NativeBridge {
        /**
         * Confirm callback for capacity 4. The dialog's data is expected to be a decimal string,
         * because Integer.parseInt throws NumberFormatException otherwise. The reply reuses the
         * request's responseObj, which already holds capacity and requestId.
         */
        private void onPopConfirmed(JSONObject responseObj, RequestCode requestCode, Object data) {
            int confirmed = Integer.parseInt(((String) data));
            try {
                responseObj.put("confirmed", confirmed);
                responseObj.put("code", 0);
                sendNativeResponse("chNativeResponse", responseObj.toString());
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        /**
         * A denial sends nothing to the page. A grant starts the scanner, and its result returns
         * through onActivityResult under the WEB_SCAN request code.
         */
        private void onScanPermissionResult(boolean granted) {
            if (granted) {
                Intent intent = new Intent(BrowserActivity.this, CaptureActivity.class);
                intent.putExtra(IntentKey.VALUE.getValue(), IntentKey.WEB_SCAN.getValue());
                startActivityForResult(intent, RequestCode.WEB_SCAN.getCode());
            }
        }

        /**
         * Confirm handler for the camera-denied dialog; it opens this app's details page in
         * settings so the user can grant the camera by hand.
         */
        private void onCameraDenied(RequestCode requestCode, Object data) {
            Intent localIntent = new Intent();
            localIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            localIntent.setAction("android.settings.APPLICATION_DETAILS_SETTINGS");
            localIntent.setData(Uri.fromParts("package", getPackageName(), null));
            startActivity(localIntent);
        }

        /**
         * Same settings jump, used when storage permission was permanently refused for taking a
         * photo.
         */
        private void onStorageDenied(RequestCode requestCode, Object data) {
            Intent localIntent = new Intent();
            localIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            localIntent.setAction("android.settings.APPLICATION_DETAILS_SETTINGS");
            localIntent.setData(Uri.fromParts("package", getPackageName(), null));
            startActivity(localIntent);
        }

        /**
         * Same settings jump, used when storage permission was refused for opening the gallery.
         */
        private void onGalleryDenied(RequestCode requestCode, Object data) {
            Intent localIntent = new Intent();
            localIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            localIntent.setAction("android.settings.APPLICATION_DETAILS_SETTINGS");
            localIntent.setData(Uri.fromParts("package", getPackageName(), null));
            startActivity(localIntent);
        }

        //向js暴露的方法，js可以调用该方法
        @JavascriptInterface
        public void chNativeRequest(String message) throws JSONException, Settings.SettingNotFoundException {
            // 日志中隐藏chtoken
            Log.i("jsbridge", "chNativeRequest:" + message.replace(chToken, "***"));
            // A malformed message makes this constructor throw JSONException out of the bridge
            // method, and no reply is sent.
            JSONObject requestObj = new JSONObject(message);
            JSONObject responseObj = new JSONObject();
            int capacity;
            try {
                // A missing or non-integer capacity gives code 10002, and the reply then has no
                // capacity or requestId fields.
                capacity = requestObj.getInt("capacity");
            } catch (JSONException e) {
                e.printStackTrace();
                responseObj.put("code", 10002);
                sendNativeResponse("chNativeResponse", responseObj.toString());
                return;
            }
            responseObj.put("capacity", capacity);
            // Closing is handled before requestId and token are read, so capacity 9 works without
            // a valid token, and its reply carries no requestId.
            if(capacity == 9) {//关闭页面
                finish();
                responseObj.put("code", 0);
                sendNativeResponse("chNativeResponse", responseObj.toString());
                return;
            }
            try {
                // Stored in the shared field before the token check, so even a request that is
                // later rejected replaces the id that pending asynchronous replies will use.
                requestId = requestObj.getString("requestId");
            } catch (JSONException e) {
                e.printStackTrace();
                responseObj.put("code", 10002);
                sendNativeResponse("chNativeResponse", responseObj.toString());
                return;
            }
            String token;
            try {
                token = requestObj.getString("chtoken");
            } catch (JSONException e) {
                e.printStackTrace();
                responseObj.put("code", 10002);
                sendNativeResponse("chNativeResponse", responseObj.toString());
                return;
            }
            responseObj.put("requestId", requestId);
            // An empty or absent-valued token is rejected outright, and any other value must equal
            // chToken exactly, or the reply is code 10001.
            if(!TextUtils.isEmpty(token) && chToken.equals(token)) {//token校验通过
                // Requests are served only while this activity is on top of the stack; otherwise
                // the page gets code 10007.
                if(ActivityStackManager.getInstance().isTopActivity(BrowserActivity.this, getLocalClassName())){
                    // A capacity with no case here gets no reply at all.
                    switch (capacity) {
                        case 1://获取用户信息,即返回userName,mobilePhone,avatar
                            // Reads the cached user info from the inherited service field and
                            // returns name, avatar and mobile phone.
                            GHUserInfo userInfo = service.getCachedUserInfo();
                            responseObj.put("userName", userInfo.getName());
                            responseObj.put("avatar", userInfo.getAvatar());
                            responseObj.put("mobilePhone", userInfo.getMobilePhone());
                            responseObj.put("code", 0);
                            sendNativeResponse("chNativeResponse", responseObj.toString());
                            break;
                        case 2://获取手机机型信息
                            responseObj.put("machine", Build.MODEL);
                            responseObj.put("version", Build.VERSION.RELEASE);
                            responseObj.put("code", 0);
                            sendNativeResponse("chNativeResponse", responseObj.toString());
                            break;
                        case 3://showToast
                            String toastMessage;
                            try {
                                // The toast text comes from the "title" field; if that field is
                                // missing, the reply is code 10002.
                                toastMessage = requestObj.getString("title");
                            } catch (JSONException e) {
                                e.printStackTrace();
                                responseObj.put("code", 10002);
                                sendNativeResponse("chNativeResponse", responseObj.toString());
                                return;
                            }
                            showToastText(toastMessage);
                            responseObj.put("code", 0);
                            sendNativeResponse("chNativeResponse", responseObj.toString());
                            break;
                        case 4://弹出confirm框
                            String popMessage;
                            try {
                                popMessage = requestObj.getString("message");
                            } catch (JSONException e) {
                                e.printStackTrace();
                                responseObj.put("code", 10002);
                                sendNativeResponse("chNativeResponse", responseObj.toString());
                                return;
                            }
                            // No reply is sent here; the answer comes from onPopConfirmed once the
                            // user responds. The dialog is made non-cancelable so that a response
                            // always happens.
                            confirmDialog2 = new ConfirmDialog(BrowserActivity.this, (requestCode, data) -> {
                                onPopConfirmed(responseObj, requestCode, data);
                            }, RequestCode.WEB_POP);
                            confirmDialog2.show();
                            confirmDialog2.setMessage(popMessage);
                            confirmDialog2.setCancelable(false);
                            break;
                        case 5://分享网页链接
                            // These getString calls are not wrapped locally, so a missing title,
                            // url or desc throws out of the method and no reply is sent.
                            String shareTitle = requestObj.getString("title");
                            String shareUrl = requestObj.getString("url");
                            String shareContent = requestObj.getString("desc");
                            // The thumbnail is always the launcher icon; code 0 or 10003 follows
                            // the boolean returned by shareWebpage.
                            Bitmap shareThumb = BitmapFactory.decodeResource(getResources(), R.mipmap.ic_launcher);
                            boolean shareWebPageSuccess = TencentUtil.getInstance(BrowserActivity.this).shareWebpage(shareUrl,
                                    shareTitle, shareContent, shareThumb);
                            responseObj.put("code", shareWebPageSuccess? 0:10003);
                            sendNativeResponse("chNativeResponse", responseObj.toString());
                            break;
                        case 6://请求摄像头权限和扫码功能
                            // The permission outcome is handled by onScanPermissionResult; the
                            // page hears back only from a completed scan.
                            requestPermissions(granted -> onScanPermissionResult(granted),
                                    new String[]{Manifest.permission.CAMERA});
                            break;
                        case 7://请求摄像头权限和拍照功能
                            // Taking a photo needs both camera and storage; if either is missing,
                            // the denial branch runs.
                            if (ContextCompat.checkSelfPermission(BrowserActivity.this, Manifest.permission.CAMERA)
                                    == PackageManager.PERMISSION_GRANTED &&
                                    ContextCompat.checkSelfPermission(BrowserActivity.this, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                                            == PackageManager.PERMISSION_GRANTED) {
                                // Request code 2 is checked again in the success callback, so only
                                // this camera request produces a photo reply.
                                GalleryFinal.openCamera(2, new GalleryFinal.OnHanlderResultCallback() {
                                    @Override
                                    public void onHanlderSuccess(int requestCode, List<PhotoInfo> resultList) {
                                        if (requestCode == 2) {
                                            String path = resultList.get(0).getPhotoPath();
                                            // Inserts "_compress" before the last extension of the
                                            // file name: "/sdcard/a.b/img.jpg" becomes
                                            // "/sdcard/a.b/img_compress.jpg". The lookahead
                                            // rejects any dot followed later by a slash, so a name
                                            // with no extension such as "/sdcard/a.b/img" does not
                                            // match, and the output path equals the input.
                                            String compressed = path.replaceFirst("\\.(?=[^./]*$)", "_compress.");
                                            FileUtil.rotateAndCompress(path, compressed);
                                            try {
                                                // The photo goes back as Base64 text of the
                                                // compressed file in "data".
                                                responseObj.put("data", FileStorageUtil.fileToBase64(compressed));
                                                responseObj.put("code", 0);
                                                sendNativeResponse("chNativeResponse", responseObj.toString());
                                            } catch (JSONException e) {
                                                e.printStackTrace();
                                            }
                                        }
                                    }

                                    @Override
                                    public void onHanlderFailure(int requestCode, String errorMsg) {
                                        try {
                                            responseObj.put("code", 10005);
                                        } catch (JSONException e) {
                                            e.printStackTrace();
                                        }
                                        sendNativeResponse("chNativeResponse", responseObj.toString());
                                    }
                                });
                            }else{
                                //判断是否需要显示申请权限理由
                                if (ContextCompat.checkSelfPermission(BrowserActivity.this, Manifest.permission.CAMERA) !=
                                        PackageManager.PERMISSION_GRANTED &&
                                        !ActivityCompat.shouldShowRequestPermissionRationale(BrowserActivity.this, Manifest.permission.CAMERA)) {//不需要说明原因
                                    //弹窗提示用户手动打开
                                    confirmDialog2 = new ConfirmDialog(BrowserActivity.this,
                                            (requestCode, data) -> onCameraDenied(requestCode, data), RequestCode.COMMON);
                                    confirmDialog2.show();
                                    confirmDialog2.setMessage(getString(R.string.get_camera_failed1));
                                }else if(ContextCompat.checkSelfPermission(BrowserActivity.this, Manifest.permission.WRITE_EXTERNAL_STORAGE) !=
                                        PackageManager.PERMISSION_GRANTED &&
                                        !ActivityCompat.shouldShowRequestPermissionRationale(BrowserActivity.this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {//不需要说明原因
                                    //弹窗提示用户手动打开
                                    confirmDialog2 = new ConfirmDialog(BrowserActivity.this, (requestCode, data) -> {
                                        onStorageDenied(requestCode, data);
                                    }, RequestCode.COMMON);
                                    confirmDialog2.show();
                                    confirmDialog2.setMessage(getString(R.string.get_camera_failed2));
                                }else{//需要显示权限说明理由
                                    // The subscribe has no handler, so the result of this request
                                    // is not reported; the page already gets 10004 below and has
                                    // to ask again.
                                    new RxPermissions(BrowserActivity.this)
                                            .requestEach(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                                            .subscribe();

                                }
                                // Every denial path ends with code 10004 right away, whichever
                                // dialog or request was shown.
                                responseObj.put("code", 10004);
                                sendNativeResponse("chNativeResponse", responseObj.toString());
                            }
                            break;
                        case 8://打开相册
                            // The gallery needs only storage permission, unlike capacity 7, which
                            // needs both.
                            if (ContextCompat.checkSelfPermission(BrowserActivity.this, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                                    == PackageManager.PERMISSION_GRANTED) {
                                // Request code 1 is the value the success callback checks before
                                // replying.
                                GalleryFinal.openGallerySingle(1, new GalleryFinal.OnHanlderResultCallback() {
                                    @Override
                                    public void onHanlderSuccess(int requestCode, List<PhotoInfo> resultList) {
                                        if (requestCode == 1) {
                                            String path = resultList.get(0).getPhotoPath();
                                            // Same renaming as the camera path, so the compressed
                                            // copy sits beside the picked file.
                                            String compressed = path.replaceFirst("\\.(?=[^./]*$)", "_compress.");
                                            FileUtil.rotateAndCompress(path, compressed);
                                            try {
                                                String photoGalleryBase64 = FileStorageUtil.fileToBase64(compressed);
                                                responseObj.put("data", photoGalleryBase64);
                                                responseObj.put("code", 0);
                                                sendNativeResponse("chNativeResponse", responseObj.toString());
                                            } catch (JSONException e) {
                                                e.printStackTrace();
                                            }
                                        }
                                    }

                                    @Override
                                    public void onHanlderFailure(int requestCode, String errorMsg) {
                                        try {
                                            // Gallery failure is reported as code 10006.
                                            responseObj.put("code", 10006);
                                        } catch (JSONException e) {
                                            e.printStackTrace();
                                        }
                                        sendNativeResponse("chNativeResponse", responseObj.toString());
                                    }
                                });
                            }else{
                                //判断是否需要显示申请权限理由
                                if (!ActivityCompat.shouldShowRequestPermissionRationale(BrowserActivity.this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {//不需要说明原因
                                    //弹窗提示用户手动打开
                                    confirmDialog2 = new ConfirmDialog(BrowserActivity.this, (requestCode, data) -> {
                                        onGalleryDenied(requestCode, data);
                                    }, RequestCode.COMMON);
                                    confirmDialog2.show();
                                    confirmDialog2.setMessage(getString(R.string.open_gallery_failed));
                                }else{//需要显示权限说明理由
                                    // Requests camera as well as storage, although only storage
                                    // gates this branch; the outcome is not reported to the page.
                                    new RxPermissions(BrowserActivity.this)
                                            .requestEach(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                                            .subscribe();

                                }
                                // Gallery denial ends with code 10015 right away.
                                responseObj.put("code", 10015);
                                sendNativeResponse("chNativeResponse", responseObj.toString());
                            }
                            break;
                        case 9://关闭页面
                            finish();
                            responseObj.put("code", 0);
                            sendNativeResponse("chNativeResponse", responseObj.toString());
                            break;
                        case 16://获取经纬度
                            // The reply comes later from the location code; a missing
                            // LOCATION_MODE setting throws out of this bridge method.
                            checkLocationAndPermission();
                            break;
                        case 17 ://获取状态栏高度
                            responseObj.put("code", 0);
                            // Height comes from ScreenUtil, so the page can lay itself out under
                            // the status bar.
                            responseObj.put("statusBarHeight", ScreenUtil.getStatusBarHeight(BrowserActivity.this));
                            sendNativeResponse("chNativeResponse", responseObj.toString());
                            break;
                        case 18://保存sharePreference
                            // Page-chosen keys and values are written to the app's shared
                            // preferences through SharePreferenceHelper; a missing key or value
                            // field throws out of the method with no reply.
                            String key = requestObj.getString("key");
                            String value = requestObj.getString("value");
                            SharePreferenceHelper.setStringForKey(key,value);
                            responseObj.put("code", 0);
                            sendNativeResponse("chNativeResponse", responseObj.toString());
                            break;
                        case 19://获取sharePreference
                            // Returns the stored string for the key under "value", with code 0.
                            String getKey = requestObj.getString("key");
                            responseObj.put("code", 0);
                            responseObj.put("value", SharePreferenceHelper.getStringForKey(getKey));
                            sendNativeResponse("chNativeResponse", responseObj.toString());
                            break;
                    }
                }else{
                    Log.i("jsbridge", "go back!!");
                    responseObj.put("code", 10007);
                    sendNativeResponse("chNativeResponse", responseObj.toString());
                    return;
                }
            }else {
                // The rejected token is logged as received; the reply is code 10001 with capacity
                // and requestId.
                Log.i("jsbridge", "token is incorrect:" + token);
                responseObj.put("code", 10001);
                sendNativeResponse("chNativeResponse", responseObj.toString());
            }
        }
    }

    //web请求权限回调
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Only request code 10, issued by checkLocationAndPermission, is handled here. Only
        // grantResults[0], the fine-location result, is examined, and a grant re-runs the full
        // check, which again requires both permissions.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == 10) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                try {
                    checkLocationAndPermission();
                } catch (Settings.SettingNotFoundException e) {
                    e.printStackTrace();
                }
            } else {
                // A denial or an empty result array is answered with capacity 16 and code 10013,
                // the same failure sent when permission is permanently refused.
                JSONObject deniedObj = new JSONObject();
                try {
                    deniedObj.put("capacity", 16);
                    deniedObj.put("requestId", requestId);
                    deniedObj.put("code", 10013);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                sendNativeResponse("chNativeResponse", deniedObj.toString());
            }
        }
    }

    /**
     * 页面加载主要类
     */
    public class BrowserWebViewClient extends WebViewClient {

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);

        }

        @Override
        public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
            super.onReceivedError(view, request, error);
            // Errors are only logged through Logger; the page is not notified, and the error page
            // shown is whatever the WebView displays by default.
            Logger.error("BrowserActivity", error.getDescription().toString());
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            // Turns automatic image loading back on if it is off once a page finishes loading.
            if (!webBrowser.getSettings().getLoadsImagesAutomatically()) {
                webBrowser.getSettings().setLoadsImagesAutomatically(true);
            }
        }
    }

    /**
     * 当前WebChromeClient的专门用于一些影响UI显示的操作
     * 这里主要定义了标题的更新。
     */
    public class BrowserChromeClient extends WebChromeClient {
        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            // Progress is ignored; no progress indicator is updated.
            super.onProgressChanged(view, newProgress);
            // 此处可返回一个进度
        }

        /**
         * 接收页面的标题
         */
        @Override
        public void onReceivedTitle(WebView view, String title) {
            super.onReceivedTitle(view, title);
            // A title passed in the intent always wins; the page title is applied through setTitle
            // only when no intent title was given.
            if(TextUtils.isEmpty(BrowserActivity.this.title)) {
                setTitle(title);
            }
        }
    }
}
