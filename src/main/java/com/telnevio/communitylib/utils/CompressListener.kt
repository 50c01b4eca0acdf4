/*
 * Receives Luban compression results one file at a time and adds each absolute path to the list
 * the caller passed in.
 */
package com.telnevio.communitylib.utils

import java.io.File
import top.zibin.luban.OnCompressListener

/**
 * description: 用于压缩图片的回调
 */
class CompressListener(
    val list: ArrayList<String>,
    val photos: List<String>,
    val callback: ImageUtil.ImageCallback
) : OnCompressListener {

    override fun onStart() {

    }

    // 单张压缩完成，全部完成后回调结果
    override fun onSuccess(file: File?) {
        file?.absolutePath?.let {
            list.add(it)
        }
        // Success is reported when the list holds as many paths as there were inputs, for example
        // on the third path for three photos.
        if (list.size == photos.size) {
            callback.onSuccess(list)
        }
    }

    // 压缩失败
    override fun onError(throwable: Throwable) {
        callback.onError(throwable)
    }

}
