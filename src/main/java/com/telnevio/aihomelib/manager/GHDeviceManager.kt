/*
 * Keeps an in-memory cache of zones, devices, scenes, linkages, IR device queries and physical
 * devices for the current apartment, held in concurrent lists and maps. Callers replace the cache
 * through the refresh methods. Each one swaps the affected list, rebuilds the per-zone grouping
 * when the whole list changed, may write the list as JSON into a DBApartment row, and then
 * publishes a count on a subject. An emission on refreshSubject clears most of the cache and asks
 * the service for zones and devices again. Per-zone groupings use objects from zones as keys, so
 * refreshZone must run before device or scene refreshes for any grouping to happen.
 */
package com.telnevio.aihomelib.manager

import android.content.Context
import com.telnevio.aihomelib.BaseApplication
import com.telnevio.aihomelib.db.fetchModel
import com.telnevio.aihomelib.db.fetchModels
import com.telnevio.aihomelib.db.saveToDB
import com.telnevio.aihomelib.db.toGHPhysicalDeviceProperties
import com.telnevio.aihomelib.db.toGHScene
import com.telnevio.aihomelib.db.toPhysicalDevices
import com.telnevio.aihomelib.db.entry.DBApartment
import com.telnevio.aihomelib.db.entry.DBGHPhysicalDevice
import com.telnevio.aihomelib.db.entry.DBGHScene
import com.telnevio.aihomelib.db.entry.DBPhysicalDeviceProperties
import com.telnevio.aihomelib.db.model.DBGHSceneDao
import com.telnevio.aihomelib.db.model.DBPhysicalDevicePropertiesDao
import com.telnevio.aihomelib.model.GHBoolEnum
import com.telnevio.aihomelib.model.GHDevice
import com.telnevio.aihomelib.model.GHDeviceZone
import com.telnevio.aihomelib.model.GHGetIrDeviceQ
import com.telnevio.aihomelib.model.GHLinkage
import com.telnevio.aihomelib.model.GHPhysicalDevice
import com.telnevio.aihomelib.model.GHProperty
import com.telnevio.aihomelib.model.GHScene
import com.telnevio.aihomelib.model.GHTemplateItem
import com.telnevio.aihomelib.model.encodeGHDevice
import com.telnevio.aihomelib.model.encodeGHDeviceZone
import com.telnevio.aihomelib.model.encodeGHLinkage
import com.telnevio.aihomelib.model.encodeGHScene
import com.telnevio.aihomelib.service.GHService
import com.telnevio.aihomelib.service.impl.countSubject
import com.telnevio.aihomelib.service.impl.deviceAliasMap
import com.telnevio.aihomelib.service.impl.deviceOnlineMap
import com.telnevio.aihomelib.service.impl.deviceStatusMap
import com.telnevio.aihomelib.service.impl.refreshSubject
import com.telnevio.aihomelib.service.impl.stateSubject
import com.telnevio.aihomelib.thirdService.aliLog.Logger
import com.telnevio.aihomelib.utils.JsonUtil
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import org.greenrobot.eventbus.EventBus
import unnamed.ContextHolder
import unnamed.EventBusMessage
import unnamed.EventSubjects
import unnamed.TextCallback
import unnamed.subscribeIgnoring
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.CopyOnWriteArrayList

/**
 * The context is cast to GHService whenever a method needs the current apartment in order to
 * persist data.
 */
class GHDeviceManager(val ctx: Context) {

    val zones = CopyOnWriteArrayList<GHDeviceZone>()

    val devices = CopyOnWriteArrayList<GHDevice>()

    /**
     * The keys are the zone objects held in zones, and a device whose zoneId matches no zone is
     * left out of every group.
     */
    val devicesByZone = ConcurrentHashMap<GHDeviceZone, ArrayList<GHDevice>>()

    val frequentDevices = CopyOnWriteArrayList<GHDevice>()

    val scenesByZone = ConcurrentHashMap<GHDeviceZone, ArrayList<GHScene>>()

    val scenes = CopyOnWriteArrayList<GHScene>()

    val frequentScenes = CopyOnWriteArrayList<GHScene>()

    val irDeviceQueries = CopyOnWriteArrayList<GHGetIrDeviceQ>()

    /**
     * This map is filled one entry at a time by putPhysicalDevice and is separate from the
     * physicalDevices list.
     */
    val physicalDevicesByAddress = ConcurrentHashMap<String, GHPhysicalDevice>()

    var apartmentId: String? = null

    val linkages = CopyOnWriteArrayList<GHLinkage>()

