/*
 * Adds the zone, device, gateway and IR calls to WebApi.Companion, and the JSON codecs they rely
 * on to JsonUtil.Companion. A typical call builds a parameter model and turns it into a JSONObject
 * with an encode function. It sends that text as the body for POST and PUT, or as params for GET,
 * through WebApi.getInstance(). The reply text goes to a parser, which is either a decoder object
 * or a lambda around a decode function. Decoders nest: an object field is read back as JSON text
 * with getString and handed to its own decoder. Enum fields go through when-tables that must stay
 * the exact reverse of the matching encode function.
 */
package com.telnevio.aihomelib.model

import com.telnevio.aihomelib.http.HttpMethod2
import com.telnevio.aihomelib.http.ServiceType
import com.telnevio.aihomelib.http.WebApi
import com.telnevio.aihomelib.utils.JsonUtil
import io.reactivex.Observable
import org.json.JSONArray
import org.json.JSONObject
import unnamed.ApiResponse2
import unnamed.isNullOrEmpty

//
// JSON codecs of the device, gateway, physical-device and IR models, in the form of the other
// Saas_*.kt codecs: each key is the property name (a trailing '_' dropped, as in protocol_), null
// fields are left out when encoding, and a decoder gives null for text it cannot read. Array
// elements that fail to decode are skipped.
// Enum codes: GHDeviceType, GHProtocol and GHDeviceStatus are sent as their declaration order
// from 0 (UnActivation 0, Offline 1, Online 2); GHRcsDeviceTypeId counts from 1 (STB 1, TV 2, ...).
//

//
// Request
// The device calls have no paths of their own in the code; these follow the /smarthome/... style of
// the scene and linkage calls. Results are read with the decoder objects of this package.
//

// The zone and device lists come as pages ({elements, totalElements, ...}); the plain-array calls
// keep only the elements.
fun WebApi.Companion.getZoneList(): Observable<Array<GHDeviceZone>> {
    return WebApi.fetchZones().map { it.data }
}

/**
 * Keeps the whole ApiResponse2, including its GHSaasListResult, for callers that need more than
 * the zone array. ZoneListDecoder parses the reply, and isList = true is set as for the other list
 * replies.
 */
fun WebApi.Companion.fetchZones(): Observable<ApiResponse2<Array<GHDeviceZone>, GHSaasListResult>> {
    return WebApi.getInstance().request(ServiceType.Saas, HttpMethod2.GET, path = "/smarthome/zones", parser = ZoneListDecoder, isList = true)
}

fun WebApi.Companion.addZone(name: String?): Observable<Unit> {
    // floor is passed as null, so encodeGHModifyZoneInfoP leaves it out. A null name makes the
    // body an empty object, {}.
    return WebApi.getInstance().requestUnit(ServiceType.Saas, HttpMethod2.POST, path = "/smarthome/zones",
        body = JsonUtil.encodeGHModifyZoneInfoP(GHModifyZoneInfoP(name, null)).toString())
}

fun WebApi.Companion.deleteZone(zoneId: String?): Observable<Unit> {
    // String.format writes a null zoneId as the text null, so the path then ends in /null.
    return WebApi.getInstance().requestUnit(ServiceType.Saas, HttpMethod2.DELETE, path = "/smarthome/zones/%s".format(zoneId))
}

fun WebApi.Companion.modifyZoneInfo(name: String?, floor: String?, zoneId: String): Observable<GHDeviceZone> {
    // Only the non-null values of name and floor are sent. The lambda decodes the reply text as
    // the updated zone.
    return WebApi.getInstance().request(ServiceType.Saas, HttpMethod2.PUT, path = "/smarthome/zones/%s".format(zoneId),
        body = JsonUtil.encodeGHModifyZoneInfoP(GHModifyZoneInfoP(name, floor)).toString(), parser = { JsonUtil.decodeGHDeviceZone(it) })
}

/**
 * isFrequent asks for the devices marked as attention (the frequent list); a null zoneId means the
 * whole home.
 */
fun WebApi.Companion.getDeviceList(zoneId: String?, isFrequent: GHBoolEnum?): Observable<Array<GHDevice>> {
    // page and size are null, so encodeGHGetDeviceListP drops them. Only zoneId and isAttention
    // are sent, each only when set. A call with both null sends {} as params.
    val p = GHGetDeviceListP(zoneId = zoneId, isAttention = isFrequent, page = null, size = null)
    // The explicit ApiResponse2 type argument fixes request's result type, so map can take the
    // device array out of data.
    return WebApi.getInstance().request<ApiResponse2<Array<GHDevice>, GHSaasListResult>>(ServiceType.Saas, HttpMethod2.GET, path = "/smarthome/devices",
        params = JsonUtil.encodeGHGetDeviceListP(p).toString(), parser = DeviceListDecoder, isList = true).map { it.data }
}

fun WebApi.Companion.createDevice(productId: String?, name: String?, address: String?, type: GHDeviceType?, zoneId: String?,
                                  template: GHTemplateItem?, validateCode: String?, protocol: GHProtocol?, physicalName: String?,
                                  detail: String?): Observable<GHCreateDeviceQ> {
    // id, originalType, zoneName and zoneEnable stay null and are therefore not sent. The protocol
    // argument is stored in protocol_ and goes out under the key protocol.
    val d = GHDevice(productId = productId, name = name, address = address, type = type, zoneId = zoneId, template = template,
        validateCode = validateCode, protocol_ = protocol, physicalName = physicalName, detail = detail)
    // CreateDeviceDecoder reads the reply into GHCreateDeviceQ, whose device field holds the
    // device the server returned.
    return WebApi.getInstance().request(ServiceType.Saas, HttpMethod2.POST, path = "/smarthome/devices",
        body = JsonUtil.encodeGHDevice(d).toString(), parser = CreateDeviceDecoder)
}

fun WebApi.Companion.getDeviceStatuses(addresses: Array<String>?): Observable<GHGetDeviceStatusQ> {
    // The addresses go out as a JSON array under the key address in the GET params. A null array
    // leaves the params as {}.
    return WebApi.getInstance().request(ServiceType.Saas, HttpMethod2.GET, path = "/smarthome/devices/status",
        params = JsonUtil.encodeGHGetDeviceStatusP(GHGetDeviceStatusP(addresses)).toString(), parser = DeviceStatusDecoder)
}

/**
 * The IR transponders of the home (the devices IR remotes are added under).
 */
fun WebApi.Companion.getIrDevices(): Observable<Array<GHGetIrDeviceQ>> {
    // The reply is a bare JSON array, so an inline parser is used here instead of a decoder
    // object.
    return WebApi.getInstance().request(ServiceType.Saas, HttpMethod2.GET, path = "/smarthome/ir/devices", parser = { subStr: String ->
        try {
            // Each element is turned back into text and decoded on its own. mapNotNull drops any
            // element decodeGHGetIrDeviceQ returns null for. For example, [{"id":"1"}, 5] gives a
            // one-element array, because the text 5 is not a JSON object.
            val jArr = JSONArray(subStr)
            (0 until jArr.length()).mapNotNull { JsonUtil.decodeGHGetIrDeviceQ(jArr[it].toString()) }.toTypedArray()
        } catch (e: Exception) {
            // Reply text that is not a JSON array ends up here. The stack trace is printed and an
            // empty array is returned, so the caller gets the same result as for a home with no IR
            // devices.
            e.printStackTrace()
            arrayOf<GHGetIrDeviceQ>()
        }
    })
}

/**
 * The IR product types a remote can be added for.
 */
fun WebApi.Companion.getRcsProductTypes(): Observable<ApiResponse2<Array<GHRcsProduct>, GHSaasListResult>> {
    // Unlike getZoneList, this returns the whole ApiResponse2 with its GHSaasListResult rather
    // than only the array.
    return WebApi.getInstance().request(ServiceType.Saas, HttpMethod2.GET, path = "/smarthome/ir/productTypes",
        parser = RcsProductTypeListDecoder, isList = true)
}

fun WebApi.Companion.checkBindedDevice(productId: String?, address: String?, protocol: Int?): Observable<GHCheckBindedDeviceQ> {
    // protocol is a raw Int here, not GHProtocol, and encodeGHCheckBindedDeviceP writes it
    // unchanged under the key protocol.
    return WebApi.getInstance().request(ServiceType.Saas, HttpMethod2.POST, path = "/smarthome/physicalDevices/check",
        body = JsonUtil.encodeGHCheckBindedDeviceP(GHCheckBindedDeviceP(productId, address, protocol)).toString(), parser = CheckBindedDeviceDecoder)
}

fun WebApi.Companion.addGateway(sn: String?): Observable<Unit> {
    // The body is built inline: {"sn": sn}, or {} when sn is null.
    return WebApi.getInstance().requestUnit(ServiceType.Saas, HttpMethod2.POST, path = "/smarthome/gateways",
        body = JSONObject().apply { sn?.let { put("sn", it) } }.toString())
}

fun WebApi.Companion.changeDeviceInfo(productId: String?, name: String?, address: String?, type: GHDeviceType?, zoneId: String?,
                                      template: GHTemplateItem?, protocol: GHProtocol?, id: String): Observable<Unit> {
    // The positional arguments must follow GHChangeDeviceInfoP's constructor order. id only
    // selects the path and is not part of the body.
    val p = GHChangeDeviceInfoP(productId, name, address, type, zoneId, template, protocol)
    return WebApi.getInstance().requestUnit(ServiceType.Saas, HttpMethod2.PUT, path = "/smarthome/devices/%s".format(id),
        body = JsonUtil.encodeGHChangeDeviceInfoP(p).toString())
}

