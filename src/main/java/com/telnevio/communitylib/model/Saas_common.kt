/*
 * Maps community SaaS payloads for door access, devices, video streams, face authorization,
 * temperature records and SIP details between org.json text and Kotlin models with nullable
 * fields, and exposes one WebApi call per endpoint. Each model has a pair of JsonUtil extensions:
 * decodeX turns text into the model or returns null when it cannot, and encodeX skips null fields.
 * Integer-coded enums have their own decode and encode helpers, which hold the number mapping by
 * hand. A public WebApi function packs its arguments into a ...P model, a private underscore
 * helper encodes that model as the request body, and a private parser lambda turns the response
 * text back into a model. Paged lists take an extra step through decodeSaasList, which pairs the
 * decoded items with their paging result.
 */
package com.telnevio.communitylib.model

import com.telnevio.aihomelib.http.HttpMethod2
import com.telnevio.aihomelib.http.ServiceType
import com.telnevio.aihomelib.http.WebApi
import com.telnevio.aihomelib.model.GHBoolEnum
import com.telnevio.aihomelib.model.GHSaasListResult
import com.telnevio.aihomelib.model.decodeGHBoolEnum
import com.telnevio.aihomelib.model.decodeGHSaasListResult
import com.telnevio.aihomelib.model.encodeGHBoolEnum
import com.telnevio.aihomelib.utils.JsonUtil
import io.reactivex.Observable
import org.json.JSONArray
import org.json.JSONObject
import java.io.Serializable
import unnamed.ApiResponse2
import unnamed.isNullOrEmpty

/**
 * List parsers hand the whole response object to decodeSaasList, which reads both the paging
 * fields and "list" from that same object. Their calls therefore leave isList unset, which would
 * pass only "elements".
 */
private val accessDeviceListParser: (String)-> ApiResponse2<Array<CHAccessDevice>, GHSaasListResult>?  = { it -> decodeSaasList(JSONObject(it)) { s -> JsonUtil.decodeCHAccessDevice(s) } }
/**
 * Unlike its neighbours, this parser goes through decodeCHFaceAssetsListView instead of
 * decodeSaasList, so it returns no paging result. A missing "list" gives a view whose list is null
 * rather than an empty array.
 */
private val faceAssetsListParser: (String)-> CHFaceAssetsListView?  = { it -> JsonUtil.decodeCHFaceAssetsListView(it) }
/**
 * Each list parser first builds a JSONObject from the raw text. The JSONObject constructor throws
 * on text that is not a JSON object, and nothing in these lambdas catches that exception.
 */
private val ipcDeviceListParser: (String)-> ApiResponse2<Array<CHIpc>, GHSaasListResult>?  = { it -> decodeSaasList(JSONObject(it)) { s -> JsonUtil.decodeCHIpc(s) } }
private val pubDeviceListParser: (String)-> ApiResponse2<Array<CHPubDevice>, GHSaasListResult>?  = { it -> decodeSaasList(JSONObject(it)) { s -> JsonUtil.decodeCHPubDevice(s) } }
private val temperatureListParser: (String)-> ApiResponse2<Array<CHTemperatureAbnormal>, GHSaasListResult>?  = { it -> decodeSaasList(JSONObject(it)) { s -> JsonUtil.decodeCHTemperatureAbnormal(s) } }
/**
 * Each parser hands the result text to its JsonUtil decoder. A decode failure yields null here
 * instead of an exception.
 */
private val accessPasswordParser: (String)-> CHAccessInfo?  = { it -> JsonUtil.decodeCHAccessInfo(it) }
/**
 * Seven parsers here run the same decodeCHAccessInfo. Each endpoint function below refers to
 * exactly one of them, so replacing one val changes only its own endpoint.
 */
private val accessWaveParser: (String)-> CHAccessInfo?  = { it -> JsonUtil.decodeCHAccessInfo(it) }
/**
 * appIpcStreamParser and deviceVideoStreamRenewParser both produce a CHDeviceVideoStream, for the
 * first stream request and for a renewal.
 */
private val appIpcStreamParser: (String)-> CHDeviceVideoStream?  = { it -> JsonUtil.decodeCHDeviceVideoStream(it) }
private val bluetoothAccessParser: (String)-> CHAccessInfo?  = { it -> JsonUtil.decodeCHAccessInfo(it) }
private val deviceVideoStreamRenewParser: (String)-> CHDeviceVideoStream?  = { it -> JsonUtil.decodeCHDeviceVideoStream(it) }
/**
 * Decodes the whole response as a single CHIpc, while ipcDeviceListParser runs the same decoder on
 * each "list" element.
 */
private val ipcDeviceDetailParser: (String)-> CHIpc?  = { it -> JsonUtil.decodeCHIpc(it) }
private val qrCodeParser: (String)-> CHAccessInfo?  = { it -> JsonUtil.decodeCHAccessInfo(it) }
private val refreshQRCodeParser: (String)-> CHAccessInfo?  = { it -> JsonUtil.decodeCHAccessInfo(it) }
private val refreshQRCodeShareSpaceParser: (String)-> CHAccessInfo?  = { it -> JsonUtil.decodeCHAccessInfo(it) }
private val refreshQRCodeVisitorParser: (String)-> CHAccessInfo?  = { it -> JsonUtil.decodeCHAccessInfo(it) }
private val sipInfoParser: (String)-> CHUserAccountExtraInfo?  = { it -> JsonUtil.decodeCHUserAccountExtraInfo(it) }
/**
 * Yields a single CHFaceAssetsView, the same element type that CHFaceAssetsListView.list holds.
 */
private val updateFaceAccessParser: (String)-> CHFaceAssetsView?  = { it -> JsonUtil.decodeCHFaceAssetsView(it) }

/**
 * Splits a paged SaaS response into its decoded "list" items and the paging info.
 */
private inline fun <reified T> decodeSaasList(json: JSONObject, decode: (String) -> T?): ApiResponse2<Array<T>, GHSaasListResult>? {
	// The paging fields are decoded from the same object that holds "list", re-serialized with
	// toString for decodeGHSaasListResult. If that decoder returns null, the whole response is
	// null, even when "list" holds items.
	val result = JsonUtil.decodeGHSaasListResult(json.toString()) ?: return null
	// optJSONArray returns null both when "list" is absent and when it holds a value that is not
	// an array. Either case falls back to an empty array, so the result carries zero items but
	// keeps the paging result.
	val array = json.optJSONArray("list") ?: JSONArray()
	val items = ArrayList<T>()
	for (i in 0 until array.length()) {
		// Each element is handed to decode as its own JSON text, and elements that decode to null
		// are dropped rather than failing the page. With the decoders used above, a three-element
		// list whose second element is the bare number 5 yields the text "5", which fails to parse
		// as an object, so the returned array has two items. A JSON null element becomes the text
		// "null" and is dropped the same way.
		decode(array.get(i).toString())?.let { items.add(it) }
	}
	// toTypedArray needs T at runtime to build an Array<T>, which is why the function is inline
	// with a reified T. The item array is the first argument of ApiResponse2 and the paging result
	// the second.
	return ApiResponse2(items.toTypedArray(), result)
}

/**
 * Source-platform code held in CHAccessInfo.platform and CHQRAccess.platform.
 * decodeCHAccessPlatform and encodeCHAccessPlatform repeat the numbers 1 and 2 in their own when
 * branches instead of reading value, so renumbering a constant means changing all three places.
 */
enum class CHAccessPlatform(override val value: Int): IntValueEnum {
	/**
	 * 主平台
	 */	MAIN(1),
	/**
	 * IOT平台
	 */	IOT(2)
}

/**
 * The only enum here that starts at 0. Visitor is 0 and ShareZone is 1, and
 * decodeCHAccessResourceType maps any other number to null.
 */
enum class CHAccessResourceType(override val value: Int): IntValueEnum {
	/**
	 * 0:访客
	 */	Visitor(0),
	/**
	 * 1:共享空间
	 */	ShareZone(1)
}

/**
 * Delivery-state codes 0 to 3. decodeCHAccessStatus turns a number outside that range, or text
 * that is not an integer, into null rather than an error.
 */
enum class CHAccessStatus(override val value: Int): IntValueEnum {
	/**
	 * 下发失败
	 */	Fail(0),
	/**
	 * 下发成功
	 */	Success(1),
	/**
	 * 未下发
	 */	UnDown(2),
	/**
	 * 下发中
	 */	Downing(3)
}

/**
 * Credential kind codes 1 to 3, mapped by hand in decodeCHAccessType and encodeCHAccessType. The
 * number 0 or any other number decodes to null.
 */
enum class CHAccessType(override val value: Int): IntValueEnum {
	/**
	 * 人脸
	 */	Face(1),
	/**
	 * 二维码
	 */	QR(2),
	/**
	 * 隔空手势
	 */	Wave(3)
}

/**
 * Only the numbers 1 and 2 decode to a holder kind. CHAccessResourceType also has a Visitor
 * constant, but its number is 0, so the two Visitor values are separate codes and cannot stand in
 * for each other.
 */
enum class CHAccessUserType(override val value: Int): IntValueEnum {
	/**
	 * 住户
	 */	User(1),
	/**
	 * 访客
	 */	Visitor(2)
}

/**
 * Door-access device row from the paged access-device list. It implements Serializable, and its
 * fields are only String, Boolean and Int, so it can go through Java serialization as a whole.
 */