    val physicalDevices = CopyOnWriteArrayList<GHPhysicalDevice>()

    val linkageArray: Array<GHLinkage>
        get() = linkages.toTypedArray()

    val frequentDeviceArray: Array<GHDevice>
        get() = this.frequentDevices.toTypedArray()

    val frequentSceneArray: Array<GHScene>
        get() = this.frequentScenes.toTypedArray()

    val zoneArray: Array<GHDeviceZone>
        get() = this.zones.toTypedArray()

    val sceneArray: Array<GHScene>
        get() = this.scenes.filterNotNull().toTypedArray()

    init {
        // On each refresh, zones, devices, frequentDevices and both per-zone maps are cleared,
        // while scenes, frequentScenes and linkages are kept.
        refreshSubject.subscribe {

            Logger.debug("Device", "DeviceModify ! Clear Memory!!")

            zones.clear()

            devices.clear()

            devicesByZone.clear()

            frequentDevices.clear()

            scenesByZone.clear()


            // If the application has no service yet, the cleared cache stays empty until the next
            // emission.
            val service = (ContextHolder.appContext as BaseApplication).ghService ?: return@subscribe

            // The requests run one after another through flatMap: zones, then the full device
            // list, then the frequent list. Only the last result reaches the success handler, and
            // completion posts the refresh event.
            service.getDeviceZones()
                .flatMap { service.getDeviceList(null, GHBoolEnum.No) }
                .flatMap { service.getDeviceList(null, GHBoolEnum.Yes) }
                .subscribe({
                    onDevicesLoaded(it)
                }, { logDeviceError(it) }, {
                    postDeviceRefreshEvent()
                })

            // Physical devices are loaded in a separate request, and its result is not handled
            // here.
            service.loadPhysicalDevices().subscribeIgnoring()
        }
    }



    private fun onDevicesLoaded(it: Array<GHDevice>) {

    }

    private fun logDeviceError(it: Throwable) {
        Logger.warn("Device", it.message)
    }


    private fun postDeviceRefreshEvent() {
        EventBus.getDefault().post(EventBusMessage(false))
    }

    /**
     * Builds readable text for one property value from the stored property definitions of
     * productId and passes it to the callback. The callback receives an empty string when no
     * definition has a matching identifier.
     */
    fun getPropertyDescription(
        deviceId: String?,
        propertyIdentifier: String?,
        propertyAlias: String?,
        propertyValue: String?,
        productId: String?,
        callback: TextCallback?
    ) {
        var name = ""
        // The key is the plain concatenation of the two values, for example "d1" and "5" give
        // "d15"; a null operand becomes the text "null".
        val deviceName = deviceNames[deviceId + propertyValue]
        val properties = fetchPropertiesByProductId(productId)
        properties?.forEach {
            // Every definition with a matching identifier overwrites name, so the last match wins.
            if (!it.identifier.equals(propertyIdentifier)) {
                return@forEach
            }
            // When options exist but none equals propertyValue, name keeps its earlier value,
            // which may be the empty string.
            val options = it.type?.options
            if (options != null) {
                options.forEach { option ->
                    //如果当前属性的 可选值有和当前value相等的 则使用 option 的描述来描述
                    if (option.value == propertyValue) {
                        // For example, desc "Power", alias ":" and option desc "On" give
                        // "Power:On"; a null desc or alias turns into the text "null".
                        name = it.desc?.defaultMessage + propertyAlias + option.desc?.defaultMessage
                    }


                }
            } else if (it.type?.editMode == 2) {
                //没有可选值时，判断当前属性是否是文本编辑模式
                name = it.desc?.defaultMessage.toString()
            } else if (propertyIdentifier != null &&  (propertyIdentifier == "IrSendCode" || propertyIdentifier == "IrSetCode" || propertyIdentifier == "IrStudy")) {
                // For the IR identifiers the text takes the form "desc->deviceName", built from
                // the name looked up above.
                name = it.desc?.defaultMessage + "->" + deviceName

            } else {

                // Fallback example: desc "Temp", alias "=" and value "26" give "Temp=26".
                name = it.desc?.defaultMessage + propertyAlias + propertyValue
            }

        }


        callback?.onText(name)

    }


    /**
     * An item counts as custom when it has no templateId but a non-empty keys list, or when its
     * templateId is exactly "Custom"; a null item is never custom.
     */
    fun isCustomTemplate(item: GHTemplateItem?): Boolean {

        if (item == null) {
            return false;
        }

        if (item.templateId == null && item.keys != null && item.keys!!.isNotEmpty()) {
            return true;
        }

        return item.templateId == "Custom";
    }