/**
 * Sets one property (identifier) of the device at address to value. target, the address the
 * request is meant for, is not sent: the body's address names the device.
 */
fun WebApi.Companion.controlDevice(identifier: String?, value: String?, address: String?, target: String?): Observable<Unit> {
    // The body is {address, identifier, value}, with each key dropped when its value is null.
    return WebApi.getInstance().requestUnit(ServiceType.Saas, HttpMethod2.POST, path = "/smarthome/devices/control",
        body = JsonUtil.encodeGHDeviceControl(GHDeviceControl(address, identifier, value)).toString())
}

fun WebApi.Companion.debugControlDevice(identifier: String?, value: String?, address: String?, target: String?): Observable<Unit> {
    // Builds the same body as controlDevice; only the path differs.
    return WebApi.getInstance().requestUnit(ServiceType.Saas, HttpMethod2.POST, path = "/smarthome/devices/debug/control",
        body = JsonUtil.encodeGHDeviceControl(GHDeviceControl(address, identifier, value)).toString())
}

fun WebApi.Companion.delDevice(id: String): Observable<Unit> {
    // id is non-null, so the path always ends in a device id.
    return WebApi.getInstance().requestUnit(ServiceType.Saas, HttpMethod2.DELETE, path = "/smarthome/devices/%s".format(id))
}

fun WebApi.Companion.getPhysicalDevices(addresses: Array<String>?): Observable<GHGetPhysicalDevicesQ> {
    // parent and details of GHGetPhysicalDevicesP stay unset. Only the address array is sent, and
    // only when addresses is not null.
    return WebApi.getInstance().request(ServiceType.Saas, HttpMethod2.GET, path = "/smarthome/physicalDevices",
        params = JsonUtil.encodeGHGetPhysicalDevicesP(GHGetPhysicalDevicesP(address = addresses)).toString(), parser = PhysicalDevicesDecoder)
}

fun WebApi.Companion.getProducts(productIds: Array<String>): Observable<GHProductResult> {
    // productIds is non-null, so the params always carry a productIds array, which is empty if the
    // caller passes none.
    return WebApi.getInstance().request(ServiceType.Saas, HttpMethod2.GET, path = "/smarthome/products",
        params = JsonUtil.encodeGHGetProductsP(GHGetProductsP(productIds)).toString(), parser = ProductsDecoder)
}

fun WebApi.Companion.getIrTemplateDetail(templateId: String): Observable<GHIrTemplatesDetail> {
    // The lambda runs decodeGHIrTemplatesDetail on the reply text. That decoder yields null for
    // text that is not a JSON object.
    return WebApi.getInstance().request(ServiceType.Saas, HttpMethod2.GET, path = "/smarthome/ir/templates/%s".format(templateId),
        parser = { JsonUtil.decodeGHIrTemplatesDetail(it) })
}

fun WebApi.Companion.getRcsToken(isUpdate: Int?): Observable<GHRcsToken> {
    // isUpdate is sent as given. A null isUpdate is left out, and the params become {}.
    return WebApi.getInstance().request(ServiceType.Saas, HttpMethod2.GET, path = "/smarthome/rcs/token",
        params = JsonUtil.encodeGHGetRcsTokenP(GHGetRcsTokenP(isUpdate)).toString(), parser = RcsTokenDecoder)
}

fun WebApi.Companion.getGatewayId(): Observable<GHGetGatewayIdQ> {
    return WebApi.getInstance().request(ServiceType.Saas, HttpMethod2.GET, path = "/smarthome/gateway/id", parser = DecodeGHGetGatewayIdQLambda)
}

//
// Codecs
//


fun JsonUtil.Companion.decodeGHBrand(s: String?): GHBrand? {
    // This is the common shape of the object decoders. Text that isNullOrEmpty accepts returns
    // null before any parsing. JSONObject(s) throws on text that is not a JSON object, and the
    // catch prints the trace and returns null. A key that getString cannot read therefore nulls
    // the whole object, not just one field.
    return try {
        if (s.isNullOrEmpty()) return null
        val it = JSONObject(s)
        GHBrand(
            brandId = JsonUtil.getString(it, "brandId"),
            name = JsonUtil.getString(it, "name"),
            enName = JsonUtil.getString(it, "enName")
        )
    } catch (e: Exception) {
        e.printStackTrace()
        null
    }
}

fun JsonUtil.Companion.decodeGHCheckBindedDeviceQ(s: String?): GHCheckBindedDeviceQ? {
    return try {
        if (s.isNullOrEmpty()) return null
        val it = JSONObject(s)
        // The wrapper is built whenever the text parses as an object, whatever getBoolean yields
        // for success.
        GHCheckBindedDeviceQ(
            success = JsonUtil.getBoolean(it, "success")
        )
    } catch (e: Exception) {
        e.printStackTrace()
        null
    }
}

fun JsonUtil.Companion.decodeGHPhysicalDeviceConfiguration(s: String?): GHPhysicalDeviceConfiguration? {
    return try {
        if (s.isNullOrEmpty()) return null
        val it = JSONObject(s)
        // A configuration is an identifier/value pair kept as text.
        // encodeGHPhysicalDeviceConfiguration writes the same two keys.
        GHPhysicalDeviceConfiguration(
            identifier = JsonUtil.getString(it, "identifier"),
            value = JsonUtil.getString(it, "value")
        )
    } catch (e: Exception) {
        e.printStackTrace()
        null
    }
}

fun JsonUtil.Companion.decodeGHDeviceMetadata(s: String?): GHDeviceMetadata? {
    return try {
        if (s.isNullOrEmpty()) return null
        val it = JSONObject(s)
        GHDeviceMetadata(
            attachedAddress = JsonUtil.getString(it, "attachedAddress")
        )
    } catch (e: Exception) {
        e.printStackTrace()
        null
    }
}

fun JsonUtil.Companion.decodeGHPhysicalDeviceItem(s: String?): GHPhysicalDeviceItem? {
    return try {
        if (s.isNullOrEmpty()) return null
        val it = JSONObject(s)
        // A missing or JSON-null configurations key gives null, and an array gives its decodable
        // elements. A value that is not an array makes getJSONArray throw, so the whole item
        // becomes null. deviceMetadata is a nested object that getString returns as JSON text for
        // decodeGHDeviceMetadata to parse again.
        GHPhysicalDeviceItem(
            address = JsonUtil.getString(it, "address"),
            productId = JsonUtil.getString(it, "productId"),
            sn = JsonUtil.getString(it, "sn"),
            name = JsonUtil.getString(it, "name"),
            parent = JsonUtil.getString(it, "parent"),
            connectionType = JsonUtil.getInt(it, "connectionType"),
            configurations = if (it.has("configurations") && !it.isNull("configurations")) it.getJSONArray("configurations").let { a -> (0 until a.length()).mapNotNull { i -> JsonUtil.decodeGHPhysicalDeviceConfiguration(a.get(i).toString()) }.toTypedArray<GHPhysicalDeviceConfiguration?>() } else null,
            deviceMetadata = JsonUtil.decodeGHDeviceMetadata(if (it.has("deviceMetadata") && !it.isNull("deviceMetadata")) it.getString("deviceMetadata") else null),
            ncpAddress = JsonUtil.getString(it, "ncpAddress"),
            group = JsonUtil.getString(it, "group"),
            zoneId = JsonUtil.getString(it, "zoneId")
        )
    } catch (e: Exception) {
        e.printStackTrace()
        null
    }
}

