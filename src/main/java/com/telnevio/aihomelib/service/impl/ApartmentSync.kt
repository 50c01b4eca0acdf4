/*
 * Serves the user's apartment list and keeps the service manager's apartment state in step with
 * the server. The cached list is emitted first, and then a web fetch runs. A changed result marks
 * the current apartment as default and pushes it to the state subject and to setCurrentApartment.
 * The list is then stored back into the manager, and a reconnect is signalled when the current
 * apartment changes. Implementers supply service and setCurrentApartment.
 */
package com.telnevio.aihomelib.service.impl

import com.telnevio.aihomelib.http.WebApi
import com.telnevio.aihomelib.model.GHBoolEnum
import com.telnevio.aihomelib.model.GHSaasListResult
import com.telnevio.aihomelib.model.GHUserApartment
import com.telnevio.aihomelib.model.ObjectModel
import com.telnevio.aihomelib.model.getApartments
import com.telnevio.aihomelib.service.GHService
import com.telnevio.aihomelib.service.ServiceEventHub
import io.reactivex.Observable
import unnamed.AccountHolder
import unnamed.ApiResponse2
import unnamed.SessionHub
import unnamed.StateSubjectHolder
import unnamed.subscribeFiltered

interface ApartmentSync {
    val service: GHService

    /**
     * 获取用户房屋列表
     */
    fun getApartments(): Observable<ApiResponse2<Array<GHUserApartment>, GHSaasListResult>> =
        Observable.create { subscribe ->
            val cache = service.manager?.apartments?.toTypedArray()
            // Emitting the cached list before the request gives subscribers data at once, wrapped
            // with an empty list result; nothing is emitted here when the manager or its list is
            // null.
            if (cache != null)
                subscribe.onNext(ApiResponse2(cache, GHSaasListResult()))
            val newValue = WebApi.getApartments()
            newValue.subscribeFiltered(subscribe, {
                // True when there was no cache or the fetched array differs from it by
                // ObjectModel.isArrayEqual, so an unchanged server list is not handled twice.
                cache == null || !ObjectModel.isArrayEqual(cache as Array<Any?>, it.data as Array<Any?>)
            }, {
                // Captured before updateApartments so it can be compared with the id read
                // afterwards.
                val id = service.manager?.currentApartment?.id
                it.data?.forEach { apts ->
                    if (id == apts.id) {
                        apts.isDefault = true
                        // Without an account token, the apartment's gateway serial is saved (if
                        // any) and a reconnect is signalled.
                        if (AccountHolder.accountToken == null) {
                            if (apts.gatewaySn != null) service.manager?.saveApartmentSn(
                                apts.gatewaySn!!, apts.id
                            )
                            ServiceEventHub.reconnectSubject.onNext(Unit)
                        }
                        // apartmentName must be non-null for the matching apartment, or the `!!`
                        // throws inside the callback.
                        StateSubjectHolder.stateSubject.onNext(apts.apartmentName!!)
                        setCurrentApartment(apts)
                    }
                }

                // Picks the first apartment whose gatewaySn equals the sn of any received message
                // model; it stays null when recvMessages is null or nothing matches.
                val gateway = it.data?.firstOrNull {apt->
                    SessionHub.recvMessages?.map {apm-> apm.model?.sn }?.firstOrNull { sn ->
                        sn == apt.gatewaySn
                    } != null
                }
                gateway?.netStatus = GHBoolEnum.Yes
                service.manager?.updateApartments(it.data?.toMutableList())
                val tid = service.manager?.currentApartment?.id
                // If updateApartments changed the current apartment id, for example from 3 to 5,
                // listeners are told to reconnect.
                if (id != tid)
                    ServiceEventHub.reconnectSubject.onNext(Unit)
            })
        }

    fun clearGatewayBinding(userApartment: GHUserApartment) {
        // Only an apartment with no gatewaySn gets its saved serial cleared; otherwise nothing is
        // written.
        if (userApartment.gatewaySn == null) {
            service.manager?.saveApartmentSn(null, userApartment.id)
        }
    }

    /**
     * 通知住户变更
     */
    fun notifyApartmentChanged() {
        ServiceEventHub.startSubject.onNext(Unit)
    }

    fun setCurrentApartment(apartment: GHUserApartment)
}
