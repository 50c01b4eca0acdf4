/*
 * Stateless helpers for four jobs: copying fields by reflection, reading the app's version from
 * the package manager, turning the current LanguageHelper locale into a short language code, and
 * MD5 hex hashing. The version readers return an empty string or zero instead of throwing. The two
 * language methods run the same locale check but return different codes for simplified Chinese.
 */
package unnamed

import android.content.Context
import com.telnevio.aihomelib.utils.LanguageHelper
import java.security.MessageDigest
import java.util.Locale

object AppInfoUtils {

    /**
     * Copies each non-null value from a's declared fields into b. Fields are paired by their
     * position in each class's declaredFields array. Null values leave b's field unchanged, and
     * inherited fields are never visited.
     */
    @JvmStatic
    fun <T : Any> copyNonNullFields(a: T, b: T) {

        val fieldsA = a::class.java.declaredFields
        val fieldsB = b::class.java.declaredFields
        var i = 0

        while (i < fieldsA.size) {
            fieldsA[i].isAccessible = true
            val valueOfA = fieldsA[i].get(a)
            if (valueOfA != null) {
                fieldsB[i].isAccessible = true
                fieldsB[i].set(b, valueOfA)
            }
            i++
        }


    }

    /**
     * 获取 APP 的版本名，获取失败时返回空字符串
     *
     */
    @JvmStatic
    fun getVersionName(context: Context?): String {

        // A null context, a missing package manager or missing package info each yield "", and so
        // does any exception once its stack trace is printed.
        try {
            if (context == null) return ""
            val pManager = context.packageManager ?: return ""
            val packageInfo = pManager.getPackageInfo(context.packageName, 0) ?: return ""
            return packageInfo.versionName ?: ""
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return ""
    }



    /**
     * Does the same lookup as getVersionName, with 0 as the fallback for every failure.
     */
    @JvmStatic
    fun getVersionCode(context: Context?): Int {

        try {
            if (context == null) return 0
            val pManager = context.packageManager ?: return 0
            val packageInfo = pManager.getPackageInfo(context.packageName, 0) ?: return 0
            return packageInfo.versionCode
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return 0
    }

    /**
     * Locale equality compares the whole locale, so only an exact match on either constant counts.
     * Every other locale, plain zh included, gives "en". getLanguageTag differs only in returning
     * "zh-CN" instead of "cn".
     */
    @JvmStatic
    fun getLanguageCode(): String {
        val locale = LanguageHelper.getInstance().locale

        return if (locale == Locale.SIMPLIFIED_CHINESE) {
            "cn"
        } else if (locale == Locale.TRADITIONAL_CHINESE) {
            "zh-TW"
        } else {
            "en"
        }
    }

    @JvmStatic
    fun getLanguageTag(): String {
        val locale = LanguageHelper.getInstance().locale

        return if (locale == Locale.SIMPLIFIED_CHINESE) {
            "zh-CN"
        } else if (locale == Locale.TRADITIONAL_CHINESE) {
            "zh-TW"
        } else {
            "en"
        }
    }

    //region MD5

    /**
     * 计算字符串的 MD5 摘要，返回小写十六进制字符串
     */
    @JvmStatic
    fun md5(text: String): String {
        // 获得MD5摘要算法的 MessageDigest 对象
        val mdInst = MessageDigest.getInstance("MD5")
        // 使用字节数组来以指定的字节来更新摘要
        mdInst.update(text.toByteArray())
        val md = mdInst.digest()
        //把摘要转换成十六进制的字符串形式
        val j = md.size
        // 用来保存最终的结果 长度是原来的两倍

        val str = StringBuffer()
        // 遍历摘要算法的字节数组
        var i = 0
        while (i < j) {

            //还原出byte的数据
            var value = md[i].toInt()
            // 负数转为 0-255
            if (value < 0) value += 256

            // Pads each byte to two characters: byte -1 becomes 255 and then "ff", and byte 10
            // becomes "0a". The 16-byte digest therefore always gives 32 characters.
            if (value < 16) str.append("0")
            str.append(Integer.toHexString(value))

            i++
        }
        return str.toString()

    }
    //endregion
}
