/*
 * Wraps YS cloud requests in RxJava Observables that, except for the mirror command, first obtain
 * an access token and then call the device endpoint. Each public method creates a cold Observable
 * whose subscribe block checks its arguments, emits a GHException when one is null, and otherwise
 * flatMaps getYsAccessToken2(null) into a private builder that sets the token on the shared YSApi
 * instance before making the request. fetchYsAccessToken reads the apartment's stored DBYsToken
 * row, reuses its token until the expiry time has passed, and otherwise asks WebApi for a new one
 * and saves it. A separate string cache in StringCache.cache is stored as JSON in the same table's
 * deviceSerial column, and the map is cleared and reloaded from storage before every read or
 * write.
 */
package com.telnevio.aihomelib.service.impl

import io.reactivex.ObservableEmitter
import io.reactivex.ObservableSource
import com.telnevio.aihomelib.R
import com.telnevio.aihomelib.db.entry.DBYsToken
import com.telnevio.aihomelib.db.model.DBYsTokenDao
import com.telnevio.aihomelib.db.fetchModel
import com.telnevio.aihomelib.db.saveToDB
import com.telnevio.aihomelib.http.WebApi
import com.telnevio.aihomelib.http.YSApi
import com.telnevio.aihomelib.http.getDeviceExtraCapacity
import com.telnevio.aihomelib.http.getDeviceMobileStatus
import com.telnevio.aihomelib.http.getDeviceSceneStatus
import com.telnevio.aihomelib.http.turnEncryptOff
import com.telnevio.aihomelib.http.turnEncryptOn
import com.telnevio.aihomelib.http.setDeviceMobileStatus
import com.telnevio.aihomelib.http.setDeviceSceneSwitch
import com.telnevio.aihomelib.http.setPtzMirror
import com.telnevio.aihomelib.model.GHBoolEnum
import com.telnevio.aihomelib.model.GHCustomPlatform
import com.telnevio.aihomelib.model.GHYsAccessToken
import com.telnevio.aihomelib.model.getCustomToken
import com.telnevio.aihomelib.model.YSDeviceExtraCapacity
import com.telnevio.aihomelib.model.YSDeviceMobile
import com.telnevio.aihomelib.model.YSDeviceScene
import com.telnevio.aihomelib.model.YSMirrorCommand
import com.telnevio.aihomelib.service.GHService
import io.reactivex.Observable
import io.reactivex.functions.Action
import io.reactivex.functions.Consumer
import java.util.Date
import kotlin.jvm.internal.Ref
import org.json.JSONObject
import unnamed.GHException
import unnamed.StringCache
import unnamed.subscribeToEmitter

/**
 * Every extension function in YsCloudServiceImpls takes this interface as receiver, so an
 * implementer supplies the service context and the token source.
 */
internal interface YsCloudService {

    /**
     * Source of localized error strings, the application context handed to YSApi.getOrCreate, and
     * the manager whose current apartment stands in for a null apartment id.
     */
    val service: GHService

    /**
     * Every request chain below calls this with null, so any apartment fallback is left to the
     * implementation.
     */
    fun getYsAccessToken2(apartmentId: String?): Observable<String>

    object YsCloudServiceImpls {


        // Success handler for a fresh token: it writes into the caller's Ref holders, stores a
        // row, then emits the token on the caller's emitter.
        fun storeAccessToken(
            ysToken: Ref.ObjectRef<String?>,
            ysExpireTime: Ref.LongRef,
            time: Ref.LongRef,
            apartmentId: String?,
            emitter: ObservableEmitter<String>,
            it: GHYsAccessToken) {

            ysToken.element = it.accessToken
            // A missing expiry becomes -1, the same marker that makes the next lookup request a
            // new token.
            ysExpireTime.element = it.expireTime ?: -1
            // Records the wall-clock fetch time; the expiry test only checks this value against
            // -1.
            time.element = Date().time
            // The deviceSerial column is null here, so this row carries no cached JSON.
            DBYsToken(null, apartmentId, ysToken.element, ysExpireTime.element, time.element, null)
                .saveToDB()
            emitter.onNext(ysToken.element!!)

        }



