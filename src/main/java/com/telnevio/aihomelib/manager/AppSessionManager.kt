package com.telnevio.aihomelib.manager

import android.content.Context

import com.telnevio.aihomelib.BaseApplication
import com.telnevio.aihomelib.db.model.DBApartmentDao
import com.telnevio.aihomelib.db.entry.DBApartment
import com.telnevio.aihomelib.db.entry.DBGHPhysicalDevice
import com.telnevio.aihomelib.db.entry.DBGetIrDeviceQ
import com.telnevio.aihomelib.db.entry.DBUserInfo
import com.telnevio.aihomelib.db.fetchModel
import com.telnevio.aihomelib.db.fetchModels
import com.telnevio.aihomelib.db.removeFromDB
import com.telnevio.aihomelib.db.saveToDB
import com.telnevio.aihomelib.db.setDBRWEnable
import com.telnevio.aihomelib.db.toAreaList
import com.telnevio.aihomelib.db.toApartment
import com.telnevio.aihomelib.db.toDeviceList
import com.telnevio.aihomelib.db.toDeviceOftenList
import com.telnevio.aihomelib.db.toIrDevices
import com.telnevio.aihomelib.db.toPhysicalDevices
import com.telnevio.aihomelib.db.toSceneList
import com.telnevio.aihomelib.db.toSceneOftenList
import com.telnevio.aihomelib.db.toUserInfo
import com.telnevio.aihomelib.gen.GHPayload
import com.telnevio.aihomelib.http.RCSApi
import com.telnevio.aihomelib.http.WebApi
import com.telnevio.aihomelib.model.GHAppConfig
import com.telnevio.aihomelib.model.GHBoolEnum
import com.telnevio.aihomelib.model.GHLoginResult
import com.telnevio.aihomelib.model.GHToken
import com.telnevio.aihomelib.model.GHUserApartment
import com.telnevio.aihomelib.model.GHUserInfo
import com.telnevio.aihomelib.model.GHVersionInfo
import com.telnevio.aihomelib.model.ObjectModel
import com.telnevio.aihomelib.model.encodeGHUserApartment
import com.telnevio.aihomelib.service.ServiceEventHub
import com.telnevio.aihomelib.thirdService.aliLog.Logger
import com.telnevio.aihomelib.utils.JsonUtil
import com.telnevio.aihomelib.utils.SharePreferenceHelper

import org.greenrobot.eventbus.EventBus

import unnamed.AccountHolder
import unnamed.ApartmentRefreshEvent
import unnamed.ContextHolder
import unnamed.PushEventSource
import unnamed.initOtherObservable
import unnamed.subscribeIgnoring

class AppSessionManager(ctx: Context, loginResult: GHLoginResult) {
    var context: Context
    var userInfo: GHUserInfo? = null
    var deviceManager: GHDeviceManager
    var apartments: ArrayList<GHUserApartment>
    /**
     * The setter mirrors the id into WebApi, and null clears it there too.
     */
    var currentApartment: GHUserApartment? = null
        set(value) {
            field = value
            WebApi.instance.apartmentId = value?.id
        }
    var appConfig: GHAppConfig? = null
    var token: String? = null
    var pendingApartmentId: String? = null

    init {
        context = ctx
        deviceManager = GHDeviceManager(context)
        apartments = ArrayList()

        // DB access is enabled before any token or cache work. logOut turns it off again.
        setDBRWEnable(context, true)

        setWebToken(loginResult.tokenInfo?.token)
        setRcsToken(SharePreferenceHelper.getAuthToken())

        // Disposes subscriptions left by an earlier session manager before new ones are stored, so
        // push events and restarts are not handled twice.
        if (AccountHolder.getAccountService() != null &&
            (AccountHolder.getAccountService()?.isDisposed() != true)) {
            AccountHolder.getAccountService()?.dispose()
        }
        if (AccountHolder.getCloudService() != null &&
            (AccountHolder.getCloudService()?.isDisposed() != true)) {
            AccountHolder.getCloudService()?.dispose()
        }
        if (AccountHolder.getSessionService() != null &&
            (AccountHolder.getSessionService()?.isDisposed() != true)) {
            AccountHolder.getSessionService()?.dispose()
        }
        AccountHolder.setAccountService(PushEventSource.getPayloadObservable().subscribe ({ payload ->
            Logger.info("PushEvent", payload.toString())
            handlePushPayload(payload)
        }))
        // On a start signal, cached device state is dropped and apartments are fetched again.
        // Items and errors are ignored. Only completion emits a reconnect and starts the other
        // observables.
        AccountHolder.setSessionService(ServiceEventHub.getStartSubject().subscribe ({
            Logger.warn(AccountHolder.getAccountManagerTag(), "UserRemoved, ClearData!!!")
            clearDeviceState()
            (ContextHolder.getAppContext() as BaseApplication)
                .ghService?.getApartments()
                ?.subscribe({

                }, {

                }, {
                    ServiceEventHub.getReconnectSubject().onNext(Unit)
                    (ContextHolder.getAppContext() as BaseApplication)
                        .ghService?.initOtherObservable()?.subscribeIgnoring()
                })
        }))
        // Fires the refresh event only once per pending cycle. It fires for the first response
        // whose id matches the current apartment while pendingApartmentId is null. switchApartment
        // and logOut reset it so the next matching response refreshes again.
        ServiceEventHub.getResponseSubject().subscribe {
            if (it == currentApartment?.id &&
                pendingApartmentId == null) {
                pendingApartmentId = it
                EventBus.getDefault().post(ApartmentRefreshEvent(false))
            }
        }
    }

