package com.telnevio.communitylib.utils

import com.huantansheng.easyphotos.callback.SelectCallback
import com.huantansheng.easyphotos.models.album.entity.Photo

/**
 * description: 用于图片选择的回调
 */
class PhotoSelectCallback(private val callback: ImageUtil.ImageCallback) : SelectCallback() {
    override fun onCancel() {
        // This path goes to onError with a bare Throwable that has no message.
        callback.onError(Throwable())
    }

    override fun onResult(photos: ArrayList<Photo>, original: Boolean) {
        // Each selected photo is passed on as its path only.
        callback.onSuccess(photos.map { it.path })
    }
}
