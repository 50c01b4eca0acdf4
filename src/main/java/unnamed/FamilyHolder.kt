/*
 * Turns family operations on the holder's GHFamilyInfo into Observables that call WebApi with the
 * family id. Each action is built with Observable.create, so no request is sent until
 * subscription, and each subscription sends its own request. A null id fails the stream with a
 * GHException carrying the R.string.l3 text, or a null message when there is no app context.
 * Otherwise the WebApi call is handed the emitter through subscribeToEmitter.
 */
package unnamed

import com.telnevio.aihomelib.R
import com.telnevio.aihomelib.http.WebApi
import com.telnevio.aihomelib.model.GHFamilyInfo
import com.telnevio.aihomelib.model.changeApartmentRoot
import com.telnevio.aihomelib.model.deleteFamily
import com.telnevio.aihomelib.model.updateFamily
import io.reactivex.Observable
import io.reactivex.ObservableEmitter

interface FamilyHolder {

    val gHFamilyInfo: GHFamilyInfo

    object FamilyActions {

        @JvmStatic
        fun changeApartmentRoot(holder: FamilyHolder) : Observable<Unit>  = Observable.create {
            emitChangeApartmentRoot(holder, it)
        }

        private fun emitChangeApartmentRoot(holder: FamilyHolder, emitter: ObservableEmitter<Unit>) {
            val id = holder.gHFamilyInfo.id
            if (null == id) {
                emitter.onError(GHException(ContextHolder.appContext?.getString(R.string.l3)))
                return
            }
            val w = WebApi.changeApartmentRoot(id);
            w.subscribeToEmitter(emitter)
        }

        @JvmStatic
        fun deleteFamily(holder: FamilyHolder) : Observable<Unit>  = Observable.create {
            emitDeleteFamily(holder, it)
        }

        private fun emitDeleteFamily(holder: FamilyHolder, emitter: ObservableEmitter<Unit>) {
            val id = holder.gHFamilyInfo.id
            if (null == id) {
                emitter.onError(GHException(ContextHolder.appContext?.getString(R.string.l3)))
                return
            }
            val w = WebApi.deleteFamily(id);
            w.subscribeToEmitter(emitter)
        }

        @JvmStatic
        fun updateFamily(holder: FamilyHolder) : Observable<Unit>  = Observable.create {
            emitUpdateFamily(holder, it)
        }

        private fun emitUpdateFamily(holder: FamilyHolder, emitter: ObservableEmitter<Unit>) {
            val id = holder.gHFamilyInfo.id
            if (null == id) {
                emitter.onError(GHException(ContextHolder.appContext?.getString(R.string.l3)))
                return
            }
            // Sends the family's smarthomeZonePermissionList along with the id, both read when the
            // stream is subscribed.
            val w = WebApi.updateFamily(holder.gHFamilyInfo.smarthomeZonePermissionList, id);
            w.subscribeToEmitter(emitter)
        }
    }
}
