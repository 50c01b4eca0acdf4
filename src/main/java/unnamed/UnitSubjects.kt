package unnamed

import io.reactivex.subjects.PublishSubject

/**
 * One process-wide subject. Subscribers receive only events emitted after they subscribe.
 */
val subject: PublishSubject<Unit> = PublishSubject.create()