    fun setRcsToken(rcsToken: String?) {
        RCSApi.instance.token = rcsToken
    }
    fun setWebToken(webToken: String?) {
        token = webToken
        WebApi.instance.token = webToken
    }
    fun updateRcsToken(rcsToken: String?) {
        setRcsToken(rcsToken)
        SharePreferenceHelper.setAuthToken(rcsToken)
    }
    fun updateWebToken(ghToken: GHToken?) {
        setWebToken(ghToken?.token)
        SharePreferenceHelper.saveGHToken(ghToken)
    }
    fun saveGatewaySn(sn: String) {
        // The token is set only when the current apartment already reports a gateway serial.
        // Otherwise it is cleared and nothing is stored.
        if (currentApartment?.gatewaySn != null) {
            AccountHolder.setAccountToken(sn)
            val app = DBApartment(currentApartment?.id, null)
            app.extra = sn
            app.saveToDB()
        } else {
            AccountHolder.setAccountToken(null)
        }
    }

    fun switchApartment(apartment: GHUserApartment) {
        // The gateway token is cleared first. It is set again only if the apartment's stored row
        // holds one, in applyApartment.
        AccountHolder.setAccountToken(null)
        pendingApartmentId = null
        // Only apartments whose default flag changes are rewritten. The target is always written,
        // again below, with the flag set.
        apartments.forEach {
            if (it.id == apartment.id) {
                it.isDefault = true
                DBApartment(
                    it.id,
                    JsonUtil.encodeGHUserApartment(it).toString()
                ).saveToDB()
            }
            else if (it.isDefault == true) {
                it.isDefault = false
                DBApartment(
                    it.id,
                    JsonUtil.encodeGHUserApartment(it).toString()
                ).saveToDB()
            }
        }
        currentApartment = apartment
        if (currentApartment != null) {
            DBApartment(
                currentApartment!!.id,
                JsonUtil.encodeGHUserApartment(currentApartment!!).toString()
            ).saveToDB()
        }
        // Restores the target's cached zones, devices and scenes from its stored row.
        loadApartmentFromDb(apartment)
    }

    fun loadApartmentFromDb(apartment: GHUserApartment) {
        val app = DBApartment::class.java.fetchModel(
            DBApartmentDao.Properties.MApartmentId.eq(apartment.id)
        )
        applyApartment(app)
    }

    fun saveApartmentSn(gatewaySn: String?, apartmentId: String?) {
        // With no serial, cached device state is dropped and the row is rewritten without a
        // gateway.
        if (gatewaySn == null) {
            clearDeviceState()

            val app = DBApartment(apartmentId, null)
            app.saveToDB()
        } else {
            val app = DBApartment(apartmentId, null)
            app.extra = gatewaySn
            AccountHolder.setAccountToken(gatewaySn)
            app.saveToDB()
        }
    }

    /**
     * The caller's list is mutated: entries equal to an existing apartment are removed from it.
     * Example: old [A, B, C], new [A', C, D] where A' differs from A. B is deleted, A' is updated,
     * C is skipped, and A' and D are saved in the final loop.
     */
    fun updateApartments(list: MutableList<GHUserApartment>?) {
        if (list == null)
            return
        val toDels = arrayListOf<GHUserApartment>()
        val toUpdates = arrayListOf<GHUserApartment>()
        val olds = arrayListOf<GHUserApartment>()
        apartments.forEach {
            olds.add(it)
        }
        apartments.clear()
        // The copy into apartments happens before unchanged entries are removed from list, so
        // apartments still holds every new entry.
        apartments.addAll(list)
        for (last in olds) {
            var newOne: GHUserApartment? = null
            for (newApartment in list) {
                if (newApartment.id == last.id) {
                    newOne = newApartment
                    break
                }
            }
            if (newOne == null) {
                toDels.add(last)
            } else if (!ObjectModel.isEqual(newOne, last)) {
                toUpdates.add(newOne)
            } else {
                list.remove(newOne)
            }
        }
        for (del in toDels) {
            // Removing the current apartment also drops its device state, so the selection below
            // falls back to the first apartment.
            if (del.id == currentApartment?.id) {
                currentApartment = null
                clearDeviceState()
            }
            val app = DBApartment(del.id, null)
            app.removeFromDB()
        }
        for (update in toUpdates) {
            val app = DBApartment(
                update.id,
                JsonUtil.encodeGHUserApartment(update).toString()
            )
            app.saveToDB()
        }
        for (new in list) {
            val app = DBApartment(new.id, JsonUtil.encodeGHUserApartment(new).toString())
            app.saveToDB()
        }
        // Re-resolves by id so currentApartment points at the new object rather than the replaced
        // one.
        if (currentApartment != null) {
            currentApartment = apartments.find {
                it.id == currentApartment?.id
            }
        }
        else
            currentApartment = apartments.firstOrNull()

        if (currentApartment != null) {
            currentApartment!!.isDefault = true
            DBApartment(
                currentApartment!!.id,
                JsonUtil.encodeGHUserApartment(currentApartment!!).toString()
            ).saveToDB()
        }
    }

