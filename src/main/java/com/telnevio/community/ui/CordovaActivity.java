/*
 * Hosts a Cordova web view as the activity's content and loads the page URL passed in the intent.
 * initView builds the web view from the app's config.xml plugins and preferences, with a
 * CordovaBridge bound to this activity, and then loads the page. Lifecycle callbacks are forwarded
 * to the web view while it exists. Later intents and gateway local-host changes reach the page as
 * JavaScript actions through CordovaUtils.callJsAction, and request arguments are sent after the
 * first onPageFinished.
 */
package com.telnevio.community.ui;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.RelativeLayout;

import butterknife.BindView;

import com.gyf.immersionbar.ImmersionBar;
import com.telnevio.aihomelib.BaseApplication;
import com.telnevio.aihomelib.service.GHNsdpService;
import com.telnevio.aihomelib.thirdService.aliLog.Logger;
import com.telnevio.community.MainApplication;
import com.telnevio.community.cordova.event.ChangeStatusBarEvent;
import com.telnevio.community.cordova.util.CordovaUtils;
import com.telnevio.community.event.UpdateAppInfoEvent;
import com.telnevio.community.pro.R;
import com.telnevio.community.ui.base.BaseActivity;
import com.telnevio.community.util.IntentKey;
import com.telnevio.community.util.JsonUtils;
import com.telnevio.community.util.RequestCode;

import io.reactivex.android.schedulers.AndroidSchedulers;

import java.util.ArrayList;

import kotlin.Unit;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.ConfigXmlParser;
import org.apache.cordova.CordovaPreferences;
import org.apache.cordova.CordovaWebView;
import org.apache.cordova.CordovaWebViewImpl;
import org.apache.cordova.PluginEntry;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import unnamed.CordovaBridge;
import unnamed.StatusBarHost;

public class CordovaActivity extends BaseActivity implements StatusBarHost {

    /**
     * Null until initView and again after onDestroy, which is why the lifecycle handlers check it.
     */
    public CordovaWebView webView;
    /**
     * Set through setCallbackContext; the area-code result is delivered only when it is non-null.
     */
    public CallbackContext callbackContext;
    @BindView(R.id.layout_base)
    public RelativeLayout layoutBase;

    /**
     * Stays true until the first onPageFinished message has pushed request arguments; later page
     * loads don't resend them here.
     */
    public boolean needUpdateArgs=true;



    @Override
    public void applyDarkStatusBarFont() {
        ImmersionBar.with(this).keyboardEnable(true)
                .keyboardMode(2)
                .navigationBarWithKitkatEnable(false)
                .navigationBarColor(R.color.transparent)
                .statusBarDarkFont(true)
                .init();
    }

    @Override
    public void applyLightStatusBarFont() {
        ImmersionBar.with(this).keyboardEnable(true)
                .keyboardMode(2)
                .navigationBarWithKitkatEnable(false)
                .navigationBarColor(R.color.transparent)
                .statusBarDarkFont(false)
                .init();
    }

    @Override
    public void onPreInit(Bundle savedInstanceState) {

    }

    @Override
    public void initView(Bundle savedInstanceState) {
        layoutBase.setBackgroundColor(Color.TRANSPARENT);
        // An already set web view is reused, so only the first initView builds one.
        if (webView==null){
            webView=createCordovaWebView(new CordovaBridge(this));
        }
        addContainerView(webView.getView());
        // Without a WEB_PAGE extra the activity finishes instead of showing an empty view.
        loadWebPageFromIntent(getIntent());




        //监听网关网络变化
        BaseApplication app = (BaseApplication) getApplicationContext();
        GHNsdpService service = app.getNsdpService();


        // When the service is absent, no gateway updates reach the page. bindToLifecycle ends the
        // subscription with the activity, and observing on the main thread keeps
        // notifyWebUpdateArgs on it.
        if (service != null) {

            service.getGatewayLocalHostObservable()
                    .compose(bindToLifecycle())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(
                            unit -> onLocalHostUpdated(unit)
                    );
        }
    }

    @Override
    public int getLayoutRes() {
        return R.layout.activity_base;
    }

    public int getTitleBarHeight() {

        return 0;
    }



