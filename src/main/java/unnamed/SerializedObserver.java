/*
 * Wraps a downstream observer so that its next, error and complete signals are delivered one at a
 * time, even when they are called from several threads. The first caller to find `emitting` false
 * delivers its signal directly. Callers that arrive while a delivery is running wrap their signal
 * with NotificationLite and add it to `queue`, which the delivering thread empties through
 * `drainQueue` after its onNext. Once `done` is set, later next and complete signals are dropped
 * and later errors go to `RxJavaPlugins.onError`. `emitting` and `queue` are changed only while
 * holding this object's monitor.
 */
package unnamed;

import io.reactivex.internal.disposables.DisposableHelper;
import io.reactivex.internal.util.NotificationLite;
import io.reactivex.plugins.RxJavaPlugins;

/**
 * Serializes the next, error and complete signals delivered to another observer.
 *
 * @param <T>
 *            the element type
 */
public final class SerializedObserver<T> implements ResultObserver<T>, Disposable {
    public final ResultObserver<? super T> downstream;
    public final boolean delayError;

    /**
     * Set in `onSubscribe`; `dispose` and `isDisposed` delegate to it, so they need a prior
     * subscription.
     */
    public Disposable upstream;

    /**
     * True while one thread delivers to `downstream`; after a terminal signal is delivered
     * directly it stays true, so nothing more is delivered.
     */
    public boolean emitting;
    /**
     * Created lazily with a chunk size of 4, and taken away whole by `drainQueue`.
     */
    public ChunkedQueue<Object> queue;

    /**
     * Volatile so that the checks done before taking the lock see termination from other threads.
     */
    public volatile boolean done;

    public SerializedObserver(ResultObserver<? super T> downstream) {
        this(downstream, false);
    }

    public SerializedObserver(ResultObserver<? super T> downstream, boolean delayError) {
        this.downstream = downstream;
        this.delayError = delayError;
    }

    @Override
    public void onSubscribe(Disposable d) {
        // `validate` refuses a second subscription. `downstream` receives this wrapper, so its
        // dispose calls reach `upstream`.
        if (DisposableHelper.validate(upstream, d)) {
            upstream = d;

            downstream.onSubscribe(this);
        }
    }

    @Override
    public void dispose() {
        upstream.dispose();
    }

    @Override
    public boolean isDisposed() {
        return upstream.isDisposed();
    }

    @Override
    public void onNext(T t) {
        if (done) {
            return;
        }
        // A null value is turned into a NullPointerException error after the upstream is disposed.
        if (t == null) {
            upstream.dispose();
            onError(new NullPointerException("onNext called with null. Null values are generally not allowed in 2.x operators and sources."));
            return;
        }
        synchronized (this) {
            // Checked again under the lock, because another thread may have terminated after the
            // unlocked check.
            if (done) {
                return;
            }
            if (emitting) {
                ChunkedQueue<Object> q = queue;
                if (q == null) {
                    q = new ChunkedQueue<Object>(4);
                    queue = q;
                }
                q.add(NotificationLite.next(t));
                return;
            }
            emitting = true;
        }

        downstream.onNext(t);
        // Delivers anything that other threads queued while this thread was emitting.
        drainQueue();
    }

    @Override
    public void onError(Throwable t) {
        if (done) {
            RxJavaPlugins.onError(t);
            return;
        }
        boolean reportError;
        synchronized (this) {
            reportError = done;
            if (!reportError) {
                if (emitting) {
                    done = true;
                    ChunkedQueue<Object> q = queue;
                    if (q == null) {
                        q = new ChunkedQueue<Object>(4);
                        queue = q;
                    }
                    Object err = NotificationLite.error(t);
                    // With delayError the error goes behind the pending items; otherwise it is
                    // stored through `setFirst`.
                    if (delayError) {
                        q.add(err);
                    } else {
                        q.setFirst(err);
                    }
                    return;
                }
                done = true;
                emitting = true;
            }
        }
        // True when another thread terminated between the volatile check and taking the lock; the
        // error then goes to the global handler.
        if (reportError) {
            RxJavaPlugins.onError(t);
            return;
        }

        downstream.onError(t);
    }

    @Override
    public void onComplete() {
        if (done) {
            return;
        }
        synchronized (this) {
            if (done) {
                return;
            }
            // While another thread emits, completion is queued so that it arrives after the items
            // queued before it.
            if (emitting) {
                ChunkedQueue<Object> q = queue;
                if (q == null) {
                    q = new ChunkedQueue<Object>(4);
                    queue = q;
                }
                q.add(NotificationLite.complete());
                return;
            }
            done = true;
            emitting = true;
        }

        downstream.onComplete();
    }

    /**
     * Each pass detaches the whole queue under the lock and delivers it outside the lock. A null
     * queue clears `emitting` and stops the loop, while a true result from `accept` stops it with
     * `emitting` still set.
     */
    public void drainQueue() {
        for (;;) {
            ChunkedQueue<Object> q;
            synchronized (this) {
                q = queue;
                if (q == null) {
                    emitting = false;
                    return;
                }
                queue = null;
            }

            if (q.accept(downstream)) {
                return;
            }
        }
    }
}
