/*
 * Adapter that lets GalleryFinal show local image files through Universal Image Loader. Each
 * display request decodes the file at the bitmap config chosen at construction, with disk and
 * memory caching turned off.
 */
package com.telnevio.aihomelib.utils;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

import cn.finalteam.galleryfinal.widget.GFImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.imageaware.ImageViewAware;

public class UILImageLoader implements cn.finalteam.galleryfinal.ImageLoader {

    public Bitmap.Config config;

    /**
     * The default RGB_565 uses two bytes per pixel and keeps no alpha channel.
     */
    public UILImageLoader() {
        this(Bitmap.Config.RGB_565);
    }

    public UILImageLoader(Bitmap.Config config) {
        this.config = config;
    }

    @Override
    public void displayImage(Activity activity, String path, GFImageView imageView, Drawable defaultDrawable, int width, int height) {
        // A fresh options object is built per call, so a change to config takes effect on the next
        // image shown.
        DisplayImageOptions options = new DisplayImageOptions.Builder()
                .cacheOnDisk(false)
                .cacheInMemory(false)
                .bitmapConfig(config)
                .build();
        ImageLoader.getInstance().displayImage("file://" + path, new ImageViewAware(imageView), options, null, null);
    }


    /**
     * Empty body: the loader keeps nothing of its own to clear.
     */
    @Override
    public void clearMemoryCache() {

    }
}
