/*
 * Bridges a web page's image requests to native Android: picking photos from the gallery,
 * uploading local files to object storage, and downloading one image into app storage. Each action
 * reads its argument from the first element of the Cordova argument array, starts the work
 * asynchronously and returns true at once, so the JavaScript caller gets its answer later through
 * the CallbackContext. Picking asks for the storage permission on the UI thread before the gallery
 * opens, while uploads and downloads go through the application's NCService, with RxJava moving
 * that work onto the IO scheduler.
 */
package com.telnevio.community.cordova.plugin;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import cn.finalteam.galleryfinal.FunctionConfig;
import cn.finalteam.galleryfinal.GalleryFinal;
import cn.finalteam.galleryfinal.model.PhotoInfo;

import com.telnevio.aihomelib.model.GHOssConfig;
import com.telnevio.community.MainApplication;
import com.telnevio.community.util.FileStorageUtil;
import com.telnevio.community.util.JsonUtils;
import com.telnevio.community.util.RequestCode;
import com.telnevio.community.util.ToastUtil;
import com.telnevio.communitylib.service.NCService;
import com.tbruyelle.rxpermissions2.Permission;
import com.tbruyelle.rxpermissions2.RxPermissions;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaPlugin;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import io.reactivex.disposables.Disposable;

import unnamed.ApiResponse2;
import unnamed.ResultObserver;

public class ImagePlugin extends CordovaPlugin {

