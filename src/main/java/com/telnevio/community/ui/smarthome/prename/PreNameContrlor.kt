/*
 * Builds the preset name choices offered when naming a room or a scene, and the hint text shown
 * for the name. getItemsByType picks one of two fixed lists by type code, building it fresh from
 * localized strings through the held Context, and getNameHint uses the same codes to choose its
 * hint. Every call needs a Context that can resolve the app's string resources.
 */
package com.telnevio.community.ui.smarthome.prename

import android.content.Context
import com.telnevio.aihomelib.model.GHSceneType
import com.telnevio.community.pro.R
import unnamed.AppInfoUtils
import unnamed.PresetNameItem

class PreNameContrlor(var context: Context) {

    /**
     * Type codes shared by getItemsByType and getNameHint; getItemsByType returns an empty list
     * for any other value, while getNameHint treats any other value as a device.
     */
    companion object {
        const val TYPE_ROOM = 1021
        const val TYPE_SCENE = 1022
    }

    /**
     * Returns a new list of new items on every call, so changes one caller makes to its items do
     * not reach another caller; an unknown type such as 0 leaves the initial empty ArrayList.
     */
    fun getItemsByType(type: Int): List<PresetNameItem> {
        var list: List<PresetNameItem> = ArrayList()
        when (type) {
            TYPE_ROOM -> list = getRoomItems()
            TYPE_SCENE -> list = getSceneItems()
        }
        return list
    }

    /**
     * Ten scene entries, each pairing a localized label with its GHSceneType and starting with the
     * second argument false; list order is the order callers receive.
     */
    fun getSceneItems(): List<PresetNameItem> {
        val list: MutableList<PresetNameItem> = ArrayList()
        list.add(PresetNameItem(context.getString(R.string.at_home), false, GHSceneType.AtHome))
        list.add(PresetNameItem(context.getString(R.string.leaving), false, GHSceneType.OffHome))
        list.add(PresetNameItem(context.getString(R.string.sleep), false, GHSceneType.Sleep))
        list.add(PresetNameItem(context.getString(R.string.`fun`), false, GHSceneType.Play))
        list.add(PresetNameItem(context.getString(R.string.reading), false, GHSceneType.Read))
        list.add(PresetNameItem(context.getString(R.string.movie), false, GHSceneType.Media))
        list.add(PresetNameItem(context.getString(R.string.wake_up), false, GHSceneType.GetUp))
        list.add(PresetNameItem(context.getString(R.string.food), false, GHSceneType.Food))
        list.add(PresetNameItem(context.getString(R.string.guest), false, GHSceneType.Meeting))
        list.add(PresetNameItem(context.getString(R.string.other), false, GHSceneType.Other))
        return list
    }

    /**
     * Twenty-one room entries with localized labels only and no scene type, each starting with the
     * second argument false.
     */
    fun getRoomItems(): List<PresetNameItem> {
        val list: MutableList<PresetNameItem> = ArrayList()
        list.add(PresetNameItem(context.getString(R.string.living_room), false))
        list.add(PresetNameItem(context.getString(R.string.master_bedroom), false))
        list.add(PresetNameItem(context.getString(R.string.bedroom), false))
        list.add(PresetNameItem(context.getString(R.string.kitchen), false))
        list.add(PresetNameItem(context.getString(R.string.dining_room), false))
        list.add(PresetNameItem(context.getString(R.string.bath_room), false))
        list.add(PresetNameItem(context.getString(R.string.study_room), false))
        list.add(PresetNameItem(context.getString(R.string.rest_room), false))
        list.add(PresetNameItem(context.getString(R.string.balcony), false))
        list.add(PresetNameItem(context.getString(R.string.corridor), false))
        list.add(PresetNameItem(context.getString(R.string.cellar), false))
        list.add(PresetNameItem(context.getString(R.string.garden), false))
        list.add(PresetNameItem(context.getString(R.string.hall), false))
        list.add(PresetNameItem(context.getString(R.string.laundry), false))
        list.add(PresetNameItem(context.getString(R.string.attic), false))
        list.add(PresetNameItem(context.getString(R.string.office), false))
        list.add(PresetNameItem(context.getString(R.string.storeroom), false))
        list.add(PresetNameItem(context.getString(R.string.closet), false))
        list.add(PresetNameItem(context.getString(R.string.foyer), false))
        list.add(PresetNameItem(context.getString(R.string.porch), false))
        list.add(PresetNameItem(context.getString(R.string.garage), false))
        return list
    }

    /**
     * A leading space is added only when the language code is exactly "en". For a scene in English
     * the result is a space, the scene string, a space and the name string. In any other language
     * the two strings are joined with nothing between them.
     */
    fun getNameHint(type: Int): String {
        val space = if (AppInfoUtils.getLanguageCode() == "en") {
            " "
        } else {
            ""
        }
        when (type) {
            TYPE_ROOM -> return space + context.getResources().getString(R.string.room_name)
            TYPE_SCENE -> return space + context.getString(R.string.scene) + space + context.getString(R.string.name)
            else -> return space + context.getString(R.string.device_name)
        }
    }
}
