/*
 * Keeps one process-wide Context stored by init and opens the private SharedPreferences file named
 * by Constants.preferencesName on every read of preferences, which stays null until init has run.
 */
package com.telnevio.aihomelib.utils

import android.annotation.SuppressLint
import android.content.Context
import android.content.SharedPreferences
import com.telnevio.aihomelib.constant.Constants

@SuppressLint("StaticFieldLeak")
object SharePreferenceUtils {
    var appContext: Context? = null

    val preferences: SharedPreferences?
        get() {
            return appContext?.getSharedPreferences(Constants.preferencesName, Context.MODE_PRIVATE)
        }

    fun init(context: Context) {
        appContext = context
    }
}
