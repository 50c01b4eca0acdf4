// Stand-in for EasyPhotos 3.x (com.github.HuanTanSheng:EasyPhotos, JitPack only): entry points of the album/camera
// picker. There is no photo album or camera here; see AlbumBuilder.start.
package com.huantansheng.easyphotos;

import android.app.Activity;

import com.huantansheng.easyphotos.builder.AlbumBuilder;
import com.huantansheng.easyphotos.engine.ImageEngine;

public class EasyPhotos {

    public static AlbumBuilder createAlbum(Activity activity, boolean isShowCamera, boolean useWidth,
                                           ImageEngine imageEngine) {
        return AlbumBuilder.createAlbum(activity, isShowCamera, useWidth, imageEngine);
    }

    public static AlbumBuilder createCamera(Activity activity, boolean useWidth) {
        return AlbumBuilder.createCamera(activity, useWidth);
    }
}
