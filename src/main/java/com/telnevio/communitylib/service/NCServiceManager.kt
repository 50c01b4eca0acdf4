/*
 * Keeps one process-wide manager that starts and stops NCService through an explicit intent
 * restricted to the app's own package. start defers the actual startService call by 100 ms and
 * sets isRunning only if that call does not throw. stop does not clear isRunning, so the caller
 * has to reset it.
 */
package com.telnevio.communitylib.service

import android.content.Context
import android.content.Intent
import android.os.Handler

class NCServiceManager private constructor(context: Context) {
    private val context: Context

    var isRunning = false

    init {
        this.context = context
    }

    public fun start() {
        // Handler() binds to the calling thread's Looper, so start must be called from a thread
        // that has one, such as the main thread.
        Handler().postDelayed({
            try {
                val serviceIntent: Intent = NCService.createIntent()
                serviceIntent.setPackage(context.getPackageName())
                context.startService(serviceIntent)

                // Reached only when startService did not throw, so isRunning stays false after a
                // failed start.
                isRunning = true
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }, 100L)
    }

    fun stop() {
        val serviceIntent: Intent = NCService.createIntent()
        serviceIntent.setPackage(context.getPackageName())
        context.stopService(serviceIntent)
    }

    companion object {
        private var instance: NCServiceManager? = null

        /**
         * A null context returns null. The first non-null context builds the instance, and later
         * contexts are ignored.
         */
        fun getOrCreate(context: Context?): NCServiceManager? {
            if (null == context) return null

            if (null != instance) {
                return instance
            } else {
                instance = NCServiceManager(context)
                return instance
            }
        }

    }
}
