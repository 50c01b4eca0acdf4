/*
 * A repository interface whose default methods wrap community requests from WebApi as lazy
 * Observables, so nothing runs until a caller subscribes. Each method first checks its required
 * arguments and, if one is missing, fails with a GHException and makes no request. Otherwise it
 * hands the request's result to its own emitter. Implementers supply only service, which provides
 * the error text, the cached asset store and the default-asset setter. Saving asset properties
 * triggers getUserAssets, and getUserAssets both reads and refreshes the shared asset store, so
 * the cache stays in step after writes.
 */
package unnamed

import com.telnevio.aihomelib.http.WebApi
import com.telnevio.aihomelib.model.GHSaasListResult
import com.telnevio.communitylib.model.CHApartment
import com.telnevio.communitylib.model.CHAssetsPropertiesR
import com.telnevio.communitylib.model.CHAssetsType
import com.telnevio.communitylib.model.CHBuilding
import com.telnevio.communitylib.model.CHCommunity
import com.telnevio.communitylib.model.CHCommunityUserAsset
import com.telnevio.communitylib.model.CHGroup
import com.telnevio.communitylib.model.CHIdentifyRecordInfo
import com.telnevio.communitylib.model.CHIdentifyType
import com.telnevio.communitylib.model.CHUserType
import com.telnevio.communitylib.model.CHWeijuApartmentInfo
import com.telnevio.communitylib.model.ObjectModel
import com.telnevio.communitylib.model.assetsProperties
import com.telnevio.communitylib.model.changeUserAssets
import com.telnevio.communitylib.model.getApartmentList
import com.telnevio.communitylib.model.getBuildingList
import com.telnevio.communitylib.model.getCommunityInfo
import com.telnevio.communitylib.model.getCommunityUserAssetsList
import com.telnevio.communitylib.model.getGroupList
import com.telnevio.communitylib.model.getIdentifyRecords
import com.telnevio.communitylib.model.getWeijuApartment
import com.telnevio.communitylib.service.NCService
import com.startnet.mylibrary.R
import io.reactivex.Observable
import io.reactivex.ObservableEmitter
import io.reactivex.ObservableOnSubscribe

/**
 * 小区数据仓库
 */
interface CommunityRepository2 {
    /**
     * Implementers must supply this; every error message, the asset cache and the default-asset
     * update below go through it.
     */
    val service: NCService

    fun getAssetsProperties(communityId: String?,
                            userType: CHUserType?,
                            buildingId: String?,
                            apartmentId: String?,
                            assetsType: CHAssetsType?,
                            assetsId: String?,
                            identify: CHIdentifyType?): Observable<CHAssetsPropertiesR> {
        // The null checks run at subscribe time, not when the method is called; userType and
        // identify are optional and are passed on even when null.
        return Observable.create { emitter ->
            if (communityId == null
                    || buildingId == null
                    || apartmentId == null
                    || assetsType == null
                    || assetsId == null) {

                emitter.onError(GHException(service.getString(R.string.inner_no_data)))
                // Leaving the lambda here keeps a request from being sent after the error has been
                // emitted.
                return@create
            }

            // The hook asks for all asset types (null), and only that form of getUserAssets writes
            // back to the store, so the whole cache is refreshed, not one type.
            WebApi.assetsProperties(communityId, userType, buildingId, apartmentId, assetsType, assetsId, identify).subscribeWithCompleteHook(emitter) {
                // Refresh the user's asset list once the properties are saved
                getUserAssets(null).subscribeIgnoring()
            }
        }
    }

    fun fetchApartmentsOfBuilding(buildingId: String?): Observable<Array<CHApartment>> {
        return Observable.create { emitter ->
            if (buildingId == null) {
                emitter.onError(GHException(service.getString(R.string.inner_no_data)))
                return@create
            }

            WebApi.getApartmentList(buildingId).subscribeToEmitter(emitter)
        }
    }

