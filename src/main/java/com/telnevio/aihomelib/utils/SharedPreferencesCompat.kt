/*
 * Saves a SharedPreferences.Editor by calling its apply method through reflection, and falls back
 * to commit when that call throws. applyMethod is looked up once by findApplyMethod, when the
 * object is first used.
 */
package com.telnevio.aihomelib.utils

import android.content.SharedPreferences
import java.lang.reflect.InvocationTargetException
import java.lang.reflect.Method

object SharedPreferencesCompat {
    /**
     * 反射查找apply的方法
     */
    val applyMethod: Method = findApplyMethod()!!

    /**
     * 如果找到则使用apply执行，否则使用commit
     *
     * @param editor SharedPreferences.Editor
     */
    fun applyEditor(editor: SharedPreferences.Editor) {
        try {
            if (applyMethod != null) {
                applyMethod.invoke(editor)
                return
            }
        } catch (ignored: IllegalArgumentException) {
        } catch (ignored: IllegalAccessException) {
        } catch (ignored: InvocationTargetException) {
        }
        // Reached only after invoke throws one of the three caught exceptions; commit writes
        // synchronously.
        editor.commit()
    }

    /**
     * 反射查找apply的方法
     *
     * @return Method
     */
    fun findApplyMethod(): Method? {
        try {
            val cls = SharedPreferences.Editor::class.java
            return cls.getMethod("apply")
        } catch (ignored: NoSuchMethodException) {
        }
        // null means Editor exposes no public apply method.
        return null
    }
}
