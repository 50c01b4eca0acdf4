/*
 * Holds one logged-in session: the web and RCS tokens, the user info, the apartment list with a
 * current apartment, and a device manager filled from the local database. The constructor turns on
 * database access, installs the tokens, and replaces the global push, start and response
 * subscriptions on AccountHolder, disposing any earlier ones first. Apartment data moves from the
 * server through updateApartments into DBApartment rows, and from those rows through
 * applyApartment into the device manager; loadFromDb rebuilds the same state from stored rows
 * alone. AccountHolder.accountToken holds the current apartment's gateway serial (the row's extra)
 * and is nulled whenever device state is dropped. logOut reverses construction by clearing lists
 * and tokens and turning off database access.
 */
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
import com.telnevio.aihomelib.gen.PushMessageType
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
import unnamed.UnreadMessageEvent

import org.greenrobot.eventbus.EventBus

import unnamed.AccountHolder
import unnamed.EventBusMessage
import unnamed.ContextHolder
import unnamed.PushEvents
import unnamed.ServiceInitializer
import unnamed.subscribeIgnoring

class AppSessionManager(ctx: Context, loginResult: GHLoginResult) {
    var context: Context
    var userInfo: GHUserInfo? = null
    var deviceManager: GHDeviceManager
    var apartments: ArrayList<GHUserApartment>
    /**
     * Every assignment, including those in updateApartments and loadFromDb, goes through this
     * setter, so WebApi's apartment id always follows the current apartment and becomes null along
     * with it.
     */
    var currentApartment: GHUserApartment? = null
        set(value) {
            field = value
            WebApi.instance.apartmentId = value?.id
        }
    var appConfig: GHAppConfig? = null
    var token: String? = null
    /**
     * Latch for the response handler below: while non-null, responses for the current apartment
     * post nothing more; switchApartment and logOut reset it to null.
     */
    var pendingApartmentId: String? = null

    init {
        context = ctx
        deviceManager = GHDeviceManager(context)
        apartments = ArrayList()

        // Database access is turned on before anything reads or writes rows; logOut turns it off
        // again.
        setDBRWEnable(context, true)

        setWebToken(loginResult.tokenInfo?.token)
        // The RCS token comes from preferences, not from the login result, so a value stored by an
        // earlier updateRcsToken is reused.
        setRcsToken(SharePreferenceHelper.getAuthToken())

        // These subscriptions live in global AccountHolder fields, so a live subscription from a
        // previous session is disposed before being replaced; otherwise both sessions would handle
        // every event.
        if (AccountHolder.accountService != null &&
            (AccountHolder.accountService?.isDisposed() != true)) {
            AccountHolder.accountService?.dispose()
        }
        if (AccountHolder.cloudService != null &&
            (AccountHolder.cloudService?.isDisposed() != true)) {
            AccountHolder.cloudService?.dispose()
        }
        if (AccountHolder.sessionService != null &&
            (AccountHolder.sessionService?.isDisposed() != true)) {
            AccountHolder.sessionService?.dispose()
        }
        // Each device-control push is logged and then passed to handlePushPayload.
        AccountHolder.accountService = PushEvents.subscribeDeviceControl.subscribe ({ payload ->
            Logger.info("PushEvent", payload.toString())
            handlePushPayload(payload)
        })
        // On a start signal, cached device state is dropped and apartments are fetched again.
        // Items are ignored. Completion, or an error after it is logged, emits a reconnect and
        // starts the other observables.
        AccountHolder.sessionService = ServiceEventHub.startSubject.subscribe ({
            Logger.warn(AccountHolder.accountManagerTag, "UserRemoved, ClearData!!!")
            // The gateway token and cached devices are dropped before the refetch, so the refetch
            // starts from an empty device state.
            clearDeviceState()
            (ContextHolder.appContext as BaseApplication)
                .ghService?.getApartments()
                ?.subscribe({

                }, {
                    Logger.warn(AccountHolder.accountManagerTag, "getApartments failed: $it")
                    ServiceEventHub.reconnectSubject.onNext(Unit)
                    (ContextHolder.appContext as BaseApplication)
                        .ghService?.let { ServiceInitializer.initOtherObservable(it) }?.subscribeIgnoring()
                }, {
                    ServiceEventHub.reconnectSubject.onNext(Unit)
                    (ContextHolder.appContext as BaseApplication)
                        .ghService?.let { ServiceInitializer.initOtherObservable(it) }?.subscribeIgnoring()
                })
        })
        // Only the first response carrying the current apartment's id posts
        // EventBusMessage(false). For example, with current id "a1" and two "a1" responses, the
        // first sets pendingApartmentId to "a1" and posts; the second finds it non-null and does
        // nothing.
        AccountHolder.cloudService = ServiceEventHub.responseSubject.subscribe {
            if (it == currentApartment?.id &&
                pendingApartmentId == null) {
                pendingApartmentId = it
                EventBus.getDefault().post(EventBusMessage(false))
            }
        }
    }

