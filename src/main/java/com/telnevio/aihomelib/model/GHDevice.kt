/*
 * Models one device as a set of mutable, nullable fields and implements GHDeviceInterface by
 * returning itself from getGHDevice, so that interface is handed this same object rather than a
 * copy. toString joins every field into one bracketed debug line.
 */
package com.telnevio.aihomelib.model

import com.telnevio.aihomelib.service.impl.GHDeviceInterface
import java.io.Serializable

/**
 * Every parameter defaults to null, so GHDevice() with no arguments is valid and the JVM class
 * also gets a no-argument constructor. Java serialization of an instance needs each non-null field
 * value to be serializable as well.
 */
open class GHDevice(var id : String?  = null, // 设备序列号
               var productId : String?  = null, // 产品ID
               var name : String? = null, // 设备名称
               var address : String? = null, // 设备地址
               var type : GHDeviceType? = null, // 设备类别
               var originalType : Int? = null, // 设备原始类别
               var zoneId : String?  = null, // 设备区域ID
               var zoneName : String? = null, // 设备区域名称
               var template : GHTemplateItem?  = null, // 设备使用的报文模板
               var physicalName : String? = null, // 设备物理名称
               var validateCode : String?  = null, // 验证码
               var protocol_ : GHProtocol?  = null, // 设备协议
               var detail : String? = null, // 设备详细信息
               var zoneEnable: GHBoolEnum?  = null // 区域是否启用
): GHDeviceInterface, Serializable {

    // 设备操作(修改、控制、删除)由 GHDeviceInterface 的默认实现提供
    override fun getGHDevice(): GHDevice = this

    /**
     * Each field is written as name:value; and a null field comes out as the text null, so a
     * device with only id A1 set prints [ Class: GHDevice\tid:A1;productId:null;... ].
     */
    override fun toString(): String{
        return StringBuffer().append("[ Class: GHDevice").append("\t")
            .append("id:").append(id).append(";")
            .append("productId:").append(productId).append(";")
            .append("name:").append(name).append(";")
            .append("address:").append(address).append(";")
            .append("type:").append(type).append(";")
            .append("originalType:").append(originalType).append(";")
            .append("zoneId:").append(zoneId).append(";")
            .append("zoneName:").append(zoneName).append(";")
            .append("template:").append(template).append(";")
            .append("physicalName:").append(physicalName).append(";")
            .append("validateCode:").append(validateCode).append(";")
            .append("protocol_:").append(protocol_).append(";")
            .append("detail:").append(detail).append(";")
            .append("zoneEnable:").append(zoneEnable).append(";")
            .append(" ]").toString()
    }
}
