package unnamed;

import io.reactivex.Observer;

/**
 * The observer the screens and services hand to {@code Observable.subscribe}: each one implements
 * onSubscribe, onNext, onError and onComplete.
 */
public abstract class ResultObserver<T> implements Observer<T> {
}
