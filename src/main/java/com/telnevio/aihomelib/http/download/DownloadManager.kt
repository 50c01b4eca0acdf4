/*
 * Builds observables that download a URL into a directory with progress, optionally resuming a
 * partly written temp file. On subscription, prepareDownload derives the final and temp file names
 * and prepares the temp file. startDownload then loads the saved byte offset and adds a range
 * header. enqueueCall finally hands everything to DownloadCallback on OkHttp's asynchronous
 * dispatcher. The context stored by init is read by DownloadCallback to build its error messages.
 */
package com.telnevio.aihomelib.http.download

import android.annotation.SuppressLint
import android.content.Context
import com.telnevio.aihomelib.db.entry.DBDownloadCache
import com.telnevio.aihomelib.db.fetchModel
import com.telnevio.aihomelib.db.model.DBDownloadCacheDao
import com.telnevio.aihomelib.thirdService.aliLog.Logger
import io.reactivex.Observable
import io.reactivex.ObservableEmitter
import java.io.File
import java.io.IOException
import okhttp3.Call
import okhttp3.OkHttpClient
import okhttp3.Request
import unnamed.downloadManagerName
import unnamed.AppInfoUtils

@SuppressLint("StaticFieldLeak")
object DownloadManager {

    /**
     * While this is null, DownloadCallback passes a null message to its errors.
     */
    var appContext: Context? = null
        private set

    fun init(ctx: Context?) {
        appContext = ctx
    }

    /**
     * Nothing happens until subscription, and each subscription starts its own request. With a
     * null client, no call is made and the observable never emits.
     */
    fun createDownloadObservable(
        client: OkHttpClient?,
        fileUrl: String,
        destFileDir: String,
        fileName: String?,
        continueEnable: Boolean
    ): Observable<Float> {
        return Observable.create { emitter ->
            prepareDownload(fileName, fileUrl, destFileDir, continueEnable, client, emitter)
        }
    }

    @Throws(IOException::class)
    private fun prepareDownload(
        fileName: String?,
        fileUrl: String,
        destFileDir: String,
        continueDownload: Boolean,
        client: OkHttpClient?,
        emitter: ObservableEmitter<Float>
    ) {
        // Without an explicit name, the MD5 of the URL is used, so the same URL always maps to the
        // same file.
        var destFileName = fileName
        if (destFileName == null) {
            destFileName = AppInfoUtils.md5(fileUrl)
        }
        // The temp name comes from the final name's MD5, so a given destination always reuses the
        // same temp file, which is what lets a later resume find it.
        val uid = AppInfoUtils.md5(destFileName)
        val realFile = File(destFileDir, destFileName)
        val tempFile = File(destFileDir, "${uid}_temp")
        Logger.debug(
            downloadManagerName,
            "Will Download-File: url=$fileUrl; realFile=${realFile.path}; TempFile=${tempFile.path}"
        )
        if (!tempFile.exists()) {
            Logger.debug(downloadManagerName, "$uid isn't exists, Create it")
            tempFile.createNewFile()
        } else {
            // An existing temp file is kept only when resuming. A deleted one is recreated when
            // DownloadCallback opens it with RandomAccessFile.
            if (!continueDownload) {
                Logger.debug(downloadManagerName, "$uid is exists, unable continue, delete it")
                tempFile.delete()
            }
        }
        startDownload(emitter, client, fileUrl, tempFile, realFile, continueDownload)
    }

    private fun startDownload(
        emitter: ObservableEmitter<in Float>, client: OkHttpClient?,
        url: String, tempFile: File, realFile: File, continueDownload: Boolean
    ) {
        var position = 0L
        var cache = DBDownloadCache()
        val builder = Request.Builder()
            .url(url)
        // The record is matched on both URL and temp path. The range header is sent whenever
        // resuming is on, using whatever offset the record holds; for example, "bytes=1000-"
        // requests everything from byte 1000 onward.
        if (continueDownload) {
            val findCache = fetchModel(
                DBDownloadCache::class.java,
                DBDownloadCacheDao.Properties.Url.eq(url), DBDownloadCacheDao.Properties.FilePath.eq(tempFile.path)
            )
            cache = findCache ?: DBDownloadCache()
            Logger.debug(downloadManagerName, "File-Cache: position = ${cache.position}, total= ${cache.total}")
            position = cache.position
            builder.header("RANGE", "bytes=$position-")
        }

        // 调用服务器接口
        val call = client?.newCall(builder.build())

        // The same offset and record are passed on, so the callback writes at that offset and
        // keeps updating this record.
        enqueueCall(emitter, call, tempFile, realFile, cache, position, continueDownload)

    }

    private fun enqueueCall(
        emitter: ObservableEmitter<in Float>,
        call: Call?,
        tempFile: File,
        realFile: File,
        cache: DBDownloadCache,
        position: Long,
        continueDownload: Boolean
    ) {
        call?.enqueue(DownloadCallback(emitter, tempFile, position, realFile, continueDownload, cache))
    }
}
