package unnamed

import com.telnevio.aihomelib.model.GHSaasListResult
import io.reactivex.Emitter
import io.reactivex.Observable
import io.reactivex.disposables.Disposable

// ── Emit data ─────────────────────────────────────────────────────────────────

internal fun <T : Any> emitNext(emitter: Emitter<T>, value: T) {
    emitter.onNext(value)
}

private fun <T : Any> emitError(emitter: Emitter<T>, throwable: Throwable) {
    emitter.onError(throwable)
}

/**
 * body runs before onComplete. If body throws, the emitter is never completed.
 */
internal fun emitCompleteWithExtra(body: () -> Unit, emitter: Emitter<*>) {
    body()
    emitter.onComplete()
}

// ── Subscribe and forward ─────────────────────────────────────────────────────

/**
 * Subscribes to [this] and forwards data to [emitter],
 * data is also passed to [body].
 */
fun <T : Any> Observable<T>.subscribeForwarding(
    emitter: Emitter<T>,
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

private fun <T : Any> notifyNextAndEmit(body: (T) -> Unit, emitter: Emitter<T>, value: T) {
    body(value)
    emitter.onNext(value)
}

private fun emitErrorOnly(emitter: Emitter<*>, throwable: Throwable) {
    emitter.onError(throwable)
}

private fun emitCompleteOnly(emitter: Emitter<*>) {
    emitter.onComplete()
}

// ── Subscribe and forward with error handler ──────────────────────────────────

/**
 * Subscribes to [this] and forwards data to [emitter],
 * data is also passed to [nextHandler] and error to [errorHandler].
 */
internal fun <T : Any> Observable<T>.subscribeForwardingWithError(
    emitter: Emitter<T>,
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

private fun <T : Any> notifyNextWithError(nextHandler: (T) -> Unit, emitter: Emitter<T>, value: T) {
    nextHandler(value)
    emitter.onNext(value)
}

/**
 * errorHandler runs before onError. If it throws, the emitter never receives the error.
 */
private fun forwardErrorWithExtra(errorHandler: (Throwable) -> Unit, emitter: Emitter<*>, throwable: Throwable) {
    errorHandler(throwable)
    emitter.onError(throwable)
}

private fun forwardCompleteOnly(emitter: Emitter<*>) {
    emitter.onComplete()
}

// ── Subscribe and forward accepted data ───────────────────────────────────────

/**
 * Subscribes to [this] and forwards data to [emitter] if [filterPredicate] accepts it,
 * data is also passed to [body]. Errors are forwarded after a 500 ms delay.
 */
internal fun <T : Any> Observable<T>.subscribeFiltered(
    emitter: Emitter<T>,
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
private fun delayedError(emitter: Emitter<*>, throwable: Throwable) {
    Thread.sleep(500)
    emitter.onError(throwable)
}

private fun completeEmitter(emitter: Emitter<*>) {
    emitter.onComplete()
}

private fun <T : Any> emitIfDiffers(
    filterPredicate: (T) -> Boolean,
    body: (data: T) -> Unit,
    emitter: Emitter<T>,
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
internal fun <T : ApiResponse2<out Q, out GHSaasListResult>, Q : Any> Observable<T>.subscribeFilteredResult(
    emitter: Emitter<Q>,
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
    emitter: Emitter<Q>,
    key: ApiResponse2<out Q, out GHSaasListResult>
) {
    if (filterPredicate(key.data)) {
        body.invoke(key.data)
        emitter.onNext(key.data)
    }
}

/**
 * Same 500 ms blocking delay as delayedError.
 */
private fun delayedErrorResult(emitter: Emitter<*>, throwable: Throwable) {
    Thread.sleep(500)
    emitter.onError(throwable)
}

private fun completeResult(emitter: Emitter<*>) {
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
    emitter: Emitter<T>
): Disposable {
    return this.subscribe(
        { value -> emitValue(emitter, value) },
        { throwable -> emitErrorValue(emitter, throwable) },
        { completeEmitterValue(emitter) }
    )
}

private fun <T : Any> emitValue(emitter: Emitter<T>, value: T) {
    emitter.onNext(value)
}

private fun emitErrorValue(emitter: Emitter<*>, throwable: Throwable) {
    emitter.onError(throwable)
}

private fun completeEmitterValue(emitter: Emitter<*>) {
    emitter.onComplete()
}

// ── Subscribe and forward with complete hook ──────────────────────────────────

/**
 * Subscribes to [this] and forwards data to [emitter],
 * invokes [extraComplete] when completed.
 */
internal fun <T : Any> Observable<T>.subscribeWithCompleteHook(
    emitter: Emitter<T>,
    extraComplete: () -> Unit
): Disposable {
    return this.subscribe(
        { value -> emitNext(emitter, value) },
        { throwable -> emitError(emitter, throwable) },
        { emitCompleteWithExtra(extraComplete, emitter) }
    )
}