    private fun rebuildDevicesByZone() {
        devicesByZone.clear()
        devices.forEach {
            // Each device requires a linear search of zones, and devices without a matching zone
            // are skipped.
            val zone = zones.find {innerZone->  innerZone.id == it.zoneId } ?: return@forEach

            if (devicesByZone.containsKey(zone)) {
                devicesByZone[zone]?.add(it)
            } else {
                devicesByZone[zone] = arrayListOf(it)
            }

        }
    }

    private fun addDevices(newDevices: Array<GHDevice>) {
        devices.addAll(newDevices)
    }

    fun refreshDeviceList(
        zoneId: String?,
        newDevices: Array<GHDevice>?,
        isFrequent: GHBoolEnum?,
        skipSaveToDB: Boolean
    ) {
        // Devices whose zoneEnable is No are dropped, and a null input becomes an empty array.
        val deviceList = newDevices
            ?.filter { it.zoneEnable != GHBoolEnum.No }
            ?.toTypedArray()
            ?: emptyArray()



        // Both locks are always taken in the same order, devices and then devicesByZone.
        synchronized(devices) {
            synchronized(devicesByZone) {
                // With a frequent flag the list replaces frequentDevices only when zoneId is null,
                // so a frequent list for a single zone is ignored. With a zoneId, only that zone's
                // group is replaced and devices stays unchanged; an unknown zoneId changes
                // nothing. Otherwise the whole list is replaced and the groups are rebuilt.
                when {
                    isFrequent == GHBoolEnum.Yes -> {
                        if (zoneId == null) {
                            frequentDevices.clear()
                            frequentDevices.addAll(deviceList)
                        }
                    }
                    zoneId != null -> {
                        val zone = zones.find { it.id == zoneId }
                        if (zone != null) {
                            devicesByZone[zone] = ArrayList(deviceList.asList())
                        }
                    }
                    else -> {
                        devices.clear()
                        addDevices(deviceList)
                        rebuildDevicesByZone()
                    }
                }
            }
        }

        if (!skipSaveToDB) {
            val apartment = (ctx as GHService).manager?.currentApartment
            val currentApartmentId = (ctx as GHService).manager?.currentApartment?.id
            // Only whole-apartment lists are persisted, and only when the current apartment has an
            // id and a non-null gatewaySn.
            if ((currentApartmentId != null) && (zoneId == null) && (apartment?.gatewaySn != null)) {
                val gHApartment = DBApartment(currentApartmentId, null)
                // The frequent list and the full list go into different fields of the same
                // apartment row.
                if (isFrequent == GHBoolEnum.Yes) {
                    gHApartment.mDeviceOftenList = JsonUtil.toJsonArray(deviceList) {
                        JsonUtil.encodeGHDevice(it)
                    }.toString()
                } else {
                    gHApartment.mDeviceList = JsonUtil.toJsonArray(deviceList) {
                        JsonUtil.encodeGHDevice(it)
                    }.toString()
                }
                gHApartment.saveToDB()
            }

        }

        // The count comes from devices, not from deviceList, so a frequent or single-zone refresh
        // reports the unchanged total.
        val devicesInEnuse = devices.filter { it.zoneEnable != GHBoolEnum.No }

        stateSubject.onNext(devicesInEnuse.size)
    }

    fun getIrDevices(): Array<GHGetIrDeviceQ> = irDeviceQueries.toTypedArray()

    fun setIrDeviceQueries(list: Array<GHGetIrDeviceQ>) {
        irDeviceQueries.run {
            clear()
            addAll(list)
        }
    }

    fun refreshLinkage(newLinkages: Array<GHLinkage>?, skipSaveToDB: Boolean) {
        val list = newLinkages ?: emptyArray()
        linkages.run {
            clear()
            addAll(list)
        }
        // Unlike devices, linkages are persisted without a gateway check, and an empty list is
        // written as an empty JSON array.
        if (skipSaveToDB) return
        val currentApartmentId = (ctx as GHService).manager?.currentApartment?.id
        currentApartmentId?.let {
            DBApartment(it, null)
                .also { it.mLinkageList = JsonUtil.toJsonArray(list) { JsonUtil.encodeGHLinkage(it) }.toString() }
                .saveToDB()
        }
    }

