/*
 * Keeps one shared manager that starts two background services of the app's own package after a
 * short delay. getOrCreate builds the manager from the first non-null context it is given and
 * returns that same manager on every later call. Each delayed starter posts a task that runs 100
 * ms later on a Handler. When the task runs, a companion helper builds the service's intent,
 * limits it to the context's package, calls startService, and prints any exception instead of
 * passing it on. Handler() with no arguments binds to the calling thread's Looper, so the delayed
 * starters must be called on a thread that has one, such as the main thread.
 */
package com.telnevio.aihomelib.service

import android.content.Context
import android.os.Handler

/**
 * 服务调度器
 */
class GHServiceManager private constructor(val context: Context) {

    companion object {
        // shared manager, created on the first getOrCreate call
        private var instance: GHServiceManager? = null

        fun getOrCreate(context: Context?): GHServiceManager? {
            context ?: return null
            // The manager is stored only on the first call, so a later call with a different
            // context still returns the manager holding the first context.
            return instance ?: GHServiceManager(context).also { instance = it }
        }

        private fun startNsdpServiceNow(getServiceManager: GHServiceManager) {
            try {
                val intent = GHNsdpService.getBroadcastIntent()
                // Setting the package makes the intent resolve only to a service in this same app.
                intent.setPackage(
                    getServiceManager.context
                        .packageName
                )
                getServiceManager.context
                    .startService(intent)
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }

        private fun startGHServiceNow(getServiceManager: GHServiceManager) {
            try {
                val ghService = GHService.startIntent
                ghService.setPackage(getServiceManager.context.packageName)
                getServiceManager.context.startService(
                    ghService
                )
                // This is reached only when building the intent and startService threw nothing.
                getServiceManager.setStarted(true)
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    /**
     * 设备状态服务
     */
    fun startNsdpServiceDelayed() {
        Handler().postDelayed({ startNsdpServiceNow(this@GHServiceManager) }, 100L)
    }

    /**
     * 后台服务
     */
    fun startGHServiceDelayed() {
        Handler().postDelayed({ startGHServiceNow(this@GHServiceManager) }, 100L)
    }

    fun setStarted(boolean: Boolean) {
    }
}
