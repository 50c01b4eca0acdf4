/*
 * Global subjects: intSubject replays its latest Int to new subscribers, while eventSubject only
 * forwards later signals.
 */
package unnamed

import io.reactivex.subjects.BehaviorSubject
import io.reactivex.subjects.PublishSubject

object EventSubjects {
    val intSubject: BehaviorSubject<Int> = BehaviorSubject.create()
    val eventSubject: PublishSubject<Unit> = PublishSubject.create()
}