class CHAccessDevice(
	/**
	 * 唯一标识
	 */
	val id: String? = null,
	/**
	 * 编号
	 */
	val deviceCode: String? = null,
	/**
	 * 安装位置
	 */
	val location: String? = null,
	/**
	 * 在线状态
	 */
	val online: Boolean? = null,
	/**
	 * sip_number
	 */
	val sipNum: String? = null,
	/**
	 * 访客二维码
	 */
	val thumbUrl: String? = null,
	/**
	 * 是否支持视频
	 */
	val supportVideo: Boolean? = null,
	/**
	 * 门锁状态（1：开启，0：关闭，-1未知）
	 */
	val doorState: Int? = null
) : Serializable {

	/**
	 * Writes a key only for each non-null field, so a device built with just id encodes to an
	 * object with the single key "id".
	 */
	fun toJson(): JSONObject {
		return JsonUtil.encodeCHAccessDevice(this)
	}

	/**
	 * The string form is the encoder's JSON text rather than a field-by-field dump, so null fields
	 * do not appear when the object is printed.
	 */
	override fun toString(): String {
		return toJson().toString()
	}

	companion object {
		/**
		 * Returns null when decodeCHAccessDevice cannot read the text. The decoder prints the
		 * exception and does not throw it.
		 */
		fun fromJsonString(value: String): CHAccessDevice? = JsonUtil.decodeCHAccessDevice(value)
	}
}

/**
 * Credential record returned by the password, wave, bluetooth and QR-code endpoints below. Its
 * four time fields are Long, while CHQRAccess keeps the same kinds of time as String, so values
 * cannot be copied between the two without conversion.
 */
class CHAccessInfo(
	/**
	 * 唯一标识
	 */
	val id: String? = null,
	/**
	 * 开门人脸开门密码Id(唯一标识一组context)（人脸和密码，扫码 id一样，二维码是 id和linkKey 唯一）
	 */
	val iotAccessId: String? = null,
	/**
	 * platform=2，需要，表示开门设备，门禁或者云中门禁
	 */
	val gatewayIotId: String? = null,
	/**
	 * 外部方ApartmentId
	 */
	val extApartmentId: String? = null,
	/**
	 * 拥有者类型
	 */
	val ownerType: CHUserType? = null,
	/**
	 * 拥有者AccountId 如果是住户的数据，则该字段是住户的accountId; 如果是访客的数据，则该字段是子账号的accountId
	 */
	val ownerAccountId: String? = null,
	/**
	 * 拥有者姓名 如果是住户的数据，则该字段是住户的姓名; 如果是访客的数据，则该字段是子账号的姓名
	 */
	val ownerName: String? = null,
	/**
	 * 1用户 2访客
	 */
	val accessUserType: CHAccessUserType? = null,
	/**
	 * 来源平台 1：主平台 2：IOT
	 */
	val platform: CHAccessPlatform? = null,
	/**
	 * 1:人脸 2:二维码 3:隔空手势
	 */
	val type: CHAccessType? = null,
	/**
	 * 人脸/密码/二维码/隔空手势的唯一标识。 (type=1时，此字段返回null)
	 */
	val content: String? = null,
	/**
	 * 是否启用 0否 1是
	 */
	val enable: GHBoolEnum? = null,
	/**
	 * 状态:0：下发失败 1：下发成功 2：未下发 3:下发中
	 */
	val status: CHAccessStatus? = null,
	/**
	 * 失败原因
	 */
	val failedReason: String? = null,
	/**
	 * link, type=2时 此字段代表
	 */
	val link: String? = null,
	/**
	 * link_key, type=2时 此字段代表
	 */
	val linkKey: String? = null,
	/**
	 * 住宅Id
	 */
	val assetsId: String? = null,
	/**
	 * 住宅类型
	 */
	val assetsType: CHAssetsType? = null,
	/**
	 * 住宅全称
	 */
	val assetsFullName: String? = null,
	/**
	 * 内部Id
	 */
	val innerFullName: String? = null,
	/**
	 * 楼栋Id
	 */
	val buildingId: String? = null,
	/**
	 * 小区Id
	 */
	val communityId: String? = null,
	/**
	 * 小区名
	 */
	val communityName: String? = null,
	/**
	 * 物业公司Id
	 */
	val propertyId: String? = null,
	/**
	 * 客户Id
	 */
	val customerId: String? = null,
	/**
	 * 生效时间，访客时会有
	 */
	val effectTime: Long? = null,
	/**
	 * 过期时间，访客时会有
	 */
	val expiredTime: Long? = null,
	/**
	 * 创建时间
	 */
	val createTime: Long? = null,
	val updateTime: Long? = null,
	/**
	 * 0:访客 1:共享空间
	 */
	val resourceType: CHAccessResourceType? = null
) {

	fun toJson(): JSONObject {
		return JsonUtil.encodeCHAccessInfo(this)
	}

	override fun toString(): String {
		return toJson().toString()
	}

	companion object {
		fun fromJsonString(value: String): CHAccessInfo? = JsonUtil.decodeCHAccessInfo(value)
	}
}

/**
 * Playback handle returned by getAppIpcStream and getDeviceVideoStreamRenew. Its streamCode field
 * has the same name as the streamCode argument that the renew and stop calls place in their paths.
 * Like CHAccessDevice, it is Serializable.
 */
class CHDeviceVideoStream(
	/**
	 * 播放地址
	 */
	val path: String? = null,
	/**
	 * 视频流Id
	 */
	val streamCode: String? = null,
	/**
	 * 当前时刻
	 */
	val expiredTime: Long? = null,
	/**
	 * 最大过期时间
	 */
	val maxExpiredTime: Long? = null
) : Serializable {

	fun toJson(): JSONObject {
		return JsonUtil.encodeCHDeviceVideoStream(this)
	}

	override fun toString(): String {
		return toJson().toString()
	}

	companion object {
		fun fromJsonString(value: String): CHDeviceVideoStream? = JsonUtil.decodeCHDeviceVideoStream(value)
	}
}

/**
 * Holds only the "list" array. decodeCHFaceAssetsListView sets list to null, not to an empty
 * array, when the key is missing or is not an array, so code that reads list has to check for null
 * before iterating.
 */
class CHFaceAssetsListView(
	val list: Array<CHFaceAssetsView>? = null
) {

	fun toJson(): JSONObject {
		return JsonUtil.encodeCHFaceAssetsListView(this)
	}

	override fun toString(): String {
		return toJson().toString()
	}

	companion object {
		fun fromJsonString(value: String): CHFaceAssetsListView? = JsonUtil.decodeCHFaceAssetsListView(value)
	}
}

/**
 * One face-authorization entry per user space. faceStatus is kept as a Long with the raw codes
 * from its comment, and no enum mapping is applied to it here.
 */
class CHFaceAssetsView(
	/**
	 * 用户的空间权益Id
	 */
	val userAssetsId: String? = null,
	/**
	 * 住宅的类型
	 */
	val assetsType: CHAssetsType? = null,
	/**
	 * 小区名称
	 */
	val communityName: String? = null,
	/**
	 * 住宅全称
	 */
	val assetsFullName: String? = null,
	/**
	 * 住宅的有效期起始时间
	 */
	val startTime: Long? = null,
	/**
	 * 住宅的有效期结束时间
	 */
	val endTime: Long? = null,
	/**
	 * 人脸授权状态 0:失败 1:成功 2:初始状态：未认证(currentAccessState=accessState=0) 3 删除人脸状态：未删除
	 */
	val faceStatus: Long? = null,
	/**
	 * 创建失败原因
	 */
	val createfailedReason: String? = null,
	/**
	 * 删除失败原因
	 */
	val deletefailedReason: String? = null
) {

	fun toJson(): JSONObject {
		return JsonUtil.encodeCHFaceAssetsView(this)
	}

	override fun toString(): String {
		return toJson().toString()
	}

	companion object {
		fun fromJsonString(value: String): CHFaceAssetsView? = JsonUtil.decodeCHFaceAssetsView(value)
	}
}

/**
 * Paging arguments for the access-device list. page and size are sent only when non-null: page 2
 * with size null encodes as {"page":2}.
 */
class CHGetAccessDeviceListP(
	val page: Int? = null,
	val size: Int? = null
) {

	fun toJson(): JSONObject {
		return JsonUtil.encodeCHGetAccessDeviceListP(this)
	}

	override fun toString(): String {
		return toJson().toString()
	}

	companion object {
		fun fromJsonString(value: String): CHGetAccessDeviceListP? = JsonUtil.decodeCHGetAccessDeviceListP(value)
	}
}

/**
 * Has no toJson or toString of its own, so its toString is the default object one.
 * _getFaceAssetsList calls encodeCHGetFaceAssetsListP directly to build the body.
 */
class CHGetFaceAssetsListP(
	/**
	 * 人工客服获取住户的会员空间conpone
	 */
	val familyUserApartmentId: String? = null
) {

	companion object {
		fun fromJsonString(value: String): CHGetFaceAssetsListP? = JsonUtil.decodeCHGetFaceAssetsListP(value)
	}
}

/**
 * Same page and size shape and encoding as CHGetAccessDeviceListP, but kept as a separate class
 * with its own encoder pair.
 */
class CHGetIPCDeviceListP(
	val page: Int? = null,
	val size: Int? = null
) {

	fun toJson(): JSONObject {
		return JsonUtil.encodeCHGetIPCDeviceListP(this)
	}

	override fun toString(): String {
		return toJson().toString()
	}

	companion object {
		fun fromJsonString(value: String): CHGetIPCDeviceListP? = JsonUtil.decodeCHGetIPCDeviceListP(value)
	}
}

/**
 * type is written as its number through encodeCHPubType, so AiBox becomes 3. A null type is left
 * out of the body, as are null page and size.
 */
class CHGetPubDeviceListP(
	/**
	 * 设备类型：   1 可视对讲主机   2 门禁 3 AI盒子 4 边缘盒子 5 气象站 6 测温仪
	 */
	val type: CHPubType? = null,
	val page: Int? = null,
	val size: Int? = null
) {

	fun toJson(): JSONObject {
		return JsonUtil.encodeCHGetPubDeviceListP(this)
	}

	override fun toString(): String {
		return toJson().toString()
	}

	companion object {
		fun fromJsonString(value: String): CHGetPubDeviceListP? = JsonUtil.decodeCHGetPubDeviceListP(value)
	}
}

