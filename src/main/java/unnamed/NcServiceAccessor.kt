/*
 * Wraps web API calls for access devices, IP cameras, video streams, lock opening and SIP account
 * info as RxJava Observables. Each Observable-returning method defers to a matching run or fetch
 * helper, which runs only when subscribed and sends a new request per subscription. Most helpers
 * check their required ids first and fail with a GHException carrying the service's R.string.a
 * text, so no request is sent for a null id. Otherwise the WebApi observable is bridged into the
 * emitter.
 */
package unnamed

import com.telnevio.aihomelib.http.WebApi
import com.telnevio.aihomelib.model.GHSaasListResult
import com.telnevio.communitylib.Constants
import com.telnevio.communitylib.model.CHAccessDevice
import com.telnevio.communitylib.model.CHDeviceVideoStream
import com.telnevio.communitylib.model.CHIpc
import com.telnevio.communitylib.model.CHUserAccountExtraInfo
import com.telnevio.communitylib.model.ObjectModel
import com.telnevio.communitylib.model.getAccessDeviceList
import com.telnevio.communitylib.model.getAppIpcStream
import com.telnevio.communitylib.model.getDeviceVideoStreamRenew
import com.telnevio.communitylib.model.getIPCDeviceList
import com.telnevio.communitylib.model.getSIPInfo
import com.telnevio.communitylib.model.openLockByAccessDevice
import com.telnevio.communitylib.model.stopDeviceVideoStream
import com.telnevio.communitylib.service.NCService
import com.startnet.mylibrary.R

import io.reactivex.Observable
import io.reactivex.ObservableEmitter

/**
 * Implemented by anything exposing an NCService; the helpers read its string resources and asset
 * store through it.
 */
interface NcServiceAccessor {
    val service: NCService

    object DeviceStreamOps {
        /**
         * The stop request is sent only when both ids are present; if either is null the emitter
         * fails instead.
         */
        fun runStopVideoStream(deviceId: String?, streamId: String?, accessor: NcServiceAccessor, emitter: ObservableEmitter<Unit>) {
            if (deviceId != null && streamId != null) {
                val observable = WebApi.stopDeviceVideoStream(deviceId, streamId)
                // Unit is pushed from the hook given to subscribeWithCompleteHook, since the
                // emitter's type carries no payload.
                observable.subscribeWithCompleteHook(emitter) { emitter.onNext(Unit) }
                return
            }
            emitter.onError(GHException(accessor.service.getString(R.string.a)))
        }

        /**
         * integer may be null here; the check waits until subscription, where null becomes an
         * error.
         */
        fun getAccessDevices(accessor: NcServiceAccessor, integer: Int?): Observable<ApiResponse2<Array<CHAccessDevice>, GHSaasListResult>> {
            return Observable.create { emitter -> fetchAccessDevices(integer, accessor, emitter) }
        }

        fun fetchAccessDevices(integer: Int?, accessor: NcServiceAccessor, emitter: ObservableEmitter<ApiResponse2<Array<CHAccessDevice>, GHSaasListResult>>) {
            if (integer == null) {
                emitter.onError(GHException(accessor.service.getString(R.string.a)))
                return
            }
            // integer is sent together with Constants.limit. The list and its
            // GHSaasListResult are forwarded unchanged.
            val accessDeviceList = WebApi.getAccessDeviceList(integer, Constants.limit)
            accessDeviceList.subscribeToEmitter(emitter)
        }

        fun getIpcStream(accessor: NcServiceAccessor, deviceId: String?): Observable<CHDeviceVideoStream> {
            return Observable.create { emitter -> fetchIpcStream(deviceId, accessor, emitter) }
        }

        /**
         * A null deviceId errors before any request; otherwise getAppIpcStream is forwarded
         * through subscribeToEmitter.
         */
        fun fetchIpcStream(deviceId: String?, accessor: NcServiceAccessor, emitter: ObservableEmitter<CHDeviceVideoStream>) {
            if (deviceId == null) {
                emitter.onError(GHException(accessor.service.getString(R.string.a)))
                return
            }
            val appIpcStream = WebApi.getAppIpcStream(deviceId)
            appIpcStream.subscribeToEmitter(emitter)
        }

        fun getIpcDevices(accessor: NcServiceAccessor, integer: Int?): Observable<ApiResponse2<Array<CHIpc>, GHSaasListResult>> {
            return Observable.create { emitter -> fetchIpcDevices(integer, accessor, emitter) }
        }