fun JsonUtil.Companion.decodeGHDeviceType(s: String?): GHDeviceType? {
    return try {
        // s?.toInt() gives null for null input, which falls to else. Non-numeric text such as
        // "5.0" throws NumberFormatException and is caught as null. For example, "5" gives Curtain
        // and "74" gives null.
        when (s?.toInt()) {
            // This table must stay the exact reverse of encodeGHDeviceType. The codes run from 0
            // to 73 with no gaps.
            0 -> GHDeviceType.Light
            1 -> GHDeviceType.TempLight
            2 -> GHDeviceType.Air
            3 -> GHDeviceType.IRPanel
            4 -> GHDeviceType.TempHumiSensor
            5 -> GHDeviceType.Curtain
            6 -> GHDeviceType.TV_IR2
            7 -> GHDeviceType.AirSensor
            8 -> GHDeviceType.Fan_IR3
            9 -> GHDeviceType.FreshAir
            10 -> GHDeviceType.FloorHeat
            11 -> GHDeviceType.AirSensorZ514
            12 -> GHDeviceType.AirSensorZ514_01
            13 -> GHDeviceType.AirSensorZ514_02
            14 -> GHDeviceType.AirSensorZ514_03
            15 -> GHDeviceType.AirSensorZ514_04
            16 -> GHDeviceType.IRBodySensor
            17 -> GHDeviceType.DoorSensor
            18 -> GHDeviceType.FuelGasSensor
            19 -> GHDeviceType.WaterSensor
            20 -> GHDeviceType.SmokeSensor
            21 -> GHDeviceType.PanelSensor
            22 -> GHDeviceType.NormalDISensor
            23 -> GHDeviceType.AcoustoOpticSensor
            24 -> GHDeviceType.SmartSocket
            25 -> GHDeviceType.SmartDoorLock
            26 -> GHDeviceType.EmergencyButton
            27 -> GHDeviceType.Camera
            28 -> GHDeviceType.FreshAir_Switch_Mode
            29 -> GHDeviceType.Curtain_Switch
            30 -> GHDeviceType.Ac
            31 -> GHDeviceType.Curtain_Double
            32 -> GHDeviceType.Curtain_Double_Switch
            33 -> GHDeviceType.FloorHeat_Switch
            34 -> GHDeviceType.Bacground_Music
            35 -> GHDeviceType.Bacground_Music_4_Areas
            36 -> GHDeviceType.Player
            37 -> GHDeviceType.Projector
            38 -> GHDeviceType.Video_Matrix_4_In_4_Out
            39 -> GHDeviceType.Video_Matrix_8_In_8_Out
            40 -> GHDeviceType.Power_Amplifier
            41 -> GHDeviceType.Elevator
            42 -> GHDeviceType.STB_IR3
            43 -> GHDeviceType.Box_IR3
            44 -> GHDeviceType.DVD_IR3
            45 -> GHDeviceType.SLR_IR3
            46 -> GHDeviceType.WaterHeater_IR3
            47 -> GHDeviceType.AirPurifier_IR3
            48 -> GHDeviceType.ColorTemperatureLamp
            49 -> GHDeviceType.SmartPasswordLock
            50 -> GHDeviceType.CentralControlACModule
            51 -> GHDeviceType.SchneiderScenePanel
            52 -> GHDeviceType.Air_IR2
            53 -> GHDeviceType.Light_IR2
            54 -> GHDeviceType.ColoredLamp
            55 -> GHDeviceType.AirSensorNZ_AQS
            56 -> GHDeviceType.AirSensorZ514_B
            57 -> GHDeviceType.AirSensorZ514_02_B
            58 -> GHDeviceType.AirSensorZ514_03_B
            59 -> GHDeviceType.FreshAir_MIX
            60 -> GHDeviceType.DryingRack
            61 -> GHDeviceType.DryingRack_Air_Drying_Disinfection
            62 -> GHDeviceType._3shine_FreshAir
            63 -> GHDeviceType.Light_IR3
            64 -> GHDeviceType.Air_IR3
            65 -> GHDeviceType.Power_Amplifier_IR3
            66 -> GHDeviceType.Projector_IR3
            67 -> GHDeviceType.TV_IR3
            68 -> GHDeviceType.Human_Presence_Sensor
            69 -> GHDeviceType.Air_Swing
            70 -> GHDeviceType.Sequencer
            71 -> GHDeviceType.FreshAir_Switch_Only
            72 -> GHDeviceType.IndoorUnit
            73 -> GHDeviceType.SmartAirSwitch
            else -> null
        }
    } catch (_: Exception) { null }
}

fun JsonUtil.Companion.decodeGHLoadedDevice(s: String?): GHLoadedDevice? {
    return try {
        if (s.isNullOrEmpty()) return null
        val it = JSONObject(s)
        // type is read as text and mapped through decodeGHDeviceType, so an unknown code leaves
        // type null. originType is read separately from its own key as plain text and is
        // unaffected.
        GHLoadedDevice(
            loadedDeviceId = JsonUtil.getString(it, "loadedDeviceId"),
            type = JsonUtil.decodeGHDeviceType(if (it.has("type") && !it.isNull("type")) it.getString("type") else null),
            originType = JsonUtil.getString(it, "originType"),
            name = JsonUtil.getString(it, "name"),
            address = JsonUtil.getString(it, "address"),
            zoneId = JsonUtil.getString(it, "zoneId"),
            sn = JsonUtil.getString(it, "sn")
        )
    } catch (e: Exception) {
        e.printStackTrace()
        null
    }
}

fun JsonUtil.Companion.decodeGHCompositeDevicesQ(s: String?): GHCompositeDevicesQ? {
    return try {
        if (s.isNullOrEmpty()) return null
        val it = JSONObject(s)
        // Both lists are optional, and an element that fails to decode is dropped. A value that is
        // not an array makes getJSONArray throw, so the whole reply becomes null.
        GHCompositeDevicesQ(
            physicalDeviceList = if (it.has("physicalDeviceList") && !it.isNull("physicalDeviceList")) it.getJSONArray("physicalDeviceList").let { a -> (0 until a.length()).mapNotNull { i -> JsonUtil.decodeGHPhysicalDeviceItem(a.get(i).toString()) }.toTypedArray<GHPhysicalDeviceItem?>() } else null,
            loadedDevices = if (it.has("loadedDevices") && !it.isNull("loadedDevices")) it.getJSONArray("loadedDevices").let { a -> (0 until a.length()).mapNotNull { i -> JsonUtil.decodeGHLoadedDevice(a.get(i).toString()) }.toTypedArray<GHLoadedDevice?>() } else null,
            requestId = JsonUtil.getString(it, "requestId")
        )
    } catch (e: Exception) {
        e.printStackTrace()
        null
    }
}

fun JsonUtil.Companion.decodeGHKeyItem(s: String?): GHKeyItem? {
    return try {
        if (s.isNullOrEmpty()) return null
        val it = JSONObject(s)
        // isLearned is read as an Int. encodeGHKeyItem writes it back under the same key.
        GHKeyItem(
            keyId = JsonUtil.getString(it, "keyId"),
            isLearned = JsonUtil.getInt(it, "isLearned"),
            keyName = JsonUtil.getString(it, "keyName")
        )
    } catch (e: Exception) {
        e.printStackTrace()
        null
    }
}

fun JsonUtil.Companion.decodeGHTemplateItem(s: String?): GHTemplateItem? {
    return try {
        if (s.isNullOrEmpty()) return null
        val it = JSONObject(s)
        // keys holds only the decodable key items. Its element type is nullable, but mapNotNull
        // leaves no nulls in it.
        GHTemplateItem(
            templateId = JsonUtil.getString(it, "templateId"),
            groupId = JsonUtil.getString(it, "groupId"),
            keys = if (it.has("keys") && !it.isNull("keys")) it.getJSONArray("keys").let { a -> (0 until a.length()).mapNotNull { i -> JsonUtil.decodeGHKeyItem(a.get(i).toString()) }.toTypedArray<GHKeyItem?>() } else null
        )
    } catch (e: Exception) {
        e.printStackTrace()
        null
    }
}

fun JsonUtil.Companion.decodeGHProtocol(s: String?): GHProtocol? {
    return try {
        // The codes are Paas 0, Ys 1 and ALi 2, the reverse of encodeGHProtocol. Null, other
        // numbers and non-numeric text all give null.
        when (s?.toInt()) {
            0 -> GHProtocol.Paas
            1 -> GHProtocol.Ys
            2 -> GHProtocol.ALi
            else -> null
        }
    } catch (_: Exception) { null }
}

fun JsonUtil.Companion.decodeGHDevice(s: String?): GHDevice? {
    return try {
        if (s.isNullOrEmpty()) return null
        val it = JSONObject(s)
        // Each enum or nested field is guarded by has and isNull before getString, so a missing
        // key and a JSON-null key both reach the sub-decoder as null and give a null field. A
        // numeric type 5 comes back from getString as "5", while 5.0 comes back as "5.0" and
        // decodes to null. The key protocol fills protocol_.
        GHDevice(
            id = JsonUtil.getString(it, "id"),
            productId = JsonUtil.getString(it, "productId"),
            name = JsonUtil.getString(it, "name"),
            address = JsonUtil.getString(it, "address"),
            type = JsonUtil.decodeGHDeviceType(if (it.has("type") && !it.isNull("type")) it.getString("type") else null),
            originalType = JsonUtil.getInt(it, "originalType"),
            zoneId = JsonUtil.getString(it, "zoneId"),
            zoneName = JsonUtil.getString(it, "zoneName"),
            template = JsonUtil.decodeGHTemplateItem(if (it.has("template") && !it.isNull("template")) it.getString("template") else null),
            physicalName = JsonUtil.getString(it, "physicalName"),
            validateCode = JsonUtil.getString(it, "validateCode"),
            protocol_ = JsonUtil.decodeGHProtocol(if (it.has("protocol") && !it.isNull("protocol")) it.getString("protocol") else null),
            detail = JsonUtil.getString(it, "detail"),
            zoneEnable = JsonUtil.decodeGHBoolEnum(if (it.has("zoneEnable") && !it.isNull("zoneEnable")) it.getString("zoneEnable") else null)
        )
    } catch (e: Exception) {
        e.printStackTrace()
        null
    }
}

fun JsonUtil.Companion.decodeGHCreateDeviceQ(s: String?): GHCreateDeviceQ? {
    return try {
        if (s.isNullOrEmpty()) return null
        val it = JSONObject(s)
        // device is a nested object re-read through decodeGHDevice. A reply without it gives a
        // GHCreateDeviceQ whose device is null.
        GHCreateDeviceQ(
            device = JsonUtil.decodeGHDevice(if (it.has("device") && !it.isNull("device")) it.getString("device") else null)
        )
    } catch (e: Exception) {
        e.printStackTrace()
        null
    }
}