    /**
     * The set methods only change the in-memory clients; the update methods below also persist the
     * value to preferences, so the token survives a restart.
     */
    fun setRcsToken(rcsToken: String?) {
        RCSApi.requireInstance().token = rcsToken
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
    /**
     * The serial is stored only when the current apartment already reports a gateway: it becomes
     * the account token and is saved as extra on a row built from the id alone. Otherwise the
     * token is nulled and nothing is written.
     */
    fun saveGatewaySn(sn: String) {
        if (currentApartment?.gatewaySn != null) {
            AccountHolder.accountToken = sn
            val app = DBApartment(currentApartment?.id, null)
            app.extra = sn
            app.saveToDB()
        } else {
            AccountHolder.accountToken = null
        }
    }

    /**
     * The old gateway token and response latch are cleared first; applyApartment at the end sets
     * the token again from the chosen apartment's stored row. In the loop, the matching apartment
     * is always marked default and re-saved, while any other is saved only when its default flag
     * is being cleared.
     */
    fun switchApartment(apartment: GHUserApartment) {
        AccountHolder.accountToken = null
        pendingApartmentId = null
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
        loadApartmentFromDb(apartment)
    }

    /**
     * When no row matches the id, applyApartment returns without touching the device manager.
     */
    fun loadApartmentFromDb(apartment: GHUserApartment) {
        val app = fetchModel(DBApartment::class.java, 
            DBApartmentDao.Properties.MApartmentId.eq(apartment.id)
        )
        applyApartment(app)
    }

    /**
     * A null serial means no gateway: device state is cleared and a row with no extra is saved. A
     * serial is kept both as the row's extra and as the account token.
     */
    fun saveApartmentSn(gatewaySn: String?, apartmentId: String?) {
        if (gatewaySn == null) {
            clearDeviceState()

            val app = DBApartment(apartmentId, null)
            app.saveToDB()
        } else {
            val app = DBApartment(apartmentId, null)
            app.extra = gatewaySn
            AccountHolder.accountToken = gatewaySn
            app.saveToDB()
        }
    }

    /**
     * Diffs the new list against the previous contents by id. Example: old [A, B, C] and new [A',
     * C, D], where A' differs from A and C is equal: B is deleted, A' is updated, C is removed
     * from list, and list ends as [A', D], both of which are saved again below.
     */
    fun updateApartments(list: MutableList<GHUserApartment>?) {
        // A null list changes nothing. An empty list deletes every previously held apartment, and
        // a current apartment among them becomes null.
        if (list == null)
            return
        val toDels = arrayListOf<GHUserApartment>()
        val toUpdates = arrayListOf<GHUserApartment>()
        val olds = arrayListOf<GHUserApartment>()
        apartments.forEach {
            olds.add(it)
        }
        // The new entries are copied into apartments before any remove below, so apartments keeps
        // them all even though the caller's list is shrunk.
        apartments.clear()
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
            // Losing the current apartment also drops its device state.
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
        // By now list holds only entries without an equal old counterpart, which are new ids and
        // changed ones, so changed apartments are written a second time here.
        for (new in list) {
            val app = DBApartment(new.id, JsonUtil.encodeGHUserApartment(new).toString())
            app.saveToDB()
        }
        // A current apartment is swapped for the fresh object with the same id, or null if that id
        // is gone; with no current apartment, the first entry is taken.
        if (currentApartment != null) {
            currentApartment = apartments.find {
                it.id == currentApartment?.id
            }
        }
        else
            currentApartment = apartments.firstOrNull()

        // The resulting current apartment is flagged default and saved; other entries' flags are
        // left as the server sent them.
        if (currentApartment != null) {
            currentApartment!!.isDefault = true
            DBApartment(
                currentApartment!!.id,
                JsonUtil.encodeGHUserApartment(currentApartment!!).toString()
            ).saveToDB()
        }
    }

    /**
     * The login name falls back to the mail address for both the stored row and the web request id
     * prefix.
     */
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

    /**
     * Apartments and user info are kept; only the gateway token and the device manager's contents
     * go.
     */
    fun clearDeviceState() {
        AccountHolder.accountToken = null
        deviceManager?.clearAll()
    }

    /**
     * Rows whose conversion returns null are dropped at each stage. Apartments are appended, not
     * replaced, so entries already in the list stay alongside the loaded ones.
     */
    fun loadFromDb() {
        val duser = fetchModel(DBUserInfo::class.java)
        userInfo = duser?.toUserInfo()
        val dappartment = fetchModels(DBApartment::class.java)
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

        val ddevice = fetchModels(DBGHPhysicalDevice::class.java)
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
        // The whole array is loaded first, then devices are indexed by address; a device with no
        // address is in the loaded set but not in the address map.
        deviceManager.loadPhysicalDevices(devices)
        for (device in devices) {
            if (device.address != null) {
                deviceManager?.putPhysicalDevice(device.address!!, device)
            }
            // Key names are cached under the device address followed by the key id; keys with no
            // name are skipped.
            device.template?.keys?.filterNotNull()?.forEach {
                if (it.keyName != null) {
                    (ContextHolder.appContext as BaseApplication)
                        .ghService?.keyNameMap?.put(device.address + it.keyId, it.keyName!!)
                }
            }
        }
        val dirquery = fetchModels(DBGetIrDeviceQ::class.java)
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
        // When no stored apartment is flagged default, the first one becomes current.
        if (currentApartment == null) {
            if (apartments.size > 0)
                currentApartment = apartments.first()
        }
        if (currentApartment != null) {
            currentApartment?.isDefault = true
            // An apartment reporting no gateway goes through saveApartmentSn(null, ...), which
            // clears device state and saves its row without a serial before the previously fetched
            // row is applied.
            if (currentApartment?.gatewaySn == null)
                saveApartmentSn(null, currentApartment?.id)
            applyApartment(dappartment.find {
                it.mApartmentId == currentApartment?.id
            })
        }
    }

    /**
     * A null row is ignored. Otherwise the row's extra becomes the gateway token, and its areas,
     * devices and scenes are pushed into the device manager: each kind is refreshed twice, with
     * GHBoolEnum.No for the full list and Yes for the often-used list.
     */
    fun applyApartment(app: DBApartment?) {
        if (app == null)
            return
        AccountHolder.accountToken = app.extra
        val areas = app.toAreaList()
        val devices = app.toDeviceList()
        val deviceoften = app.toDeviceOftenList()
        val scenes = app.toSceneList()
        val sceneoften = app.toSceneOftenList()
        deviceManager.refreshZone(areas, true)
        deviceManager.refreshDeviceList(null, devices, GHBoolEnum.No, true)
        deviceManager.refreshDeviceList(null, deviceoften, GHBoolEnum.Yes, true)
        deviceManager.refreshSceneList(null, scenes, GHBoolEnum.No, true)
        deviceManager.refreshSceneList(null, sceneoften, GHBoolEnum.Yes, true)

    }

    fun onVersionInfo(info: GHVersionInfo) {

    }

    /**
     * Preferences are cleared first, and database access is turned off only after device state is
     * cleared; the push service is stopped last. The constructor's subscriptions stay attached,
     * but because setWebToken(null) empties token, later pushes are only logged.
     */
    fun logOut(cleared: Boolean = false) {
        Logger.debug(AccountHolder.accountManagerTag, "App Do Logout!!!")
        SharePreferenceHelper.clearLoginInfo(cleared)

        clearApartments()
        clearDeviceState()
        setDBRWEnable(context, false)

        userInfo = null
        setWebToken(null)
        WebApi.instance.clearSession()
        pendingApartmentId = null

        (ContextHolder.appContext as BaseApplication).stopPushService()
    }

    /**
     * A push that arrived: household and gateway changes reload the apartments (through the start
     * handler above); every typed push marks the messages unread. Logged out, or no known type: logged only.
     */
    fun handlePushPayload(payload: GHPayload) {
        if (token == null || payload.type == null) {
            Logger.warn(AccountHolder.accountManagerTag, "Push ignored: $payload")
            return
        }
        when (payload.type) {
            PushMessageType.InvitationAccepted, PushMessageType.TenantsRemoved, PushMessageType.BannedUser,
            PushMessageType.UserEnable, PushMessageType.AdminModify, PushMessageType.PermissionModify,
            PushMessageType.CentralControlUnbinding ->
                (ContextHolder.appContext as BaseApplication).ghService?.notifyApartmentChanged()
            else -> {}
        }
        // postSticky keeps the event, so a subscriber that registers later still receives the most
        // recent unread notice.
        EventBus.getDefault().postSticky(UnreadMessageEvent())
    }
}