    /**
     * Stored rows take priority. The argument is used only when fetchModels returns null, so an
     * empty stored table leaves physicalDevices empty even if the argument has entries.
     */
    fun loadPhysicalDevices(physicalDevices: Array<GHPhysicalDevice>) {
        val storedDevices = fetchModels(DBGHPhysicalDevice::class.java)?.mapNotNull {
            it.toPhysicalDevices()
        }
        this.physicalDevices.clear()
        if (storedDevices == null) {
            this.physicalDevices.addAll(physicalDevices)
        } else {
            this.physicalDevices.addAll(storedDevices)
        }
    }

    /**
     * Asks the service for the physical devices at these addresses and then requests product
     * definitions for any product ids that are not stored yet. Errors and completion are ignored.
     */
    fun refreshProductsID(address: Array<String>) {
        if (address.isEmpty()) return
        GlobalScope.launch {
            val addressList = ArrayList<String>()
            addressList.addAll(address)
            val service = (ContextHolder.appContext as BaseApplication).ghService ?: return@launch

            service.getPhysicalDevices(addressList).subscribe({
                // Null product ids are dropped and duplicates are removed before the database is
                // checked.
                val productIds = it.physicalDevices
                    ?.mapNotNull { it.productId }
                    ?.distinct()
                    ?.filter {
                        // A product id that already has a DBPhysicalDeviceProperties row is
                        // skipped, so a definition is fetched only once.
                        fetchModel(
                            DBPhysicalDeviceProperties::class.java,
                            DBPhysicalDevicePropertiesDao.Properties.ProductId.eq(
                                it
                            )
                        ) == null
                    }
                if (productIds != null && productIds.size > 0) {
                    service.getDeviceProducts(productIds.toTypedArray()).subscribeIgnoring()
                }
            }, {

            }, {

            })
        }
    }

    private fun rebuildScenesByZone() {
        scenesByZone.clear()
        scenes.forEach {
            val room = zones.find { room ->
                room.id == it.zoneId
            } ?: return@forEach

            if (scenesByZone.containsKey(room)) {
                scenesByZone[room]?.add(it)
            } else {
                scenesByZone[room] = arrayListOf(it)
            }

        }
    }

    fun refreshSceneList(
        zoneId: String?,
        newScenes: Array<GHScene>?,
        isFrequent: GHBoolEnum?,
        skipSaveToDB: Boolean
    ) {
        val sceneList = newScenes
            ?.filter { it.zoneEnable != GHBoolEnum.No }
            ?.toTypedArray() ?: emptyArray()

        // Missing zone names are filled in from zones, and this changes the scene objects the
        // caller passed in.
        sceneList.forEach {
            if (it.zoneName == null) {
                it.zoneName = zones.find { room -> room.id == it.zoneId }?.name
            }
        }

        when {
            // Unlike the device refresh, frequent scenes are replaced whatever the zoneId is, and
            // no locks are taken.
            isFrequent == GHBoolEnum.Yes -> {
                frequentScenes.clear()
                frequentScenes.addAll(sceneList)
            }
            zoneId != null -> {
                val zone = zones.find { it.id == zoneId }
                if (zone != null) {
                    scenesByZone[zone] = ArrayList(sceneList.asList())
                }
            }
            else -> {
                scenes.apply {
                    clear()
                    addAll(sceneList)
                }
                rebuildScenesByZone()
            }
        }

        if (!skipSaveToDB) {
            val currentApartmentId = (ctx as GHService).manager?.currentApartment?.id
            // Scenes are persisted without the gatewaySn condition that devices require.
            if ((currentApartmentId != null) && (zoneId == null)) {
                val gHApartment = DBApartment(currentApartmentId, null)
                if (isFrequent == GHBoolEnum.Yes) {
                    gHApartment.mSceneOftenList = JsonUtil.toJsonArray(sceneList) {
                        JsonUtil.encodeGHScene(it)
                    }.toString()
                } else {
                    gHApartment.mSceneList = JsonUtil.toJsonArray(sceneList) {
                        JsonUtil.encodeGHScene(it)
                    }.toString()
                }
                gHApartment.saveToDB()
            }
        }

        // As with devices, the count comes from the full scenes list, so partial refreshes report
        // the previous total.
        val count = scenes.count { it.zoneEnable != GHBoolEnum.No }

        // The scene count goes to EventSubjects.intSubject, while the device count goes to
        // stateSubject.
        EventSubjects.intSubject.onNext(count)
    }

    fun renameZone(zoneId: String, name: String) {
        // Only the in-memory zone changes. Because the per-zone maps hold the same object as their
        // key, they see the new name, but nothing is saved.
        zones.find { e -> zoneId == e.id }?.let {
            it.name = name
        }
    }

