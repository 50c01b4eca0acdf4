/*
 * Holds a family record (name, gateway serial number, zone count, default flag, network state,
 * location, type and country) and also serves as the GHUserApartmentInterface receiver for
 * apartment operations. It hands itself to the interface through gHUserApartment, so the inherited
 * getApartment, cacheApartment and unbindApartment defaults are given this instance. Each of these
 * calls returns an RxJava Observable.
 */
package com.telnevio.aihomelib.model

import com.telnevio.aihomelib.service.impl.GHUserApartmentInterface

import io.reactivex.Observable

import java.io.Serializable

/**
 * @description:家庭信息对象
 */
class GHUserApartment(
    /**
     * 家庭id
     */
    var id: String? = null,
    /**
     * 家庭名称
     */
    var apartmentName: String? = null,
    /**
     * 网关序列号
     */
    var gatewaySn: String? = null,
    /**
     * 分区数量
     */
    var zoneNum: Int? = null,
    /**
     * 是否为默认家庭
     */
    var isDefault: Boolean? = null,
    /**
     * 网络状态
     */
    var netStatus: GHBoolEnum? = null,
    /**
     * 家庭所在省或者直辖市
     */
    var province: String? = null,
    /**
     * 家庭所在市
     */
    var city: String? = null,
    /**
     * 家庭所在区或者县
     */
    var area: String? = null,
    /**
     * 位置ID
     */
    var locationId: String? = null,
    /**
     * 家庭属性标识
     */
    var type: GHFamilyType? = null,
    /**
     * 国家简写
     */
    var countryCode: String? = null,
    /**
     * 国家全称
     */
    var countryName: String? = null
    ) : GHUserApartmentInterface,Serializable {

    /**
     * A stored field set to this at construction, so it always refers to the object that owns it.
     */
    override val gHUserApartment: GHUserApartment = this


    /**
     * These overrides only forward to the interface's default bodies; the Observable results come
     * from there unchanged.
     */
    override fun getApartment(): Observable<GHUserApartment> {
        return super.getApartment()
    }

    override fun cacheApartment(): Observable<GHUserApartment> {
       return super.cacheApartment()
    }

    /**
     * Typed as Observable<Unit>, so any item it carries holds no data; callers only act on its
     * signals.
     */
    override fun unbindApartment(): Observable<Unit> {
       return super.unbindApartment()
    }


	override
	fun toString() : String {
		// Prints the thirteen constructor fields in order; gHUserApartment is left out, since
		// appending it would call this toString again without end.
		val sb = StringBuffer()
		sb.append("[ Class: GHUserApartment").append( "\t" )
		sb.append("id:" + id).append(";")
		sb.append("apartmentName:" + apartmentName).append(";")
		sb.append("gatewaySn:" + gatewaySn).append(";")
		sb.append("zoneNum:" + zoneNum).append(";")
		sb.append("isDefault:" + isDefault).append(";")
		sb.append("netStatus:" + netStatus).append(";")
		sb.append("province:" + province).append(";")
		sb.append("city:" + city).append(";")
		sb.append("area:" + area).append(";")
		sb.append("locationId:" + locationId).append(";")
		sb.append("type:" + type).append(";")
		sb.append("countryCode:" + countryCode).append(";")
		sb.append("countryName:" + countryName).append(";")
		sb.append(" ]")

		return sb.toString()
	}

}
