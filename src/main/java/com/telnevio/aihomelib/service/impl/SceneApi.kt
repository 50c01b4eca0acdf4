/*
 * Exposes scene operations as RxJava Observables that combine WebApi requests with the scene cache
 * in service.deviceManager. getSceneList is the core: it emits cached scenes right away, picks an
 * endpoint from the build and the filter flags, and then emits server data only when it differs
 * from the cache, writing it back and optionally posting sticky EventBus events. saveScene and
 * fetchSceneInfo feed that cache, the first by re-running getSceneList after a save and the second
 * by storing changed server data. Changes are also announced on a shared PublishSubject.
 */
package com.telnevio.aihomelib.service.impl

import com.telnevio.aihomelib.BuildConfig
import com.telnevio.aihomelib.R
import com.telnevio.aihomelib.constant.Constants
import com.telnevio.aihomelib.http.WebApi
import com.telnevio.aihomelib.model.GHBoolEnum
import com.telnevio.aihomelib.model.GHSaasListResult
import com.telnevio.aihomelib.model.GHScene
import com.telnevio.aihomelib.model.ObjectModel
import com.telnevio.aihomelib.model.createScene
import com.telnevio.aihomelib.model.getLocalSceneList
import com.telnevio.aihomelib.model.getSceneInfo
import com.telnevio.aihomelib.model.getSceneList
import com.telnevio.aihomelib.service.GHService
import io.reactivex.Observable
import io.reactivex.subjects.PublishSubject
import org.greenrobot.eventbus.EventBus
import unnamed.ApiResponse2
import unnamed.ContextHolder
import unnamed.GHException
import unnamed.SceneRefreshEvent
import unnamed.SceneZoneEvent
import unnamed.mSceneModifyObservable
import unnamed.subscribeFiltered
import unnamed.subscribeIgnoring
import unnamed.subscribeWithCompleteHook

internal interface SceneApi {
    val service: GHService

    /**
     * The getter returns the imported shared subject, so all implementers push to and observe the
     * same stream.
     */
    val sceneModifyObservable: PublishSubject<Unit>
        get() = mSceneModifyObservable

    fun saveScene(scene: GHScene?): Observable<GHScene> = Observable.create { emitter ->
        if (scene == null) {
            emitter.onError(GHException(service.getString(R.string.n3)))
        } else {
            val observer = WebApi.createScene(
                null, scene.name,
                scene.icon, scene.zoneId, scene.protocol_, scene.actions,
                scene.metadata
            )

            // After the save, the non-frequent list is reloaded to refresh the cache. A sticky
            // SceneZoneEvent carrying the scene's zone id lets late subscribers react as well.
            observer.subscribeWithCompleteHook(emitter) {
                getSceneList(GHBoolEnum.No).subscribeIgnoring()
                val event = SceneZoneEvent(scene.zoneId)
                EventBus.getDefault().postSticky(event)
                mSceneModifyObservable.onNext(Unit)
            }
        }
    }

    fun fetchSceneInfo(id: String?): Observable<GHScene> = Observable.create { emitter ->
        if (id == null) {
            // This error message comes from ContextHolder.appContext, not from service, so it is
            // null when no app context is held.
            emitter.onError(GHException(ContextHolder.appContext?.getString(R.string.n3)))
        } else {
            // The id must parse as a Long for this cache lookup. Non-numeric text makes toLong
            // throw inside create.
            val localScene = service.deviceManager?.fetchSceneById(id.toLong())
            localScene?.let {
                emitter.onNext(it)
            }

            val observer = WebApi.getSceneInfo(id)
            // The cached scene, if any, is emitted first. The server scene goes through only when
            // it differs from it, and it is then written back with saveSceneToDb.
            observer.subscribeFiltered(emitter,
                filterPredicate = {
                    !ObjectModel.isEqual(localScene, it)
                },
                body = {
                    service.deviceManager?.saveSceneToDb(id, it)
                }
            )
        }
    }

    fun findSceneById(id: String?): GHScene? {
        return service.deviceManager?.sceneArray?.firstOrNull { it.id == id }
    }

    /**
     * Delegates with a null zone, which leaves zone selection to getScenesByZone.
     */
    fun getSceneList(frequent: GHBoolEnum, notifyChanges: Boolean = false): Observable<Array<GHScene>> {
        return getSceneList(null, frequent, notifyChanges)
    }

