/*
 * Wraps device-related WebApi calls in Observables. The fetching calls add doOnNext steps that
 * update the deviceManager caches or save rows to the database before each value reaches the
 * subscriber. Since doOnNext is lazy, those side effects happen only when the Observable is
 * subscribed. Cache reads such as getProductId go only to deviceManager, with no network call. The
 * file also declares top-level subjects and maps shared across the package, and
 * fetchRealProperties, which posts a realtime property request through doPost for a given sn and
 * productId.
 */
package com.telnevio.aihomelib.service.impl

import com.telnevio.aihomelib.http.WebApi
import com.telnevio.aihomelib.model.GHBoolEnum
import com.telnevio.aihomelib.model.GHCheckBindedDeviceQ
import com.telnevio.aihomelib.model.GHCreateDeviceQ
import com.telnevio.aihomelib.model.GHDevice
import com.telnevio.aihomelib.model.GHDeviceProperty
import com.telnevio.aihomelib.model.GHDeviceStatus
import com.telnevio.aihomelib.model.GHDeviceType
import com.telnevio.aihomelib.model.GHDeviceZone
import com.telnevio.aihomelib.model.GHGetDeviceRealPropertiesValP
import com.telnevio.aihomelib.model.GHGetDeviceRealPropertiesValQ
import com.telnevio.aihomelib.model.GHGetDeviceStatusQ
import com.telnevio.aihomelib.db.entry.DBGetIrDeviceQ
import com.telnevio.aihomelib.db.entry.DBPhysicalDeviceProperties
import com.telnevio.aihomelib.db.saveToDB
import com.telnevio.aihomelib.model.GHGetIrDeviceQ
import com.telnevio.aihomelib.model.encodeGHGetIrDeviceQ
import com.telnevio.aihomelib.model.encodeGHProperty
import com.telnevio.aihomelib.model.GHGetPhysicalDevicesQ
import com.telnevio.aihomelib.model.GHIrTemplatesDetail
import com.telnevio.aihomelib.model.GHPhysicalDevice
import com.telnevio.aihomelib.model.GHProductResult
import com.telnevio.aihomelib.model.GHProtocol
import com.telnevio.aihomelib.model.GHRcsProduct
import com.telnevio.aihomelib.model.GHSaasListResult
import com.telnevio.aihomelib.model.GHTemplateItem
import com.telnevio.aihomelib.model.addGateway
import com.telnevio.aihomelib.model.addZone
import com.telnevio.aihomelib.model.checkBindedDevice
import com.telnevio.aihomelib.model.createDevice
import com.telnevio.aihomelib.model.decodeGHGetDeviceRealPropertiesValQ
import com.telnevio.aihomelib.model.deleteZone
import com.telnevio.aihomelib.model.encodeGHGetDeviceRealPropertiesValP
import com.telnevio.aihomelib.model.fetchZones
import com.telnevio.aihomelib.model.getDeviceList
import com.telnevio.aihomelib.model.getDeviceStatuses
import com.telnevio.aihomelib.model.getIrDevices
import com.telnevio.aihomelib.model.getIrTemplateDetail
import com.telnevio.aihomelib.model.getPhysicalDevices
import com.telnevio.aihomelib.model.getProducts
import com.telnevio.aihomelib.model.getRcsProductTypes
import com.telnevio.aihomelib.model.getZoneList
import com.telnevio.aihomelib.service.GHService
import com.telnevio.aihomelib.utils.JsonUtil
import io.reactivex.Observable
import io.reactivex.subjects.BehaviorSubject
import io.reactivex.subjects.PublishSubject
import unnamed.ApiResponse2
import unnamed.doPost

/**
 * The device part of GHService: zones, devices and physical devices of the current apartment are
 * fetched through the device API and kept in the device manager's caches.
 */
interface DeviceInterface {
    val service: GHService

