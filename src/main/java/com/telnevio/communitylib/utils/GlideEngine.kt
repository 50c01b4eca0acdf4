/*
 * Lets the EasyPhotos album and camera screens load images through Glide, as one shared object
 * with no state of its own. Three methods load straight into an ImageView, and one returns a
 * bitmap to its caller.
 */
package com.telnevio.communitylib.utils

import android.content.Context
import android.graphics.Bitmap
import android.net.Uri
import android.widget.ImageView
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions
import com.huantansheng.easyphotos.engine.ImageEngine

/**
 * description: 图片加载器
 */
object GlideEngine : ImageEngine {

    /**
     * 加载图片
     */
    override fun loadPhoto(context: Context, uri: Uri, imageView: ImageView) {
        Glide.with(context).load(uri).transition(DrawableTransitionOptions.withCrossFade()).into(imageView)
    }

    /**
     * 加载bitmap
     */
    override fun getCacheBitmap(context: Context, uri: Uri, width: Int, height: Int): Bitmap {
        // submit().get() blocks the calling thread until Glide returns a bitmap decoded for the
        // given width and height, and throws if the load fails.
        return Glide.with(context).asBitmap().load(uri).submit(width, height).get()
    }

    /**
     * 加载gif图片
     */
    override fun loadGif(context: Context, gifUri: Uri, imageView: ImageView) {
        Glide.with(context).asGif().load(gifUri).transition(DrawableTransitionOptions.withCrossFade()).into(imageView)
    }

    /**
     * 以bitmap形式加载gif图片
     */
    override fun loadGifAsBitmap(context: Context, gifUri: Uri, imageView: ImageView) {
        Glide.with(context).asBitmap().load(gifUri).into(imageView)
    }
}