        // Error handler for the WebApi token request; it passes the failure straight to the
        // caller's emitter.
        fun emitTokenError(
            emitter: ObservableEmitter<String>,
            it: Throwable) {

            emitter.onError(it)
        }


        // Completion handler for the WebApi token request; it finishes the caller's stream once
        // the token source completes.
        fun emitTokenComplete(
            emitter: ObservableEmitter<String>
        ) {

            emitter.onComplete()
        }


        // Nothing is sent until subscription, and each subscription resolves the token again.
        fun YsCloudService.fetchExtraCapacity(apartmentId: String?): Observable<YSDeviceExtraCapacity> {

            return Observable.create { emitter ->

                subscribeExtraCapacity(apartmentId, emitter)
            }
        }

        fun YsCloudService.subscribeExtraCapacity(
            apartmentId: String?,
            emitter: ObservableEmitter<YSDeviceExtraCapacity>
        ) {

            // Rejects a null apartment id before any token request, using the message from
            // R.string.n3.
            if (apartmentId == null) {
                emitter.onError(GHException(service.getString(R.string.n3)));
                return
            }

            // The token lookup gets null rather than apartmentId, so the token comes from whatever
            // apartment the implementation picks.
            val observable = getYsAccessToken2(null)
                .flatMap { buildExtraCapacityRequest(apartmentId, it) }

            observable.subscribeToEmitter(emitter)
        }

        private fun YsCloudService.buildExtraCapacityRequest(
            apartmentId: String,
            it: String
        ): ObservableSource<YSDeviceExtraCapacity> {
            // The token is set on the shared YSApi instance before the request is built, so the
            // call that follows uses it; chains running at the same time write to the same field.
            YSApi.getOrCreate(service.applicationContext).accessToken = it
            return YSApi.getDeviceExtraCapacity(apartmentId)
        }

        // Same flow as fetchExtraCapacity, but it reads the device's mobile status.
        fun YsCloudService.fetchMobileDevice(apartmentId: String?): Observable<YSDeviceMobile> {
            return Observable.create { emitter ->
                subscribeMobileDevice(apartmentId, emitter)
            }
        }

        fun YsCloudService.subscribeMobileDevice(
            apartmentId: String?,
            emitter: ObservableEmitter<YSDeviceMobile>
        ) {
            // A null id ends the stream with an error and skips the token request.
            if (apartmentId == null) {
                emitter.onError(GHException(service.getString(R.string.n3)));
                return
            }

            val observable = getYsAccessToken2(null)
                .flatMap { buildMobileDeviceRequest(apartmentId, it) }

            observable.subscribeToEmitter(emitter)
        }

        private fun YsCloudService.buildMobileDeviceRequest(
            apartmentId: String,
            it: String
        ): ObservableSource<YSDeviceMobile> {
            // Same token set-up as the other builders; it must come before the status request.
            YSApi.getOrCreate(service.applicationContext).accessToken = it
            return YSApi.getDeviceMobileStatus(apartmentId)
        }

        // Same flow, reading the device's scene status.
        fun YsCloudService.fetchDeviceScene(apartmentId: String?): Observable<YSDeviceScene> {
            return Observable.create { emitter ->
                subscribeDeviceScene(apartmentId, emitter)
            }
        }

        fun YsCloudService.subscribeDeviceScene(
            apartmentId: String?,
            emitter: ObservableEmitter<YSDeviceScene>
        ) {
            // A null id gives an immediate error and makes no network call.
            if (apartmentId == null) {
                emitter.onError(GHException(service.getString(R.string.n3)));
                return
            }

            val observable = getYsAccessToken2(null)
                .flatMap { buildDeviceSceneRequest(apartmentId, it) }

            observable.subscribeToEmitter(emitter)
        }

