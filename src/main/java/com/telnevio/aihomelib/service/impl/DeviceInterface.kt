package com.telnevio.aihomelib.service.impl

import com.telnevio.aihomelib.http.WebApi
import com.telnevio.aihomelib.model.GHDeviceProperty
import com.telnevio.aihomelib.model.GHDeviceStatus
import com.telnevio.aihomelib.model.GHGetDeviceRealPropertiesValP
import com.telnevio.aihomelib.model.GHGetDeviceRealPropertiesValQ
import com.telnevio.aihomelib.model.decodeGHGetDeviceRealPropertiesValQ
import com.telnevio.aihomelib.model.encodeGHGetDeviceRealPropertiesValP
import com.telnevio.aihomelib.utils.JsonUtil
import io.reactivex.Observable
import io.reactivex.subjects.BehaviorSubject
import io.reactivex.subjects.PublishSubject
import unnamed.doPost

/**
 * Separate from the refreshSubject in com.telnevio.aihomelib.service; GHDeviceInterface emits on
 * this one after edits and deletes.
 */
val refreshSubject: PublishSubject<Unit> = PublishSubject.create<Unit>()
val updateSubject: PublishSubject<Unit> = PublishSubject.create<Unit>()
/**
 * The BehaviorSubjects replay their latest value to new subscribers; the PublishSubjects above do
 * not.
 */
val stateSubject: BehaviorSubject<Int> = BehaviorSubject.create<Int>()
val progressSubject: BehaviorSubject<Int> = BehaviorSubject.create<Int>()
val countSubject: BehaviorSubject<Int> = BehaviorSubject.create<Int>()
/**
 * Plain HashMaps with no locking, shared by every caller.
 */
val deviceStatusMap: HashMap<String, GHDeviceStatus> = HashMap<String, GHDeviceStatus>()
val deviceOnlineMap: HashMap<String, Boolean> = HashMap<String, Boolean>()
val deviceAliasMap: HashMap<String, String> = HashMap<String, String>()

private fun WebApi.Companion._getSubDeviceRealPropertiesValWithCustomBaseUrl(
    parameter: GHGetDeviceRealPropertiesValP,
    productId: String?,
    sn: String
): Observable<GHGetDeviceRealPropertiesValQ> {
    return Observable.create<GHGetDeviceRealPropertiesValQ> {
        // Posts to the realtime properties path for this sn and productId, decoding the reply
        // string.
        WebApi.getInstance().doPost(
            sn, it,
            productId,
            "/smarthome/devices/properties/realtime",
            JsonUtil.encodeGHGetDeviceRealPropertiesValP(parameter).toString(),
            { subStr: String ->
                JsonUtil.decodeGHGetDeviceRealPropertiesValQ(subStr)
            }
        )
    }
}

fun WebApi.Companion.fetchRealProperties(
        propertys: Array<GHDeviceProperty>?,
        productId: String?,
        sn: String
): Observable<GHGetDeviceRealPropertiesValQ> {
    return WebApi._getSubDeviceRealPropertiesValWithCustomBaseUrl(
            GHGetDeviceRealPropertiesValP(propertys), productId, sn
    )
}
