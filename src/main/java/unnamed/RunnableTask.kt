/*
 * Wraps a Runnable as a coroutine scheduler Task; taskContext.execute() runs in finally, even when
 * the runnable throws.
 */
package unnamed

import kotlinx.coroutines.classSimpleName
import kotlinx.coroutines.hexAddress
import kotlinx.coroutines.scheduling.Task

internal class RunnableTask(
    @JvmField val runnable: Runnable,
    submissionTime: Long,
    taskContext: Worker
) : Task(submissionTime, taskContext) {
    override fun run() {
        try {
            runnable.run()
        } finally {
            taskContext.execute()
        }
    }

    override fun toString() = "Task[" + runnable.classSimpleName + "@" + runnable.hexAddress + ", " + submissionTime +
            ", " + taskContext +
            "]"
}
