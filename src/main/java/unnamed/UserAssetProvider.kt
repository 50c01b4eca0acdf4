/*
 * Wraps two web calls about a community user asset as RxJava Observables built from the provider's
 * cHCommunityUserAsset. Each Observable.create lambda hands its emitter to an Into function. That
 * function fails the stream with GHException when the asset id is null, and otherwise subscribes
 * the WebApi call into the emitter. The change path also stores the asset as the default on
 * NCService when the call completes.
 */
package unnamed

import com.telnevio.aihomelib.BaseApplication
import com.telnevio.aihomelib.http.WebApi
import com.telnevio.communitylib.model.CHCommunityUserAsset
import com.telnevio.communitylib.model.changeUserAssets
import com.telnevio.communitylib.model.getUserAssetsInfo
import com.telnevio.communitylib.service.NCService
import io.reactivex.Observable

interface UserAssetProvider {
    val cHCommunityUserAsset: CHCommunityUserAsset

    object AssetRequests {
        @JvmStatic
        fun UserAssetProvider.fetchUserAssets(): Observable<CHCommunityUserAsset> = Observable.create { emitter ->
            this.fetchUserAssetsInto(emitter)
        }

        @JvmStatic
        fun UserAssetProvider.fetchUserAssetsInto(emitter: io.reactivex.Emitter<CHCommunityUserAsset>) {
            // The id is checked before any request is made, so a null id ends the stream with an
            // error and nothing is emitted.
            val id = cHCommunityUserAsset.id
            if (id == null) {
                emitter.onError(GHException(""))
                return
            }
            WebApi.getUserAssetsInfo(id)
                .subscribeToEmitter(emitter)
        }

        @JvmStatic
        fun UserAssetProvider.changeUserAssets(): Observable<Unit> = Observable.create { emitter ->
            this.changeUserAssetsInto(emitter)
        }

        @JvmStatic
        fun UserAssetProvider.changeUserAssetsInto(emitter: io.reactivex.Emitter<Unit>) {
            val id = cHCommunityUserAsset.id
            if (id == null) {
                emitter.onError(GHException(""))
                return
            }
            // The hook runs before the emitter completes, so subscribers see completion only after
            // the default asset is saved. The casts of the app context and of ghService throw
            // ClassCastException if those objects have other types.
            WebApi.changeUserAssets(id)
                .subscribeWithCompleteHook(emitter) {
                    // 保存默认资产
                    ((ContextHolder.appContext as BaseApplication).ghService as NCService).setDefaultAsset(cHCommunityUserAsset)
                }
        }
    }
}
