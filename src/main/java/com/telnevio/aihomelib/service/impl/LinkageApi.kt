/*
 * Exposes linkage operations as RxJava Observables built on WebApi calls and on the linkage cache
 * held by service.deviceManager. The linkages property emits the cached array first, then the
 * server list only when it differs, and it writes that list back into the cache. addLinkage ends
 * by re-running linkages and pushing Unit on the shared modify subject so that listeners reload.
 * The other calls pass server responses to the subscriber unchanged, and those that need an
 * argument fail with a GHException built from R.string.n3 when the argument is null.
 */
package com.telnevio.aihomelib.service.impl

import com.telnevio.aihomelib.BuildConfig
import com.telnevio.aihomelib.R
import com.telnevio.aihomelib.constant.Constants
import com.telnevio.aihomelib.http.WebApi
import com.telnevio.aihomelib.model.GHLinkage
import com.telnevio.aihomelib.model.GHLinkageStatus
import com.telnevio.aihomelib.model.GHLinkageStausResult
import com.telnevio.aihomelib.model.GHSaasListResult
import com.telnevio.aihomelib.model.ObjectModel
import com.telnevio.aihomelib.model.createLinkage
import com.telnevio.aihomelib.model.getLinkageInfo
import com.telnevio.aihomelib.model.getLinkageList
import com.telnevio.aihomelib.model.getLocalLinkageList
import com.telnevio.aihomelib.model.getLocalLinkageStatusList
import com.telnevio.aihomelib.model.updateLinkageStatus
import com.telnevio.aihomelib.service.GHService
import io.reactivex.Observable
import io.reactivex.subjects.PublishSubject
import unnamed.ApiResponse2
import unnamed.GHException
import unnamed.UnitSubjects.linkageOperateSubject as mLinkageModifyObservable
import unnamed.subscribeIgnoring
import unnamed.subscribeToEmitter
import unnamed.subscribeWithCompleteHook

internal interface LinkageApi {
    val service: GHService

    /**
     * The default getter returns the single subject imported from UnitSubjects, so every
     * implementer that does not override it shares one modify stream.
     */
    val linkageModifyObservable: PublishSubject<Unit>
        get() = mLinkageModifyObservable

    fun addLinkage(linkage: GHLinkage?): Observable<GHLinkage> = Observable.create { emitter ->
        if (linkage == null) {
            // A null linkage is reported through onError and no request is sent.
            emitter.onError(GHException(service.getString(R.string.n3)))
        } else {
            val observer = WebApi.createLinkage(
                null,
                null,
                linkage.name,
                linkage.type,
                linkage.status,
                linkage.actions,
                linkage.condition,
                executeOnce = linkage.executeOnce
            )

            // The hook block re-runs linkages, whose result is ignored, to refresh the cached
            // array, and then signals subscribers of the modify subject.
            observer.subscribeWithCompleteHook(emitter) {
                linkages.subscribeIgnoring()
                mLinkageModifyObservable.onNext(Unit)
            }
        }
    }

    fun fetchLinkageInfo(id: String?): Observable<GHLinkage> = Observable.create { emitter ->
        if (id == null) {
            emitter.onError(GHException(service.getString(R.string.n3)))
        } else {
            val observer = WebApi.getLinkageInfo(id)
            observer.subscribeToEmitter(emitter)
        }
    }

    /**
     * Reads only the cache and makes no request. It returns null when deviceManager or its array
     * is missing or no id matches.
     */
    fun findLinkageById(id: String?): GHLinkage? {
        return service.deviceManager?.linkageArray?.firstOrNull { it.id == id }
    }

    /**
     * Each subscription builds a new request. If the cache is absent, the first emission is the
     * server list.
     */
    val linkages: Observable<Array<GHLinkage>>
        get() = Observable.create { emitter ->
            val localArray = service.deviceManager?.linkageArray
            localArray?.let {
                emitter.onNext(it)
            }

            // BuildConfig.Local chooses the local list endpoint instead of the remote one.
            val observer = if (BuildConfig.Local) {
                WebApi.getLocalLinkageList()
            } else {
                WebApi.getLinkageList()
            }

            observer.subscribe(

                {
                    // When the server data equals the cached array, nothing is emitted and the
                    // subscriber sees only completion.
                    if (!ObjectModel.isArrayEqual(localArray, it.data)) {
                        service.deviceManager?.refreshLinkage(it.data, false)
                        emitter.onNext(it.data)
                    }
                },
                {
                    // The calling thread is blocked for 500 ms before the error is forwarded.
                    Thread.sleep(500)
                    emitter.onError(it)
                },
                {
                    emitter.onComplete()
                }
            )
        }

    /**
     * Fetches one page of Constants.pageSize items and leaves the cache untouched.
     */
    fun fetchLinkageList(page: Int): Observable<ApiResponse2<Array<GHLinkage>, GHSaasListResult>> {
        return Observable.create { emitter ->
            val observer = WebApi.getLinkageList(page, Constants.pageSize)
            observer.subscribeToEmitter(emitter)
        }
    }

    /**
     * Always calls the local status endpoint, whatever BuildConfig.Local is. A null id is passed
     * through as is.
     */
    fun getLinkageStatusList(id: String? = null): Observable<ApiResponse2<Array<GHLinkageStausResult>, GHSaasListResult>> {
        return Observable.create { emitter ->
            val observer = WebApi.getLocalLinkageStatusList(id)
            observer.subscribeToEmitter(emitter)
        }
    }

    fun saveLinkageStatus(status: GHLinkageStatus?, id: String?): Observable<Unit> {
        return Observable.create { emitter ->
            if (id == null || status == null) {
                emitter.onError(GHException(service.getString(R.string.n3)))
            } else {
                val observer = WebApi.updateLinkageStatus(status, id)
                observer.subscribeToEmitter(emitter)
            }
        }
    }
}