/**
 * Paging arguments for the abnormal-temperature list, encoded the same way as the other list
 * arguments.
 */
class CHGetTemperatureListP(
	val page: Int? = null,
	val size: Int? = null
) {

	fun toJson(): JSONObject {
		return JsonUtil.encodeCHGetTemperatureListP(this)
	}

	override fun toString(): String {
		return toJson().toString()
	}

	companion object {
		fun fromJsonString(value: String): CHGetTemperatureListP? = JsonUtil.decodeCHGetTemperatureListP(value)
	}
}

/**
 * Camera row used both for the paged IPC list and for getIPCDeviceDetail. onlineStatus stays a raw
 * Int, 1 or 2 per its comment, and is not mapped to an enum.
 */
class CHIpc(
	/**
	 * 唯一标识
	 */
	val id: String? = null,
	/**
	 * 摄像头名称
	 */
	val name: String? = null,
	/**
	 * 封面
	 */
	val thumbUrl: String? = null,
	/**
	 * 在线离线状态:1在线 2离线
	 */
	val onlineStatus: Int? = null,
	/**
	 * 组
	 */
	val groupName: String? = null,
	/**
	 * 支持缓存时间
	 */
	val playbackTime: Int? = null
) {

	fun toJson(): JSONObject {
		return JsonUtil.encodeCHIpc(this)
	}

	override fun toString(): String {
		return toJson().toString()
	}

	companion object {
		fun fromJsonString(value: String): CHIpc? = JsonUtil.decodeCHIpc(value)
	}
}

/**
 * Body of openLockByAccessDevice. Every field is optional here, and a null field is left out of
 * the JSON that is sent.
 */
class CHOpenLockByAccessDeviceP(
	/**
	 * 编号
	 */
	val deviceCode: String? = null,
	/**
	 * sip group
	 */
	val sipGroup: String? = null,
	/**
	 * 门禁所在的社区网关iot id
	 */
	val communityGatewayIotId: String? = null
) {

	fun toJson(): JSONObject {
		return JsonUtil.encodeCHOpenLockByAccessDeviceP(this)
	}

	override fun toString(): String {
		return toJson().toString()
	}

	companion object {
		fun fromJsonString(value: String): CHOpenLockByAccessDeviceP? = JsonUtil.decodeCHOpenLockByAccessDeviceP(value)
	}
}

/**
 * Body of openLock. It holds only deviceId, which is omitted from the JSON when it is null.
 */
class CHOpenLockP(
	/**
	 * 设备Id
	 */
	val deviceId: String? = null
) {

	fun toJson(): JSONObject {
		return JsonUtil.encodeCHOpenLockP(this)
	}

	override fun toString(): String {
		return toJson().toString()
	}

	companion object {
		fun fromJsonString(value: String): CHOpenLockP? = JsonUtil.decodeCHOpenLockP(value)
	}
}

/**
 * onlineStatus and lastOnlineTime are Strings here, unlike CHIpc's Int onlineStatus, so the online
 * codes 0, 1 and 2 arrive as text. Only type is mapped to an enum.
 */
class CHPubDevice(
	/**
	 * id
	 */
	val id: String? = null,
	/**
	 * 名称
	 */
	val name: String? = null,
	/**
	 * 设备类型：   1 可视对讲主机   2 门禁 3 AI盒子 4 边缘盒子 5 气象站
	 */
	val type: CHPubType? = null,
	/**
	 * 是否在线 0离线 1在线 2 禁用
	 */
	val onlineStatus: String? = null,
	/**
	 * 最后在线时间（离线）
	 */
	val lastOnlineTime: String? = null,
	/**
	 * 可视对讲主机封面大图
	 */
	val thumbUrl: String? = null
) {

	fun toJson(): JSONObject {
		return JsonUtil.encodeCHPubDevice(this)
	}

	override fun toString(): String {
		return toJson().toString()
	}

	companion object {
		fun fromJsonString(value: String): CHPubDevice? = JsonUtil.decodeCHPubDevice(value)
	}
}

enum class CHPubType(override val value: Int): IntValueEnum {
	/**
	 * 可视对讲主机
	 */	Monitor(1),
	/**
	 * 门禁
	 */	DoorAccess(2),
	/**
	 * AI盒子
	 */	AiBox(3),
	/**
	 * 边缘盒子
	 */	EdgeBox(4),
	/**
	 * 气象站
	 */	WeatherStation(5),
	/**
	 * 测温仪
	 */	Thermodetector(6)
}

/**
 * QR access record close to CHAccessInfo. It has ownerPhone, visitorName and resourceId in place
 * of the gateway, external apartment and owner-account ids, and it holds every time field as a
 * String read through getString.
 */
class CHQRAccess(
	/**
	 * 唯一标识
	 */
	val id: String? = null,
	/**
	 * 开门人脸开门密码Id(唯一标识一组context)
	 */
	val iotAccessId: String? = null,
	/**
	 * 拥有者类型
	 */
	val ownerType: CHUserType? = null,
	/**
	 * 拥有者姓名
	 */
	val ownerName: String? = null,
	/**
	 * 拥有者手机号码
	 */
	val ownerPhone: String? = null,
	/**
	 * 访客姓名
	 */
	val visitorName: String? = null,
	/**
	 * 关联资源Id，例如：住户Id、住宅Id、访客子账号Id
	 */
	val resourceId: String? = null,
	/**
	 * 1用户 2访客
	 */
	val accessUserType: CHAccessUserType? = null,
	/**
	 * 来源平台 1：主平台 2：IOT
	 */
	val platform: CHAccessPlatform? = null,
	/**
	 * 1:人脸 2:二维码 3:隔空手势
	 */
	val type: CHAccessType? = null,
	/**
	 * 人脸/密码/二维码/隔空手势的唯一标识
	 */
	val content: String? = null,
	/**
	 * 是否启用 0否 1是
	 */
	val enable: GHBoolEnum? = null,
	/**
	 * 状态:0：下发失败 1：下发成功 2：未下发 3:下发中
	 */
	val status: CHAccessStatus? = null,
	/**
	 * 失败原因
	 */
	val failedReason: String? = null,
	/**
	 * 如果content为二维码，该字段为二维码的唯一标识
	 */
	val link: String? = null,
	/**
	 * 如果content为二维码，该字段为二维码的生成key
	 */
	val linkKey: String? = null,
	/**
	 * 生效时间，访客时会有
	 */
	val effectTime: String? = null,
	/**
	 * 过期时间，访客时会有
	 */
	val expiredTime: String? = null,
	/**
	 * 住宅Id
	 */
	val assetsId: String? = null,
	/**
	 * 住宅类型
	 */
	val assetsType: CHAssetsType? = null,
	/**
	 * 住宅全称
	 */
	val assetsFullName: String? = null,
	/**
	 * 楼栋Id
	 */
	val buildingId: String? = null,
	/**
	 * 小区Id
	 */
	val communityId: String? = null,
	/**
	 * 小区名
	 */
	val communityName: String? = null,
	/**
	 * 物业公司Id
	 */
	val propertyId: String? = null,
	/**
	 * 客户Id
	 */
	val customerId: String? = null,
	/**
	 * 创建时间
	 */
	val createTime: String? = null,
	/**
	 * 更新时间
	 */
	val updateTime: String? = null,
	val resourceType: CHAccessResourceType? = null
) {

	fun toJson(): JSONObject {
		return JsonUtil.encodeCHQRAccess(this)
	}

	override fun toString(): String {
		return toJson().toString()
	}

	companion object {
		fun fromJsonString(value: String): CHQRAccess? = JsonUtil.decodeCHQRAccess(value)
	}
}

/**
 * Body for the visitor QR refresh. effectiveTime and expiryTime are Strings, so the encoder writes
 * them as quoted JSON text rather than as numbers.
 */
class CHRefreshQRCodeVisitorP(
	/**
	 * 访客名
	 */
	val visitorName: String? = null,
	/**
	 * 访客电话
	 */
	val phone: String? = null,
	val visitorId: String? = null,
	/**
	 * 生效时间戳(毫秒,时区北京)
	 */
	val effectiveTime: String? = null,
	/**
	 * 失效时间戳(毫秒,时区北京)
	 */
	val expiryTime: String? = null
) {

	fun toJson(): JSONObject {
		return JsonUtil.encodeCHRefreshQRCodeVisitorP(this)
	}

	override fun toString(): String {
		return toJson().toString()
	}

	companion object {
		fun fromJsonString(value: String): CHRefreshQRCodeVisitorP? = JsonUtil.decodeCHRefreshQRCodeVisitorP(value)
	}
}

/**
 * Body of setFaceEnable. Like CHGetFaceAssetsListP it has no toJson, and _setFaceEnable encodes it
 * through encodeCHSetFaceEnableP.
 */
class CHSetFaceEnableP(
	/**
	 * 状态
	 */
	val isEnable: GHBoolEnum? = null
) {

	companion object {
		fun fromJsonString(value: String): CHSetFaceEnableP? = JsonUtil.decodeCHSetFaceEnableP(value)
	}
}

/**
 * Row of the abnormal-temperature list. temperature and createTime are kept as the text getString
 * returns, with no numeric parsing here.
 */
