/*
 * Provides default device operations for any type that supplies getGHDevice. Each operation reads
 * the device's fields only when subscribed. It checks that the id or address it needs is present,
 * and otherwise fails with a GHException carrying the l3 string. Edit and delete pass a complete
 * hook that emits on this package's top-level refreshSubject, not on ServiceEventHub's.
 */
package com.telnevio.aihomelib.service.impl

import com.telnevio.aihomelib.R
import com.telnevio.aihomelib.http.WebApi
import com.telnevio.aihomelib.model.GHDevice
import com.telnevio.aihomelib.model.changeDeviceInfo
import com.telnevio.aihomelib.model.controlDevice
import com.telnevio.aihomelib.model.debugControlDevice
import com.telnevio.aihomelib.model.delDevice
import io.reactivex.Observable
import unnamed.ContextHolder
import unnamed.GHException
import unnamed.subscribeToEmitter
import unnamed.subscribeWithCompleteHook

interface GHDeviceInterface {

    fun getGHDevice(): GHDevice

    fun changeDevice(): Observable<Unit> {
        return Observable.create<Unit> {
            // getGHDevice() is called again for each field, and every field is read at subscribe
            // time, not when changeDevice is called.
            val id = getGHDevice().id
            if (id == null) {
                // If appContext is null, the exception's message is null.
                it.onError(GHException(ContextHolder.appContext?.getString(R.string.l3)))
                return@create
            }
            val productId = getGHDevice().productId
            val name = getGHDevice().name
            val address = getGHDevice().address
            val type = getGHDevice().type
            val zoneId = getGHDevice().zoneId
            val template = getGHDevice().template
            val protocol = getGHDevice().protocol_

            WebApi.changeDeviceInfo(
                productId, name, address, type, zoneId, template, protocol,
                id
            ).subscribeWithCompleteHook(it) {
                // The unqualified refreshSubject here resolves to the one declared at top level in
                // DeviceInterface.kt, because both files share this package.
                refreshSubject.onNext(Unit)
            }
        }
    }

    fun controlDevice(paramName: String?, paramVal: String?): Observable<Unit> {
        return Observable.create<Unit> {
            val address = getGHDevice().address
            if (address == null) {
                it.onError(GHException(ContextHolder.appContext?.getString(R.string.l3)))
                return@create
            }
            // The device's address is passed as both of the last two arguments.
            WebApi.controlDevice(paramName, paramVal, address, address)
                .subscribeToEmitter(it)
        }
    }

    fun debugControlDevice(paramName: String?, paramVal: String?): Observable<Unit> {
        return Observable.create<Unit> {
            val address = getGHDevice().address
            if (address == null) {
                it.onError(GHException(ContextHolder.appContext?.getString(R.string.l3)))
                return@create
            }
            // This does the same as controlDevice, but through the debug control request.
            WebApi.debugControlDevice(paramName, paramVal, address, address).subscribeToEmitter(it)
        }
    }

    fun deleteDevice(): Observable<Unit> {
        return Observable.create<Unit> {
            val id = getGHDevice().id
            if (id == null) {
                it.onError(GHException(ContextHolder.appContext?.getString(R.string.l3)))
                return@create
            }
            // Only the id is needed to delete, so a device with no address can still be deleted.
            WebApi.delDevice(id).subscribeWithCompleteHook(it) {
                refreshSubject.onNext(Unit)
            }
        }
    }
}
