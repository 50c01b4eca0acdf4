// Stand-in for GalleryFinal 1.4.8.x (cn.finalteam:galleryfinal, JCenter only): the gallery/camera picker entry.
// There is no photo gallery or camera here, so every open* call answers at once with onHanlderFailure (as the
// real library does when it cannot open the picker); init() keeps the configuration.
package cn.finalteam.galleryfinal;

import java.util.List;

import cn.finalteam.galleryfinal.model.PhotoInfo;

public class GalleryFinal {

    private static CoreConfig mCoreConfig;
    private static FunctionConfig mCurrentFunctionConfig;

    public static void init(CoreConfig coreConfig) {
        mCoreConfig = coreConfig;
        mCurrentFunctionConfig = coreConfig.getFunctionConfig();
    }

    public static void openGallerySingle(int requestCode, OnHanlderResultCallback callback) {
        openGallerySingle(requestCode, mCoreConfig == null ? null : mCoreConfig.getFunctionConfig(), callback);
    }

    public static void openGallerySingle(int requestCode, FunctionConfig config, OnHanlderResultCallback callback) {
        open(requestCode, config, callback, "gallery");
    }

    public static void openGalleryMuti(int requestCode, FunctionConfig config, OnHanlderResultCallback callback) {
        open(requestCode, config, callback, "gallery");
    }

    public static void openCamera(int requestCode, OnHanlderResultCallback callback) {
        openCamera(requestCode, mCoreConfig == null ? null : mCoreConfig.getFunctionConfig(), callback);
    }

    public static void openCamera(int requestCode, FunctionConfig config, OnHanlderResultCallback callback) {
        open(requestCode, config, callback, "camera");
    }

    private static void open(int requestCode, FunctionConfig config, OnHanlderResultCallback callback, String what) {
        if (mCoreConfig == null || mCoreConfig.getImageLoader() == null) {
            if (callback != null) {
                callback.onHanlderFailure(requestCode, "GalleryFinal is not initialised");
            }
            return;
        }
        if (config == null) {
            if (callback != null) {
                callback.onHanlderFailure(requestCode, "no FunctionConfig");
            }
            return;
        }
        mCurrentFunctionConfig = config;
        if (callback != null) {
            callback.onHanlderFailure(requestCode, "no " + what + " on this device");
        }
    }

    /** Picker result callback (the library's own spelling). */
    public interface OnHanlderResultCallback {
        void onHanlderSuccess(int reqeustCode, List<PhotoInfo> resultList);

        void onHanlderFailure(int requestCode, String errorMsg);
    }
}