class CHTemperatureAbnormal(
	/**
	 * 记录Id
	 */
	val id: String? = null,
	/**
	 * 用户Id
	 */
	val userId: String? = null,
	/**
	 * 用户名
	 */
	val userName: String? = null,
	/**
	 * 用户手机号码
	 */
	val userMobilePhone: String? = null,
	/**
	 * 温度
	 */
	val temperature: String? = null,
	/**
	 * 设备名称
	 */
	val deviceName: String? = null,
	/**
	 * 小区名称
	 */
	val communityName: String? = null,
	/**
	 * 头像图片链接
	 */
	val picture: String? = null,
	/**
	 * 创建时间
	 */
	val createTime: String? = null
) {

	fun toJson(): JSONObject {
		return JsonUtil.encodeCHTemperatureAbnormal(this)
	}

	override fun toString(): String {
		return toJson().toString()
	}

	companion object {
		fun fromJsonString(value: String): CHTemperatureAbnormal? = JsonUtil.decodeCHTemperatureAbnormal(value)
	}
}

/**
 * Body of updateFaceAccess. It carries the same isEnable flag as CHSetFaceEnableP plus the
 * userAssetsId that flag applies to, and it is sent to the same path.
 */
class CHUpdateFaceAccessP(
	val isEnable: GHBoolEnum? = null,
	val userAssetsId: String? = null
) {

	companion object {
		fun fromJsonString(value: String): CHUpdateFaceAccessP? = JsonUtil.decodeCHUpdateFaceAccessP(value)
	}
}

/**
 * SIP account details returned by getSIPInfo. sipPort is a String, so any numeric use of the port
 * needs a parse by the caller.
 */
class CHUserAccountExtraInfo(
	val sipNumber: String? = null,
	val sipPassword: String? = null,
	val sipHost: String? = null,
	val sipPort: String? = null
) {

	fun toJson(): JSONObject {
		return JsonUtil.encodeCHUserAccountExtraInfo(this)
	}

	override fun toString(): String {
		return toJson().toString()
	}

	companion object {
		fun fromJsonString(value: String): CHUserAccountExtraInfo? = JsonUtil.decodeCHUserAccountExtraInfo(value)
	}
}

/**
 * Every model decoder below has this shape. Input for which isNullOrEmpty is true gives null
 * without parsing, text the JSONObject constructor rejects throws inside the try, and the catch
 * prints the stack trace and returns null, so callers only ever see a model or null.
 */
fun JsonUtil.Companion.decodeCHAccessDevice(value: String?): CHAccessDevice? =
	try {
		if (value.isNullOrEmpty())
			null
		else {
			val j = JSONObject(value)
			CHAccessDevice(
				id = getString(j, "id"),
				deviceCode = getString(j, "deviceCode"),
				location = getString(j, "location"),
				online = getBoolean(j, "online"),
				sipNum = getString(j, "sipNum"),
				thumbUrl = getString(j, "thumbUrl"),
				supportVideo = getBoolean(j, "supportVideo"),
				doorState = getInt(j, "doorState")
		)
	}} catch (e: Exception) {
		e.printStackTrace()
		null
	}

/**
 * Each field is put only when non-null, so null fields are absent from the output rather than
 * written as JSON null. The model encoders below follow the same rule.
 */
fun JsonUtil.Companion.encodeCHAccessDevice(device: CHAccessDevice): JSONObject {
	val j = JSONObject()
	device.id?.let { j.put("id", it) }
	device.deviceCode?.let { j.put("deviceCode", it) }
	device.location?.let { j.put("location", it) }
	device.online?.let { j.put("online", it) }
	device.sipNum?.let { j.put("sipNum", it) }
	device.thumbUrl?.let { j.put("thumbUrl", it) }
	device.supportVideo?.let { j.put("supportVideo", it) }
	device.doorState?.let { j.put("doorState", it.toInt()) }
	return j
}

/**
 * Each enum-coded field is read after a has and isNull check, so a missing key and a JSON null
 * both hand null to the enum decoder, which returns null. A present value is read as text and
 * converted by that decoder.
 */
fun JsonUtil.Companion.decodeCHAccessInfo(value: String?): CHAccessInfo? =
	try {
		if (value.isNullOrEmpty())
			null
		else {
			val j = JSONObject(value)
			// An enum code the decoder does not know, such as platform 9, or text such as "x",
			// leaves only that one field null, because each enum decoder catches its own failure.
			// The rest of the record still decodes.
			CHAccessInfo(
				id = getString(j, "id"),
				iotAccessId = getString(j, "iotAccessId"),
				gatewayIotId = getString(j, "gatewayIotId"),
				extApartmentId = getString(j, "extApartmentId"),
				ownerType = decodeCHUserType(if (j.has("ownerType") && !j.isNull("ownerType")) j.getString("ownerType") else null),
				ownerAccountId = getString(j, "ownerAccountId"),
				ownerName = getString(j, "ownerName"),
				accessUserType = decodeCHAccessUserType(if (j.has("accessUserType") && !j.isNull("accessUserType")) j.getString("accessUserType") else null),
				platform = decodeCHAccessPlatform(if (j.has("platform") && !j.isNull("platform")) j.getString("platform") else null),
				type = decodeCHAccessType(if (j.has("type") && !j.isNull("type")) j.getString("type") else null),
				content = getString(j, "content"),
				enable = decodeGHBoolEnum(if (j.has("enable") && !j.isNull("enable")) j.getString("enable") else null),
				status = decodeCHAccessStatus(if (j.has("status") && !j.isNull("status")) j.getString("status") else null),
				failedReason = getString(j, "failedReason"),
				link = getString(j, "link"),
				linkKey = getString(j, "linkKey"),
				assetsId = getString(j, "assetsId"),
				assetsType = decodeCHAssetsType(if (j.has("assetsType") && !j.isNull("assetsType")) j.getString("assetsType") else null),
				assetsFullName = getString(j, "assetsFullName"),
				innerFullName = getString(j, "innerFullName"),
				buildingId = getString(j, "buildingId"),
				communityId = getString(j, "communityId"),
				communityName = getString(j, "communityName"),
				propertyId = getString(j, "propertyId"),
				customerId = getString(j, "customerId"),
				effectTime = getLong(j, "effectTime"),
				expiredTime = getLong(j, "expiredTime"),
				createTime = getLong(j, "createTime"),
				updateTime = getLong(j, "updateTime"),
				resourceType = decodeCHAccessResourceType(if (j.has("resourceType") && !j.isNull("resourceType")) j.getString("resourceType") else null)
		)
	}} catch (e: Exception) {
		e.printStackTrace()
		null
	}

/**
 * Enum fields are written as their numbers through the encoders below, so status Downing becomes 3
 * and resourceType Visitor becomes 0. The Long time fields go out as JSON numbers.
 */
fun JsonUtil.Companion.encodeCHAccessInfo(info: CHAccessInfo): JSONObject {
	val j = JSONObject()
	info.id?.let { j.put("id", it) }
	info.iotAccessId?.let { j.put("iotAccessId", it) }
	info.gatewayIotId?.let { j.put("gatewayIotId", it) }
	info.extApartmentId?.let { j.put("extApartmentId", it) }
	info.ownerType?.let { j.put("ownerType", encodeCHUserType(it)) }
	info.ownerAccountId?.let { j.put("ownerAccountId", it) }
	info.ownerName?.let { j.put("ownerName", it) }
	info.accessUserType?.let { j.put("accessUserType", encodeCHAccessUserType(it)) }
	info.platform?.let { j.put("platform", encodeCHAccessPlatform(it)) }
	info.type?.let { j.put("type", encodeCHAccessType(it)) }
	info.content?.let { j.put("content", it) }
	info.enable?.let { j.put("enable", encodeGHBoolEnum(it)) }
	info.status?.let { j.put("status", encodeCHAccessStatus(it)) }
	info.failedReason?.let { j.put("failedReason", it) }
	info.link?.let { j.put("link", it) }
	info.linkKey?.let { j.put("linkKey", it) }
	info.assetsId?.let { j.put("assetsId", it) }
	info.assetsType?.let { j.put("assetsType", encodeCHAssetsType(it)) }
	info.assetsFullName?.let { j.put("assetsFullName", it) }
	info.innerFullName?.let { j.put("innerFullName", it) }
	info.buildingId?.let { j.put("buildingId", it) }
	info.communityId?.let { j.put("communityId", it) }
	info.communityName?.let { j.put("communityName", it) }
	info.propertyId?.let { j.put("propertyId", it) }
	info.customerId?.let { j.put("customerId", it) }
	info.effectTime?.let { j.put("effectTime", it) }
	info.expiredTime?.let { j.put("expiredTime", it) }
	info.createTime?.let { j.put("createTime", it) }
	info.updateTime?.let { j.put("updateTime", it) }
	info.resourceType?.let { j.put("resourceType", encodeCHAccessResourceType(it)) }
	return j
}

/**
 * value?.toInt() gives null for a null input, which falls through to else. Text that is not a
 * plain decimal integer, such as "2.0" or "", throws NumberFormatException, which the catch turns
 * into null without printing. So "2" gives IOT and "3" gives null.
 */
fun JsonUtil.Companion.decodeCHAccessPlatform(value: String?) =
	try {
		when (value?.toInt()) {
			1 -> CHAccessPlatform.MAIN
			2 -> CHAccessPlatform.IOT
			else -> null
		}
	} catch (e: Exception) {
		null
	}

/**
 * The return type is Int?, null only for a null argument. Both callers in this file pass a
 * non-null value, so they always get 1 or 2.
 */
fun JsonUtil.Companion.encodeCHAccessPlatform(platform: CHAccessPlatform?) =
	when (platform) {
		CHAccessPlatform.MAIN -> 1
		CHAccessPlatform.IOT -> 2
		else -> null
	}

/**
 * Parses the same way as decodeCHAccessPlatform, but 0 is a valid code here and maps to Visitor.
 * "-1" parses as an integer and then falls through to null.
 */
fun JsonUtil.Companion.decodeCHAccessResourceType(value: String?) =
	try {
		when (value?.toInt()) {
			0 -> CHAccessResourceType.Visitor
			1 -> CHAccessResourceType.ShareZone
			else -> null
		}
	} catch (e: Exception) {
		null
	}