        private fun YsCloudService.buildDeviceSceneRequest(
            apartmentId: String,
            it: String
        ): ObservableSource<YSDeviceScene> {
            // Sets the token on the shared client before the scene status request.
            YSApi.getOrCreate(service.applicationContext).accessToken = it
            return YSApi.getDeviceSceneStatus(apartmentId)
        }

        // Returns null when the key is null or no apartment id can be resolved. Otherwise it reads
        // from the shared map after loading the apartment's stored entries into it.
        fun YsCloudService.getCachedYsValue(key: String?, apartmentId: String?): String? {
            // Falls back to the manager's current apartment; apaId stays null if neither exists.
            val apaId =
                apartmentId
                    ?: service.manager?.currentApartment?.id
            return if (key == null || apaId == null) null
            else {
                // Reloading replaces the whole map with the stored entries, so a value set in
                // memory for another apartment is not returned here.
                restoreYsCache(apaId)

                StringCache.cache[key]
            }
        }

        // Despite its name, the request chain ends in YSApi.turnEncryptOn for the apartment id.
        fun YsCloudService.unbindDevice(apartmentId: String?): Observable<Unit> {
            return Observable.create { emitter ->
                subscribeUnbindDevice(apartmentId, emitter)

            }
        }

        // Only the apartment id is checked before the token is fetched.
        fun YsCloudService.subscribeUnbindDevice(apartmentId: String?, emitter: ObservableEmitter<Unit>) {
            if (apartmentId == null) {
                emitter.onError(GHException(service.getString(R.string.n3)));
                return
            }

            val observable = getYsAccessToken2(null)
                .flatMap { buildUnbindRequest(apartmentId, it) }

            observable.subscribeToEmitter(emitter)
        }

        private fun YsCloudService.buildUnbindRequest(
            apartmentId: String,
            it: String
        ): ObservableSource<Unit> {
            YSApi.getOrCreate(service.applicationContext).accessToken = it
            // Called only after the token assignment on the line above.
            return YSApi.turnEncryptOn(apartmentId)
        }

        // All three arguments are nullable here, and the subscribe step checks them.
        fun YsCloudService.setDeviceEnable(
            apartmentId: String?,
            integer: Int?,
            enable: GHBoolEnum?
        ): Observable<Unit> {
            return Observable.create { emitter ->
                subscribeDeviceEnable(apartmentId, integer, enable, emitter)

            }
        }

        fun YsCloudService.subscribeDeviceEnable(
            apartmentId: String?,
            integer: Int?,
            enable: GHBoolEnum?,
            emitter: ObservableEmitter<Unit>
        ) {
            // Any one null argument ends the stream with the same R.string.n3 error.
            if (apartmentId == null || integer == null || enable == null) {
                emitter.onError(GHException(service.getString(R.string.n3)));
                return
            }

            val observable = getYsAccessToken2(null)
                .flatMap { buildSetDeviceEnableRequest(apartmentId, integer, enable, it) }

            observable.subscribeToEmitter(emitter)
        }

        // Sends the mobile status switch for channel integer with the given GHBoolEnum, after
        // setting the token.
        private fun YsCloudService.buildSetDeviceEnableRequest(
            apartmentId: String,
            integer: Int,
            enable: GHBoolEnum,
            it: String
        ): ObservableSource<Unit> {
            YSApi.getOrCreate(service.applicationContext).accessToken = it
            return YSApi.setDeviceMobileStatus(
                apartmentId,
                integer,
                enable
            )
        }

        // Same shape as setDeviceEnable, but it ends in setDeviceSceneSwitch.
        fun YsCloudService.setDeviceOption(
            apartmentId: String?,
            integer: Int?,
            enable: GHBoolEnum?
        ): Observable<Unit> {
            return Observable.create { emitter ->
                subscribeSetDeviceOption(apartmentId, integer, enable, emitter)

            }
        }

