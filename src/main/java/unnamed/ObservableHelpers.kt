package unnamed

import com.telnevio.aihomelib.model.GHSaasListResult
import io.reactivex.Observable
import unnamed.Disposable

// ── Emit data ─────────────────────────────────────────────────────────────────

internal fun <T> emitNext(emitter: unnamed.Emitter<T>, value: T) {
    emitter.onNext(value)
}

private fun <T> emitError(emitter: unnamed.Emitter<T>, throwable: Throwable) {
    emitter.onError(throwable)
}

/**
 * body runs before onComplete. If body throws, the emitter is never completed.
 */
internal fun emitCompleteWithExtra(body: () -> Unit, emitter: unnamed.Emitter<*>) {
    body()
    emitter.onComplete()
}

// ── Subscribe and forward ─────────────────────────────────────────────────────

/**
 * Subscribes to [this] and forwards data to [emitter],
 * data is also passed to [body].
 */
fun <T> Observable<T>.subscribeForwarding(
    emitter: unnamed.Emitter<T>,
    body: (T) -> Unit
): Disposable {
    // body sees each value before the emitter does. If body throws, the value is not emitted, and
    // RxJava routes that exception to the error callback, which forwards it to emitter.
    return this.subscribe(
        { value -> notifyNextAndEmit(body, emitter, value) },
        { throwable -> emitErrorOnly(emitter, throwable) },
        { emitCompleteOnly(emitter) }
    )
}

private fun <T> notifyNextAndEmit(body: (T) -> Unit, emitter: unnamed.Emitter<T>, value: T) {
    body(value)
    emitter.onNext(value)
}

private fun emitErrorOnly(emitter: unnamed.Emitter<*>, throwable: Throwable) {
    emitter.onError(throwable)
}

private fun emitCompleteOnly(emitter: unnamed.Emitter<*>) {
    emitter.onComplete()
}

// ── Subscribe and forward with error handler ──────────────────────────────────

/**
 * Subscribes to [this] and forwards data to [emitter],
 * data is also passed to [nextHandler] and error to [errorHandler].
 */
internal fun <T> Observable<T>.subscribeForwardingWithError(
    emitter: unnamed.Emitter<T>,
    nextHandler: (T) -> Unit,
    errorHandler: (Throwable) -> Unit
): Disposable {
    // Same ordering as subscribeForwarding: the handlers run first, then the emitter is called. An
    // exception from nextHandler arrives in errorHandler before it reaches emitter.
    return this.subscribe(
        { value -> notifyNextWithError(nextHandler, emitter, value) },
        { throwable -> forwardErrorWithExtra(errorHandler, emitter, throwable) },
        { forwardCompleteOnly(emitter) }
    )
}

private fun <T> notifyNextWithError(nextHandler: (T) -> Unit, emitter: unnamed.Emitter<T>, value: T) {
    nextHandler(value)
    emitter.onNext(value)
}

/**
 * errorHandler runs before onError. If it throws, the emitter never receives the error.
 */
private fun forwardErrorWithExtra(errorHandler: (Throwable) -> Unit, emitter: unnamed.Emitter<*>, throwable: Throwable) {
    errorHandler(throwable)
    emitter.onError(throwable)
}

private fun forwardCompleteOnly(emitter: unnamed.Emitter<*>) {
    emitter.onComplete()
}

// ── Subscribe and forward accepted data ───────────────────────────────────────

/**
 * Subscribes to [this] and forwards data to [emitter] if [filterPredicate] accepts it,
 * data is also passed to [body]. Errors are forwarded after a 500 ms delay.
 */
internal fun <T : Any> Observable<T>.subscribeFiltered(
    emitter: unnamed.Emitter<T>,
    filterPredicate: (T) -> Boolean,
    body: (data: T) -> Unit
): Disposable {
    // Values the predicate rejects are dropped entirely: body is not called and nothing is
    // emitted.
    return this.subscribe(
        { value -> emitIfDiffers(filterPredicate, body, emitter, value) },
        { throwable -> delayedError(emitter, throwable) },
        { completeEmitter(emitter) }
    )
}