fun JsonUtil.Companion.decodeGHDeviceStatus(s: String?): GHDeviceStatus? {
    return try {
        // Codes 0 to 2 map to UnActivation, Offline and Online. Any other number, null or
        // non-numeric text gives null.
        when (s?.toInt()) {
            0 -> GHDeviceStatus.UnActivation
            1 -> GHDeviceStatus.Offline
            2 -> GHDeviceStatus.Online
            else -> null
        }
    } catch (_: Exception) { null }
}

fun JsonUtil.Companion.decodeGHDeviceZone(s: String?): GHDeviceZone? {
    return try {
        if (s.isNullOrEmpty()) return null
        val it = JSONObject(s)
        // modifyZoneInfo applies this directly to the reply text, so a reply that is not a zone
        // object gives null there.
        GHDeviceZone(
            id = JsonUtil.getString(it, "id"),
            name = JsonUtil.getString(it, "name"),
            floor = JsonUtil.getString(it, "floor")
        )
    } catch (e: Exception) {
        e.printStackTrace()
        null
    }
}

fun JsonUtil.Companion.decodeGHGateway(s: String?): GHGateway? {
    return try {
        if (s.isNullOrEmpty()) return null
        val it = JSONObject(s)
        // Both id and sn stay text, and encodeGHGateway is not needed by any call in this file.
        GHGateway(
            id = JsonUtil.getString(it, "id"),
            sn = JsonUtil.getString(it, "sn")
        )
    } catch (e: Exception) {
        e.printStackTrace()
        null
    }
}

fun JsonUtil.Companion.decodeGHGetBindStatusQ(s: String?): GHGetBindStatusQ? {
    return try {
        if (s.isNullOrEmpty()) return null
        val it = JSONObject(s)
        // bindStatus stays a string; no enum mapping is applied to it.
        GHGetBindStatusQ(
            bindStatus = JsonUtil.getString(it, "bindStatus")
        )
    } catch (e: Exception) {
        e.printStackTrace()
        null
    }
}

fun JsonUtil.Companion.decodeGHDataType(s: String?): GHDataType? {
    return try {
        if (s.isNullOrEmpty()) return null
        val it = JSONObject(s)
        // type and editMode are read as Ints. defaultValue stays text whatever data type the code
        // stands for.
        GHDataType(
            type = JsonUtil.getInt(it, "type"),
            editMode = JsonUtil.getInt(it, "editMode"),
            defaultValue = JsonUtil.getString(it, "defaultValue")
        )
    } catch (e: Exception) {
        e.printStackTrace()
        null
    }
}

fun JsonUtil.Companion.decodeGHDevicePropertyItem(s: String?): GHDevicePropertyItem? {
    return try {
        if (s.isNullOrEmpty()) return null
        val it = JSONObject(s)
        // desc and type are nested objects re-parsed from their JSON text. The accessMode value is
        // passed as text to decodeGHAccessMode. Any of the three is null when its key is missing
        // or JSON null.
        GHDevicePropertyItem(
            identifier = JsonUtil.getString(it, "identifier"),
            desc = JsonUtil.decodeGHDescriptionItem(if (it.has("desc") && !it.isNull("desc")) it.getString("desc") else null),
            type = JsonUtil.decodeGHDataType(if (it.has("type") && !it.isNull("type")) it.getString("type") else null),
            accessMode = JsonUtil.decodeGHAccessMode(if (it.has("accessMode") && !it.isNull("accessMode")) it.getString("accessMode") else null)
        )
    } catch (e: Exception) {
        e.printStackTrace()
        null
    }
}

fun JsonUtil.Companion.decodeGHGetDevicePropertiesQ(s: String?): GHGetDevicePropertiesQ? {
    return try {
        if (s.isNullOrEmpty()) return null
        val it = JSONObject(s)
        // The element type is the non-null GHDevicePropertyItem, which mapNotNull guarantees by
        // dropping failed items.
        GHGetDevicePropertiesQ(
            properties = if (it.has("properties") && !it.isNull("properties")) it.getJSONArray("properties").let { a -> (0 until a.length()).mapNotNull { i -> JsonUtil.decodeGHDevicePropertyItem(a.get(i).toString()) }.toTypedArray<GHDevicePropertyItem>() } else null
        )
    } catch (e: Exception) {
        e.printStackTrace()
        null
    }
}

fun JsonUtil.Companion.decodeGHDeviceProperty(s: String?): GHDeviceProperty? {
    return try {
        if (s.isNullOrEmpty()) return null
        val it = JSONObject(s)
        GHDeviceProperty(
            address = JsonUtil.getString(it, "address"),
            identifier = JsonUtil.getString(it, "identifier"),
            value = JsonUtil.getString(it, "value")
        )
    } catch (e: Exception) {
        e.printStackTrace()
        null
    }
}

fun JsonUtil.Companion.decodeGHGetDeviceRealPropertiesValQ(s: String?): GHGetDeviceRealPropertiesValQ? {
    return try {
        if (s.isNullOrEmpty()) return null
        val it = JSONObject(s)
        // Each element is an address/identifier/value triple, the same shape
        // encodeGHDeviceProperty writes. A missing key gives null rather than an empty array.
        GHGetDeviceRealPropertiesValQ(
            deviceProperty = if (it.has("deviceProperty") && !it.isNull("deviceProperty")) it.getJSONArray("deviceProperty").let { a -> (0 until a.length()).mapNotNull { i -> JsonUtil.decodeGHDeviceProperty(a.get(i).toString()) }.toTypedArray<GHDeviceProperty>() } else null
        )
    } catch (e: Exception) {
        e.printStackTrace()
        null
    }
}

fun JsonUtil.Companion.decodeGHDeviceStatusPkg(s: String?): GHDeviceStatusPkg? {
    return try {
        if (s.isNullOrEmpty()) return null
        val it = JSONObject(s)
        // The status text goes through decodeGHDeviceStatus, so "2" gives Online. An unknown code
        // gives a null status while address is still set.
        GHDeviceStatusPkg(
            address = JsonUtil.getString(it, "address"),
            status = JsonUtil.decodeGHDeviceStatus(if (it.has("status") && !it.isNull("status")) it.getString("status") else null)
        )
    } catch (e: Exception) {
        e.printStackTrace()
        null
    }
}

fun JsonUtil.Companion.decodeGHGetDeviceStatusQ(s: String?): GHGetDeviceStatusQ? {
    return try {
        if (s.isNullOrEmpty()) return null
        val it = JSONObject(s)
        // This is the reply getDeviceStatuses expects through DeviceStatusDecoder: one status
        // package per reported address.
        GHGetDeviceStatusQ(
            deviceStatus = if (it.has("deviceStatus") && !it.isNull("deviceStatus")) it.getJSONArray("deviceStatus").let { a -> (0 until a.length()).mapNotNull { i -> JsonUtil.decodeGHDeviceStatusPkg(a.get(i).toString()) }.toTypedArray<GHDeviceStatusPkg>() } else null
        )
    } catch (e: Exception) {
        e.printStackTrace()
        null
    }
}

fun JsonUtil.Companion.decodeGHGetGatewayIdQ(s: String?): GHGetGatewayIdQ {
    // There is no try/catch here. Any exception from JSONObject(s) on null or unreadable text
    // propagates to the caller instead of becoming null, and the result type is non-null.
    val it = JSONObject(s)
    return GHGetGatewayIdQ(
            sn = JsonUtil.getString(it, "sn")
    )
}

fun JsonUtil.Companion.decodeGHGatewayStatus(s: String?): GHGatewayStatus? {
    return try {
        if (s.isNullOrEmpty()) return null
        val it = JSONObject(s)
        // status is an Int, and the two times are Longs from getLong. This decoder converts no
        // units.
        GHGatewayStatus(
            sn = JsonUtil.getString(it, "sn"),
            status = JsonUtil.getInt(it, "status"),
            activeTime = JsonUtil.getLong(it, "activeTime"),
            lastOnlineTime = JsonUtil.getLong(it, "lastOnlineTime")
        )
    } catch (e: Exception) {
        e.printStackTrace()
        null
    }
}

fun JsonUtil.Companion.decodeGHGetGatewayStatusQ(s: String?): GHGetGatewayStatusQ? {
    return try {
        if (s.isNullOrEmpty()) return null
        val it = JSONObject(s)
        // Same list handling as the other reply wrappers. A gateway entry that fails to decode is
        // skipped.
        GHGetGatewayStatusQ(
            gatewayStatus = if (it.has("gatewayStatus") && !it.isNull("gatewayStatus")) it.getJSONArray("gatewayStatus").let { a -> (0 until a.length()).mapNotNull { i -> JsonUtil.decodeGHGatewayStatus(a.get(i).toString()) }.toTypedArray<GHGatewayStatus>() } else null
        )
    } catch (e: Exception) {
        e.printStackTrace()
        null
    }
}

fun JsonUtil.Companion.decodeGHGetIrDeviceQ(s: String?): GHGetIrDeviceQ? {
    return try {
        if (s.isNullOrEmpty()) return null
        val it = JSONObject(s)
        // getIrDevices feeds each array element's text here, and a null result drops that element
        // from the list.
        GHGetIrDeviceQ(
            id = JsonUtil.getString(it, "id"),
            address = JsonUtil.getString(it, "address"),
            name = JsonUtil.getString(it, "name"),
            productId = JsonUtil.getString(it, "productId")
        )
    } catch (e: Exception) {
        e.printStackTrace()
        null
    }
}

