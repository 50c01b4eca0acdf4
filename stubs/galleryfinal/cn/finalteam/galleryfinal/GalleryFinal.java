// Stand-in for GalleryFinal 1.4.8.x (cn.finalteam:galleryfinal, JCenter only): the gallery/camera picker entry.
// The "camera" here writes a small JPEG into DCIM/GalleryFinal, as the library's camera does (a name whose only dot is the extension's)
// and answers with it; the "gallery" answers with the newest picture in that folder (a multiple pick: the newest ones,
// up to the config's maximum), or fails when there is none,
// as the real library does when it cannot open the picker. Answers come at once, with the same request code.
package cn.finalteam.galleryfinal;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Environment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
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
        open(requestCode, config, callback, "muti");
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
        if (callback == null) {
            return;
        }
        File folder = new File(Environment.getExternalStorageDirectory(), "/DCIM/GalleryFinal/");
        if (what.equals("muti")) {
            // A multiple pick: the newest pictures, as many as the config allows.
            File[] pictures = folder.listFiles();
            if (pictures == null || pictures.length == 0) {
                callback.onHanlderFailure(requestCode, "no gallery picture");
                return;
            }
            Arrays.sort(pictures, (a, b) -> Long.compare(b.lastModified(), a.lastModified()));
            List<PhotoInfo> picked = new ArrayList<>();
            for (int i = 0; i < Math.min(pictures.length, Math.max(1, config.getMaxSize())); i++) {
                PhotoInfo info = new PhotoInfo();
                info.setPhotoPath(pictures[i].getAbsolutePath());
                picked.add(info);
            }
            callback.onHanlderSuccess(requestCode, picked);
            return;
        }
        File photo = null;
        if (what.equals("camera")) {
            folder.mkdirs();
            photo = new File(folder, "IMG_" + System.currentTimeMillis() + ".jpg");
            Bitmap bitmap = Bitmap.createBitmap(64, 64, Bitmap.Config.ARGB_8888);
            bitmap.eraseColor(Color.GRAY);
            try (FileOutputStream out = new FileOutputStream(photo)) {
                bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
            } catch (IOException e) {
                callback.onHanlderFailure(requestCode, e.getMessage());
                return;
            }
        } else {
            File[] pictures = folder.listFiles();
            if (pictures != null) {
                for (File f : pictures) if (photo == null || f.lastModified() >= photo.lastModified()) photo = f;
            }
        }
        if (photo == null) {
            callback.onHanlderFailure(requestCode, "no " + what + " picture");
            return;
        }
        PhotoInfo info = new PhotoInfo();
        info.setPhotoPath(photo.getAbsolutePath());
        callback.onHanlderSuccess(requestCode, Collections.singletonList(info));
    }

    /** Picker result callback (the library's own spelling). */
    public interface OnHanlderResultCallback {
        void onHanlderSuccess(int reqeustCode, List<PhotoInfo> resultList);

        void onHanlderFailure(int requestCode, String errorMsg);
    }
}