    fun saveUserInfo(info: GHUserInfo) {
        userInfo = info
        val user = DBUserInfo(
            info.name, if (info.loginName != null) info.loginName else info.mail,
            info.avatar, null, info.nickName, null, null
        )
        user.saveToDB()
        WebApi.instance.requestIdPrefix = if (info.loginName != null) info.loginName else info.mail
    }

    fun clearApartments() {
        apartments.clear()
    }

    fun clearDeviceState() {
        AccountHolder.setAccountToken(null)
        deviceManager?.clearAll()
    }

    fun loadFromDb() {
        val duser = DBUserInfo::class.java.fetchModel(null, null)
        userInfo = duser?.toUserInfo()
        val dappartment = DBApartment::class.java.fetchModels(null, null)
        // Rows that fail to convert are dropped rather than failing the whole load.
        val apartmentList = dappartment
            .map {
                it.toApartment()
            }
            .filter {
                it != null
            }
            .map {
                it!!
            }
            .toList()
        apartments.addAll(apartmentList)

        val ddevice = DBGHPhysicalDevice::class.java.fetchModels(null, null)
        val devices = ddevice
            .map {
                it.toPhysicalDevices()
            }
            .filter {
                it != null
            }
            .map {
                it!!
            }
            .toTypedArray()
        deviceManager.loadPhysicalDevices(devices)
        for (device in devices) {
            if (device.address != null) {
                deviceManager?.putPhysicalDevice(device.address!!, device)
            }
            device.template?.keys?.forEach {
                if (it.keyName != null) {
                    (ContextHolder.getAppContext() as BaseApplication)
                        .ghService?.keyNameMap?.put(device.address + it.keyId, it.keyName)
                }
            }
        }
        val dirquery = DBGetIrDeviceQ::class.java.fetchModels(null, null)
            .map {
                it.toIrDevices()
            }
            .filter {
                it != null
            }
            .map {
                it!!
            }
            .toTypedArray()
        deviceManager?.setIrDeviceQueries(dirquery)

        // The first apartment flagged as default becomes current; other default flags are cleared
        val defaultApartment = apartments.find {
            it.isDefault == true
        }
        if (defaultApartment != null)
            currentApartment = defaultApartment
        val apartment = apartments.find {
            it.isDefault == true && it.id != currentApartment?.id
        }
        apartment?.isDefault = false
        // With no default flagged, the first stored apartment becomes current.
        if (currentApartment == null) {
            if (apartments.size > 0)
                currentApartment = apartments.first()
        }
        if (currentApartment != null) {
            currentApartment?.isDefault = true
            if (currentApartment?.gatewaySn == null)
                saveApartmentSn(null, currentApartment?.id)
            // Uses the rows read at the start of this load. Any rewrite made just above is not
            // reread.
            applyApartment(dappartment.find {
                it.mApartmentId == currentApartment?.id
            })
        }
    }

    fun applyApartment(app: DBApartment?) {
        // A missing row leaves the current device state untouched.
        if (app == null)
            return
        // The row's extra field holds the gateway serial, stored by saveGatewaySn and
        // saveApartmentSn.
        AccountHolder.setAccountToken(app.extra)
        val areas = app.toAreaList()
        val devices = app.toDeviceList()
        val deviceoften = app.toDeviceOftenList()
        val scenes = app.toSceneList()
        val sceneoften = app.toSceneOftenList()
        // Zones are set before devices and scenes. The No lists are the full sets, and the Yes
        // lists are the often-used ones.
        deviceManager.setZones(areas, true)
        deviceManager.updateDevices(null, devices, GHBoolEnum.No, true)
        deviceManager.updateDevices(null, deviceoften, GHBoolEnum.Yes, true)
        deviceManager.updateScenes(null, scenes, GHBoolEnum.No, true)
        deviceManager.updateScenes(null, sceneoften, GHBoolEnum.Yes, true)

    }

    fun onVersionInfo(info: GHVersionInfo) {

    }

    fun logOut(cleared: Boolean = false) {
        Logger.debug(AccountHolder.getAccountManagerTag(), "App Do Logout!!!")
        SharePreferenceHelper.clearLoginInfo(cleared)

        clearApartments()
        clearDeviceState()
        // DB access is switched off only after in-memory state is cleared. It is re-enabled only
        // when a new AppSessionManager is built.
        setDBRWEnable(context, false)

        userInfo = null
        setWebToken(null)
        WebApi.instance.clearSession()
        pendingApartmentId = null

        (ContextHolder.getAppContext() as BaseApplication).stopPushService()
    }

    fun handlePushPayload(payload: GHPayload) {
        throw NullPointerException()
    }
}