fun JsonUtil.Companion.decodeGHPhysicalDevice(s: String?): GHPhysicalDevice? {
    return try {
        if (s.isNullOrEmpty()) return null
        val it = JSONObject(s)
        // Unlike decodeGHDevice, protocol and type are kept as raw Ints here and are not mapped
        // through decodeGHProtocol or decodeGHDeviceType. The key protocol fills protocol_.
        GHPhysicalDevice(
            productId = JsonUtil.getString(it, "productId"),
            address = JsonUtil.getString(it, "address"),
            template = JsonUtil.decodeGHTemplateItem(if (it.has("template") && !it.isNull("template")) it.getString("template") else null),
            parent = JsonUtil.getString(it, "parent"),
            sn = JsonUtil.getString(it, "sn"),
            name = JsonUtil.getString(it, "name"),
            deviceId = JsonUtil.getString(it, "deviceId"),
            protocol_ = JsonUtil.getInt(it, "protocol"),
            type = JsonUtil.getInt(it, "type"),
            group = JsonUtil.getString(it, "group"),
            zoneId = JsonUtil.getString(it, "zoneId"),
            connectionType = JsonUtil.getInt(it, "connectionType"),
            configurations = if (it.has("configurations") && !it.isNull("configurations")) it.getJSONArray("configurations").let { a -> (0 until a.length()).mapNotNull { i -> JsonUtil.decodeGHPhysicalDeviceConfiguration(a.get(i).toString()) }.toTypedArray<GHPhysicalDeviceConfiguration?>() } else null,
            deviceMetadata = JsonUtil.decodeGHDeviceMetadata(if (it.has("deviceMetadata") && !it.isNull("deviceMetadata")) it.getString("deviceMetadata") else null),
            ncpAddress = JsonUtil.getString(it, "ncpAddress")
        )
    } catch (e: Exception) {
        e.printStackTrace()
        null
    }
}

fun JsonUtil.Companion.decodeGHGetPhysicalDevicesQ(s: String?): GHGetPhysicalDevicesQ? {
    return try {
        if (s.isNullOrEmpty()) return null
        val it = JSONObject(s)
        // Each entry goes through decodeGHPhysicalDevice. A non-array physicalDevices value makes
        // the whole reply null.
        GHGetPhysicalDevicesQ(
            physicalDevices = if (it.has("physicalDevices") && !it.isNull("physicalDevices")) it.getJSONArray("physicalDevices").let { a -> (0 until a.length()).mapNotNull { i -> JsonUtil.decodeGHPhysicalDevice(a.get(i).toString()) }.toTypedArray<GHPhysicalDevice>() } else null
        )
    } catch (e: Exception) {
        e.printStackTrace()
        null
    }
}

fun JsonUtil.Companion.decodeGHRank(s: String?): GHRank? {
    return try {
        if (s.isNullOrEmpty()) return null
        val it = JSONObject(s)
        // All four fields stay text, including rank and districtCode. parent is not resolved to
        // another rank.
        GHRank(
            name = JsonUtil.getString(it, "name"),
            districtCode = JsonUtil.getString(it, "districtCode"),
            rank = JsonUtil.getString(it, "rank"),
            parent = JsonUtil.getString(it, "parent")
        )
    } catch (e: Exception) {
        e.printStackTrace()
        null
    }
}

fun JsonUtil.Companion.decodeGHRcsDeviceTypeId(s: String?): GHRcsDeviceTypeId? {
    return try {
        // The codes start at 1, so 0 gives null. They run from 1 (STB) to 12 (WaterHeat), the
        // reverse of encodeGHRcsDeviceTypeId.
        when (s?.toInt()) {
            1 -> GHRcsDeviceTypeId.STB
            2 -> GHRcsDeviceTypeId.TV
            3 -> GHRcsDeviceTypeId.BOX
            4 -> GHRcsDeviceTypeId.DVD
            5 -> GHRcsDeviceTypeId.AC
            6 -> GHRcsDeviceTypeId.Pro
            7 -> GHRcsDeviceTypeId.PA
            8 -> GHRcsDeviceTypeId.FAN
            9 -> GHRcsDeviceTypeId.SLR
            10 -> GHRcsDeviceTypeId.Light
            11 -> GHRcsDeviceTypeId.AirClean
            12 -> GHRcsDeviceTypeId.WaterHeat
            else -> null
        }
    } catch (_: Exception) { null }
}

fun JsonUtil.Companion.decodeGHRcsProduct(s: String?): GHRcsProduct? {
    return try {
        if (s.isNullOrEmpty()) return null
        val it = JSONObject(s)
        // deviceTypeId goes through the IR type decoder and loadDeviceTypeId through the
        // device-type decoder, from 1 and from 0 respectively. The two origin fields are read
        // independently as plain text, so they are unaffected when an enum code decodes to null.
        GHRcsProduct(
            deviceTypeId = JsonUtil.decodeGHRcsDeviceTypeId(if (it.has("deviceTypeId") && !it.isNull("deviceTypeId")) it.getString("deviceTypeId") else null),
            loadDeviceTypeId = JsonUtil.decodeGHDeviceType(if (it.has("loadDeviceTypeId") && !it.isNull("loadDeviceTypeId")) it.getString("loadDeviceTypeId") else null),
            originDeviceTypeId = JsonUtil.getString(it, "originDeviceTypeId"),
            originLoadDeviceTypeId = JsonUtil.getString(it, "originLoadDeviceTypeId"),
            enName = JsonUtil.getString(it, "enName"),
            name = JsonUtil.getString(it, "name")
        )
    } catch (e: Exception) {
        e.printStackTrace()
        null
    }
}

fun JsonUtil.Companion.decodeGHRcsToken(s: String?): GHRcsToken? {
    return try {
        if (s.isNullOrEmpty()) return null
        val it = JSONObject(s)
        // expired is a Long from getLong, and its unit is not interpreted here.
        GHRcsToken(
            accessToken = JsonUtil.getString(it, "accessToken"),
            expired = JsonUtil.getLong(it, "expired")
        )
    } catch (e: Exception) {
        e.printStackTrace()
        null
    }
}

fun JsonUtil.Companion.decodeGHRemoteControllerKeyExt(s: String?): GHRemoteControllerKeyExt? {
    return try {
        if (s.isNullOrEmpty()) return null
        val it = JSONObject(s)
        // Both tag and value stay text.
        GHRemoteControllerKeyExt(
            tag = JsonUtil.getString(it, "tag"),
            value = JsonUtil.getString(it, "value")
        )
    } catch (e: Exception) {
        e.printStackTrace()
        null
    }
}

fun JsonUtil.Companion.decodeGHRemoteControllerKey(s: String?): GHRemoteControllerKey? {
    return try {
        if (s.isNullOrEmpty()) return null
        val it = JSONObject(s)
        // exts is optional. When present it holds only the extensions that decode.
        GHRemoteControllerKey(
            id = JsonUtil.getString(it, "id"),
            pulse = JsonUtil.getString(it, "pulse"),
            exts = if (it.has("exts") && !it.isNull("exts")) it.getJSONArray("exts").let { a -> (0 until a.length()).mapNotNull { i -> JsonUtil.decodeGHRemoteControllerKeyExt(a.get(i).toString()) }.toTypedArray<GHRemoteControllerKeyExt>() } else null
        )
    } catch (e: Exception) {
        e.printStackTrace()
        null
    }
}

fun JsonUtil.Companion.decodeGHRemoteController(s: String?): GHRemoteController? {
    return try {
        if (s.isNullOrEmpty()) return null
        val it = JSONObject(s)
        // keys holds the remote's decodable keys, each with its own exts. frequency stays text.
        GHRemoteController(
            remark = JsonUtil.getString(it, "remark"),
            remoteControllerId = JsonUtil.getString(it, "remoteControllerId"),
            frequency = JsonUtil.getString(it, "frequency"),
            name = JsonUtil.getString(it, "name"),
            keys = if (it.has("keys") && !it.isNull("keys")) it.getJSONArray("keys").let { a -> (0 until a.length()).mapNotNull { i -> JsonUtil.decodeGHRemoteControllerKey(a.get(i).toString()) }.toTypedArray<GHRemoteControllerKey>() } else null
        )
    } catch (e: Exception) {
        e.printStackTrace()
        null
    }
}

fun JsonUtil.Companion.decodeGHRemoteTestCode(s: String?): GHRemoteTestCode? {
    return try {
        if (s.isNullOrEmpty()) return null
        val it = JSONObject(s)
        // Decoding nests two levels. remoteController is re-parsed from its JSON text, then its
        // keys and their exts are decoded in turn, each level dropping elements that fail.
        GHRemoteTestCode(
            brandRemoteRelId = JsonUtil.getString(it, "brandRemoteRelId"),
            deviceTypeId = JsonUtil.decodeGHRcsDeviceTypeId(if (it.has("deviceTypeId") && !it.isNull("deviceTypeId")) it.getString("deviceTypeId") else null),
            brandId = JsonUtil.getString(it, "brandId"),
            spRemoteRelId = JsonUtil.getString(it, "spRemoteRelId"),
            regionId = JsonUtil.getString(it, "regionId"),
            serviceProviderId = JsonUtil.getString(it, "serviceProviderId"),
            rank = JsonUtil.getString(it, "rank"),
            remoteId = JsonUtil.getString(it, "remoteId"),
            remoteController = JsonUtil.decodeGHRemoteController(if (it.has("remoteController") && !it.isNull("remoteController")) it.getString("remoteController") else null)
        )
    } catch (e: Exception) {
        e.printStackTrace()
        null
    }
}

