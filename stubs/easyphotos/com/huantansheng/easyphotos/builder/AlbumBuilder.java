// Stand-in for EasyPhotos 3.x (com.github.HuanTanSheng:EasyPhotos, JitPack only): the picker's option builder.
// There is no album screen or camera here: start() answers at once, on the main thread, with the device's newest
// pictures (files under DCIM and its folders, up to the count), or for the camera with a small JPEG it writes into
// DCIM/Camera; with no picture, onCancel(), as when the user backs out.
package com.huantansheng.easyphotos.builder;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;

import com.huantansheng.easyphotos.callback.SelectCallback;
import com.huantansheng.easyphotos.engine.ImageEngine;
import com.huantansheng.easyphotos.models.album.entity.Photo;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * Collects picker options through chained setters; start then either lists DCIM or writes a
 * picture, and reports back. Of the options, only the startup type and the count change what start
 * does, together with whether the activity is still held.
 */
public class AlbumBuilder {

    private enum StartupType {
        CAMERA, ALBUM_CAMERA
    }

    private final WeakReference<Activity> activity;
    private final StartupType startupType;
    private final ImageEngine imageEngine;
    private boolean isShowCamera;
    private String fileProviderAuthority;
    private boolean showPuzzleMenu = true;
    private int count = 1;
    private final ArrayList<Photo> selectedPhotos = new ArrayList<>();

    private AlbumBuilder(Activity activity, StartupType startupType, ImageEngine imageEngine) {
        this.activity = new WeakReference<>(activity);
        this.startupType = startupType;
        this.imageEngine = imageEngine;
    }

    public static AlbumBuilder createAlbum(Activity activity, boolean isShowCamera, boolean useWidth,
                                           ImageEngine imageEngine) {
        AlbumBuilder builder = new AlbumBuilder(activity, StartupType.ALBUM_CAMERA, imageEngine);
        builder.isShowCamera = isShowCamera;
        return builder;
    }

    public static AlbumBuilder createCamera(Activity activity, boolean useWidth) {
        return new AlbumBuilder(activity, StartupType.CAMERA, null);
    }

    /**
     * Stored but never read here; EasyPhotos uses this authority to share the camera's output file
     * through a FileProvider.
     */
    public AlbumBuilder setFileProviderAuthority(String fileProviderAuthority) {
        this.fileProviderAuthority = fileProviderAuthority;
        return this;
    }

    public AlbumBuilder setPuzzleMenu(boolean showPuzzleMenu) {
        this.showPuzzleMenu = showPuzzleMenu;
        return this;
    }

    public AlbumBuilder setCount(int selectorMaxCount) {
        this.count = selectorMaxCount;
        return this;
    }

    /**
     * Copied but ignored by start; in EasyPhotos these photos come already selected in the album.
     */
    public AlbumBuilder setSelectedPhotos(ArrayList<Photo> selectedPhotos) {
        this.selectedPhotos.clear();
        if (selectedPhotos != null) {
            this.selectedPhotos.addAll(selectedPhotos);
        }
        return this;
    }

    public void start(final SelectCallback callback) {
        if (activity.get() == null || callback == null) {
            return;
        }
        File dcim = new File(Environment.getExternalStorageDirectory(), "DCIM");
        ArrayList<Photo> photos = new ArrayList<>();
        if (startupType == StartupType.CAMERA) {
            File picture = new File(dcim, "Camera/IMG_" + System.currentTimeMillis() + ".jpg");
            picture.getParentFile().mkdirs();
            Bitmap bitmap = Bitmap.createBitmap(64, 64, Bitmap.Config.ARGB_8888);
            bitmap.eraseColor(Color.GRAY);
            try (FileOutputStream out = new FileOutputStream(picture)) {
                bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
                photos.add(photo(picture));
            } catch (IOException e) {
                picture.delete();
            }
        } else {
            List<File> pictures = new ArrayList<>();
            File[] entries = dcim.listFiles();
            for (File entry : entries == null ? new File[0] : entries) {
                File[] inFolder = entry.isDirectory() ? entry.listFiles(File::isFile) : new File[]{entry};
                if (inFolder != null) pictures.addAll(java.util.Arrays.asList(inFolder));
            }
            pictures.sort((a, b) -> Long.compare(b.lastModified(), a.lastModified()));
            for (File picture : pictures.subList(0, Math.min(pictures.size(), Math.max(1, count)))) photos.add(photo(picture));
        }
        new Handler(Looper.getMainLooper()).post(() -> {
            if (photos.isEmpty()) callback.onCancel();
            else callback.onResult(photos, false);
        });
    }

    private static Photo photo(File picture) {
        return new Photo(picture.getName(), Uri.fromFile(picture), picture.getAbsolutePath());
    }
}
