/*
 * Wraps two WebApi calls, sign-in and the advertising list, as RxJava Observables, written as
 * extension functions on any CommunityService. Each public function defers its work to
 * subscription time through Observable.create and hands the emitter to a private overload of the
 * same name. That overload rejects a null argument with a GHException whose message comes from
 * service. Otherwise it forwards the WebApi result into the emitter, and the advertising path
 * subscribes itself and routes each signal through a small helper.
 */
package unnamed

import com.telnevio.aihomelib.R
import com.telnevio.aihomelib.http.WebApi
import com.telnevio.aihomelib.model.GHSaasListResult
import com.telnevio.communitylib.model.CHAdInfo
import com.telnevio.communitylib.model.CHAdType
import com.telnevio.communitylib.model.activitySignIn
import com.telnevio.communitylib.model.getAdvertisingList
import com.telnevio.communitylib.service.NCService

import io.reactivex.Observable
import io.reactivex.ObservableEmitter

import kotlin.Unit

import org.json.JSONException

interface CommunityService {
    val service: NCService

    object CommunityObservables {
        fun CommunityService.signIn(sign: String?): Observable<Unit> {
            return Observable.create<Unit> { emitter ->
                signIn(sign, emitter)
            }
        }

        private fun CommunityService.signIn(sign: String?, emitter: ObservableEmitter<Unit>) {
            // The elvis-return emits onError and stops before any request is made.
            sign ?: return emitter.onError(GHException(service.getString(R.string.n3)))

            WebApi.activitySignIn(sign).subscribeToEmitter(emitter)
        }

        fun CommunityService.advertisingList(type: CHAdType?): Observable<Array<CHAdInfo>> {
            return Observable.create<Array<CHAdInfo>> { emitter ->
                advertisingList(type, emitter)
            }
        }

        @Throws(JSONException::class)
        private fun CommunityService.advertisingList(type: CHAdType?, emitter: ObservableEmitter<Array<CHAdInfo>>) {
            if (type == null) {
                return emitter.onError(GHException(service.getString(R.string.n3)))
            }

            // Success, error and completion map one-to-one onto the outer emitter's onNext,
            // onError and onComplete.
            WebApi.getAdvertisingList(type).subscribe(
                { response ->
                    // 成功
                    emitAdsSuccess(emitter, response)
                },
                {
                    // 错误
                    emitAdsError(emitter, it)
                },
                {
                    // 完成
                    emitAdsComplete(emitter)
                }
            )
        }

        private fun emitAdsSuccess(emitter: ObservableEmitter<Array<CHAdInfo>>, response: ApiResponse2<Array<CHAdInfo>, GHSaasListResult>) {
            // A null data field emits nothing, so a subscriber may see only completion.
            val ads: Array<CHAdInfo>? = response.data
            ads?.let {
                emitter.onNext(it)
            }
        }

        private fun emitAdsError(emitter: ObservableEmitter<Array<CHAdInfo>>, t: Throwable) {
            emitter.onError(t)
        }

        private fun emitAdsComplete(emitter: ObservableEmitter<Array<CHAdInfo>>) {
            emitter.onComplete()
        }
    }
}