        /**
         * Same paging as fetchAccessDevices: integer goes with Constants.limit, and a null integer
         * is rejected.
         */
        fun fetchIpcDevices(integer: Int?, accessor: NcServiceAccessor, emitter: ObservableEmitter<ApiResponse2<Array<CHIpc>, GHSaasListResult>>) {
            if (integer == null) {
                emitter.onError(GHException(accessor.service.getString(R.string.a)))
                return
            }
            val ipcDeviceList = WebApi.getIPCDeviceList(integer, Constants.limit)
            ipcDeviceList.subscribeToEmitter(emitter)
        }

        fun getUserAccountInfo(accessor: NcServiceAccessor): Observable<CHUserAccountExtraInfo> {
            return Observable.create { emitter -> fetchUserAccountInfo(accessor, emitter) }
        }

        /**
         * Cache first: a stored userExtraInfo is emitted and completed with no request. Otherwise
         * getSIPInfo is subscribed, and its Disposable is set on the emitter so that disposing the
         * outer Observable also disposes the request.
         */
        fun fetchUserAccountInfo(accessor: NcServiceAccessor, emitter: ObservableEmitter<CHUserAccountExtraInfo>) {
            val info = accessor.service.assetStore.userExtraInfo
            if (info != null) {
                emitter.onNext(info)
                emitter.onComplete()
                return
            }
            emitter.setDisposable(WebApi.getSIPInfo().subscribe(
                { fetched -> saveUserAccountInfoIfChanged(info, emitter, accessor, fetched) },
                { e -> emitError(emitter, e) },
                { emitComplete(emitter) }
            ))
        }

        /**
         * The fetched info is emitted and stored only when ObjectModel.isEqual finds it differs
         * from info, so an equal result causes neither emission nor write; completion still comes
         * from getSIPInfo.
         */
        fun saveUserAccountInfoIfChanged(info: CHUserAccountExtraInfo?, emitter: ObservableEmitter<CHUserAccountExtraInfo>, accessor: NcServiceAccessor, fetched: CHUserAccountExtraInfo) {
            if (!ObjectModel.isEqual(fetched, info)) {
                emitter.onNext(fetched)
                accessor.service.assetStore.setUserExtraInfo(fetched)
            }
        }

        /**
         * This and emitComplete serve as getSIPInfo's error and completion callbacks.
         */
        fun emitError(emitter: ObservableEmitter<*>, e: Throwable) {
            emitter.onError(e)
        }

        fun emitComplete(emitter: ObservableEmitter<*>) {
            emitter.onComplete()
        }

        fun openLock(accessor: NcServiceAccessor, deviceId: String?, lockParam: String?, extraParam: String?): Observable<Unit> {
            return Observable.create { emitter -> runOpenLock(deviceId, accessor, lockParam, extraParam, emitter) }
        }

        /**
         * lockParam and extraParam go to openLockByAccessDevice unchecked, even when null; only
         * deviceId is required.
         */
        fun runOpenLock(deviceId: String?, accessor: NcServiceAccessor, lockParam: String?, extraParam: String?, emitter: ObservableEmitter<Unit>) {
            if (deviceId == null) {
                emitter.onError(GHException(accessor.service.getString(R.string.a)))
                return
            }
            val observable = WebApi.openLockByAccessDevice(deviceId, lockParam, extraParam)
            observable.subscribeToEmitter(emitter)
        }

        fun renewVideoStream(accessor: NcServiceAccessor, deviceId: String?, streamId: String?): Observable<CHDeviceVideoStream> {
            return Observable.create { emitter -> runRenewVideoStream(deviceId, streamId, accessor, emitter) }
        }

        /**
         * Uses the same two-id check as runStopVideoStream, but forwards the renewed
         * CHDeviceVideoStream through subscribeToEmitter.
         */
        fun runRenewVideoStream(deviceId: String?, streamId: String?, accessor: NcServiceAccessor, emitter: ObservableEmitter<CHDeviceVideoStream>) {
            if (deviceId != null && streamId != null) {
                val deviceVideoStreamRenew = WebApi.getDeviceVideoStreamRenew(deviceId, streamId)
                deviceVideoStreamRenew.subscribeToEmitter(emitter)
                return
            }
            emitter.onError(GHException(accessor.service.getString(R.string.a)))
        }

        fun stopVideoStream(accessor: NcServiceAccessor, deviceId: String?, streamId: String?): Observable<Unit> {
            return Observable.create { emitter -> runStopVideoStream(deviceId, streamId, accessor, emitter) }
        }
    }
}