fun JsonUtil.Companion.decodeGHUnknownDevice(s: String?): GHUnknownDevice? {
    return try {
        if (s.isNullOrEmpty()) return null
        val it = JSONObject(s)
        // Only productId and address are read. encodeGHUnknownDevice writes the same two keys.
        GHUnknownDevice(
            productId = JsonUtil.getString(it, "productId"),
            address = JsonUtil.getString(it, "address")
        )
    } catch (e: Exception) {
        e.printStackTrace()
        null
    }
}

fun JsonUtil.Companion.decodeGHUnknownDeviceReply(s: String?): GHUnknownDeviceReply? {
    return try {
        if (s.isNullOrEmpty()) return null
        val it = JSONObject(s)
        // The key string must match the reply's key exactly. A missing key gives a null list.
        GHUnknownDeviceReply(
            unknowDevices = if (it.has("unknowDevices") && !it.isNull("unknowDevices")) it.getJSONArray("unknowDevices").let { a -> (0 until a.length()).mapNotNull { i -> JsonUtil.decodeGHUnknownDevice(a.get(i).toString()) }.toTypedArray<GHUnknownDevice>() } else null
        )
    } catch (e: Exception) {
        e.printStackTrace()
        null
    }
}

fun JsonUtil.Companion.encodeGHDeviceType(e: GHDeviceType?): Int? {
    // This is the reverse of decodeGHDeviceType, from Light 0 to SmartAirSwitch 73. The else
    // branch covers null input and gives null.
    return when (e) {
        GHDeviceType.Light -> 0
        GHDeviceType.TempLight -> 1
        GHDeviceType.Air -> 2
        GHDeviceType.IRPanel -> 3
        GHDeviceType.TempHumiSensor -> 4
        GHDeviceType.Curtain -> 5
        GHDeviceType.TV_IR2 -> 6
        GHDeviceType.AirSensor -> 7
        GHDeviceType.Fan_IR3 -> 8
        GHDeviceType.FreshAir -> 9
        GHDeviceType.FloorHeat -> 10
        GHDeviceType.AirSensorZ514 -> 11
        GHDeviceType.AirSensorZ514_01 -> 12
        GHDeviceType.AirSensorZ514_02 -> 13
        GHDeviceType.AirSensorZ514_03 -> 14
        GHDeviceType.AirSensorZ514_04 -> 15
        GHDeviceType.IRBodySensor -> 16
        GHDeviceType.DoorSensor -> 17
        GHDeviceType.FuelGasSensor -> 18
        GHDeviceType.WaterSensor -> 19
        GHDeviceType.SmokeSensor -> 20
        GHDeviceType.PanelSensor -> 21
        GHDeviceType.NormalDISensor -> 22
        GHDeviceType.AcoustoOpticSensor -> 23
        GHDeviceType.SmartSocket -> 24
        GHDeviceType.SmartDoorLock -> 25
        GHDeviceType.EmergencyButton -> 26
        GHDeviceType.Camera -> 27
        GHDeviceType.FreshAir_Switch_Mode -> 28
        GHDeviceType.Curtain_Switch -> 29
        GHDeviceType.Ac -> 30
        GHDeviceType.Curtain_Double -> 31
        GHDeviceType.Curtain_Double_Switch -> 32
        GHDeviceType.FloorHeat_Switch -> 33
        GHDeviceType.Bacground_Music -> 34
        GHDeviceType.Bacground_Music_4_Areas -> 35
        GHDeviceType.Player -> 36
        GHDeviceType.Projector -> 37
        GHDeviceType.Video_Matrix_4_In_4_Out -> 38
        GHDeviceType.Video_Matrix_8_In_8_Out -> 39
        GHDeviceType.Power_Amplifier -> 40
        GHDeviceType.Elevator -> 41
        GHDeviceType.STB_IR3 -> 42
        GHDeviceType.Box_IR3 -> 43
        GHDeviceType.DVD_IR3 -> 44
        GHDeviceType.SLR_IR3 -> 45
        GHDeviceType.WaterHeater_IR3 -> 46
        GHDeviceType.AirPurifier_IR3 -> 47
        GHDeviceType.ColorTemperatureLamp -> 48
        GHDeviceType.SmartPasswordLock -> 49
        GHDeviceType.CentralControlACModule -> 50
        GHDeviceType.SchneiderScenePanel -> 51
        GHDeviceType.Air_IR2 -> 52
        GHDeviceType.Light_IR2 -> 53
        GHDeviceType.ColoredLamp -> 54
        GHDeviceType.AirSensorNZ_AQS -> 55
        GHDeviceType.AirSensorZ514_B -> 56
        GHDeviceType.AirSensorZ514_02_B -> 57
        GHDeviceType.AirSensorZ514_03_B -> 58
        GHDeviceType.FreshAir_MIX -> 59
        GHDeviceType.DryingRack -> 60
        GHDeviceType.DryingRack_Air_Drying_Disinfection -> 61
        GHDeviceType._3shine_FreshAir -> 62
        GHDeviceType.Light_IR3 -> 63
        GHDeviceType.Air_IR3 -> 64
        GHDeviceType.Power_Amplifier_IR3 -> 65
        GHDeviceType.Projector_IR3 -> 66
        GHDeviceType.TV_IR3 -> 67
        GHDeviceType.Human_Presence_Sensor -> 68
        GHDeviceType.Air_Swing -> 69
        GHDeviceType.Sequencer -> 70
        GHDeviceType.FreshAir_Switch_Only -> 71
        GHDeviceType.IndoorUnit -> 72
        GHDeviceType.SmartAirSwitch -> 73
        else -> null
    }
}

fun JsonUtil.Companion.encodeGHKeyItem(m: GHKeyItem?): JSONObject {
    // Encoders throw NullPointerException for a null model instead of returning null. Callers in
    // this file guard nested models with ?.let before calling.
    if (m == null) throw NullPointerException("GHKeyItem is null")
    return JSONObject().apply {
        // Each field is put only when non-null, so null fields are absent from the JSON rather
        // than written as null.
        m.keyId?.let { put("keyId", it) }
        m.isLearned?.let { put("isLearned", it) }
        m.keyName?.let { put("keyName", it) }
    }
}

fun JsonUtil.Companion.encodeGHTemplateItem(m: GHTemplateItem?): JSONObject {
    if (m == null) throw NullPointerException("GHTemplateItem is null")
    return JSONObject().apply {
        m.templateId?.let { put("templateId", it) }
        m.groupId?.let { put("groupId", it) }
        // A null element in keys maps to null instead of reaching encodeGHKeyItem, which would
        // throw for it.
        m.keys?.let { put("keys", JsonUtil.toJsonArray(it) { i -> i?.let { x -> JsonUtil.encodeGHKeyItem(x) } }) }
    }
}

fun JsonUtil.Companion.encodeGHProtocol(e: GHProtocol?): Int? {
    // This is the reverse of decodeGHProtocol: Paas 0, Ys 1, ALi 2. Null gives null.
    return when (e) {
        GHProtocol.Paas -> 0
        GHProtocol.Ys -> 1
        GHProtocol.ALi -> 2
        else -> null
    }
}

fun JsonUtil.Companion.encodeGHDevice(m: GHDevice?): JSONObject {
    if (m == null) throw NullPointerException("GHDevice is null")
    return JSONObject().apply {
        m.id?.let { put("id", it) }
        m.productId?.let { put("productId", it) }
        m.name?.let { put("name", it) }
        m.address?.let { put("address", it) }
        // type is non-null inside let. If encodeGHDeviceType still returned null, org.json's put
        // with a null value would remove the key rather than write null.
        m.type?.let { put("type", JsonUtil.encodeGHDeviceType(it)) }
        m.originalType?.let { put("originalType", it) }
        m.zoneId?.let { put("zoneId", it) }
        m.zoneName?.let { put("zoneName", it) }
        // template is written as a nested object, which decodeGHDevice later reads back as JSON
        // text with getString.
        m.template?.let { put("template", JsonUtil.encodeGHTemplateItem(it)) }
        m.physicalName?.let { put("physicalName", it) }
        m.validateCode?.let { put("validateCode", it) }
        // protocol_ is written under the key protocol, the key decodeGHDevice reads it back from.
        m.protocol_?.let { put("protocol", JsonUtil.encodeGHProtocol(it)) }
        m.detail?.let { put("detail", it) }
        // zoneEnable goes through encodeGHBoolEnum, matching decodeGHBoolEnum on the way in.
        m.zoneEnable?.let { put("zoneEnable", JsonUtil.encodeGHBoolEnum(it)) }
    }
}