    fun getSceneList(zoneId: String? = null,
                     frequent: GHBoolEnum,
                     notifyChanges: Boolean = false,
                     statusFilter: GHBoolEnum = GHBoolEnum.No,
                     zoneFilter: GHBoolEnum = GHBoolEnum.No): Observable<Array<GHScene>> {
        return Observable.create { emitter ->
            val localScenes = if (frequent == GHBoolEnum.Yes) {
                service.deviceManager?.frequentSceneArray
            } else {
                service.deviceManager?.getScenesByZone(zoneId, zoneFilter)
            }

            localScenes?.let {
                // An empty cache is still emitted as an empty array. A non-empty one is emitted
                // only when its first element is non-null, and both null and zone-disabled scenes
                // are dropped.
                if (it.isEmpty() || it.firstOrNull() != null) {
                    emitter.onNext(it.filter { it != null && it.zoneEnable != GHBoolEnum.No }.toTypedArray())
                }
            }

            val observer = if (BuildConfig.Local) {
                WebApi.getLocalSceneList()
            } else if(statusFilter == GHBoolEnum.No) {
                WebApi.getSceneList(frequent, null, statusFilter, zoneFilter)
            } else {
                WebApi.getSceneList(frequent, zoneId, statusFilter, zoneFilter)
            }

            observer.subscribe(

                {
                    // In a local build with frequent Yes, the server list is used only as a
                    // lookup. A cached scene with no zoneName takes the name of the entry whose id
                    // equals its zoneId.
                    if (frequent == GHBoolEnum.Yes && BuildConfig.Local) {
                        val localData = localScenes ?: emptyArray()
                        for (scene in localData) {
                            if (scene.zoneName == null) {
                                val zone = it.data?.firstOrNull { z -> z.id == scene.zoneId }
                                scene.zoneName = zone?.name
                            }
                        }
                        emitter.onNext(localData.filter { it.zoneEnable != GHBoolEnum.No }.toTypedArray())

                        // The patched cached scenes are written back, so the names filled in above
                        // persist.
                        service.deviceManager?.refreshSceneList(zoneId, localData, frequent, false)
                    } else {
                        var data = it.data
                        if (frequent == GHBoolEnum.Yes) {
                            var frequentList = service.deviceManager?.sceneArray
                            // When the frequent server list is empty, the full cached scene array
                            // is used instead. For example, 10 cached scenes are cut by
                            // slice(0..6) to indices 0 through 6, which is seven scenes.
                            if (data!!.isEmpty()) {
                                if (frequentList!!.size > 6) frequentList = frequentList.slice(IntRange(0, 6)).toTypedArray()
                                data = frequentList
                            }
                        }

                        // Server data equal to the cache produces no second emission and no cache
                        // write.
                        if (!ObjectModel.isArrayEqual(localScenes, data)) {
                            emitter.onNext(data?.filter { it.zoneEnable != GHBoolEnum.No }?.toTypedArray()!!)

                            // Zone-filtered results are emitted but not written back, so the cache
                            // keeps its unfiltered contents.
                            if (zoneFilter != GHBoolEnum.Yes) {
                                service.deviceManager?.refreshSceneList(zoneId, data, frequent, false)
                            }

                            // Both events are sticky, so subscribers that register later still
                            // receive the latest zone and refresh notices.
                            if (notifyChanges) {
                                val event = SceneZoneEvent(null)
                                EventBus.getDefault().postSticky(event)

                                val sceneEvent = SceneRefreshEvent(1)
                                EventBus.getDefault().postSticky(sceneEvent)
                            }
                        }
                    }
                },
                {
                    // The calling thread is blocked for 500 ms before the error reaches the
                    // subscriber.
                    Thread.sleep(500)
                    emitter.onError(it)
                },
                {
                    emitter.onComplete()
                }
            )
        }
    }

    /**
     * Pages through the non-frequent scene list with Constants.pageSize and forwards each response
     * unchanged, with no cache read or write.
     */
    fun fetchSceneList(page: Int): Observable<ApiResponse2<Array<GHScene>, GHSaasListResult>> {
        return Observable.create { emitter ->
            val observer = WebApi.getSceneList(GHBoolEnum.No, null, page = page, size = Constants.pageSize)
            observer.subscribe(

                {
                    emitter.onNext(it)
                },
                {
                    emitter.onError(it)
                },
                {
                    emitter.onComplete()
                }
            )
        }
    }
}