/**
 * Inverse of decodeCHAccessResourceType. Decoding the text of either returned number gives back
 * the same constant.
 */
fun JsonUtil.Companion.encodeCHAccessResourceType(type: CHAccessResourceType?): Int? =
	when (type) {
		CHAccessResourceType.Visitor -> 0
		CHAccessResourceType.ShareZone -> 1
		else -> null
	}

/**
 * "3" gives Downing and "4" gives null. " 1" with a leading space makes toInt throw and also gives
 * null.
 */
fun JsonUtil.Companion.decodeCHAccessStatus(value: String?) =
	try {
		when (value?.toInt()) {
			0 -> CHAccessStatus.Fail
			1 -> CHAccessStatus.Success
			2 -> CHAccessStatus.UnDown
			3 -> CHAccessStatus.Downing
			else -> null
		}
	} catch (e: Exception) {
		null
	}

/**
 * Inverse of decodeCHAccessStatus. For all four constants, decoding the text of the returned
 * number gives back the same constant.
 */
fun JsonUtil.Companion.encodeCHAccessStatus(status: CHAccessStatus?) =
	when (status) {
		CHAccessStatus.Fail -> 0
		CHAccessStatus.Success -> 1
		CHAccessStatus.UnDown -> 2
		CHAccessStatus.Downing -> 3
		else -> null
	}

/**
 * "1" gives Face, while "0" and any other unlisted number give null.
 */
fun JsonUtil.Companion.decodeCHAccessType(value: String?) =
	try {
		when (value?.toInt()) {
			1 -> CHAccessType.Face
			2 -> CHAccessType.QR
			3 -> CHAccessType.Wave
			else -> null
		}
	} catch (e: Exception) {
		null
	}

/**
 * Called with a non-null value by both access-record encoders, so they always write 1, 2 or 3.
 */
fun JsonUtil.Companion.encodeCHAccessType(type: CHAccessType?) =
	when (type) {
		CHAccessType.Face -> 1
		CHAccessType.QR -> 2
		CHAccessType.Wave -> 3
		else -> null
	}

/**
 * "2" gives Visitor, while "0" gives null, even though 0 is the Visitor code of
 * CHAccessResourceType.
 */
fun JsonUtil.Companion.decodeCHAccessUserType(value: String?) =
	try {
		when (value?.toInt()) {
			1 -> CHAccessUserType.User
			2 -> CHAccessUserType.Visitor
			else -> null
		}
	} catch (e: Exception) {
		null
	}

/**
 * Returns 1 or 2 for a constant and null only for a null argument.
 */
fun JsonUtil.Companion.encodeCHAccessUserType(type: CHAccessUserType?) =
	when (type) {
		CHAccessUserType.User -> 1
		CHAccessUserType.Visitor -> 2
		else -> null
	}

/**
 * Both time fields are read as Long. This decoder does not relate them to each other or to the
 * current time.
 */
fun JsonUtil.Companion.decodeCHDeviceVideoStream(value: String?): CHDeviceVideoStream? =
	try {
		if (value.isNullOrEmpty())
			null
		else {
			val j = JSONObject(value)
			CHDeviceVideoStream(
				path = getString(j, "path"),
				streamCode = getString(j, "streamCode"),
				expiredTime = getLong(j, "expiredTime"),
				maxExpiredTime = getLong(j, "maxExpiredTime")
		)
	}} catch (e: Exception) {
		e.printStackTrace()
		null
	}

fun JsonUtil.Companion.encodeCHDeviceVideoStream(stream: CHDeviceVideoStream): JSONObject {
	val j = JSONObject()
	stream.path?.let { j.put("path", it) }
	stream.streamCode?.let { j.put("streamCode", it) }
	stream.expiredTime?.let { j.put("expiredTime", it) }
	stream.maxExpiredTime?.let { j.put("maxExpiredTime", it) }
	return j
}

/**
 * The inner try limits a missing or non-array "list" to that one field. getJSONArray throws, the
 * inner catch sets list to null, and the view is still returned, so {"total":3} decodes to a view
 * whose list is null.
 */
fun JsonUtil.Companion.decodeCHFaceAssetsListView(value: String?): CHFaceAssetsListView? =
	try {
		if (value.isNullOrEmpty())
			null
		else {
			val j = JSONObject(value)
			CHFaceAssetsListView(
				list = try {
					val array = j.getJSONArray("list")
					val items = ArrayList<CHFaceAssetsView>()
					for (i in 0 until array.length()) {
						// Each element goes through decodeCHFaceAssetsView. An element it cannot
						// read becomes null and is skipped, so the Kotlin array can be shorter
						// than the JSON one.
						decodeCHFaceAssetsView(array.get(i).toString())?.let { items.add(it) }
					}
					items.toTypedArray()
				} catch (e: Exception) {
					null
				}
		)
	}} catch (e: Exception) {
		e.printStackTrace()
		null
	}

fun JsonUtil.Companion.encodeCHFaceAssetsListView(view: CHFaceAssetsListView): JSONObject {
	val j = JSONObject()
	// toJsonArray is JsonUtil's helper and gets encodeCHFaceAssetsView as its per-item step. A
	// null list leaves the key out, so decoding this output gives a null list again.
	view.list?.let { j.put("list", toJsonArray(it) { item -> encodeCHFaceAssetsView(item) }) }
	return j
}

/**
 * faceStatus is read with getLong, like the two time fields, so its codes stay plain numbers.
 * assetsType is the only field mapped to an enum.
 */
fun JsonUtil.Companion.decodeCHFaceAssetsView(value: String?): CHFaceAssetsView? =
	try {
		if (value.isNullOrEmpty())
			null
		else {
			val j = JSONObject(value)
			CHFaceAssetsView(
				userAssetsId = getString(j, "userAssetsId"),
				assetsType = decodeCHAssetsType(if (j.has("assetsType") && !j.isNull("assetsType")) j.getString("assetsType") else null),
				communityName = getString(j, "communityName"),
				assetsFullName = getString(j, "assetsFullName"),
				startTime = getLong(j, "startTime"),
				endTime = getLong(j, "endTime"),
				faceStatus = getLong(j, "faceStatus"),
				createfailedReason = getString(j, "createfailedReason"),
				deletefailedReason = getString(j, "deletefailedReason")
		)
	}} catch (e: Exception) {
		e.printStackTrace()
		null
	}

fun JsonUtil.Companion.encodeCHFaceAssetsView(view: CHFaceAssetsView): JSONObject {
	val j = JSONObject()
	view.userAssetsId?.let { j.put("userAssetsId", it) }
	view.assetsType?.let { j.put("assetsType", encodeCHAssetsType(it)) }
	view.communityName?.let { j.put("communityName", it) }
	view.assetsFullName?.let { j.put("assetsFullName", it) }
	view.startTime?.let { j.put("startTime", it) }
	view.endTime?.let { j.put("endTime", it) }
	view.faceStatus?.let { j.put("faceStatus", it) }
	view.createfailedReason?.let { j.put("createfailedReason", it) }
	view.deletefailedReason?.let { j.put("deletefailedReason", it) }
	return j
}

/**
 * Reads page and size through getInt. This decoder is reached through
 * CHGetAccessDeviceListP.fromJsonString.
 */
fun JsonUtil.Companion.decodeCHGetAccessDeviceListP(value: String?): CHGetAccessDeviceListP? =
	try {
		if (value.isNullOrEmpty())
			null
		else {
			val j = JSONObject(value)
			CHGetAccessDeviceListP(
				page = getInt(j, "page"),
				size = getInt(j, "size")
		)
	}} catch (e: Exception) {
		e.printStackTrace()
		null
	}

fun JsonUtil.Companion.encodeCHGetAccessDeviceListP(p: CHGetAccessDeviceListP): JSONObject {
	val j = JSONObject()
	p.page?.let { j.put("page", it) }
	p.size?.let { j.put("size", it) }
	return j
}

fun JsonUtil.Companion.decodeCHGetFaceAssetsListP(value: String?): CHGetFaceAssetsListP? =
	try {
		if (value.isNullOrEmpty())
			null
		else {
			val j = JSONObject(value)
			CHGetFaceAssetsListP(
				familyUserApartmentId = getString(j, "familyUserApartmentId")
		)
	}} catch (e: Exception) {
		e.printStackTrace()
		null
	}

fun JsonUtil.Companion.encodeCHGetFaceAssetsListP(p: CHGetFaceAssetsListP): JSONObject {
	val j = JSONObject()
	p.familyUserApartmentId?.let { j.put("familyUserApartmentId", it) }
	return j
}

fun JsonUtil.Companion.decodeCHGetIPCDeviceListP(value: String?): CHGetIPCDeviceListP? =
	try {
		if (value.isNullOrEmpty())
			null
		else {
			val j = JSONObject(value)
			CHGetIPCDeviceListP(
				page = getInt(j, "page"),
				size = getInt(j, "size")
		)
	}} catch (e: Exception) {
		e.printStackTrace()
		null
	}

fun JsonUtil.Companion.encodeCHGetIPCDeviceListP(p: CHGetIPCDeviceListP): JSONObject {
	val j = JSONObject()
	p.page?.let { j.put("page", it) }
	p.size?.let { j.put("size", it) }
	return j
}

/**
 * type uses the same has and isNull guard as the enum fields of CHAccessInfo and maps through
 * decodeCHPubType. A code of 7, or text that is not an integer, leaves type null while page and
 * size still decode.
 */
fun JsonUtil.Companion.decodeCHGetPubDeviceListP(value: String?): CHGetPubDeviceListP? =
	try {
		if (value.isNullOrEmpty())
			null
		else {
			val j = JSONObject(value)
			CHGetPubDeviceListP(
				type = decodeCHPubType(if (j.has("type") && !j.isNull("type")) j.getString("type") else null),
				page = getInt(j, "page"),
				size = getInt(j, "size")
		)
	}} catch (e: Exception) {
		e.printStackTrace()
		null
	}