        fun YsCloudService.subscribeSetDeviceOption(
            apartmentId: String?,
            integer: Int?,
            enable: GHBoolEnum?,
            emitter: ObservableEmitter<Unit>
        ) {
            // apartmentId, integer and enable must all be non-null, or no request is made.
            if (apartmentId == null || integer == null || enable == null) {
                emitter.onError(GHException(service.getString(R.string.n3)));
                return
            }

            val observable = getYsAccessToken2(null)
                .flatMap { buildSetDeviceOptionRequest(apartmentId, integer, enable, it) }

            observable.subscribeToEmitter(emitter)
        }

        private fun YsCloudService.buildSetDeviceOptionRequest(
            apartmentId: String,
            integer: Int,
            enable: GHBoolEnum,
            it: String
        ): ObservableSource<Unit> {
            YSApi.getOrCreate(service.applicationContext).accessToken = it
            // Uses the same argument order as setDeviceMobileStatus: apartment id, integer, flag.
            return YSApi.setDeviceSceneSwitch(
                apartmentId,
                integer,
                enable
            )
        }

        fun YsCloudService.sendMirrorCommand(
            apartmentId: String?,
            integer: Int?,
            command: YSMirrorCommand?
        ): Observable<Unit> {
            return Observable.create { emitter ->
                subscribeMirrorCommand(apartmentId, integer, command, emitter)
            }
        }

        // Unlike the other requests, this one neither asks for a token nor sets one on YSApi.
        fun YsCloudService.subscribeMirrorCommand(
            apartmentId: String?,
            integer: Int?,
            command: YSMirrorCommand?,
            emitter: ObservableEmitter<Unit>
        ) {
            if (apartmentId == null || integer == null || command == null) {
                emitter.onError(GHException(service.getString(R.string.n3)));
                return
            }
            // Calls the YSApi object directly, not the instance from getOrCreate.
            YSApi.setPtzMirror(apartmentId, integer, command).subscribeToEmitter(emitter)
        }

        // Does nothing and reports nothing when key, value or the resolved apartment id is null.
        fun YsCloudService.saveYsCacheEntry(
            key: String?,
            value: String?,
            apartmentId: String?
        ) {
            val apaId =
                apartmentId
                    ?: service.manager?.currentApartment?.id
            if (key != null && value != null &&
                apaId != null) {
                // Loads the stored entries first so the saved JSON keeps earlier keys. For
                // example, stored {"a":"1"} plus key b and value 2 is saved as {"a":"1","b":"2"}.
                restoreYsCache(apaId)

                // An existing key is overwritten, so duplicates keep the last value.
                StringCache.cache[key] = value

                // Persist the whole cache as JSON for this apartment
                JSONObject()
                    .also {obj ->

                        StringCache.cache.keys.forEach {
                            // Serializes every entry in the shared map, not only the new key.
                            obj.put(it, StringCache.cache[it])
                        }
                    }.let {
                        // Writes a row with null token, expiry and time, and puts the JSON text in
                        // the deviceSerial column.
                        DBYsToken(
                            null,
                            apaId,
                            null,
                            null,
                            null,
                            it.toString()).saveToDB()
                    }

            }
        }

        // Loads the JSON stored for the apartment into the in-memory cache
        fun YsCloudService.restoreYsCache(apartmentId: String?){
            // Clears the shared map, then fills it from the stored JSON. If no row or no stored
            // JSON exists, the map is left empty.
            StringCache.cache.clear()
            // Looks up the row by apartment id; a null id is passed to the query as it is.
            fetchModel(DBYsToken::class.java, 
                DBYsTokenDao.Properties.ApartmentId.eq(apartmentId)
            )?.let { model ->

                model.deviceSerial?.let {

                    // org.json throws JSONException if the stored text is not a valid object, and
                    // that exception leaves the map already cleared.
                    JSONObject(it).also {obj ->

                        obj.keys().forEach {

                            // Each key's value is read with getString and put into the shared map.
                            StringCache.cache[it] = obj.getString(it)
                        }

                    }
                }
            }
        }

