package com.telnevio.aihomelib

import android.os.Handler
import android.os.Looper
import android.os.Message
import com.orhanobut.logger.LogStrategy
import java.io.File
import java.io.FileWriter
import java.io.IOException

/**
 * The disk log strategy BaseApplication.initLogger hands to the CSV format strategy: each line is
 * passed to [LogFileWriter], which appends it on its own looper to logs_N.csv in the folder,
 * moving on to the next N once a file has reached the size limit.
 */
class DiskLogStrategy(private val handler: Handler) : LogStrategy {

    override fun log(priority: Int, tag: String?, message: String) {
        handler.sendMessage(handler.obtainMessage(priority, message))
    }

    class LogFileWriter(looper: Looper, private val folder: String, private val maxFileSize: Int) : Handler(looper) {

        override fun handleMessage(msg: Message) {
            val content = msg.obj as String
            try {
                FileWriter(logFile(), true).use {
                    it.append(content)
                    it.flush()
                }
            } catch (e: IOException) {
                e.printStackTrace()
            }
        }

        private fun logFile(): File {
            val dir = File(folder)
            if (!dir.exists()) dir.mkdirs()
            var count = 0
            var file = File(dir, "logs_$count.csv")
            while (file.exists() && file.length() >= maxFileSize) {
                count++
                file = File(dir, "logs_$count.csv")
            }
            return file
        }
    }
}
