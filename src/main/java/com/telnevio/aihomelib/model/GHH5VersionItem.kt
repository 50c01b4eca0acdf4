/*
 * Holds one version entry: its ids, update text, url and key, md5 string, version name and code,
 * Android and iOS app version codes, create and update times and users, and an optlock value.
 * Every field is nullable and mutable, and toString prints all of them.
 */
package com.telnevio.aihomelib.model

import java.io.Serializable

open class GHH5VersionItem: Serializable{
	var id: String? = null
	var appId: String? = null
	var updateContent: String? = null
	var url: String? = null
	var urlKey: String? = null
	var md5: String? = null
	var versionName: String? = null
	/**
	 * The three version codes are boxed Ints, so null means "not given" rather than zero; any
	 * comparison between them must handle null first.
	 */
	var versionCode: Int? = null
	var androidAppVersionCode: Int? = null
	var iosAppVersionCode: Int? = null
	/**
	 * The times are held as raw Long values, and this class fixes no unit or time zone for them.
	 */
	var createTime: Long? = null
	var updateTime: Long? = null
	var createUser: String? = null
	var createUserId: String? = null
	var updateUser: String? = null
	var updateUserId: String? = null
	var optlock: Int? = null

	/**
	 * The empty constructor leaves every field null, for code that fills the fields one by one
	 * after creating the object.
	 */
	constructor()
	/**
	 * Every argument defaults to null and is copied unchanged into the field of the same name,
	 * with no check or conversion; named arguments let callers set any subset of the fields.
	 */
	constructor(id: String? = null, appId: String? = null, updateContent: String? = null, url: String? = null, urlKey: String? = null, md5: String? = null, versionName: String? = null, versionCode: Int? = null, androidAppVersionCode: Int? = null, iosAppVersionCode: Int? = null, createTime: Long? = null, updateTime: Long? = null, createUser: String? = null, createUserId: String? = null, updateUser: String? = null, updateUserId: String? = null, optlock: Int? = null) {
		this.id = id
		this.appId = appId
		this.updateContent = updateContent
		this.url = url
		this.urlKey = urlKey
		this.md5 = md5
		this.versionName = versionName
		this.versionCode = versionCode
		this.androidAppVersionCode = androidAppVersionCode
		this.iosAppVersionCode = iosAppVersionCode
		this.createTime = createTime
		this.updateTime = updateTime
		this.createUser = createUser
		this.createUserId = createUserId
		this.updateUser = updateUser
		this.updateUserId = updateUserId
		this.optlock = optlock
	}

	/**
	 * Writes all seventeen fields in declaration order, each as name:value;, inside a
	 * StringBuffer. The output grows with updateContent and spans several lines if that text holds
	 * line breaks.
	 */
	override fun toString(): String {
		val sb = StringBuffer()
		sb.append("[ Class: GHH5VersionItem").append("\t")
		sb.append("id:" + id).append(";")
		sb.append("appId:" + appId).append(";")
		sb.append("updateContent:" + updateContent).append(";")
		sb.append("url:" + url).append(";")
		sb.append("urlKey:" + urlKey).append(";")
		sb.append("md5:" + md5).append(";")
		sb.append("versionName:" + versionName).append(";")
		sb.append("versionCode:" + versionCode).append(";")
		sb.append("androidAppVersionCode:" + androidAppVersionCode).append(";")
		sb.append("iosAppVersionCode:" + iosAppVersionCode).append(";")
		sb.append("createTime:" + createTime).append(";")
		sb.append("updateTime:" + updateTime).append(";")
		sb.append("createUser:" + createUser).append(";")
		sb.append("createUserId:" + createUserId).append(";")
		sb.append("updateUser:" + updateUser).append(";")
		sb.append("updateUserId:" + updateUserId).append(";")
		sb.append("optlock:" + optlock).append(";")
		sb.append(" ]")
		return sb.toString()
	}

}
