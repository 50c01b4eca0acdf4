/*
 * Gathers image helpers built on EasyPhotos, Luban and Android Base64. Picking and camera capture
 * hand back file paths through ImageCallback, and compressImages reports its results the same way.
 * encodeImagesToBase64 turns files into text, and decodeBase64ToBitmap turns text back into a
 * Bitmap.
 */
package com.telnevio.communitylib.utils

import android.app.Activity
import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.util.Base64
import com.huantansheng.easyphotos.EasyPhotos
import com.huantansheng.easyphotos.models.album.entity.Photo
import java.io.File
import java.io.FileInputStream
import top.zibin.luban.Luban

/**
 * description: 图片操作类
 *              包括：图片选择、拍照、压缩、编解码等
 */

object ImageUtil {

    // 1.压缩
    fun compressImages(
        context: Context,
        photos: List<String>,
        compressCallback: ImageCallback
    ) {
        // A new list is made for each call and shared with CompressListener, which fills it and
        // compares its size against photos.
        val list: ArrayList<String> = ArrayList()
        // 压缩监听类
        Luban.with(context).load(photos).ignoreBy(100).setCompressListener(CompressListener(list, photos, compressCallback)).launch()
    }

    // 2.读取base64->解码为ByteArray->解码为Bitmap
    fun decodeBase64ToBitmap(base64: String): Bitmap? {
        return try {
            // Strips a data URI prefix such as data:image/png;base64, so only the payload is
            // decoded, while plain Base64 passes through unchanged.
            val pureBase64Encoded = base64.replace(Regex("^data:image/[a-zA-Z]+;base64,"), "")

            val decodedBytes = Base64.decode(pureBase64Encoded, Base64.NO_WRAP)
            // decodeByteArray returns null when the bytes are not an image, and malformed Base64
            // throws, which the catch also turns into null.
            BitmapFactory.decodeByteArray(decodedBytes, 0, decodedBytes.size)
        } catch (e: Exception) {
            e.printStackTrace()
            null
        }
    }

    // 3.编码为base64列表
    fun encodeImagesToBase64(imagePaths: List<String>): List<String> {
        val result = mutableListOf<String>()
        imagePaths.forEach {
            val base64 = run {
                val file = File(it)
                // Missing or empty files give null and are left out, so the result can be shorter
                // than imagePaths and indexes may not line up.
                if (file.exists() && file.length() != 0L) {
                    try {
                        FileInputStream(file).use { input ->
                            Base64.encodeToString(input.readBytes(), Base64.NO_WRAP)
                        }
                    } catch (e: Exception) {
                        e.printStackTrace()
                        null
                    }
                } else null
            }
            base64?.let {
                result.add(base64)
            }
        }
        return result
    }

    // ------------------------以下为具体操作方法，有单独的回调接口-------------------------

    interface ImageCallback {
        fun onSuccess(photos: List<String>)
        fun onError(throwable: Throwable)
    }

    // 图片选取
    fun selectPhotos(context: Activity, fileProvider: String, count: Int, imageCallback: ImageCallback, list: ArrayList<Photo>? = arrayListOf()) {
        // A null preselection is replaced with an empty list, and a cancelled album reaches the
        // callback as onError.
        EasyPhotos.createAlbum(context, false, false, GlideEngine)
            .setFileProviderAuthority(fileProvider)
            .setPuzzleMenu(false)
            .setCount(count)
            .setSelectedPhotos(list ?: arrayListOf())
            .start(PhotoSelectCallback(imageCallback))
    }

    // 拍照
    fun openCamera(context: Activity, fileProvider: String, imageCallback: ImageCallback) {
        EasyPhotos.createCamera(context, false)
            .setFileProviderAuthority(fileProvider)
            .setPuzzleMenu(false)
            .start(PhotoPickCallback(imageCallback))
    }
}