    fun refreshZone(newZones: Array<GHDeviceZone>?, skipSaveToDB: Boolean) {
        // A null input keeps the current zones, while an empty array clears them.
        if (newZones == null) return
        zones.apply {
            clear()
            addAll(newZones)
        }
        // The per-zone maps are not rebuilt here, so they keep the old zone objects as keys until
        // the next device or scene refresh.
        countSubject.onNext(zones.size)
        if (skipSaveToDB) return
        val currentApartmentId = (ctx as GHService).manager?.currentApartment?.id
        currentApartmentId?.let {
            DBApartment(it, null)
                .also {
                    it.mZoneList = JsonUtil.toJsonArray(newZones) {
                        JsonUtil.encodeGHDeviceZone(it)
                    }.toString()
                }
                .saveToDB()
        }
    }

    fun saveSceneToDb(sceneId: String, scene: GHScene?) {
        // toLong throws NumberFormatException when sceneId is not a decimal number.
        DBGHScene(sceneId.toLong(), JsonUtil.encodeGHScene(scene).toString())
            .saveToDB()
    }

    fun putPhysicalDevice(address: String, info: GHPhysicalDevice) {
        physicalDevicesByAddress.put(address, info)
    }


    /**
     * Resets the whole cache, then emits -1 on the scene, device and zone subjects so that
     * listeners can tell a reset apart from a real count of zero.
     */
    fun clearAll() {
        zones.clear()
        devices.clear()
        devicesByZone.clear()
        frequentDevices.clear()
        frequentScenes.clear()
        scenes.clear()
        scenesByZone.clear()
        linkages.clear()
        irDeviceQueries.clear()
        physicalDevicesByAddress.clear()
        physicalDevices.clear()
        apartmentId = null

        EventSubjects.intSubject.onNext(-1)
        stateSubject.onNext(-1)
        countSubject.onNext(-1)

        // The device status, online and alias maps are cleared here as well.
        deviceStatusMap.clear()
        deviceOnlineMap.clear()
        deviceAliasMap.clear()
    }

    fun findDeviceByAddress(address: String?): GHDevice? {
        return devices.find { it.address == address }
    }

    /**
     * 根据房间获取房间内的设备
     * @param zoneId 房间id，为null时为全宅的
     * @param isFrequent 为Yes且zoneId为null时，只返回没有zoneId的设备
     */
    fun getDevicesByZone(zoneId: String?, isFrequent: GHBoolEnum? = null): Array<GHDevice>? {
        if ((zoneId == null) && (isFrequent == GHBoolEnum.Yes)) {
            return devices.filter { it.zoneId == null }.toTypedArray()

        }
        if (zoneId == null) {
            return devices.toTypedArray()
        }
        // Finds the group whose zone key has this id; the result is null when that zone has no
        // group yet.
        return devicesByZone.firstNotNullOfOrNull {
            if (it.key.id == zoneId) {
                it.value.toTypedArray()
            } else {
                null
            }
        }
    }

    fun findDeviceById(id: String?): GHDevice? {
        return devices.find { it.id == id }
    }

    fun getProductIdByAddress(address: String?): String? {
        address ?: return null
        // The lookup reads only physicalDevicesByAddress, not the physicalDevices list.
        return physicalDevicesByAddress[address]?.productId
    }

    fun getPhysicalDeviceByAddress(address: String?): GHPhysicalDevice? {
        address ?: return null
        return physicalDevicesByAddress[address]
    }

    fun fetchPropertiesByProductId(productId: String?): Array<GHProperty>? {
        // Returns null when no properties row is stored for productId.
        return fetchModel(DBPhysicalDeviceProperties::class.java, (DBPhysicalDevicePropertiesDao.Properties.ProductId.eq(productId)))
            ?.toGHPhysicalDeviceProperties()
    }

    fun fetchSceneById(sceneId: Long): GHScene? {
        return fetchModel(DBGHScene::class.java, DBGHSceneDao.Properties.Id.eq(sceneId))?.toGHScene()
    }


    /**
     * Works like getDevicesByZone. With a null zoneId and the frequent flag, it returns the scenes
     * without a zoneId from the full list, not frequentScenes.
     */
    fun getScenesByZone(zoneId: String?, isFrequent: GHBoolEnum?): Array<GHScene>? {

        if ((zoneId == null) && (isFrequent == GHBoolEnum.Yes)) {
            return scenes.filter { it.zoneId == null }.toTypedArray()

        }

        if (zoneId == null) {
            return scenes.toTypedArray()
        }

        return scenesByZone.firstNotNullOfOrNull {
            if (it.key.id == zoneId) {
                it.value.toTypedArray()
            } else {
                null
            }
        }
    }
}
