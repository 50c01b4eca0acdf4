/*
 * A WorkManager task that logs, blocks its worker thread for 1000 × 60 × 15 ms (15 minutes), then
 * reports success.
 */
package com.telnevio.community.workmanager

import android.content.Context
import androidx.work.Worker
import androidx.work.WorkerParameters
import com.orhanobut.logger.Logger

class KeepAliveWorker(appContext: Context, workerParams: WorkerParameters) :
    Worker(appContext, workerParams) {

    override fun doWork(): Result {
        Logger.d("keep alive worker")
        Thread.sleep(1000 * 60 * 15)
        return Result.success()
    }
}
