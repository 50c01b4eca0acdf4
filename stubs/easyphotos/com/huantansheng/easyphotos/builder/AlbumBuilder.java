// Stand-in for EasyPhotos 3.x (com.github.HuanTanSheng:EasyPhotos, JitPack only): the picker's option builder.
// start() would open the album (or camera) screen; there is neither here, so the picker is closed at once and
// the callback gets onCancel() on the main thread, as when the user backs out.
package com.huantansheng.easyphotos.builder;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.huantansheng.easyphotos.callback.SelectCallback;
import com.huantansheng.easyphotos.engine.ImageEngine;
import com.huantansheng.easyphotos.models.album.entity.Photo;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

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
        new Handler(Looper.getMainLooper()).post(callback::onCancel);
    }
}
