/*
 * Serves bulletins as an Observable: the list cached in the service's asset store is emitted at
 * once when present, then a fresh list is requested from the web API and bridged into the same
 * emitter.
 */
package unnamed

import com.telnevio.aihomelib.http.WebApi
import com.telnevio.communitylib.model.CHBulletin
import com.telnevio.communitylib.model.ObjectModel
import com.telnevio.communitylib.model.getBulletinList
import com.telnevio.communitylib.service.NCService

import io.reactivex.Observable
import io.reactivex.ObservableEmitter

interface BulletinService {
    val service: NCService

    object BulletinRequests {
        fun fetchBulletins(bulletinService: BulletinService): Observable<Array<CHBulletin>> {
            return Observable.create { emitter -> emitBulletins(bulletinService, emitter) }
        }

        fun emitBulletins(bulletinService: BulletinService, emitter: ObservableEmitter<Array<CHBulletin>>) {
            val collection = bulletinService.service.assetStore.bulletins
            val bulletins: Array<CHBulletin>? = collection?.toTypedArray()
            if (bulletins != null) {
                emitter.onNext(bulletins)
            }
            val bulletinList = WebApi.getBulletinList()
            val previous = bulletins
            // The filter passes only a fetched list that differs from the cached one by
            // ObjectModel.isArrayEqual, so an unchanged list is not emitted twice; the second
            // lambda writes the list back to the asset store.
            bulletinList.subscribeFilteredResult(
                emitter,
                { bulletins1: Array<CHBulletin> -> !ObjectModel.isArrayEqual(previous, bulletins1) },
                { bulletins1: Array<CHBulletin> -> bulletinService.service.assetStore.setBulletins(bulletins1) }
            )
        }
    }
}