    /**
     * Each emitted zone array goes to refreshZone first. With no deviceManager the zones are still
     * emitted, just not cached.
     */
    fun getDeviceZones(): Observable<Array<GHDeviceZone>> =
        WebApi.getZoneList().doOnNext { service.deviceManager?.refreshZone(it, false) }

    fun getDeviceList(zoneId: String?, isFrequent: GHBoolEnum?): Observable<Array<GHDevice>> =
        WebApi.getDeviceList(zoneId, isFrequent).doOnNext {
            // The same zoneId and isFrequent sent to the request are passed to refreshDeviceList.
            // A null zoneId is passed through unchanged.
            service.deviceManager?.refreshDeviceList(zoneId, it, isFrequent, false)
        }

    fun getPhysicalDevices(addresses: List<String>?): Observable<GHGetPhysicalDevicesQ> =
        WebApi.getPhysicalDevices(addresses?.toTypedArray())

    fun loadPhysicalDevices(): Observable<GHGetPhysicalDevicesQ> =
        getPhysicalDevices(null).doOnNext { q ->
            q.physicalDevices?.let { devices ->
                service.deviceManager?.loadPhysicalDevices(devices)
                // Kept by address (getProductId, getPhysicalDevice); their products' properties are fetched for the rows' texts.
                devices.forEach { d -> d.address?.let { service.deviceManager?.putPhysicalDevice(it, d) } }
                // Devices without an address are skipped both here and in putPhysicalDevice. For
                // example, 3 devices with one lacking an address give an array of 2 addresses.
                service.deviceManager?.refreshProductsID(devices.mapNotNull { it.address }.toTypedArray())
            }
        }

    fun getDeviceProducts(productIds: Array<String>): Observable<GHProductResult> =
        WebApi.getProducts(productIds).doOnNext { result ->
            // Kept by product id: getPropertyDescription reads them for the scene and automation rows.
            result.products?.forEach { p ->
                DBPhysicalDeviceProperties().apply {
                    // One database row is saved per product, and a product with null properties is
                    // saved with an empty array encoded.
                    productId = p.productId
                    properties = JsonUtil.toJsonArray(p.properties ?: emptyArray()) { JsonUtil.encodeGHProperty(it) }.toString()
                }.saveToDB()
            }
        }

    /**
     * This reads only deviceManager's cache. It returns null until loadPhysicalDevices has stored
     * the address, or when there is no deviceManager.
     */
    fun getProductId(address: String?): String? = service.deviceManager?.getProductIdByAddress(address)

    fun getPhysicalDevice(address: String?): GHPhysicalDevice? =
        service.deviceManager?.getPhysicalDeviceByAddress(address)

    fun getIrTemplateDetail(templateId: String): Observable<GHIrTemplatesDetail> =
        WebApi.getIrTemplateDetail(templateId)

    fun fetchZones(): Observable<ApiResponse2<Array<GHDeviceZone>, GHSaasListResult>> = WebApi.fetchZones()

    fun addZone(name: String?): Observable<Unit> = WebApi.addZone(name)

    fun deleteZone(zoneId: String?): Observable<Unit> = WebApi.deleteZone(zoneId)

    fun createDevice(productId: String?, name: String?, address: String?, type: GHDeviceType?, zoneId: String?,
                     template: GHTemplateItem?, validateCode: String?, protocol: GHProtocol?, physicalName: String?,
                     detail: String?): Observable<GHCreateDeviceQ> =
        WebApi.createDevice(productId, name, address, type, zoneId, template, validateCode, protocol, physicalName, detail)

    fun getDeviceStatuses(addresses: List<String>?): Observable<GHGetDeviceStatusQ> =
        WebApi.getDeviceStatuses(addresses?.toTypedArray())

    /**
     * The zone's air sensor, from the cached device list of the current home (apartmentId is that
     * home's id); null when the zone has none.
     */
    fun findDevice(zoneId: String?, apartmentId: String?): GHDevice? =
        service.deviceManager?.getDevicesByZone(zoneId)?.firstOrNull { it.type in airSensorTypes }

