/*
 * Describes a recurring calendar condition built from weekdays or dates, times, and two integer
 * mode flags; the class does not check that the flags hold only 0 or 1 or that the arrays match
 * the chosen modes.
 */
package com.telnevio.aihomelib.model

import java.io.Serializable

/**
 * 周期日历
 */
open class GHTimeCondition(
    /**
     * 星期
     */
    var day: Array<Int?>? = null, // 星期

    /**
     * 时间点或时间段
     */
    var time: Array<String?>? = null, // 时间点或时间段

    /**
     * 0-时间段，1-时间点
     */
    var timeType: Int? = null, // 0-时间段，1-时间点

    /**
     * 0-周循环，1-月循环
     */
    var dayType: Int? = null, // 0-周循环，1-月循环

    /**
     * 日期
     */
    var date: Array<String?>? = null // 日期
) : Serializable {

    override fun toString(): String {
        val stringBuffer = StringBuffer()
        stringBuffer.append("[ Class: GHTimeCondition").append("	")
        // The arrays here print as type and identity hash, not their days, times or dates.
        stringBuffer.append("day:" + day).append(";")
        stringBuffer.append("time:" + time).append(";")
        stringBuffer.append("timeType:" + timeType).append(";")
        stringBuffer.append("dayType:" + dayType).append(";")
        stringBuffer.append("date:" + date).append(";")
        stringBuffer.append(" ]")
        return stringBuffer.toString()
    }
}
