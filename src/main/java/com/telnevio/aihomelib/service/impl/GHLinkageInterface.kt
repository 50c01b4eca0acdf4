/*
 * Deletes or updates the linkage held in gHLinkage through cold Observables. Each public method
 * hands a private emit function to Observable.create, so the web call runs only on subscription,
 * once per subscriber. Both paths require a non-null id, then call WebApi and pass
 * subscribeWithCompleteHook a block that asks the application's ghService to reload its linkages
 * and pushes Unit to linkageOperateSubject.
 */
package com.telnevio.aihomelib.service.impl

import io.reactivex.ObservableEmitter
import com.telnevio.aihomelib.BaseApplication
import com.telnevio.aihomelib.R
import com.telnevio.aihomelib.http.WebApi
import com.telnevio.aihomelib.model.GHLinkage
import com.telnevio.aihomelib.model.deleteLinkage
import com.telnevio.aihomelib.model.updateLinkage
import io.reactivex.Observable
import unnamed.ContextHolder
import unnamed.GHException
import unnamed.UnitSubjects
import unnamed.subscribeIgnoring
import unnamed.subscribeWithCompleteHook

interface GHLinkageInterface {

    val gHLinkage: GHLinkage

    /**
     * 删除联动
     */
    fun deleteLinkage(): Observable<Unit> = Observable.create(this::emitDeleteLinkage)

    private fun emitDeleteLinkage(emitter: ObservableEmitter<Unit>) {
        // Without an id the stream errors before any request is made, and the message is null when
        // appContext is null.
        val id = gHLinkage.id ?: run {
            emitter.onError(GHException(ContextHolder.appContext?.getString(R.string.n3)))
            return
        }
        WebApi.deleteLinkage(id).subscribeWithCompleteHook(emitter) {
            // 刷新联动列表并通知联动已变更
            (ContextHolder.appContext as BaseApplication)
                .ghService?.linkages?.subscribeIgnoring()
            UnitSubjects.linkageOperateSubject.onNext(Unit)
        }
    }

    /**
     * 更新联动
     */
    fun updateLinkage(): Observable<GHLinkage> = Observable.create(this::emitUpdateLinkage)

    private fun emitUpdateLinkage(emitter: ObservableEmitter<GHLinkage>) {
        val id = gHLinkage.id ?: run {
            emitter.onError(GHException(ContextHolder.appContext?.getString(R.string.n3)))
            return
        }
        WebApi.updateLinkage(
            gHLinkage.id,
            null,
            gHLinkage.name,
            null,
            gHLinkage.status,
            gHLinkage.actions,
            gHLinkage.condition,
            null,
            gHLinkage.executeOnce,
            id
        ).subscribeWithCompleteHook(emitter) {
            (ContextHolder.appContext as BaseApplication)
                .ghService
                ?.linkages
                ?.subscribeIgnoring()
            // The subject still fires when ghService or its linkages is null, because the safe
            // calls above skip only the reload.
            UnitSubjects.linkageOperateSubject.onNext(Unit)
        }
    }

}
