package unnamed

import io.reactivex.subjects.PublishSubject

/**
 * Process-wide change signals. Subscribers receive only events emitted after they subscribe.
 */
object UnitSubjects {
    /**
     * Fires after a linkage was updated or deleted: the linkage list changed.
     */
    val linkageOperateSubject: PublishSubject<Unit> = PublishSubject.create()
}
