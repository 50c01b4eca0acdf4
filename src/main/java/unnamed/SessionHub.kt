/*
 * Holds process-wide session state: an id built from a random int and the current time in
 * milliseconds, a list of received messages, and subjects that broadcast device status and
 * property changes.
 */
package unnamed

import com.telnevio.aihomelib.model.GHDeviceProperty
import com.telnevio.aihomelib.model.GHDeviceStatusPkg
import com.telnevio.aihomelib.model.RecvMsg
import com.telnevio.aihomelib.manager.NsdpManager

import io.reactivex.subjects.PublishSubject

import java.util.Date
import java.util.Random

object SessionHub {
    val managerClassName: String? = NsdpManager::class.java.canonicalName
    val sessionId: String = "" + Math.abs(Random().nextInt()) + Date().time
    val recvMessages = arrayListOf<RecvMsg>()
    /**
     * PublishSubject replays nothing, so a subscriber gets only events pushed after it subscribes.
     */
    val deviceStatusSubject: PublishSubject<GHDeviceStatusPkg> = PublishSubject.create()
    val devicePropertySubject: PublishSubject<GHDeviceProperty> = PublishSubject.create()
    val devicePropertyUpdateSubject: PublishSubject<GHDeviceProperty> = PublishSubject.create()
}