fun JsonUtil.Companion.encodeCHGetPubDeviceListP(p: CHGetPubDeviceListP): JSONObject {
	val j = JSONObject()
	// type is written as its number, so Thermodetector becomes 6.
	p.type?.let { j.put("type", encodeCHPubType(it)) }
	p.page?.let { j.put("page", it) }
	p.size?.let { j.put("size", it) }
	return j
}

fun JsonUtil.Companion.decodeCHGetTemperatureListP(value: String?): CHGetTemperatureListP? =
	try {
		if (value.isNullOrEmpty())
			null
		else {
			val j = JSONObject(value)
			CHGetTemperatureListP(
				page = getInt(j, "page"),
				size = getInt(j, "size")
		)
	}} catch (e: Exception) {
		e.printStackTrace()
		null
	}

fun JsonUtil.Companion.encodeCHGetTemperatureListP(p: CHGetTemperatureListP): JSONObject {
	val j = JSONObject()
	p.page?.let { j.put("page", it) }
	p.size?.let { j.put("size", it) }
	return j
}

/**
 * Used both on each list element by ipcDeviceListParser and on the whole response by
 * ipcDeviceDetailParser, so one change here affects both calls.
 */
fun JsonUtil.Companion.decodeCHIpc(value: String?): CHIpc? =
	try {
		if (value.isNullOrEmpty())
			null
		else {
			val j = JSONObject(value)
			CHIpc(
				id = getString(j, "id"),
				name = getString(j, "name"),
				thumbUrl = getString(j, "thumbUrl"),
				onlineStatus = getInt(j, "onlineStatus"),
				groupName = getString(j, "groupName"),
				playbackTime = getInt(j, "playbackTime")
		)
	}} catch (e: Exception) {
		e.printStackTrace()
		null
	}

fun JsonUtil.Companion.encodeCHIpc(ipc: CHIpc): JSONObject {
	val j = JSONObject()
	ipc.id?.let { j.put("id", it) }
	ipc.name?.let { j.put("name", it) }
	ipc.thumbUrl?.let { j.put("thumbUrl", it) }
	ipc.onlineStatus?.let { j.put("onlineStatus", it) }
	ipc.groupName?.let { j.put("groupName", it) }
	ipc.playbackTime?.let { j.put("playbackTime", it) }
	return j
}

fun JsonUtil.Companion.decodeCHOpenLockByAccessDeviceP(value: String?): CHOpenLockByAccessDeviceP? =
	try {
		if (value.isNullOrEmpty())
			null
		else {
			val j = JSONObject(value)
			CHOpenLockByAccessDeviceP(
				deviceCode = getString(j, "deviceCode"),
				sipGroup = getString(j, "sipGroup"),
				communityGatewayIotId = getString(j, "communityGatewayIotId")
		)
	}} catch (e: Exception) {
		e.printStackTrace()
		null
	}

fun JsonUtil.Companion.encodeCHOpenLockByAccessDeviceP(p: CHOpenLockByAccessDeviceP): JSONObject {
	val j = JSONObject()
	p.deviceCode?.let { j.put("deviceCode", it) }
	p.sipGroup?.let { j.put("sipGroup", it) }
	p.communityGatewayIotId?.let { j.put("communityGatewayIotId", it) }
	return j
}

fun JsonUtil.Companion.decodeCHOpenLockP(value: String?): CHOpenLockP? =
	try {
		if (value.isNullOrEmpty())
			null
		else {
			val j = JSONObject(value)
			CHOpenLockP(
				deviceId = getString(j, "deviceId")
		)
	}} catch (e: Exception) {
		e.printStackTrace()
		null
	}

fun JsonUtil.Companion.encodeCHOpenLockP(p: CHOpenLockP): JSONObject {
	val j = JSONObject()
	p.deviceId?.let { j.put("deviceId", it) }
	return j
}

/**
 * onlineStatus is read with getString rather than getInt, to match its String field. Only type
 * goes through an enum decoder.
 */
fun JsonUtil.Companion.decodeCHPubDevice(value: String?): CHPubDevice? =
	try {
		if (value.isNullOrEmpty())
			null
		else {
			val j = JSONObject(value)
			CHPubDevice(
				id = getString(j, "id"),
				name = getString(j, "name"),
				type = decodeCHPubType(if (j.has("type") && !j.isNull("type")) j.getString("type") else null),
				onlineStatus = getString(j, "onlineStatus"),
				lastOnlineTime = getString(j, "lastOnlineTime"),
				thumbUrl = getString(j, "thumbUrl")
		)
	}} catch (e: Exception) {
		e.printStackTrace()
		null
	}

fun JsonUtil.Companion.encodeCHPubDevice(device: CHPubDevice): JSONObject {
	val j = JSONObject()
	device.id?.let { j.put("id", it) }
	device.name?.let { j.put("name", it) }
	device.type?.let { j.put("type", encodeCHPubType(it)) }
	device.onlineStatus?.let { j.put("onlineStatus", it) }
	device.lastOnlineTime?.let { j.put("lastOnlineTime", it) }
	device.thumbUrl?.let { j.put("thumbUrl", it) }
	return j
}

/**
 * "5" gives WeatherStation and "0" gives null, because CHPubType has no constant for 0.
 */
fun JsonUtil.Companion.decodeCHPubType(value: String?) =
	try {
		when (value?.toInt()) {
			1 -> CHPubType.Monitor
			2 -> CHPubType.DoorAccess
			3 -> CHPubType.AiBox
			4 -> CHPubType.EdgeBox
			5 -> CHPubType.WeatherStation
			6 -> CHPubType.Thermodetector
			else -> null
		}
	} catch (e: Exception) {
		null
	}

/**
 * Returns 1 to 6 for a constant. The encoders in this file call it only with a non-null type.
 */
fun JsonUtil.Companion.encodeCHPubType(type: CHPubType?) =
	when (type) {
		CHPubType.Monitor -> 1
		CHPubType.DoorAccess -> 2
		CHPubType.AiBox -> 3
		CHPubType.EdgeBox -> 4
		CHPubType.WeatherStation -> 5
		CHPubType.Thermodetector -> 6
		else -> null
	}

/**
 * Reads effectTime, expiredTime, createTime and updateTime with getString, while
 * decodeCHAccessInfo reads the same keys with getLong, so one JSON object can give text here and
 * numbers there.
 */
fun JsonUtil.Companion.decodeCHQRAccess(value: String?): CHQRAccess? =
	try {
		if (value.isNullOrEmpty())
			null
		else {
			val j = JSONObject(value)
			CHQRAccess(
				id = getString(j, "id"),
				iotAccessId = getString(j, "iotAccessId"),
				ownerType = decodeCHUserType(if (j.has("ownerType") && !j.isNull("ownerType")) j.getString("ownerType") else null),
				ownerName = getString(j, "ownerName"),
				ownerPhone = getString(j, "ownerPhone"),
				visitorName = getString(j, "visitorName"),
				resourceId = getString(j, "resourceId"),
				accessUserType = decodeCHAccessUserType(if (j.has("accessUserType") && !j.isNull("accessUserType")) j.getString("accessUserType") else null),
				platform = decodeCHAccessPlatform(if (j.has("platform") && !j.isNull("platform")) j.getString("platform") else null),
				type = decodeCHAccessType(if (j.has("type") && !j.isNull("type")) j.getString("type") else null),
				content = getString(j, "content"),
				enable = decodeGHBoolEnum(if (j.has("enable") && !j.isNull("enable")) j.getString("enable") else null),
				status = decodeCHAccessStatus(if (j.has("status") && !j.isNull("status")) j.getString("status") else null),
				failedReason = getString(j, "failedReason"),
				link = getString(j, "link"),
				linkKey = getString(j, "linkKey"),
				effectTime = getString(j, "effectTime"),
				expiredTime = getString(j, "expiredTime"),
				assetsId = getString(j, "assetsId"),
				assetsType = decodeCHAssetsType(if (j.has("assetsType") && !j.isNull("assetsType")) j.getString("assetsType") else null),
				assetsFullName = getString(j, "assetsFullName"),
				buildingId = getString(j, "buildingId"),
				communityId = getString(j, "communityId"),
				communityName = getString(j, "communityName"),
				propertyId = getString(j, "propertyId"),
				customerId = getString(j, "customerId"),
				createTime = getString(j, "createTime"),
				updateTime = getString(j, "updateTime"),
				resourceType = decodeCHAccessResourceType(if (j.has("resourceType") && !j.isNull("resourceType")) j.getString("resourceType") else null)
		)
	}} catch (e: Exception) {
		e.printStackTrace()
		null
	}

/**
 * The time fields are put as Strings, so they come out as quoted JSON values, unlike the Long
 * times written by encodeCHAccessInfo.
 */
