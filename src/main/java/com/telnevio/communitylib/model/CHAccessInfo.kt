package com.telnevio.communitylib.model

import com.telnevio.aihomelib.model.GHBoolEnum
import java.io.Serializable

/**
 * 门禁-授权信息
 *
 * @property id String?
 * @property iotAccessId String?
 * @property gatewayIotId String?
 * @property extApartmentId String?
 * @property ownerType CHUserType?
 * @property ownerAccountId String?
 * @property ownerName String?
 * @property accessUserType CHAccessUserType?
 * @property platform CHAccessPlatform?
 * @property type CHAccessType?
 * @property content String?
 * @property enable GHBoolEnum?
 * @property status CHAccessStatus?
 * @property failedReason String?
 * @property link String?
 * @property linkKey String?
 * @property assetsId String?
 * @property assetsType CHAssetsType?
 * @property assetsFullName String?
 * @property innerFullName String?
 * @property buildingId String?
 * @property communityId String?
 * @property communityName String?
 * @property propertyId String?
 * @property customerId String?
 * @property effectTime Long?
 * @property expiredTime Long?
 * @property createTime Long?
 * @property updateTime Long?
 * @property resourceType CHAccessResourceType?
 * @constructor
 */
open class CHAccessInfo(
    var id: String? = null,
    var iotAccessId: String? = null,
    var gatewayIotId: String? = null,
    var extApartmentId: String? = null,
    var ownerType: CHUserType? = null,
    var ownerAccountId: String? = null,
    var ownerName: String? = null,
    var accessUserType: CHAccessUserType? = null,
    var platform: CHAccessPlatform? = null,
    var type: CHAccessType? = null,
    var content: String? = null,
    var enable: GHBoolEnum? = null,
    var status: CHAccessStatus? = null,
    var failedReason: String? = null,
    var link: String? = null,
    var linkKey: String? = null,
    var assetsId: String? = null,
    var assetsType: CHAssetsType? = null,
    var assetsFullName: String? = null,
    var innerFullName: String? = null,
    var buildingId: String? = null,
    var communityId: String? = null,
    var communityName: String? = null,
    var propertyId: String? = null,
    var customerId: String? = null,
    var effectTime: Long? = null,
    var expiredTime: Long? = null,
    var createTime: Long? = null,
    var updateTime: Long? = null,
    var resourceType: CHAccessResourceType? = null
) : Serializable {
    /**
     * This builds a one-line log dump of all thirty fields in constructor order. Each pair is
     * written as name:value followed by ";", and unset fields print as "null". Keep this list in
     * step with the constructor when fields are added.
     */
    override fun toString(): String {
        return StringBuffer().apply {
            append("[ Class: CHAccessInfo")
            append("\t")
            append("id:" + id);append(";")
            append("iotAccessId:" + iotAccessId);append(";")
            append("gatewayIotId:" + gatewayIotId);append(";")
            append("extApartmentId:" + extApartmentId);append(";")
            append("ownerType:" + ownerType);append(";")
            append("ownerAccountId:" + ownerAccountId);append(";")
            append("ownerName:" + ownerName);append(";")
            append("accessUserType:" + accessUserType);append(";")
            append("platform:" + platform);append(";")
            // Enum fields print their constant name, for example "type:QR;".
            append("type:" + type);append(";")
            append("content:" + content);append(";")
            append("enable:" + enable);append(";")
            append("status:" + status);append(";")
            append("failedReason:" + failedReason);append(";")
            append("link:" + link);append(";")
            append("linkKey:" + linkKey);append(";")
            append("assetsId:" + assetsId);append(";")
            append("assetsType:" + assetsType);append(";")
            append("assetsFullName:" + assetsFullName);append(";")
            append("innerFullName:" + innerFullName);append(";")
            append("buildingId:" + buildingId);append(";")
            append("communityId:" + communityId);append(";")
            append("communityName:" + communityName);append(";")
            append("propertyId:" + propertyId);append(";")
            append("customerId:" + customerId);append(";")
            // The four time fields print as raw Long values with no date formatting.
            append("effectTime:" + effectTime);append(";")
            append("expiredTime:" + expiredTime);append(";")
            append("createTime:" + createTime);append(";")
            append("updateTime:" + updateTime);append(";")
            append("resourceType:" + resourceType);append(";")
            // The last field keeps its trailing ";", so the output ends with "resourceType:null;
            // ]".
            append(" ]")
        }.toString()
    }
}