    /**
     * Parses config.xml, creates the engine from its preferences, and initializes the web view
     * with the bridge and the parsed plugin entries; the bridge then receives the resulting plugin
     * manager.
     */
    public final CordovaWebView createCordovaWebView(CordovaBridge cordovaBridge){
        ConfigXmlParser parser = new ConfigXmlParser();
        parser.parse(getApplicationContext());


        CordovaPreferences preferences = parser.getPreferences();

        ArrayList<PluginEntry> pluginEntries = parser.getPluginEntries();
        CordovaWebView webView = new CordovaWebViewImpl(CordovaWebViewImpl.createEngine(this, preferences));
        webView.init(cordovaBridge, pluginEntries, preferences);

        cordovaBridge.onCordovaInit(webView.getPluginManager());

        return webView;
    }


    /**
     * 加载网页
     * @param intent {@link Intent}
     */
    public final void loadWebPageFromIntent(Intent intent) {
        // The extra is removed after loading, so a later read of this intent does not load the
        // same URL again.
        if (intent.hasExtra(IntentKey.WEB_PAGE.getValue())) {
            webView.loadUrl(intent.getStringExtra(IntentKey.WEB_PAGE.getValue()));
            intent.removeExtra(IntentKey.WEB_PAGE.getValue());
        } else {
            finish();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        //解析选择手机区号信息
        if (requestCode == RequestCode.WEB_CHOOSE_PHONE_AREA.getCode()
                && resultCode == Activity.RESULT_OK) {
            if (data != null) {
                if (data.getStringExtra(IntentKey.VALUE.getValue()) != null) {
                    if (callbackContext != null) {
                        callbackContext.success(data.getStringExtra(IntentKey.VALUE.getValue()));
                    }
                }
            }
        }

    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // A new WEB_PAGE string is not loaded as a page; it goes to the already open page as
        // onRefresh data, and an empty or missing extra is ignored.
        if (!TextUtils.isEmpty(intent.getStringExtra(IntentKey.WEB_PAGE.getValue()))){
            String data = intent.getStringExtra(IntentKey.WEB_PAGE.getValue());
            CordovaUtils.callJsAction(webView,"onRefresh",data);
            intent.removeExtra(IntentKey.WEB_PAGE.getValue());
        }
    }

    /**
     * isWhite selects light status bar text; otherwise the text is dark.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onChangeStatusBarEvent(ChangeStatusBarEvent event){
        if (event.isWhite()){
            applyLightStatusBarFont();
        }else {
            applyDarkStatusBarFont();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (webView != null){
            webView.handlePause(true);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (webView != null){
            webView.handleResume(true);
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        if (webView != null){
            webView.handleStart();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        if (webView != null){
            webView.handleStop();
        }
    }

    public void setCallbackContext(CallbackContext callbackContext) {
        this.callbackContext = callbackContext;
    }

    @Override
    public void onDestroy() {
        // History and cache are cleared before handleDestroy, and the field is nulled so later
        // lifecycle calls skip the web view.
        if ( webView != null){
            webView.clearHistory();
            webView.clearCache();
            webView.handleDestroy();
            webView=null;

        }
        super.onDestroy();
    }


    @Override
    public void onMessage(String id, Object data) {
        if (id.equals("onPageFinished")){
            if (needUpdateArgs){
                notifyWebUpdateArgs();
                needUpdateArgs=false;
            }
        }
    }

    /**
     * Serializes an UpdateAppInfoEvent built from the application and sends it as
     * updateRequestArgs; the page gets it parsed when the JSON starts with { or [.
     */
    public final void notifyWebUpdateArgs() {
        MainApplication application=(MainApplication)getApplication();
        UpdateAppInfoEvent event=new UpdateAppInfoEvent(application);
        String data= JsonUtils.toJson(event);

        CordovaUtils.callJsAction(webView,"updateRequestArgs",data);
    }
    /**
     * Runs on the main thread for each gateway local-host emission; the emitted Unit is unused.
     */
    private void onLocalHostUpdated(Unit unit) throws Exception {
        Logger.debug("CordovaActivity","H5 LocalHost Update !!!");
          //本地局域网修改时，通知 H5 更新请求参数
        notifyWebUpdateArgs();
    }
}