fun JsonUtil.Companion.encodeCHQRAccess(access: CHQRAccess): JSONObject {
	val j = JSONObject()
	access.id?.let { j.put("id", it) }
	access.iotAccessId?.let { j.put("iotAccessId", it) }
	access.ownerType?.let { j.put("ownerType", encodeCHUserType(it)) }
	access.ownerName?.let { j.put("ownerName", it) }
	access.ownerPhone?.let { j.put("ownerPhone", it) }
	access.visitorName?.let { j.put("visitorName", it) }
	access.resourceId?.let { j.put("resourceId", it) }
	access.accessUserType?.let { j.put("accessUserType", encodeCHAccessUserType(it)) }
	access.platform?.let { j.put("platform", encodeCHAccessPlatform(it)) }
	access.type?.let { j.put("type", encodeCHAccessType(it)) }
	access.content?.let { j.put("content", it) }
	access.enable?.let { j.put("enable", encodeGHBoolEnum(it)) }
	access.status?.let { j.put("status", encodeCHAccessStatus(it)) }
	access.failedReason?.let { j.put("failedReason", it) }
	access.link?.let { j.put("link", it) }
	access.linkKey?.let { j.put("linkKey", it) }
	access.effectTime?.let { j.put("effectTime", it) }
	access.expiredTime?.let { j.put("expiredTime", it) }
	access.assetsId?.let { j.put("assetsId", it) }
	access.assetsType?.let { j.put("assetsType", encodeCHAssetsType(it)) }
	access.assetsFullName?.let { j.put("assetsFullName", it) }
	access.buildingId?.let { j.put("buildingId", it) }
	access.communityId?.let { j.put("communityId", it) }
	access.communityName?.let { j.put("communityName", it) }
	access.propertyId?.let { j.put("propertyId", it) }
	access.customerId?.let { j.put("customerId", it) }
	access.createTime?.let { j.put("createTime", it) }
	access.updateTime?.let { j.put("updateTime", it) }
	access.resourceType?.let { j.put("resourceType", encodeCHAccessResourceType(it)) }
	return j
}

/**
 * All five fields are read as text, including the two timestamps.
 */
fun JsonUtil.Companion.decodeCHRefreshQRCodeVisitorP(value: String?): CHRefreshQRCodeVisitorP? =
	try {
		if (value.isNullOrEmpty())
			null
		else {
			val j = JSONObject(value)
			CHRefreshQRCodeVisitorP(
				visitorName = getString(j, "visitorName"),
				phone = getString(j, "phone"),
				visitorId = getString(j, "visitorId"),
				effectiveTime = getString(j, "effectiveTime"),
				expiryTime = getString(j, "expiryTime")
		)
	}} catch (e: Exception) {
		e.printStackTrace()
		null
	}

fun JsonUtil.Companion.encodeCHRefreshQRCodeVisitorP(p: CHRefreshQRCodeVisitorP): JSONObject {
	val j = JSONObject()
	p.visitorName?.let { j.put("visitorName", it) }
	p.phone?.let { j.put("phone", it) }
	p.visitorId?.let { j.put("visitorId", it) }
	p.effectiveTime?.let { j.put("effectiveTime", it) }
	p.expiryTime?.let { j.put("expiryTime", it) }
	return j
}

/**
 * isEnable goes through decodeGHBoolEnum behind the same has and isNull guard that the enum fields
 * in this file use.
 */
fun JsonUtil.Companion.decodeCHSetFaceEnableP(value: String?): CHSetFaceEnableP? =
	try {
		if (value.isNullOrEmpty())
			null
		else {
			val j = JSONObject(value)
			CHSetFaceEnableP(
				isEnable = decodeGHBoolEnum(if (j.has("isEnable") && !j.isNull("isEnable")) j.getString("isEnable") else null)
		)
	}} catch (e: Exception) {
		e.printStackTrace()
		null
	}

fun JsonUtil.Companion.encodeCHSetFaceEnableP(p: CHSetFaceEnableP): JSONObject {
	val j = JSONObject()
	// The flag is written through encodeGHBoolEnum. A null flag gives the body {}.
	p.isEnable?.let { j.put("isEnable", encodeGHBoolEnum(it)) }
	return j
}

fun JsonUtil.Companion.decodeCHTemperatureAbnormal(value: String?): CHTemperatureAbnormal? =
	try {
		if (value.isNullOrEmpty())
			null
		else {
			val j = JSONObject(value)
			CHTemperatureAbnormal(
				id = getString(j, "id"),
				userId = getString(j, "userId"),
				userName = getString(j, "userName"),
				userMobilePhone = getString(j, "userMobilePhone"),
				temperature = getString(j, "temperature"),
				deviceName = getString(j, "deviceName"),
				communityName = getString(j, "communityName"),
				picture = getString(j, "picture"),
				createTime = getString(j, "createTime")
		)
	}} catch (e: Exception) {
		e.printStackTrace()
		null
	}

fun JsonUtil.Companion.encodeCHTemperatureAbnormal(abnormal: CHTemperatureAbnormal): JSONObject {
	val j = JSONObject()
	abnormal.id?.let { j.put("id", it) }
	abnormal.userId?.let { j.put("userId", it) }
	abnormal.userName?.let { j.put("userName", it) }
	abnormal.userMobilePhone?.let { j.put("userMobilePhone", it) }
	abnormal.temperature?.let { j.put("temperature", it) }
	abnormal.deviceName?.let { j.put("deviceName", it) }
	abnormal.communityName?.let { j.put("communityName", it) }
	abnormal.picture?.let { j.put("picture", it) }
	abnormal.createTime?.let { j.put("createTime", it) }
	return j
}

/**
 * Decodes isEnable the same way as decodeCHSetFaceEnableP and adds userAssetsId as plain text.
 */
fun JsonUtil.Companion.decodeCHUpdateFaceAccessP(value: String?): CHUpdateFaceAccessP? =
	try {
		if (value.isNullOrEmpty())
			null
		else {
			val j = JSONObject(value)
			CHUpdateFaceAccessP(
				isEnable = decodeGHBoolEnum(if (j.has("isEnable") && !j.isNull("isEnable")) j.getString("isEnable") else null),
				userAssetsId = getString(j, "userAssetsId")
		)
	}} catch (e: Exception) {
		e.printStackTrace()
		null
	}

/**
 * Shares the isEnable encoding of CHSetFaceEnableP and adds userAssetsId. Either value is dropped
 * from the body when it is null.
 */
fun JsonUtil.Companion.encodeCHUpdateFaceAccessP(p: CHUpdateFaceAccessP): JSONObject {
	val j = JSONObject()
	p.isEnable?.let { j.put("isEnable", encodeGHBoolEnum(it)) }
	p.userAssetsId?.let { j.put("userAssetsId", it) }
	return j
}

/**
 * All four SIP fields, the port included, are read as text.
 */
fun JsonUtil.Companion.decodeCHUserAccountExtraInfo(value: String?): CHUserAccountExtraInfo? =
	try {
		if (value.isNullOrEmpty())
			null
		else {
			val j = JSONObject(value)
			CHUserAccountExtraInfo(
				sipNumber = getString(j, "sipNumber"),
				sipPassword = getString(j, "sipPassword"),
				sipHost = getString(j, "sipHost"),
				sipPort = getString(j, "sipPort")
		)
	}} catch (e: Exception) {
		e.printStackTrace()
		null
	}

fun JsonUtil.Companion.encodeCHUserAccountExtraInfo(info: CHUserAccountExtraInfo): JSONObject {
	val j = JSONObject()
	info.sipNumber?.let { j.put("sipNumber", it) }
	info.sipPassword?.let { j.put("sipPassword", it) }
	info.sipHost?.let { j.put("sipHost", it) }
	info.sipPort?.let { j.put("sipPort", it) }
	return j
}

/**
 * Public list calls take loose arguments and wrap them in a ...P model for a private helper to
 * encode. A null page or size is left out of the body rather than sent as a default.
 */
fun WebApi.Companion.getAccessDeviceList(page: Int? = null, size: Int? = null): Observable<ApiResponse2<Array<CHAccessDevice>, GHSaasListResult>> = _getAccessDeviceList(CHGetAccessDeviceListP(page = page, size = size))

/**
 * A GET with no body. The response text goes through accessPasswordParser into a single
 * CHAccessInfo.
 */
fun WebApi.Companion.getAccessPassword(): Observable<CHAccessInfo> = WebApi.instance.request(ServiceType.Saas, HttpMethod2.GET, path = "/users/publics/access/passwords", parser = accessPasswordParser)

/**
 * A GET with no body, decoded into a single CHAccessInfo by its own parser val.
 */
fun WebApi.Companion.getAccessWave(): Observable<CHAccessInfo> = WebApi.instance.request(ServiceType.Saas, HttpMethod2.GET, path = "/users/publics/access/owner/wave", parser = accessWaveParser)

/**
 * String.format places id into the path exactly as given, with no escaping in this function. The
 * same applies to every path below that is built with String.format.
 */
fun WebApi.Companion.getAppIpcStream(id: String): Observable<CHDeviceVideoStream> = WebApi.instance.request(ServiceType.Saas, HttpMethod2.GET, path = String.format("/users/publics/devices/ipc/%s/stream", id), parser = appIpcStreamParser)

/**
 * A GET with no body, decoded into a single CHAccessInfo.
 */
fun WebApi.Companion.getBluetoothAccess(): Observable<CHAccessInfo> = WebApi.instance.request(ServiceType.Saas, HttpMethod2.GET, path = "/users/publics/access/bluetooth", parser = bluetoothAccessParser)

/**
 * A POST with no body that returns the renewed CHDeviceVideoStream. stopDeviceVideoStream takes
 * the same deviceId and streamCode pair for the matching stop path.
 */
fun WebApi.Companion.getDeviceVideoStreamRenew(deviceId: String, streamCode: String): Observable<CHDeviceVideoStream> = WebApi.instance.request(ServiceType.Saas, HttpMethod2.POST, path = String.format("/users/publics/devices/video/%s/stream/%s/renew", deviceId, streamCode), parser = deviceVideoStreamRenewParser)

/**
 * A null familyUserApartmentId gives the body {}.
 */
fun WebApi.Companion.getFaceAssetsList(familyUserApartmentId: String? = null): Observable<CHFaceAssetsListView> = _getFaceAssetsList(CHGetFaceAssetsListP(familyUserApartmentId = familyUserApartmentId))

/**
 * Uses the same ipc path as getAppIpcStream without the /stream suffix, and decodes the response
 * as a single CHIpc.
 */
fun WebApi.Companion.getIPCDeviceDetail(id: String): Observable<CHIpc> = WebApi.instance.request(ServiceType.Saas, HttpMethod2.GET, path = String.format("/users/publics/devices/ipc/%s", id), parser = ipcDeviceDetailParser)