/**
 * Blocks the thread delivering the error for 500 ms before forwarding it, so the emitter sees the
 * failure no sooner than that.
 */
private fun delayedError(emitter: unnamed.Emitter<*>, throwable: Throwable) {
    Thread.sleep(500)
    emitter.onError(throwable)
}

private fun completeEmitter(emitter: unnamed.Emitter<*>) {
    emitter.onComplete()
}

private fun <T : Any> emitIfDiffers(
    filterPredicate: (T) -> Boolean,
    body: (data: T) -> Unit,
    emitter: unnamed.Emitter<T>,
    value: T
) {
    if (filterPredicate(value)) {
        body.invoke(value)
        emitter.onNext(value)
    }
}

// ── Subscribe and forward accepted result data ────────────────────────────────

/**
 * Subscribes to [this] and forwards the data of each result to [emitter] if [filterPredicate] accepts it,
 * data is also passed to [body]. Errors are forwarded after a 500 ms delay.
 */
internal fun <T : ApiResponse<out Q, out GHSaasListResult>, Q : Any> Observable<T>.subscribeFilteredResult(
    emitter: unnamed.Emitter<Q>,
    filterPredicate: (Q) -> Boolean,
    body: (data: Q) -> Unit
): Disposable {
    return this.subscribe(
        { key -> emitIfDifferResult(filterPredicate, body, emitter, key) },
        { throwable -> delayedErrorResult(emitter, throwable) },
        { completeResult(emitter) }
    )
}

/**
 * Only key.data is tested, passed to body and emitted. The rest of the response never reaches the
 * emitter.
 */
private fun <Q : Any> emitIfDifferResult(
    filterPredicate: (Q) -> Boolean,
    body: (data: Q) -> Unit,
    emitter: unnamed.Emitter<Q>,
    key: ApiResponse<out Q, out GHSaasListResult>
) {
    if (filterPredicate(key.data)) {
        body.invoke(key.data)
        emitter.onNext(key.data)
    }
}

/**
 * Same 500 ms blocking delay as delayedError.
 */
private fun delayedErrorResult(emitter: unnamed.Emitter<*>, throwable: Throwable) {
    Thread.sleep(500)
    emitter.onError(throwable)
}

private fun completeResult(emitter: unnamed.Emitter<*>) {
    emitter.onComplete()
}

// ── Subscribe and ignore ──────────────────────────────────────────────────────

/**
 * Subscribes to [this] and ignores all data packages sent from it.
 */
internal fun <T : Any> Observable<T>.subscribeIgnoring(): Disposable {
    // The explicit error callback swallows errors, so RxJava does not raise
    // OnErrorNotImplementedException for this subscription.
    return this.subscribe(
        { /* ignore */ },
        { /* ignore */ },
        { /* ignore */ }
    )
}

// ── Subscribe and forward data ────────────────────────────────────────────────

/**
 * Subscribes to [this] and forwards data to [emitter].
 */
internal fun <T : Any> Observable<T>.subscribeToEmitter(
    emitter: unnamed.Emitter<T>
): Disposable {
    return this.subscribe(
        { value -> emitValue(emitter, value) },
        { throwable -> emitErrorValue(emitter, throwable) },
        { completeEmitterValue(emitter) }
    )
}

private fun <T : Any> emitValue(emitter: unnamed.Emitter<T>, value: T) {
    emitter.onNext(value)
}

private fun emitErrorValue(emitter: unnamed.Emitter<*>, throwable: Throwable) {
    emitter.onError(throwable)
}

private fun completeEmitterValue(emitter: unnamed.Emitter<*>) {
    emitter.onComplete()
}

// ── Subscribe and forward with complete hook ──────────────────────────────────

/**
 * Subscribes to [this] and forwards data to [emitter],
 * invokes [extraComplete] when completed.
 */
internal fun <T : Any> Observable<T>.subscribeWithCompleteHook(
    emitter: unnamed.Emitter<T>,
    extraComplete: () -> Unit
): Disposable {
    return this.subscribe(
        { value -> emitNext(emitter, value) },
        { throwable -> emitError(emitter, throwable) },
        { emitCompleteWithExtra(extraComplete, emitter) }
    )
}
