package unnamed

import com.telnevio.aihomelib.gen.GHPayload
import io.reactivex.subjects.PublishSubject

/**
 * The payloads of the push notifications: [subscribeDeviceControl] when one arrives,
 * [subscribeWebpage] when the user opens one.
 */
object PushEvents {
    val subscribeDeviceControl: PublishSubject<GHPayload> = PublishSubject.create()
    val subscribeWebpage: PublishSubject<GHPayload> = PublishSubject.create()
}
