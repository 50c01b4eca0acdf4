/*
 * Describes one property by its identifier, together with a GHDescriptionItem, a GHDataType and a
 * GHAccessMode, all of them nullable.
 */
package com.telnevio.aihomelib.model

import java.io.Serializable

open class GHDevicePropertyItem(var identifier : String? = null,
                           var desc : GHDescriptionItem? = null,
                           var type : GHDataType? = null,
                           var accessMode : GHAccessMode? = null
): Serializable{

    /**
     * The nested desc, type and accessMode objects are rendered through their own toString, and
     * any unset one prints as null.
     */
    override fun toString(): String{
        return StringBuffer().append("[ Class: GHDevicePropertyItem").append("\t")
            .append("identifier:").append(identifier).append(";")
            .append("desc:").append(desc).append(";")
            .append("type:").append(type).append(";")
            .append("accessMode:").append(accessMode).append(";")
            .append(" ]").toString()
    }
}
