/*
 * Logging helpers for OkHttp's task runner: FINE-level lines naming the queue, the padded message
 * and the task, plus a nanosecond duration formatter.
 */
package unnamed

import okhttp3.internal.concurrent.Task
import okhttp3.internal.concurrent.TaskQueue
import okhttp3.internal.concurrent.TaskRunner

internal fun Task.logTask(data: TaskQueue, message: String) =
    logMessage(this, data, message)

/**
 * Rounds half away from zero into µs, ms or s and switches unit at 999_500, so no output shows
 * 1000 of the smaller unit; for example, 1_499_999 gives (1_499_999 + 500_000) / 1_000_000 = 1,
 * which prints as "  1 ms".
 */
fun formatDuration(duration: Long): String {
    val duration2: String
    when {
        duration <= -999_500_000 -> {
            duration2 = "${(duration - 500_000_000) / 1_000_000_000} s "
        }
        duration <= -999_500 -> {
            duration2 = "${(duration - 500_000) / 1_000_000} ms"
        }
        duration <= 0 -> {
            duration2 = "${(duration - 500) / 1_000} µs"
        }
        duration < 999_500 -> {
            duration2 = "${(duration + 500) / 1_000} µs"
        }
        duration < 999_500_000 -> {
            duration2 = "${(duration + 500_000) / 1_000_000} ms"
        }
        else -> {
            duration2 = "${(duration + 500_000_000) / 1_000_000_000} s "
        }
    }
    return "%6s".format(duration2)
}

fun logMessage(task: Task, data: TaskQueue, message: String) =
    TaskRunner.logger.fine("${data.name} ${"%-22s".format(message)}: ${task.name}")