    @SuppressLint("CheckResult")
    @Override
    public boolean execute(String action, JSONArray args, CallbackContext callbackContext) throws JSONException {
        // args.opt(0) yields null when no argument was passed, and String.valueOf then gives the
        // text "null", which the JSON parsers below reject with a JSONException.
        String params = String.valueOf(args.opt(0));
        // The cast requires the host Application to be MainApplication; the service it returns is
        // used by the upload and download cases.
        NCService service = ((MainApplication) this.cordova.getActivity().getApplication()).getService();
        switch (action) {
            case "getImages":
                JSONObject paramObj = new JSONObject(params);
                // getImages expects an object such as {"limit": 9}; limit becomes the most photos
                // the gallery lets the user tick, and a missing key throws before any UI work
                // starts.
                int limit = paramObj.getInt("limit");
                // The permission request and gallery are UI work, so they are posted to the main
                // thread, and execute returns true before the user has answered.
                this.cordova.getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        RxPermissions rxPermissions = new RxPermissions(ImagePlugin.this.cordova.getActivity());
                        // requestEach emits one Permission per permission requested, so with the
                        // single permission named here the lambda runs once per call.
                        rxPermissions.requestEach(Manifest.permission.READ_EXTERNAL_STORAGE)
                                .subscribeOn(Schedulers.io())
                                .observeOn(AndroidSchedulers.mainThread())
                                .subscribe((Permission result) -> {
                                    if (result.granted) {
                                        final FunctionConfig functionConfig = new FunctionConfig.Builder().setMutiSelect(true).setMutiSelectMaxSize(limit).build();
                                        GalleryFinal.openGalleryMuti(RequestCode.SELECT_FORM_GALLERY.getCode(), functionConfig, new GalleryFinal.OnHanlderResultCallback() {
                                            @Override
                                            public void onHanlderSuccess(int i, List<PhotoInfo> list) {
                                                // On success each picked photo becomes {"data":
                                                // base64 file contents, "path": local path}, and the
                                                // whole array is sent back as one JSON string.
                                                JSONArray jsonArray = new JSONArray();
                                                JSONObject jsonObject;
                                                if (list != null) {
                                                    for (PhotoInfo info : list) {
                                                        jsonObject = new JSONObject();
                                                        String base64 = FileStorageUtil.fileToBase64(info.getPhotoPath());
                                                        try {
                                                            jsonObject.put("data", base64);
                                                            jsonObject.put("path", info.getPhotoPath());
                                                        } catch (JSONException e) {
                                                            // A failed put only prints the stack trace; the
                                                            // object is still added to the array with whatever
                                                            // keys were set.
                                                            e.printStackTrace();
                                                        }
                                                        jsonArray.put(jsonObject);
                                                    }
                                                    callbackContext.success(jsonArray.toString());
                                                } else {
                                                    // A null list is answered with an empty list
                                                    // serialised by JsonUtils, so the page still
                                                    // receives a JSON array.
                                                    callbackContext.success(JsonUtils.toJson(new ArrayList<String>()));
                                                }
                                            }

                                            @Override
                                            public void onHanlderFailure(int i, String s) {
                                                // A gallery failure is reported through success with
                                                // an empty list, not through error, so the page sees
                                                // it the same as picking nothing.
                                                callbackContext.success(JsonUtils.toJson(new ArrayList<String>()));
                                            }
                                        });
                                    } else if (result.shouldShowRequestPermissionRationale) {
                                        // Denied while the system would still show a rationale: a
                                        // short toast asks the user to allow storage and the call
                                        // fails with "permission denied".
                                        ToastUtil.showShortToast(ImagePlugin.this.cordova.getActivity(), "请同意【存储】权限");
                                        callbackContext.error("permission denied");
                                    } else {
                                        // Denied with no rationale to show, as after the user
                                        // chose not to be asked again: the app's system settings
                                        // page is opened so the permission can be granted there,
                                        // and the call still fails.
                                        Intent intent = new Intent();
                                        intent.setAction("android.settings.APPLICATION_DETAILS_SETTINGS");
                                        intent.setData(Uri.parse("package:" + ImagePlugin.this.cordova.getActivity().getPackageName()));
                                        ImagePlugin.this.cordova.getActivity().startActivity(intent);
                                        ToastUtil.showLongToast(ImagePlugin.this.cordova.getActivity(), "请进入应用页授予【存储】权限");
                                        callbackContext.error("permission denied");
                                    }
                                });
                    }
                });
                break;
            case "uploadImages":
                // uploadImages expects an array of objects that each carry a "path"; an empty
                // array throws at getJSONObject(0).
                JSONArray jArr = new JSONArray(params);
                List<String> filePaths = new ArrayList<>();
                List<String> names = new ArrayList<>();
                // A storage code selects the OSS bucket and catalogue to upload into
                if (jArr.getJSONObject(0).has("code")) {
                    String code = jArr.getJSONObject(0).getString("code");
                    // Only the first element's code is read, and it applies to every file in the
                    // batch.
                    GHOssConfig[] config = service.getManager().getAppConfig().getStorage().getOssCatalogueConfigList();
                    String catalogue = "";
                    String bucket = "";
                    // The first configuration whose code matches wins; if none matches, bucket and
                    // catalogue stay empty strings and the upload is still started with them.
                    for (GHOssConfig c : config) {
                        if (TextUtils.equals(c.getCode(), code)) {
                            catalogue = c.getCatalogue();
                            bucket = c.getBucketName();
                            break;
                        }
                    }
                    for (int i = 0; i < jArr.length(); i++) {
                        filePaths.add(jArr.getJSONObject(i).getString("path"));
                        // Each remote name is the current time in milliseconds, an underscore, the
                        // first 16 hex digits of a random UUID with hyphens removed, and ".jpg",
                        // for example 1000_0123456789abcdef.jpg; names and paths stay
                        // index-aligned for the batch call.
                        names.add(System.currentTimeMillis() + "_" + UUID.randomUUID().toString().trim().replace("-", "").substring(0, 16) + ".jpg");
                    }
                    // Collects URLs across every onNext so the page receives them all in one
                    // answer when the stream completes.
                    final JSONArray arr = new JSONArray();
                    service.simpleBatchUploadFiles(bucket, catalogue, names.toArray(new String[0]), filePaths.toArray(new String[0]))
                            .subscribeOn(Schedulers.io())
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe(new ResultObserver<ApiResponse2<Integer, String[]>>() {
                                @Override
                                public void onSubscribe(Disposable d) {

                                }

                                @Override
                                public void onNext(ApiResponse2<Integer, String[]> data) {
                                    // Each emission's list of URLs is appended in the order
                                    // returned.
                                    for (String url : data.getListResult()) {

                                        arr.put(url);
                                    }
                                }

                                @Override
                                public void onError(Throwable e) {
                                    // String.valueOf turns a null exception message into the text
                                    // "null" instead of passing null to the page.
                                    callbackContext.error(String.valueOf(e.getMessage()));
                                }

                                @Override
                                public void onComplete() {
                                    // Success is sent only on completion, so an error after some
                                    // emissions delivers no URLs at all.
                                    callbackContext.success(arr.toString());
                                }
                            });
                } else {
                    for (int i = 0; i < jArr.length(); i++) {
                        filePaths.add(jArr.getJSONObject(i).getString("path"));
                        // Without a code, names are "image" followed by a full hyphenated UUID
                        // with no extension.
                        names.add("image" + UUID.randomUUID().toString());
                    }
                    final JSONArray arr = new JSONArray();
                    // The cached user's login name is passed with the batch, so this branch needs
                    // a logged-in user in the service cache.
                    service.getOssService().generateUrlsObservable(service.getCachedUserInfo().getLoginName(), names.toArray(new String[0]), filePaths.toArray(new String[0]))
                            .subscribeOn(Schedulers.io())
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe(new ResultObserver<ApiResponse2<Integer, String[]>>() {
                                @Override
                                public void onSubscribe(Disposable d) {
                                }

                                @Override
                                public void onNext(ApiResponse2<Integer, String[]> data) {
                                    for (String url : data.getListResult()) {

                                        arr.put(url);
                                    }
                                }

                                @Override
                                public void onError(Throwable e) {
                                    callbackContext.error(String.valueOf(e.getMessage()));
                                }

                                @Override
                                public void onComplete() {
                                    callbackContext.success(arr.toString());
                                }

                            });
                }
                break;
            case "downloadImages":
                // The target file name is computed once so the toast names the same file that
                // getFileInfo writes under the download_img external files folder.
                String saveAsFileName = System.currentTimeMillis() + ".jpg";
                // The whole raw argument string is passed as the source, and the last argument is
                // false.
                service.getFileInfo(params, service.getExternalFilesDir("download_img").getAbsolutePath(), saveAsFileName, false)
                        .subscribeOn(Schedulers.io())
                        .observeOn(Schedulers.io())
                        .subscribe(new ResultObserver<Float>() {
                            @Override
                            public void onComplete() {
                                ToastUtil.showShortToast(service, "已保存到" + service.getExternalFilesDir("download_img").getAbsolutePath() + "/" + saveAsFileName);
                                // Progress values from onNext are ignored; success carries no
                                // payload.
                                callbackContext.success();
                            }

                            @Override
                            public void onError(Throwable e) {
                                ToastUtil.showShortToast(service, e.getMessage());
                                callbackContext.error(String.valueOf(e.getMessage()));
                            }

                            @Override
                            public void onNext(Float data) {

                            }

                            @Override
                            public void onSubscribe(Disposable d) {

                            }
                        });
                break;
            default:
                // Returning false tells Cordova the action is unknown, and the JavaScript call
                // fails with an invalid-action error.
                return false;
        }
        return true;
    }
}
