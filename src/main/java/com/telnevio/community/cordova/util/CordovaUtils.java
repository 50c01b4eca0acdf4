/*
 * Decides where the bundled web app is loaded from and sends events into its pages. The
 * version.txt under the app's external "web" directory and the one in assets are each read as a
 * JSON WebVersion through parseWebVersion. getWebIndexUrl uses isFileVersionNewer to choose the
 * downloaded index.html over the assets copy, and getMaxVersionCode reports the higher of the two
 * codes. callJsAction builds a javascript: URL that calls excJSAction in the page, escaping the
 * data and passing JSON-looking data through JSON.parse.
 */
package com.telnevio.community.cordova.util;

import android.content.Context;
import android.util.Log;

import com.telnevio.aihomelib.thirdService.aliLog.Logger;
import com.telnevio.community.cordova.event.WebVersion;
import com.telnevio.community.util.FileStorageUtil;
import com.telnevio.community.util.JsonUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;

import org.apache.cordova.CordovaWebView;

public class CordovaUtils {


    /**
     * 判断文件版本是否大于assets版本
     * @param context 上下文
     * @return boolean
     */
    public static boolean isFileVersionNewer(Context context){

        File mRootFile=context.getExternalFilesDir("web");

        // Downloaded resources use the same community-vue-compress layout under the external "web"
        // directory as the assets folder does.
        File versionFile=new File(mRootFile+File.separator + "community-vue-compress/version.txt");

        if (!(versionFile.exists() || versionFile.isFile())){
            return false;
        }

        InputStream inputStream= null;
        try {
            inputStream = new FileInputStream(versionFile);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            return false;
        }
        String versionStr=FileStorageUtil.readStreamToString(inputStream);
        WebVersion fileVersion=parseWebVersion(versionStr);
        // A downloaded version file that cannot be parsed counts as not newer, so loading falls
        // back to assets.
        if (fileVersion==null){
            return false;
        }
        try {
            inputStream=context.getAssets().open("community-vue-compress/version.txt");
        } catch (IOException e) {
            e.printStackTrace();
        }
        versionStr=FileStorageUtil.readStreamToString(inputStream);
        WebVersion assetsVersion=parseWebVersion(versionStr);
        // With no readable assets version there is nothing to compare against, so the downloaded
        // copy wins.
        if (assetsVersion==null){
            return true;
        }
        try {
            Logger.info("CordovaUtils","file versionCode:"+fileVersion.getVersionCode());
            Logger.info("CordovaUtils","assets versionCode:"+assetsVersion.getVersionCode());
            // The comparison is strict: file 12 against assets 12 returns false and keeps assets,
            // while file 13 against assets 12 returns true.
            return fileVersion.getVersionCode()> assetsVersion.getVersionCode();
        }catch (Exception e){
            e.printStackTrace();
        }
        return false;
    }

    /**
     * 将事件传递给js
     * 事件类型不能包含特殊字符
     * @param cordovaWebView 传递中介webview
     * @param action 事件类型
     * @param data 事件数据
     */
    public static void callJsAction(CordovaWebView cordovaWebView, String action, String data){
        String jsAction;
        // 转义反斜杠和单引号，避免数据跳出js字符串
        String escapedData = escapeJsString(data);
        // Data starting with { or [ goes through JSON.parse so the page receives an object or
        // array; e.g. action onRefresh with data {"a":1} yields
        // excJSAction('onRefresh',JSON.parse('{"a":1}')).
        if (isJsonString(data)){
            jsAction= String.format("javascript:excJSAction('%s',JSON.parse('%s'))", action, escapedData);

        }else{
            jsAction= String.format("javascript:excJSAction('%s','%s')", action, escapedData);
        }
        Log.i("CordovaUtils","excJSAction: " + jsAction);
        cordovaWebView.loadUrl(jsAction);
    }

    /**
     * 获取当前本地h5资源的最大版本号
     * @param context 上下文
     * @return int
     */
    public static int getMaxVersionCode(Context context){
        // Starts from a default WebVersion so a missing or unreadable download still leaves a
        // value for Math.max below.
        WebVersion fileVersion= new WebVersion();

        File mRootFile=context.getExternalFilesDir("web");

        File versionFile=new File(mRootFile+File.separator + "community-vue-compress/version.txt");

        InputStream inputStream= null;
        // Only an existing regular file is read; otherwise the default version stands.
        if ((versionFile.exists() && versionFile.isFile())){
            try {
                inputStream = new FileInputStream(versionFile);
            } catch (FileNotFoundException e) {
                Logger.info("CordovaUtils","fileVersion:" + e.getLocalizedMessage());
                e.printStackTrace();
            }
            String versionStr=FileStorageUtil.readStreamToString(inputStream);
            WebVersion parsedFileVersion=parseWebVersion(versionStr);
            if (parsedFileVersion!=null){
                fileVersion=parsedFileVersion;
            }
        }

        try {
            inputStream = context.getAssets().open("community-vue-compress/version.txt");
        } catch (IOException e) {
            e.printStackTrace();
            Logger.info("CordovaUtils","assetsVersion:" + e.getLocalizedMessage());

        }
        String versionStr=FileStorageUtil.readStreamToString(inputStream);
        WebVersion assetsVersion=parseWebVersion(versionStr);
        if (assetsVersion==null){
            assetsVersion=new WebVersion();
        }
        try {
            Logger.info("CordovaUtils","file versionCode:"+fileVersion.getVersionCode());
            Logger.info("CordovaUtils","assets versionCode:"+assetsVersion.getVersionCode());
            // E.g. download 15 and assets 12 gives 15; assets 16 with download 15 gives 16.
            return Math.max(fileVersion.getVersionCode(), assetsVersion.getVersionCode());
        }catch (Exception e){
            e.printStackTrace();
        }
        return 0;
    }


    /**
     * 获得h5加载请求url
     * @param activityName 活动名称
     * @return String
     */
    public static String getWebIndexUrl(String activityName,Context context){
        String url="";
        File mRootFile=context.getExternalFilesDir("web");
        File indexFile=new File(mRootFile+"/community-vue-compress/index.html");


        boolean isUseFileIn =false;

        //下载的资源存在且版本较新时优先加载
        if (indexFile.exists()){
            if (isFileVersionNewer(context)){
                isUseFileIn=true;
            }
        }

        if (isUseFileIn){
            // The URL ends in the hash route "#/", so an activityName of home makes it end in
            // index.html#/home.
            url ="file:///"+ mRootFile +"/community-vue-compress/index.html#/";
            Logger.info("CordovaUtils","use web resource in download file");
        }else {
            url = "file:///android_asset/community-vue-compress/index.html#/";
            Logger.info("CordovaUtils","use web resource in assets");
        }
        url+=activityName;
        return url;
    }

    /**
     * Returns null instead of throwing for text that JsonUtils cannot turn into a WebVersion;
     * callers treat null as no version.
     */
    public static WebVersion parseWebVersion(String versionStr){
        try{
            return JsonUtils.fromJson(versionStr, WebVersion.class);
        }catch (Exception e){
        }
        return null;
    }

    /**
     * Only the first character is checked, so text starting with { or [ counts as JSON even if
     * invalid; str must not be null.
     */
    public static boolean isJsonString(String str){
        return str.startsWith("{") || str.startsWith("[");
    }

    private static String escapeJsString(String value){
        // Backslashes are doubled first, because doing it after the quote step would double the
        // backslash just added; it's becomes it\'s here, not it\\'s.
        return value.replace("\\", "\\\\").replace("'", "\\'")
                .replace("\n", "\\n").replace("\r", "\\r");
    }

}
