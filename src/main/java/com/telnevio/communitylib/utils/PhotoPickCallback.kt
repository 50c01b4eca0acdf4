package com.telnevio.communitylib.utils

import com.huantansheng.easyphotos.callback.SelectCallback
import com.huantansheng.easyphotos.models.album.entity.Photo

/**
 * description: 用于拍照的回调
 */
class PhotoPickCallback(private val callback: ImageUtil.ImageCallback) : SelectCallback() {
    override fun onCancel() {
        // Reported through onError with a bare Throwable that has no message.
        callback.onError(Throwable())
    }

    override fun onResult(photos: ArrayList<Photo>, original: Boolean) {
        // Each returned photo is passed on as its path only.
        callback.onSuccess(photos.map { it.path })
    }
}