/**
 * Both arguments are optional, and with both null the body is {}.
 */
fun WebApi.Companion.getIPCDeviceList(page: Int? = null, size: Int? = null): Observable<ApiResponse2<Array<CHIpc>, GHSaasListResult>> = _getIPCDeviceList(CHGetIPCDeviceListP(page = page, size = size))

/**
 * The type filter is optional, and with all three arguments null the body is {}.
 */
fun WebApi.Companion.getPubDeviceList(type: CHPubType? = null, page: Int? = null, size: Int? = null): Observable<ApiResponse2<Array<CHPubDevice>, GHSaasListResult>> = _getPubDeviceList(CHGetPubDeviceListP(type = type, page = page, size = size))

/**
 * A GET on the same path that refreshQRCode calls with PUT. Both decode a CHAccessInfo.
 */
fun WebApi.Companion.getQRCode(): Observable<CHAccessInfo> = WebApi.instance.request(ServiceType.Saas, HttpMethod2.GET, path = "/users/publics/access/owner/qrcode", parser = qrCodeParser)

/**
 * A GET with no body. The response decodes into CHUserAccountExtraInfo through sipInfoParser.
 */
fun WebApi.Companion.getSIPInfo(): Observable<CHUserAccountExtraInfo> = WebApi.instance.request(ServiceType.Saas, HttpMethod2.GET, path = "/users/publics/sip", parser = sipInfoParser)

/**
 * Both arguments are optional, and the items come back paired with their paging result.
 */
fun WebApi.Companion.getTemperatureList(page: Int? = null, size: Int? = null): Observable<ApiResponse2<Array<CHTemperatureAbnormal>, GHSaasListResult>> = _getTemperatureList(CHGetTemperatureListP(page = page, size = size))

/**
 * Goes through requestUnit, so no parser runs and the Observable carries Unit.
 */
fun WebApi.Companion.openLock(deviceId: String? = null): Observable<Unit> = _openLock(CHOpenLockP(deviceId = deviceId))

/**
 * All three arguments are optional, and any left null is dropped from the body.
 */
fun WebApi.Companion.openLockByAccessDevice(deviceCode: String? = null, sipGroup: String? = null, communityGatewayIotId: String? = null): Observable<Unit> = _openLockByAccessDevice(CHOpenLockByAccessDeviceP(deviceCode = deviceCode, sipGroup = sipGroup, communityGatewayIotId = communityGatewayIotId))

/**
 * A PUT with no body on the owner QR-code path. The response decodes into CHAccessInfo.
 */
fun WebApi.Companion.refreshQRCode(): Observable<CHAccessInfo> = WebApi.instance.request(ServiceType.Saas, HttpMethod2.PUT, path = "/users/publics/access/owner/qrcode", parser = refreshQRCodeParser)

/**
 * A PUT with id in the path and no body.
 */
fun WebApi.Companion.refreshQRCodeShareSpace(id: String): Observable<CHAccessInfo> = WebApi.instance.request(ServiceType.Saas, HttpMethod2.PUT, path = String.format("/users/publics/access/qrcode/shareSpaceOrder/%s", id), parser = refreshQRCodeShareSpaceParser)

/**
 * The timestamps are passed in as Strings and sent as quoted JSON values.
 */
fun WebApi.Companion.refreshQRCodeVisitor(visitorName: String? = null, phone: String? = null, visitorId: String? = null, effectiveTime: String? = null, expiryTime: String? = null): Observable<CHAccessInfo> = _refreshQRCodeVisitor(CHRefreshQRCodeVisitorP(visitorName = visitorName, phone = phone, visitorId = visitorId, effectiveTime = effectiveTime, expiryTime = expiryTime))

/**
 * PUTs to the same path as updateFaceAccess, but through requestUnit, so any result body is not
 * decoded.
 */
fun WebApi.Companion.setFaceEnable(enable: GHBoolEnum? = null): Observable<Unit> = _setFaceEnable(CHSetFaceEnableP(isEnable = enable))

/**
 * A POST with no body. requestUnit gives a Unit result.
 */
fun WebApi.Companion.stopDeviceVideoStream(deviceId: String, streamCode: String): Observable<Unit> = WebApi.instance.requestUnit(ServiceType.Saas, HttpMethod2.POST, path = String.format("/users/publics/devices/video/%s/stream/%s/stop", deviceId, streamCode))

/**
 * PUTs to the same path as setFaceEnable, also sends userAssetsId, and decodes the reply into a
 * CHFaceAssetsView.
 */
fun WebApi.Companion.updateFaceAccess(enable: GHBoolEnum? = null, userAssetsId: String? = null): Observable<CHFaceAssetsView> = _updateFaceAccess(CHUpdateFaceAccessP(isEnable = enable, userAssetsId = userAssetsId))

/**
 * The encoded paging JSON is passed as body together with HttpMethod2.GET. accessDeviceListParser
 * then pairs the decoded devices with the paging result.
 */
private fun WebApi.Companion._getAccessDeviceList(p: CHGetAccessDeviceListP): Observable<ApiResponse2<Array<CHAccessDevice>, GHSaasListResult>> = WebApi.instance.request(ServiceType.Saas, HttpMethod2.GET, path = "/users/publics/devices/access", body = JsonUtil.encodeCHGetAccessDeviceListP(p).toString(), parser = accessDeviceListParser)

/**
 * The encoded familyUserApartmentId JSON goes as body with GET, and the reply decodes into
 * CHFaceAssetsListView.
 */
private fun WebApi.Companion._getFaceAssetsList(p: CHGetFaceAssetsListP): Observable<CHFaceAssetsListView> = WebApi.instance.request(ServiceType.Saas, HttpMethod2.GET, path = "/users/publics/access/face/assets", body = JsonUtil.encodeCHGetFaceAssetsListP(p).toString(), parser = faceAssetsListParser)

/**
 * Same request shape as _getAccessDeviceList, on the ipc path and with ipcDeviceListParser.
 */
private fun WebApi.Companion._getIPCDeviceList(p: CHGetIPCDeviceListP): Observable<ApiResponse2<Array<CHIpc>, GHSaasListResult>> = WebApi.instance.request(ServiceType.Saas, HttpMethod2.GET, path = "/users/publics/devices/ipc", body = JsonUtil.encodeCHGetIPCDeviceListP(p).toString(), parser = ipcDeviceListParser)

/**
 * The body may carry type as its number along with page and size.
 */
private fun WebApi.Companion._getPubDeviceList(p: CHGetPubDeviceListP): Observable<ApiResponse2<Array<CHPubDevice>, GHSaasListResult>> = WebApi.instance.request(ServiceType.Saas, HttpMethod2.GET, path = "/users/publics/devices", body = JsonUtil.encodeCHGetPubDeviceListP(p).toString(), parser = pubDeviceListParser)

/**
 * Same paging request shape, with the rows decoded as CHTemperatureAbnormal.
 */
private fun WebApi.Companion._getTemperatureList(p: CHGetTemperatureListP): Observable<ApiResponse2<Array<CHTemperatureAbnormal>, GHSaasListResult>> = WebApi.instance.request(ServiceType.Saas, HttpMethod2.GET, path = "/users/publics/temperature/abnormal", body = JsonUtil.encodeCHGetTemperatureListP(p).toString(), parser = temperatureListParser)

/**
 * POSTs the deviceId JSON to the unlock path. No result body is decoded.
 */
private fun WebApi.Companion._openLock(p: CHOpenLockP): Observable<Unit> = WebApi.instance.requestUnit(ServiceType.Saas, HttpMethod2.POST, path = "/users/publics/access/unlock", body = JsonUtil.encodeCHOpenLockP(p).toString())

/**
 * POSTs the three optional fields to the device unlock path. No result body is decoded.
 */
private fun WebApi.Companion._openLockByAccessDevice(p: CHOpenLockByAccessDeviceP): Observable<Unit> = WebApi.instance.requestUnit(ServiceType.Saas, HttpMethod2.POST, path = "/users/publics/devices/access/unlock", body = JsonUtil.encodeCHOpenLockByAccessDeviceP(p).toString())

/**
 * A PUT with the visitor fields as body. The reply decodes into CHAccessInfo.
 */
private fun WebApi.Companion._refreshQRCodeVisitor(p: CHRefreshQRCodeVisitorP): Observable<CHAccessInfo> = WebApi.instance.request(ServiceType.Saas, HttpMethod2.PUT, path = "/users/publics/access/visitor/qrcode", body = JsonUtil.encodeCHRefreshQRCodeVisitorP(p).toString(), parser = refreshQRCodeVisitorParser)

/**
 * A PUT with a body holding only the isEnable flag.
 */
private fun WebApi.Companion._setFaceEnable(p: CHSetFaceEnableP): Observable<Unit> = WebApi.instance.requestUnit(ServiceType.Saas, HttpMethod2.PUT, path = "/users/publics/access/face/enable", body = JsonUtil.encodeCHSetFaceEnableP(p).toString())

/**
 * The same PUT path as _setFaceEnable, with userAssetsId added to the body and a parser for the
 * reply.
 */
private fun WebApi.Companion._updateFaceAccess(p: CHUpdateFaceAccessP): Observable<CHFaceAssetsView> = WebApi.instance.request(ServiceType.Saas, HttpMethod2.PUT, path = "/users/publics/access/face/enable", body = JsonUtil.encodeCHUpdateFaceAccessP(p).toString(), parser = updateFaceAccessParser)

/**
 * Builds its path under /users/activities rather than /users/publics, POSTs no body, and returns
 * Unit through requestUnit.
 */
fun WebApi.Companion.activitySignIn(id: String): Observable<Unit> = WebApi.instance.requestUnit(ServiceType.Saas, HttpMethod2.POST, path = String.format("/users/activities/%s/sign", id))