    /**
     * The list is first handed to deviceManager and then saved row by row. Both steps run before
     * the list reaches the subscriber.
     */
    fun getIrDevices(): Observable<Array<GHGetIrDeviceQ>> =
        WebApi.getIrDevices().doOnNext { list ->
            service.deviceManager?.setIrDeviceQueries(list)
            // Kept by address, so AppSessionManager finds the transponders again at the next start.
            list.forEach { q ->
                DBGetIrDeviceQ().apply { address = q.address; irDeviceInfo = JsonUtil.encodeGHGetIrDeviceQ(q).toString() }.saveToDB()
            }
        }

    fun getRcsProducts(): Observable<ApiResponse2<Array<GHRcsProduct>, GHSaasListResult>> = WebApi.getRcsProductTypes()

    fun checkBindedDevice(productId: String?, address: String?, protocol: Int?): Observable<GHCheckBindedDeviceQ> =
        WebApi.checkBindedDevice(productId, address, protocol)

    fun addGateway(sn: String?): Observable<Unit> = WebApi.addGateway(sn)

    // A gateway typed in by its MAC is added as the gateway with that serial number.
    fun getDeviceKeyInfo(mac: String?): Observable<Unit> = addGateway(mac)

    // Zones first, then the whole-home device list.
    fun syncDevices(): Observable<Unit> =
        getDeviceZones().flatMap { getDeviceList(null, GHBoolEnum.No) }.map { Unit }
}

/**
 * findDevice returns the first device in the zone whose type is any of these six.
 */
private val airSensorTypes = arrayOf(GHDeviceType.AirSensor, GHDeviceType.AirSensorZ514, GHDeviceType.AirSensorZ514_01,
    GHDeviceType.AirSensorZ514_02, GHDeviceType.AirSensorZ514_03, GHDeviceType.AirSensorZ514_04)

/**
 * Separate from the refreshSubject in com.telnevio.aihomelib.service; GHDeviceInterface emits on
 * this one after edits and deletes.
 */
val refreshSubject: PublishSubject<Unit> = PublishSubject.create<Unit>()
/**
 * Like refreshSubject, this is a PublishSubject, so late subscribers miss earlier events.
 */
val updateSubject: PublishSubject<Unit> = PublishSubject.create<Unit>()
/**
 * These three BehaviorSubjects replay their latest Int to each new subscriber, but they hold no
 * value until the first onNext.
 */
val stateSubject: BehaviorSubject<Int> = BehaviorSubject.create<Int>()
val progressSubject: BehaviorSubject<Int> = BehaviorSubject.create<Int>()
val countSubject: BehaviorSubject<Int> = BehaviorSubject.create<Int>()
/**
 * These top-level maps live for the whole process, and entries stay until something removes them.
 */
val deviceStatusMap: HashMap<String, GHDeviceStatus> = HashMap<String, GHDeviceStatus>()
val deviceOnlineMap: HashMap<String, Boolean> = HashMap<String, Boolean>()
val deviceAliasMap: HashMap<String, String> = HashMap<String, String>()

/**
 * The parameter is encoded to JSON and posted to the realtime properties path through doPost,
 * along with the sn, productId and emitter. The response text is decoded into the result type.
 * Because the function is private, only fetchRealProperties calls it.
 */
private fun WebApi.Companion._getSubDeviceRealPropertiesValWithCustomBaseUrl(
    parameter: GHGetDeviceRealPropertiesValP,
    productId: String?,
    sn: String
): Observable<GHGetDeviceRealPropertiesValQ> {
    return Observable.create<GHGetDeviceRealPropertiesValQ> {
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
    // A null property array is wrapped as it is in the request parameter.
    return WebApi._getSubDeviceRealPropertiesValWithCustomBaseUrl(
            GHGetDeviceRealPropertiesValP(propertys), productId, sn
    )
}
