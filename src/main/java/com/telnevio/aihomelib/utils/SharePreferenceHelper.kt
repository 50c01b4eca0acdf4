/*
 * Reads and writes app settings in the SharedPreferences instance held by
 * SharePreferenceUtils.preferences, under keys taken from Constants. Each method starts from that
 * instance and does nothing when it is null, returning an empty string, zero, false or null
 * instead. Login state spans several keys: saveLoginInfo writes them together, clearLoginInfo
 * resets them, and saveGHToken and savePassword update parts of the same group. Some writes use
 * commit, which blocks and reports success, while others use apply, which updates memory at once
 * and writes to disk in the background. Sensor ids share one JSON string that
 * saveSensorIdForApartment merges into and getSensorIdByApartment reads.
 */
package com.telnevio.aihomelib.utils

import android.content.SharedPreferences
import com.telnevio.aihomelib.constant.Constants
import com.telnevio.aihomelib.model.GHToken
import com.telnevio.aihomelib.model.GHUserInfo
import com.telnevio.aihomelib.model.encodeGHToken
import com.telnevio.aihomelib.thirdService.aliLog.Logger
import org.json.JSONObject

object SharePreferenceHelper {
    private const val TAG = "SharePreference"

    /**
     * Putting a null string removes that key, so the username, password, token and QR entries
     * disappear and their getters fall back to defaults. The auth token under rcsTokenKey is not
     * touched here.
     */
    fun clearLoginInfo(dropNid: Boolean) {
        Logger.debug(TAG, "Clear Login-Info")

        SharePreferenceUtils.preferences?.let { it ->
            with(it.edit()) {
                putString(Constants.usernameKey, null)
                putString(Constants.passwordKey, null)
                // When dropNid is false, the phone number that saveLoginInfo stored under nidKey
                // survives the reset.
                if (dropNid) {
                    putString(Constants.nidKey, null)
                }
                putBoolean(Constants.loginKey, false)
                putString(Constants.tokenKey, null)
                putBoolean(Constants.identifyKey, false)
                putString(Constants.qrContentKey, null)
            }.apply()
        }
    }

    /**
     * Returns what setAuthToken stored, or "" when nothing is stored or preferences is null.
     */
    fun getAuthToken() = SharePreferenceUtils.preferences?.getString(Constants.rcsTokenKey, "") ?: ""

    @JvmStatic fun getLastMessageId() = SharePreferenceUtils.preferences?.getString(Constants.lastMessageIdKey, "") ?: ""

    /**
     * The runtime type of default picks the getter: 0 calls getInt, 0L calls getLong. If the
     * stored value has a different type than default, the SharedPreferences getter throws
     * ClassCastException.
     */
    fun getPreferenceValue(key: String?, default: Any?): Any? {
        return SharePreferenceUtils.preferences?.run {
            when (default) {
                is String -> {
                    getString(key, default)
                }
                is Int -> {
                    getInt(key, default)
                }
                is Boolean -> {
                    getBoolean(key, default)
                }
                is Float -> {
                    getFloat(key, default)
                }
                is Long -> {
                    getLong(key, default)
                }
                else -> {
                    // A null default, or one of another type such as Double, returns null without
                    // reading anything.
                    null
                }
            }
        }
    }

    /**
     * Reads the string under Constants.serverKey, or "" when absent.
     */
    @JvmStatic fun getRefreshToken() = SharePreferenceUtils.preferences?.getString(Constants.serverKey, "") ?: ""

    fun getSavedBoolean() = SharePreferenceUtils.preferences?.getBoolean(Constants.notifyMiuiWifiKey, false) ?: false

    fun getCachedJson() = SharePreferenceUtils.preferences?.getString(Constants.domainKey, "") ?: ""

    @JvmStatic fun getSavedInt() = SharePreferenceUtils.preferences?.getInt(Constants.versionCodeKey, 0) ?: 0

    // Sensor ids are stored as one JSON object keyed by apartment id
    fun getSensorIdByApartment(apartmentId: String?): String? {
        // A null apartmentId returns null without touching preferences.
        if (apartmentId == null) {
            return null
        }

        return SharePreferenceUtils.preferences?.let {
            val sJson = it.getString(Constants.airSensorKey, "")
            if (sJson.isNullOrEmpty()) {
                null
            } else {
                // Stored text that is not a JSON object makes this constructor throw
                // JSONException, which is not caught here.
                val map = JSONObject(sJson)
                // The return inside let exits the whole function. For example, with {"a1":"s9"}
                // and apartmentId "a1" the result is "s9", while "b2" falls through to null.
                for (key in map.keys()) {
                    if (key == apartmentId) {
                        return map.getString(key)
                    }
                }

                null
            }
        }
    }

    /**
     * The prefix makes getStringForKey("x") read the same entry that setStringForKey("x", v)
     * writes.
     */
    @JvmStatic fun getStringForKey(key: String) = SharePreferenceUtils.preferences?.getString(Constants.h5LocalStoragePrefix + key, "") ?: ""

