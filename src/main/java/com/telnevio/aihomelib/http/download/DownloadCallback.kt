/*
 * Streams one HTTP response body into a temporary file at a given byte offset and reports progress
 * as a fraction through an RxJava emitter. When the body ends, the temp file is renamed to the
 * final file, the resume record is deleted, and the stream completes. Any failure becomes an error
 * on the emitter.
 */
package com.telnevio.aihomelib.http.download

import io.reactivex.ObservableEmitter
import com.telnevio.aihomelib.R
import com.telnevio.aihomelib.db.entry.DBDownloadCache
import com.telnevio.aihomelib.db.removeFromDB
import com.telnevio.aihomelib.db.saveToDB
import com.telnevio.aihomelib.thirdService.aliLog.Logger
import java.io.File
import java.io.IOException
import java.io.RandomAccessFile
import java.nio.ByteBuffer
import java.nio.channels.FileChannel
import okhttp3.Call
import okhttp3.Callback
import okhttp3.Response
import unnamed.GHException
import unnamed.downloadManagerName

class DownloadCallback(
    val emitter: ObservableEmitter<in Float>,
    val tempFile: File,
    val position: Long,
    val realFile: File,
    val continueDownload: Boolean,
    val cache: DBDownloadCache
) : Callback {

    override fun onFailure(call: Call, e: IOException) {
        e.printStackTrace()
        emitter.onError(GHException(DownloadManager.appContext?.getString(R.string.j3)))
    }

    override fun onResponse(call: Call, response: Response) {

        // Any status other than 200 closes the response and ends the stream with the same
        // localized error used for every other failure.
        if (response.code != 200) {
            response.close()
            emitter.onError(GHException(DownloadManager.appContext?.getString(R.string.j3)))
            return
        }

        val totalSize = (response.body?.contentLength() ?: -1L)

        val aFile = RandomAccessFile(tempFile, "rwd")
        val channel = aFile.channel

        val inputStream = response.body?.byteStream()
        if (inputStream == null) {
            emitter.onError(GHException(DownloadManager.appContext?.getString(R.string.j3)))
            return
        }

        try {
            var roaringSize = 0L
            // With a known length, only the region from position to position+totalSize is
            // memory-mapped and written through the map. With an unknown length (-1), writes go
            // through the channel instead, placed at the offset. For example, position 1000 with a
            // 500-byte body maps bytes 1000..1499.
            var map = if (totalSize >= 0) channel.map(FileChannel.MapMode.READ_WRITE, position, totalSize) else null
            if (map == null) channel.position(position)
            // The progress denominator covers the whole file, not just this response. An unknown
            // length stays -1, which makes progress negative; that value is clamped to 0 below.
            val fullSize = if (totalSize < 0) totalSize else totalSize + position
            val buffer = ByteArray(1024 * 4)
            var lenNum = 0

            // The counter starts at the resume offset, so progress includes bytes already written
            // by an earlier attempt.
            roaringSize += position
            Logger.debug(downloadManagerName, "Download${realFile.name}: total:$totalSize; current:$roaringSize")
            while (inputStream.read(buffer).also { len ->
                    lenNum = len
                } != -1) {
                if (map != null) map.put(buffer, 0, lenNum) else channel.write(ByteBuffer.wrap(buffer, 0, lenNum))
                roaringSize += lenNum
                // The shared record is saved after every chunk, so an interrupted download can
                // later resume from the last written byte.
                if (continueDownload) {
                    cache.position = roaringSize
                    cache.total = fullSize
                    cache.saveToDB()
                }
                // For example, position 1000 and a 500-byte body give fullSize 1500; after 250
                // bytes are read, progress is 1250/1500 ≈ 0.83.
                val progress = roaringSize.toFloat() / fullSize
                emitter.onNext(if (progress < 0f) 0f else progress)
            }
            tempFile.renameTo(realFile)
            cache.removeFromDB()
            emitter.onComplete()
        } catch (e: Exception) {
            e.printStackTrace()
            emitter.onError(GHException(DownloadManager.appContext?.getString(R.string.j3)))
        } finally {
            // Runs on success and on failure alike, releasing the stream, the channel and the file
            // handle.
            try {
                inputStream.close()
                channel.close()
                aFile.close()
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }


}