    fun fetchBuildingsOfGroup(communityId: String?): Observable<Array<CHBuilding>> {
        return Observable.create { emitter ->
            if (communityId == null) {
                emitter.onError(GHException(service.getString(R.string.inner_no_data)))
                return@create
            }

            WebApi.getBuildingList(communityId).subscribeToEmitter(emitter)
        }
    }

    /**
     * Defaults ask for the first page of 20 records; there is no argument check, so this method
     * never fails before the request is made.
     */
    fun getCertificationRecords(page: Int = 0, size: Int = 20): Observable<ApiResponse2<Array<CHIdentifyRecordInfo>, GHSaasListResult>> {
        return Observable.create(object : ObservableOnSubscribe<ApiResponse2<Array<CHIdentifyRecordInfo>, GHSaasListResult>> {
            override fun subscribe(emitter: ObservableEmitter<ApiResponse2<Array<CHIdentifyRecordInfo>, GHSaasListResult>>) {
                WebApi.getIdentifyRecords(page, size).subscribeToEmitter(emitter)
            }
        })
    }

    fun getCommunityInfo(buildingId: String?, apartmentId: String?): Observable<CHCommunity> {
        return Observable.create { emitter ->
            if (buildingId == null || apartmentId == null) {
                emitter.onError(GHException(service.getString(R.string.inner_no_data)))
                return@create
            }

            WebApi.getCommunityInfo(buildingId, apartmentId).subscribeToEmitter(emitter)
        }
    }

    fun fetchGroups(userType: String?, userId: String?): Observable<Array<CHGroup>> {
        return Observable.create { emitter ->
            if (userType == null && userId == null) {
                emitter.onError(GHException(service.getString(R.string.inner_no_data)))
                return@create
            }

            WebApi.getGroupList(userType, userId).subscribeToEmitter(emitter)
        }
    }

    fun getWeijuApartment(encryptData: String? = null): Observable<CHWeijuApartmentInfo> {
        return Observable.create(object : ObservableOnSubscribe<CHWeijuApartmentInfo> {
            override fun subscribe(e: ObservableEmitter<CHWeijuApartmentInfo>) {
                // A null encryptData is passed through unchanged.
                WebApi.getWeijuApartment(encryptData).subscribeToEmitter(e)
            }
        })
    }

    fun getUserAssets(assetsType: CHAssetsType? = null): Observable<Array<CHCommunityUserAsset>> {
        return Observable.create { emitter ->
            // Emit cached assets first, then pass on the network result only if it differs
            val cachedAssets = service.assetStore.getAssetsByType(assetsType)
            // A null or empty cache emits nothing first, so in that case the first value comes
            // from the network.
            if (!cachedAssets.isNullOrEmpty()) {
                emitter.onNext(cachedAssets)
            }

            WebApi.getCommunityUserAssetsList(assetsType).subscribeFilteredResult(emitter, {
                // If the fresh array equals the cached one, subscribers keep only the cached value
                // and get no second emission.
                !ObjectModel.isArrayEqual(it, cachedAssets)
            }) {
                // Only a request for all types writes to the store; a request for one type reads
                // the cache but leaves it unchanged.
                if (assetsType == null) {
                    service.assetStore.setAssets(it)
                }
            }
        }
    }

    fun changeUserAssets(cHCommunityUserAsset: CHCommunityUserAsset): Observable<Unit> {
        return Observable.create { emitter ->
            val id = cHCommunityUserAsset.id
            if (id == null) {
                // Unlike the other guards, this error has an empty message and uses no string
                // resource.
                emitter.onError(GHException(""))
                return@create
            }

            WebApi.changeUserAssets(id).subscribeWithCompleteHook(emitter) {
                // The local default asset changes only once the server call completes, not when it
                // is sent.
                service.setDefaultAsset(cHCommunityUserAsset)
            }
        }
    }
}