    /**
     * Pairs with setIntForKey through the same prefix, and returns 0 when nothing is stored.
     */
    @JvmStatic fun getIntForKey(key: String) = SharePreferenceUtils.preferences?.getInt(Constants.defaultPassTypePrefix + key, 0) ?: 0

    /**
     * Returns commit's result, which is true once the values reach disk, or false when preferences
     * is null.
     */
    fun saveLoginInfo(phone: String, info: GHUserInfo?, token: GHToken?, isLogin: Boolean, password: String?): Boolean {
        Logger.debug(TAG, "Save Login-Info: userInfo=$info")

        return SharePreferenceUtils.preferences?.let {
            // Prefers loginName and falls back to mail. If both are null, the username key is
            // removed.
            val solidName = if (info?.loginName != null) {
                info.loginName
            } else {
                info?.mail
            }
            with(it.edit()) {
                putString(Constants.usernameKey, solidName)
                putString(Constants.nidKey, phone)
                // The token is saved as the text of the object that JsonUtil.encodeGHToken builds,
                // which is the same form saveGHToken uses.
                putString(Constants.tokenKey, JsonUtil.encodeGHToken(token).toString())
                putBoolean(Constants.loginKey, isLogin)
                putString(Constants.passwordKey, password)
            }.commit()
        } ?: false
    }

    /**
     * Replaces only the token entry and leaves the other login keys as they are. The commit result
     * is ignored.
     */
    fun saveGHToken(tk: GHToken?) {
        SharePreferenceUtils.preferences?.let {
            with(it.edit()) {
                putString(Constants.tokenKey, JsonUtil.encodeGHToken(tk).toString())
                commit()
            }
        }
    }

    fun savePassword(pwd: String, isLogin: Boolean) {
        SharePreferenceUtils.preferences?.let {
            with(it.edit()) {
                putString(Constants.passwordKey, pwd)
                putBoolean(Constants.loginKey, isLogin)
                apply()
            }
        }
    }

    /**
     * Passing null removes the entry, after which getAuthToken returns "".
     */
    fun setAuthToken(tk: String?) {
        SharePreferenceUtils.preferences?.let {
            with(it.edit()) {
                putString(Constants.rcsTokenKey, tk)
                commit()
            }
        }
    }

    // Values of unsupported types are stored as their string form
    fun setPreferenceValue(key: String?, value: Any) {
        // The editor is not applied here but passed on to SharedPreferencesCompat.applyEditor.
        return SharePreferenceUtils.preferences?.let {
            with(it.edit()) {
                if (value is String) {
                    putString(key, value)
                } else if (value is Int) {
                    putInt(key, value)
                } else if (value is Boolean) {
                    putBoolean(key, value)
                } else if (value is Float) {
                    putFloat(key, value)
                } else if (value is Long) {
                    putLong(key, value)
                } else {
                    // For example, a Double 2.5 is stored as "2.5", so reading it back needs a
                    // String default.
                    putString(key, value.toString())
                }
            }.let { SharedPreferencesCompat.applyEditor(it) }
        } ?: Unit
    }

    fun setLastMessageId(lastMessageId: String) {
        SharePreferenceUtils.preferences?.let {
            with(it.edit()) {
                putString(Constants.lastMessageIdKey, lastMessageId)
                apply()
            }
        }
    }

    /**
     * This is a read-merge-write of the whole JSON. Starting from {"a1":"s1"}, saving ("a2","s2")
     * gives {"a1":"s1","a2":"s2"}, and saving ("a1","s3") then replaces s1.
     */
    fun saveSensorIdForApartment(apartmentId: String, showSensorId: String) {
        SharePreferenceUtils.preferences?.let {
            val oldSensorJson = it.getString(Constants.airSensorKey, "")
            val json = if (oldSensorJson.isNullOrEmpty()) {
                JSONObject()
            } else {
                JSONObject(oldSensorJson)
            }
            json.put(apartmentId, showSensorId)


            with(it.edit()) {
                putString(Constants.airSensorKey, json.toString())
                apply()
            }
        }
    }

    /**
     * Writes the entry that getIntForKey reads under defaultPassTypePrefix + key.
     */
    fun setIntForKey(key: String, value: Int) =
        SharePreferenceUtils.preferences?.edit()?.putInt(Constants.defaultPassTypePrefix + key, value)?.apply() ?: Unit

    fun setCachedJson(json: String) = SharePreferenceUtils.preferences?.edit()?.putString(Constants.domainKey, json)?.apply() ?: Unit

    @JvmStatic fun setSavedInt(value: Int) = SharePreferenceUtils.preferences?.edit()?.putInt(Constants.versionCodeKey, value)?.apply() ?: Unit

    @JvmStatic fun setSavedBoolean(value: Boolean) = SharePreferenceUtils.preferences?.edit()?.putBoolean(Constants.notifyMiuiWifiKey, value)?.apply() ?: Unit

    @JvmStatic fun setStringForKey(key: String, value: String) = SharePreferenceUtils.preferences?.edit()?.putString(Constants.h5LocalStoragePrefix + key, value)?.apply() ?: Unit
}