        // Both codes are passed on unchanged as the two arguments of turnEncryptOff.
        fun YsCloudService.validateYsCode(
            code1: String?,
            code2: String?
        ): Observable<Unit> {
            return Observable.create { emitter ->
                subscribeValidateCode(code1, code2, emitter)

            }
        }

        fun YsCloudService.subscribeValidateCode(
            code1: String?,
            code2: String?,
            emitter: ObservableEmitter<Unit>
        ) {
            // Either code being null ends the stream with an error before any token request.
            if (code1 == null || code2 == null) {
                emitter.onError(GHException(service.getString(R.string.n3)));
                return
            }

            // The token step and the request are chained directly to the emitter, without a local
            // variable.
            getYsAccessToken2(null)
                .flatMap { buildValidateCodeRequest(code1, code2, it) }
                .subscribeToEmitter(emitter)

        }

        private fun YsCloudService.buildValidateCodeRequest(
            code1: String,
            code2: String,
            it: String
        ): ObservableSource<Unit> {
            // Sets the token before turnEncryptOff, as the other builders do.
            YSApi.getOrCreate(service.applicationContext).accessToken = it
            return YSApi.turnEncryptOff(code1, code2)
        }


        // Builds the token stream that the cached-or-fetch logic below serves.
        fun YsCloudService.fetchYsAccessToken(apartmentId: String?): Observable<String> {
            return Observable.create { emitter ->
                subscribeYsAccessToken(apartmentId, emitter)

            }

        }

        fun YsCloudService.subscribeYsAccessToken(
            apartmentId: String?,
            emitter: ObservableEmitter<String>
        ) {
            // May still be null, in which case the query matches on a null apartment id.
            val apaId =
                apartmentId
                    ?: service.manager?.currentApartment?.id
            val dbYsToken = fetchModel(DBYsToken::class.java, 
                DBYsTokenDao.Properties.ApartmentId.eq(apaId)
            )
            // Ref holders let storeAccessToken update these values from inside the subscriber
            // callbacks.
            val ysToken = Ref.ObjectRef<String?>()
                .apply {
                    element = dbYsToken?.token
                }
            val ysExpireTime = Ref.LongRef()
                .apply {
                    // -1 marks a missing row or a missing expiry and forces a new token.
                    element = dbYsToken?.expireTime ?: -1
                }
            val time = Ref.LongRef()
                .apply {
                    // -1 marks a missing fetch time; it is checked only against that marker.
                    element = dbYsToken?.time ?: -1
                }

            // Reuse the stored token while it has not expired, otherwise request a new one
            if (ysToken.element == null
                || ysExpireTime.element == -1L
                || time.element == -1L
                || System.currentTimeMillis() >= ysExpireTime.element) {

                // The expiry is compared as an absolute epoch time in milliseconds: with
                // expireTime 1000 and a current time of 1500, a new token is requested. This
                // subscription runs apart from the caller's disposal.
                WebApi.getCustomToken(GHCustomPlatform.YS)
                    .subscribe(
                        Consumer {
                            // Saves under the resolved apaId, not the raw argument, so a later
                            // lookup for the current apartment finds it.
                            storeAccessToken(ysToken, ysExpireTime, time, apaId, emitter, it)

                        },
                        Consumer {
                            emitTokenError(emitter, it)

                        },
                        Action {
                            emitTokenComplete(emitter)
                        }
                    )
            } else {
                // Reuse path: emits the stored token once and completes at once, with no network
                // call.
                emitter.onNext(ysToken.element!!)
                emitter.onComplete()
            }
        }
    }
}
