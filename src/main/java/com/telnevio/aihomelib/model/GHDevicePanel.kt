/*
 * Describes one panel by id, parent, templateId, name and zoneId strings plus an array of
 * GHPanelKey entries, all nullable. The class defines no equals, so two panels compare equal only
 * when they are the same instance.
 */
package com.telnevio.aihomelib.model

import java.io.Serializable

open class GHDevicePanel(var id : String? = null,     //  Id
                    var parent : String? = null,     //  父级有值表示此为子面板
                    var templateId : String? = null,     //  压缩模板Id
                    var name : String? = null,     //  名字
                    var zoneId : String? = null,     //  所属区域Id
                    var keys : Array<GHPanelKey>? = null   // 按键数组
): Serializable{

    /**
     * The keys array is appended as an array reference. On the JVM that prints its type and
     * identity hash, not the GHPanelKey entries inside it.
     */
    override fun toString(): String{
        return StringBuffer().append("[ Class: GHDevicePanel").append("\t")
            .append("id:").append(id).append(";")
            .append("parent:").append(parent).append(";")
            .append("templateId:").append(templateId).append(";")
            .append("name:").append(name).append(";")
            .append("zoneId:").append(zoneId).append(";")
            .append("keys:").append(keys).append(";")
            .append(" ]").toString()
    }
}
