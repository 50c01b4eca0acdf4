package unnamed

import io.reactivex.subjects.PublishSubject

/**
 * Fires after a scene was created, saved or deleted: the scene list changed.
 */
val mSceneModifyObservable: PublishSubject<Unit> = PublishSubject.create()