fun JsonUtil.Companion.encodeGHDeviceAttentionItem(m: GHDeviceAttentionItem?): JSONObject {
    if (m == null) throw NullPointerException("GHDeviceAttentionItem is null")
    return JSONObject().apply {
        m.id?.let { put("id", it) }
        // Only id and order are written, so an attention item carries no other device field.
        m.order?.let { put("order", it) }
    }
}

fun JsonUtil.Companion.encodeGHDeviceZone(m: GHDeviceZone?): JSONObject {
    if (m == null) throw NullPointerException("GHDeviceZone is null")
    return JSONObject().apply {
        // Writes the same three keys decodeGHDeviceZone reads.
        m.id?.let { put("id", it) }
        m.name?.let { put("name", it) }
        m.floor?.let { put("floor", it) }
    }
}

fun JsonUtil.Companion.encodeGHDeviceProperty(m: GHDeviceProperty?): JSONObject {
    if (m == null) throw NullPointerException("GHDeviceProperty is null")
    return JSONObject().apply {
        m.address?.let { put("address", it) }
        m.identifier?.let { put("identifier", it) }
        m.value?.let { put("value", it) }
    }
}

fun JsonUtil.Companion.encodeGHGetDeviceRealPropertiesValP(m: GHGetDeviceRealPropertiesValP?): JSONObject {
    if (m == null) throw NullPointerException("GHGetDeviceRealPropertiesValP is null")
    return JSONObject().apply {
        // Each property becomes an {address, identifier, value} object in the properties array.
        m.properties?.let { put("properties", JsonUtil.toJsonArray(it) { i -> JsonUtil.encodeGHDeviceProperty(i) }) }
    }
}

fun JsonUtil.Companion.encodeGHGetIrDeviceQ(m: GHGetIrDeviceQ?): JSONObject {
    if (m == null) throw NullPointerException("GHGetIrDeviceQ is null")
    return JSONObject().apply {
        // Writes the same four keys decodeGHGetIrDeviceQ reads, so an encoded item decodes back to
        // equal fields.
        m.id?.let { put("id", it) }
        m.address?.let { put("address", it) }
        m.name?.let { put("name", it) }
        m.productId?.let { put("productId", it) }
    }
}

fun JsonUtil.Companion.encodeGHTemplatedErrors(m: GHTemplatedErrors?): JSONObject {
    if (m == null) throw NullPointerException("GHTemplatedErrors is null")
    return JSONObject().apply {
    }
}

fun JsonUtil.Companion.encodeGHTemplatedKeys(m: GHTemplatedKeys?): JSONObject {
    if (m == null) throw NullPointerException("GHTemplatedKeys is null")
    return JSONObject().apply {
        m.displayName?.let { put("displayName", it) }
        m.keyId?.let { put("keyId", it) }
        m.keyName?.let { put("keyName", it) }
    }
}

fun JsonUtil.Companion.encodeGHIrTemplatesDetail(m: GHIrTemplatesDetail?): JSONObject {
    if (m == null) throw NullPointerException("GHIrTemplatesDetail is null")
    return JSONObject().apply {
        m.requestId?.let { put("requestId", it) }
        m.errors?.let { put("errors", JsonUtil.toJsonArray(it) { i -> JsonUtil.encodeGHTemplatedErrors(i) }) }
        m.templateId?.let { put("templateId", it) }
        m.templateName?.let { put("templateName", it) }
        // keys elements become displayName/keyId/keyName objects, the fields decodeGHTemplatedKeys
        // reads back.
        m.keys?.let { put("keys", JsonUtil.toJsonArray(it) { i -> JsonUtil.encodeGHTemplatedKeys(i) }) }
    }
}

fun JsonUtil.Companion.encodeGHLoadedDevice(m: GHLoadedDevice?): JSONObject {
    if (m == null) throw NullPointerException("GHLoadedDevice is null")
    return JSONObject().apply {
        m.loadedDeviceId?.let { put("loadedDeviceId", it) }
        // type is encoded as its device-type code, while originType is written as plain text under
        // its own key.
        m.type?.let { put("type", JsonUtil.encodeGHDeviceType(it)) }
        m.originType?.let { put("originType", it) }
        m.name?.let { put("name", it) }
        m.address?.let { put("address", it) }
        m.zoneId?.let { put("zoneId", it) }
        m.sn?.let { put("sn", it) }
    }
}

fun JsonUtil.Companion.encodeGHModifyDevice(m: GHModifyDevice?): JSONObject {
    if (m == null) throw NullPointerException("GHModifyDevice is null")
    return JSONObject().apply {
        m.address?.let { put("address", it) }
        // Only address and group are sent for a modified device.
        m.group?.let { put("group", it) }
    }
}

fun JsonUtil.Companion.encodeGHPhysicalDeviceConfiguration(m: GHPhysicalDeviceConfiguration?): JSONObject {
    if (m == null) throw NullPointerException("GHPhysicalDeviceConfiguration is null")
    return JSONObject().apply {
        m.identifier?.let { put("identifier", it) }
        m.value?.let { put("value", it) }
    }
}

fun JsonUtil.Companion.encodeGHDeviceMetadata(m: GHDeviceMetadata?): JSONObject {
    if (m == null) throw NullPointerException("GHDeviceMetadata is null")
    return JSONObject().apply {
        m.attachedAddress?.let { put("attachedAddress", it) }
    }
}

fun JsonUtil.Companion.encodeGHPhysicalDeviceItem(m: GHPhysicalDeviceItem?): JSONObject {
    if (m == null) throw NullPointerException("GHPhysicalDeviceItem is null")
    return JSONObject().apply {
        m.address?.let { put("address", it) }
        m.productId?.let { put("productId", it) }
        m.sn?.let { put("sn", it) }
        m.name?.let { put("name", it) }
        m.parent?.let { put("parent", it) }
        m.connectionType?.let { put("connectionType", it) }
        // As in encodeGHTemplateItem, a null configuration element maps to null instead of
        // throwing.
        m.configurations?.let { put("configurations", JsonUtil.toJsonArray(it) { i -> i?.let { x -> JsonUtil.encodeGHPhysicalDeviceConfiguration(x) } }) }
        // deviceMetadata is written as a nested object, the form decodeGHPhysicalDeviceItem reads
        // back through getString.
        m.deviceMetadata?.let { put("deviceMetadata", JsonUtil.encodeGHDeviceMetadata(it)) }
        m.ncpAddress?.let { put("ncpAddress", it) }
        m.group?.let { put("group", it) }
        m.zoneId?.let { put("zoneId", it) }
    }
}

fun JsonUtil.Companion.encodeGHPhysicalDevicesInfo(m: GHPhysicalDevicesInfo?): JSONObject {
    if (m == null) throw NullPointerException("GHPhysicalDevicesInfo is null")
    return JSONObject().apply {
        // deleteType and editType are put as they are, with no code mapping in this function.
        m.deleteType?.let { put("deleteType", it) }
        m.editType?.let { put("editType", it) }
        m.sn?.let { put("sn", it) }
        m.productId?.let { put("productId", it) }
        m.address?.let { put("address", it) }
        m.zoneId?.let { put("zoneId", it) }
        m.name?.let { put("name", it) }
        m.parent?.let { put("parent", it) }
        m.group?.let { put("group", it) }
    }
}

fun JsonUtil.Companion.encodeGHPhysicalReactorsInfo(m: GHPhysicalReactorsInfo?): JSONObject {
    if (m == null) throw NullPointerException("GHPhysicalReactorsInfo is null")
    return JSONObject().apply {
        m.deleteType?.let { put("deleteType", it) }
        m.editType?.let { put("editType", it) }
        m.reactorId?.let { put("reactorId", it) }
        m.name?.let { put("name", it) }
        // A null action element maps to null, and the others go through encodeGHAction.
        m.actions?.let { put("actions", JsonUtil.toJsonArray(it) { i -> i?.let { x -> JsonUtil.encodeGHAction(x) } }) }
    }
}

fun JsonUtil.Companion.encodeGHPhysicalScenesInfo(m: GHPhysicalScenesInfo?): JSONObject {
    if (m == null) throw NullPointerException("GHPhysicalScenesInfo is null")
    return JSONObject().apply {
        m.deleteType?.let { put("deleteType", it) }
        m.editType?.let { put("editType", it) }
        m.sceneId?.let { put("sceneId", it) }
        m.zoneId?.let { put("zoneId", it) }
        m.name?.let { put("name", it) }
        // Actions are encoded the same way as in encodeGHPhysicalReactorsInfo; zoneId is the extra
        // field here.
        m.actions?.let { put("actions", JsonUtil.toJsonArray(it) { i -> i?.let { x -> JsonUtil.encodeGHAction(x) } }) }
    }
}

fun JsonUtil.Companion.encodeGHPhysicalloadedDevicesInfo(m: GHPhysicalloadedDevicesInfo?): JSONObject {
    if (m == null) throw NullPointerException("GHPhysicalloadedDevicesInfo is null")
    return JSONObject().apply {
        m.deleteType?.let { put("deleteType", it) }
        m.editType?.let { put("editType", it) }
        m.loadedDeviceId?.let { put("loadedDeviceId", it) }
        m.address?.let { put("address", it) }
        m.zoneId?.let { put("zoneId", it) }
        m.name?.let { put("name", it) }
        // type is put as it is, not passed through encodeGHDeviceType as it is in
        // encodeGHLoadedDevice.
        m.type?.let { put("type", it) }
    }
}

