/*
 * Holds one shared String subject that replays the latest value to new subscribers.
 */
package unnamed

import io.reactivex.subjects.BehaviorSubject

object StateSubjectHolder {
    val stateSubject: BehaviorSubject<String> = BehaviorSubject.create()
}
