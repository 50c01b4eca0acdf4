/*
 * Renames a device zone through a cold Observable. Each subscription first checks the zone id and
 * the new name. It then sends the name, floor and id to WebApi. When that request completes, it
 * renames the zone in the local device manager and posts a sticky EventBus message.
 */
package unnamed

import com.telnevio.aihomelib.BaseApplication
import com.telnevio.aihomelib.R
import com.telnevio.aihomelib.http.WebApi
import com.telnevio.aihomelib.model.GHDeviceZone
import com.telnevio.aihomelib.model.modifyZoneInfo
import io.reactivex.Observable
import io.reactivex.ObservableEmitter
import org.greenrobot.eventbus.EventBus

interface DeviceZoneSource {

    val gHDeviceZone: GHDeviceZone

    fun modifyZone(name: String?): Observable<GHDeviceZone>
    = DeviceZoneDefaults.modifyZoneDefault(this, name)

    object DeviceZoneDefaults {

        fun modifyZoneDefault(
            source: DeviceZoneSource,
            name: String?
        ): Observable<GHDeviceZone> {
            return Observable.create<GHDeviceZone> { emitter ->
                updateZoneName(source, name, emitter)
            }
        }

        fun updateZoneName(
            source: DeviceZoneSource,
            name: String?,
            emitter: ObservableEmitter<GHDeviceZone>
        ) {
            val zoneId: String? = source.gHDeviceZone.id
            // A null zone id or name fails the stream before any request is made.
            if (zoneId == null || name == null) {
                // With no app context set, the exception carries a null message.
                emitter.onError(GHException(ContextHolder.appContext?.getString(R.string.l3)))
                return
            }
            val observable = WebApi.modifyZoneInfo(
                name,
                source.gHDeviceZone.floor, zoneId
            )
            // On success, update the local zone cache and notify listeners
            observable.subscribeWithCompleteHook(emitter) {
                (ContextHolder.appContext as BaseApplication).ghService
                    ?.deviceManager?.renameZone(zoneId, name)
                // Posted sticky, so subscribers that register later still receive the latest
                // message.
                EventBus.getDefault().postSticky(EventBusMessage(false))
            }
        }
    }
}
