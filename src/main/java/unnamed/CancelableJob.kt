package unnamed

import java.util.concurrent.CancellationException
import kotlinx.coroutines.Job

/**
 * A [Job] that can provide a [CancellationException].
 */
public interface CancelableJob : Job {
    /**
     * The return type is non-null, so implementations must always supply an exception.
     */
    public fun getCancellationCause(): CancellationException
}
