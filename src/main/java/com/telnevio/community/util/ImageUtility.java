package com.telnevio.community.util;

import android.graphics.Bitmap;
import android.text.TextUtils;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.download.ImageDownloader;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

/**
 * Loads images into ImageViews through Universal-Image-Loader (configured by
 * BaseApplication.initImageLoader). The type tells what the string is: {@link #TYPE_URL} a web
 * address, cached in memory and on disk; {@link #TYPE_LOCAL} a path on this device, read afresh
 * each time because the app rewrites such files (a new face photo) under the same name.
 */
public final class ImageUtility {

    public static final int TYPE_URL = 1;
    public static final int TYPE_LOCAL = 2;

    private static final DisplayImageOptions URL_OPTIONS = new DisplayImageOptions.Builder()
            .cacheInMemory(true)
            .cacheOnDisk(true)
            .considerExifParams(true)
            .bitmapConfig(Bitmap.Config.RGB_565)
            .build();

    private static final DisplayImageOptions LOCAL_OPTIONS = new DisplayImageOptions.Builder()
            .cacheInMemory(false)
            .cacheOnDisk(false)
            .considerExifParams(true)
            .bitmapConfig(Bitmap.Config.RGB_565)
            .build();

    private ImageUtility() {
    }

    public static void displayImage(ImageView imageView, String uri, int type) {
        displayImageWithListener(imageView, uri, type, null);
    }

    public static void displayImageWithListener(ImageView imageView, String uri, int type,
                                                ImageLoadingListener listener) {
        if (type == TYPE_LOCAL) {
            String fileUri = TextUtils.isEmpty(uri) ? uri : ImageDownloader.Scheme.FILE.wrap(uri);
            ImageLoader.getInstance().displayImage(fileUri, imageView, LOCAL_OPTIONS, listener);
        } else {
            ImageLoader.getInstance().displayImage(uri, imageView, URL_OPTIONS, listener);
        }
    }
}
