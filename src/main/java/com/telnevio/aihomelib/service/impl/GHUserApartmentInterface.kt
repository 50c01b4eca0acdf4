/*
 * Reads, caches and unbinds the apartment held in gHUserApartment, each as a cold Observable built
 * by Observable.create around a private emit function that runs once per subscription. Every path
 * fails with a GHException built from a string resource when the apartment or its id is null.
 * Fetching forwards WebApi.getApartmentInfo to the emitter. Caching switches ghService to the
 * apartment locally without a request. Unbinding calls WebApi and then pushes Unit to
 * ServiceEventHub.startSubject.
 */
package com.telnevio.aihomelib.service.impl

import io.reactivex.ObservableEmitter
import com.telnevio.aihomelib.BaseApplication
import com.telnevio.aihomelib.R
import com.telnevio.aihomelib.http.WebApi
import com.telnevio.aihomelib.model.GHUserApartment
import com.telnevio.aihomelib.model.getApartmentInfo
import com.telnevio.aihomelib.model.unbindApartment
import com.telnevio.aihomelib.service.ServiceEventHub
import io.reactivex.Observable
import unnamed.ContextHolder
import unnamed.GHException
import unnamed.subscribeToEmitter
import unnamed.subscribeWithCompleteHook

interface GHUserApartmentInterface {

    val gHUserApartment: GHUserApartment?

    /**
     * 获取用户绑定的房屋
     */
    fun getApartment(): Observable<GHUserApartment> = Observable.create(this::emitGetApartment)

    private fun emitGetApartment(emitter: ObservableEmitter<GHUserApartment>) {
        // A null gHUserApartment or id is reported through this error branch.
        val id = gHUserApartment?.id ?: run {
            emitter.onError(GHException(ContextHolder.appContext?.getString(R.string.l3)))
            return
        }
        WebApi.getApartmentInfo(id).subscribeToEmitter(emitter)
    }


    /**
     * 缓存指定的房屋信息
     */
    fun cacheApartment(): Observable<GHUserApartment> = Observable.create(this::emitCacheApartment)

    private fun emitCacheApartment(emitter: ObservableEmitter<GHUserApartment>) {
        // The id is only checked here and not used; passing this check is what lets the !! below
        // go through.
        gHUserApartment?.id ?: run {
            emitter.onError(GHException(ContextHolder.appContext?.getString(R.string.l3)))
            return
        }
        (ContextHolder.appContext as BaseApplication).ghService
            ?.switchApartment(gHUserApartment!!)
        // Completes without emitting an item, even when ghService is null and no switch happened.
        emitter.onComplete()

    }

    /**
     * 解绑指定的房屋信息
     */
    fun unbindApartment(): Observable<Unit> = Observable.create(this::emitUnbindApartment)

    private fun emitUnbindApartment(emitter: ObservableEmitter<Unit>) {
        val id = gHUserApartment?.id ?: run {
            emitter.onError(GHException(ContextHolder.appContext?.getString(R.string.l3)))
            return
        }
        WebApi.unbindApartment(id).subscribeWithCompleteHook(emitter) {
            ServiceEventHub.startSubject.onNext(Unit)
        }
    }
}