fun JsonUtil.Companion.encodeGHRcsDeviceTypeId(e: GHRcsDeviceTypeId?): Int? {
    // This is the reverse of decodeGHRcsDeviceTypeId. The codes start at 1, so no member maps to
    // 0.
    return when (e) {
        GHRcsDeviceTypeId.STB -> 1
        GHRcsDeviceTypeId.TV -> 2
        GHRcsDeviceTypeId.BOX -> 3
        GHRcsDeviceTypeId.DVD -> 4
        GHRcsDeviceTypeId.AC -> 5
        GHRcsDeviceTypeId.Pro -> 6
        GHRcsDeviceTypeId.PA -> 7
        GHRcsDeviceTypeId.FAN -> 8
        GHRcsDeviceTypeId.SLR -> 9
        GHRcsDeviceTypeId.Light -> 10
        GHRcsDeviceTypeId.AirClean -> 11
        GHRcsDeviceTypeId.WaterHeat -> 12
        else -> null
    }
}

fun JsonUtil.Companion.encodeGHRemoteControllerKeyExt(m: GHRemoteControllerKeyExt?): JSONObject {
    if (m == null) throw NullPointerException("GHRemoteControllerKeyExt is null")
    return JSONObject().apply {
        m.tag?.let { put("tag", it) }
        m.value?.let { put("value", it) }
    }
}

fun JsonUtil.Companion.encodeGHRemoteControllerKey(m: GHRemoteControllerKey?): JSONObject {
    if (m == null) throw NullPointerException("GHRemoteControllerKey is null")
    return JSONObject().apply {
        m.id?.let { put("id", it) }
        m.pulse?.let { put("pulse", it) }
        m.exts?.let { put("exts", JsonUtil.toJsonArray(it) { i -> JsonUtil.encodeGHRemoteControllerKeyExt(i) }) }
    }
}

fun JsonUtil.Companion.encodeGHUnknownDevice(m: GHUnknownDevice?): JSONObject {
    if (m == null) throw NullPointerException("GHUnknownDevice is null")
    return JSONObject().apply {
        m.productId?.let { put("productId", it) }
        // Writes the same two keys decodeGHUnknownDevice reads.
        m.address?.let { put("address", it) }
    }
}

fun JsonUtil.Companion.encodeGHGetDeviceListP(m: GHGetDeviceListP?): JSONObject {
    if (m == null) throw NullPointerException("GHGetDeviceListP is null")
    return JSONObject().apply {
        m.zoneId?.let { put("zoneId", it) }
        m.sn?.let { put("sn", it) }
        // The three flags go through encodeGHBoolEnum, while zoneId and sn are written as text.
        // getDeviceList sets only zoneId and isAttention.
        m.isAttention?.let { put("isAttention", JsonUtil.encodeGHBoolEnum(it)) }
        m.isOrder?.let { put("isOrder", JsonUtil.encodeGHBoolEnum(it)) }
        m.zoneIdAbsent?.let { put("zoneIdAbsent", JsonUtil.encodeGHBoolEnum(it)) }
        m.page?.let { put("page", it) }
        m.size?.let { put("size", it) }
    }
}

fun JsonUtil.Companion.encodeGHGetPhysicalDevicesP(m: GHGetPhysicalDevicesP?): JSONObject {
    if (m == null) throw NullPointerException("GHGetPhysicalDevicesP is null")
    return JSONObject().apply {
        // The address array is copied element by element with an identity mapping.
        // getPhysicalDevices sets only this field.
        m.address?.let { put("address", JsonUtil.toJsonArray(it) { i -> i }) }
        m.parent?.let { put("parent", it) }
        m.details?.let { put("details", it) }
    }
}

fun JsonUtil.Companion.encodeGHGetDeviceStatusP(m: GHGetDeviceStatusP?): JSONObject {
    if (m == null) throw NullPointerException("GHGetDeviceStatusP is null")
    return JSONObject().apply {
        // A null address array leaves the object empty, so getDeviceStatuses then sends {}.
        m.address?.let { put("address", JsonUtil.toJsonArray(it) { i -> i }) }
    }
}

fun JsonUtil.Companion.encodeGHCheckBindedDeviceP(m: GHCheckBindedDeviceP?): JSONObject {
    if (m == null) throw NullPointerException("GHCheckBindedDeviceP is null")
    return JSONObject().apply {
        m.productId?.let { put("productId", it) }
        m.address?.let { put("address", it) }
        // protocol_ is an Int here and is written unchanged under protocol, unlike the
        // GHProtocol-coded field in encodeGHDevice.
        m.protocol_?.let { put("protocol", it) }
    }
}

fun JsonUtil.Companion.encodeGHGetProductsP(m: GHGetProductsP?): JSONObject {
    if (m == null) throw NullPointerException("GHGetProductsP is null")
    return JSONObject().apply {
        // The ids are copied with an identity mapping. An empty array still writes productIds as
        // [].
        m.productIds?.let { put("productIds", JsonUtil.toJsonArray(it) { i -> i }) }
    }
}

fun JsonUtil.Companion.encodeGHGetRcsTokenP(m: GHGetRcsTokenP?): JSONObject {
    if (m == null) throw NullPointerException("GHGetRcsTokenP is null")
    return JSONObject().apply {
        // isUpdate is an Int sent as it is, and getRcsToken passes the caller's value straight
        // through.
        m.isUpdate?.let { put("isUpdate", it) }
    }
}

fun JsonUtil.Companion.encodeGHChangeDeviceInfoP(m: GHChangeDeviceInfoP?): JSONObject {
    if (m == null) throw NullPointerException("GHChangeDeviceInfoP is null")
    // Writes the subset of GHDevice fields that changeDeviceInfo sends, using the same keys and
    // codes as encodeGHDevice. Create and change bodies therefore share one shape.
    return JSONObject().apply {
        m.productId?.let { put("productId", it) }
        m.name?.let { put("name", it) }
        m.address?.let { put("address", it) }
        m.type?.let { put("type", JsonUtil.encodeGHDeviceType(it)) }
        m.zoneId?.let { put("zoneId", it) }
        m.template?.let { put("template", JsonUtil.encodeGHTemplateItem(it)) }
        m.protocol_?.let { put("protocol", JsonUtil.encodeGHProtocol(it)) }
    }
}

fun JsonUtil.Companion.encodeGHDeviceControl(m: GHDeviceControl?): JSONObject {
    if (m == null) throw NullPointerException("GHDeviceControl is null")
    return JSONObject().apply {
        // controlDevice and debugControlDevice both build their body here.
        m.address?.let { put("address", it) }
        m.identifier?.let { put("identifier", it) }
        m.value?.let { put("value", it) }
    }
}

fun JsonUtil.Companion.encodeGHModifyZoneInfoP(m: GHModifyZoneInfoP?): JSONObject {
    if (m == null) throw NullPointerException("GHModifyZoneInfoP is null")
    return JSONObject().apply {
        // addZone and modifyZoneInfo both build their body here. floor is omitted when null, which
        // addZone always leaves it.
        m.name?.let { put("name", it) }
        m.floor?.let { put("floor", it) }
    }
}

fun JsonUtil.Companion.decodeGHTemplatedErrors(s: String?): GHTemplatedErrors? {
    return try {
        if (s.isNullOrEmpty()) return null
        val it = JSONObject(s)
        GHTemplatedErrors(

        )
    } catch (e: Exception) {
        e.printStackTrace()
        null
    }
}

fun JsonUtil.Companion.decodeGHTemplatedKeys(s: String?): GHTemplatedKeys? {
    return try {
        if (s.isNullOrEmpty()) return null
        val it = JSONObject(s)
        // Reads the three fields encodeGHTemplatedKeys writes, all as text.
        GHTemplatedKeys(
            displayName = JsonUtil.getString(it, "displayName"),
            keyId = JsonUtil.getString(it, "keyId"),
            keyName = JsonUtil.getString(it, "keyName")
        )
    } catch (e: Exception) {
        e.printStackTrace()
        null
    }
}

fun JsonUtil.Companion.decodeGHIrTemplatesDetail(s: String?): GHIrTemplatesDetail? {
    return try {
        if (s.isNullOrEmpty()) return null
        val it = JSONObject(s)
        // errors and keys are optional arrays. Elements that fail to decode are dropped, and a
        // value that is not an array makes the whole result null.
        GHIrTemplatesDetail(
            requestId = JsonUtil.getString(it, "requestId"),
            errors = if (it.has("errors") && !it.isNull("errors")) it.getJSONArray("errors").let { a -> (0 until a.length()).mapNotNull { i -> JsonUtil.decodeGHTemplatedErrors(a.get(i).toString()) }.toTypedArray<GHTemplatedErrors>() } else null,
            templateId = JsonUtil.getString(it, "templateId"),
            templateName = JsonUtil.getString(it, "templateName"),
            keys = if (it.has("keys") && !it.isNull("keys")) it.getJSONArray("keys").let { a -> (0 until a.length()).mapNotNull { i -> JsonUtil.decodeGHTemplatedKeys(a.get(i).toString()) }.toTypedArray<GHTemplatedKeys>() } else null
        )
    } catch (e: Exception) {
        e.printStackTrace()
        null
    }
}
