/*
 * Shows a list of automation conditions in a RecyclerView using two row layouts. getItemViewType
 * picks the double-line layout for time conditions and device-targeted property conditions, and
 * the single-line layout for everything else. onCreateViewHolder inflates the matching layout, and
 * the holder looks up that layout's view ids. onBindViewHolder fills the title and info texts from
 * the condition, a device, linkage or scene lookup, or a text callback passed to the service.
 * Delete taps are forwarded to the listener together with the adapter's actionType.
 */
package com.telnevio.community.ui.smarthome.automate

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.telnevio.aihomelib.model.GHActionTargetType
import com.telnevio.aihomelib.model.GHCondition
import com.telnevio.aihomelib.model.GHConditionType
import com.telnevio.aihomelib.service.GHService
import com.telnevio.community.pro.R

import unnamed.ItemDeleteListener
import unnamed.TextCallback

/**
 * Row positions map one to one onto indices of conditions. actionType is never read here except to
 * pass it back with each delete event.
 */
class AutomateConditionAdapter(
    private val conditions:List<GHCondition>,
    val service: GHService,
    private val actionType: AutomateInfoActivity.ListType
) : RecyclerView.Adapter<AutomateConditionAdapter.ConditionViewHolder>(){

    // viewType 1: single line layout, 2: double line layout
    class ConditionViewHolder(itemView: View,viewType:Int) : RecyclerView.ViewHolder(itemView)
    {
        var titleView:TextView? = null
        var infoView:TextView? = null
        var deleteIcon:ImageView? = null

        /**
         * The view ids depend on the layout. viewType 1 uses the single-line ids, and any other
         * value uses the double-line ids, so a holder must be built with the same viewType as the
         * layout it was inflated from, as onCreateViewHolder does.
         */
        init {
            if (viewType == 1)
            {
                this.titleView = itemView.findViewById(R.id.item_title)
                this.infoView = itemView.findViewById(R.id.item_info)
                this.deleteIcon = itemView.findViewById(R.id.single_line_delete_icon)
            }
            else
            {
                this.titleView = itemView.findViewById(R.id.actionName)
                this.infoView = itemView.findViewById(R.id.action)
                this.deleteIcon = itemView.findViewById(R.id.double_line_delete_icon)
            }
        }
    }

    /**
     * Guards against late text. onBindViewHolder clears infoView's tag on every bind and sets it
     * to the new callback only for device rows. If the holder is recycled for another row before
     * onText runs, the identity check fails and the stale text is dropped.
     */
    class ConditionTextCallback(private val holder: ConditionViewHolder) : TextCallback{
        override fun onText(text: String?) {
            if (holder.infoView?.tag === this) {
                holder.infoView?.text = text
            }
        }
    }

    /**
     * Null until setListener is called.
     */
    private var listener: ItemDeleteListener? = null

    fun setListener(listener: ItemDeleteListener) {
        this.listener = listener
    }

    /**
     * Checks run in order. A 5-entry array whose first entry is 1 and last is 5 gives the workday
     * label, and its middle entries are not checked. Any 7-entry array gives everyday, whatever it
     * holds. Null or empty gives "". Otherwise, for example, [1, 3, 6] becomes the Monday,
     * Wednesday and Saturday strings joined by commas.
     */
    fun formatWeekDays(days: Array<Int?>?) : String{
        if (days != null && days.size == 5 && days[0] == 1 && days[4] == 5)
        {
            return service.getString(R.string.workday)
        }
        if (days != null && days.size == 7)
        {
            return service.getString(R.string.everyday)
        }
        if (days == null || days.count() == 0)
        {
            return ""
        }

        var output = ""
        for ((index, day) in days.withIndex())
        {
            when (day) {
                1 -> {
                    output += service.getString(R.string.monday)
                }
                2 -> {
                    output += service.getString(R.string.tuesday)
                }
                3 -> {
                    output += service.getString(R.string.wednesday)
                }
                4 -> {
                    output += service.getString(R.string.thursday)
                }
                5 -> {
                    output += service.getString(R.string.friday)
                }
                6 -> {
                    output += service.getString(R.string.saturday)
                }
                7 -> {
                    output += service.getString(R.string.sunday)
                }
            }

            // 逗号分割 最后结尾处不需要逗号
            if (index < days.count() - 1)
            {
                output += ","
            }
        }

        return output
    }

    /**
     * joinToString uses its default ", " separator, so ["07:00", "19:30"] becomes "07:00, 19:30".
     */
    fun formatTimes(times: Array<String?>?):String{
        if (times == null || times.count() == 0)
        {
            return ""
        }

        return times.joinToString()
    }

    /**
     * Only the position and actionType reach the listener; the holder and view arguments are not
     * used.
     */
    private fun onDeleteClicked(viewHolder: ConditionViewHolder, position: Int, view: View)
    {
        listener?.onItemDelete(position,actionType)
    }

    override fun onBindViewHolder(holder: ConditionViewHolder, position: Int) {
        val type = getItemViewType(position)
        // Clearing the tag first means that a callback from an earlier bind of this recycled
        // holder no longer matches, so it cannot overwrite this row.
        holder.infoView?.tag = null
        if (type == 2)
        {
            if (conditions[position].type == GHConditionType.time)
            {
                val dayType = conditions?.get(position)?.timeCondition?.dayType
                val timeType = conditions?.get(position)?.timeCondition?.timeType
                val weekDays = conditions?.get(position)?.timeCondition?.day

                // dayType values 1 to 4 map to fixed labels. Any other value, null included, falls
                // back to the weekday list, or to the no-repeat label when that list is null or
                // empty.
                when (dayType) {
                    1 -> {
                        holder.titleView?.text = service.getString(R.string.execute_once)
                    }
                    2 -> {
                        holder.titleView?.text = service.getString(R.string.everyday)
                    }
                    3 -> {
                        holder.titleView?.text = service.getString(R.string.legal_working_day)
                    }
                    4 -> {
                        holder.titleView?.text = service.getString(R.string.legal_holiday)
                    }
                    else -> {
                        if (weekDays == null || weekDays.count() == 0)
                        {
                            holder.titleView?.text = service.getString(R.string.no_repeat)
                        }
                        else
                        {
                            holder.titleView?.text = formatWeekDays(weekDays)
                        }
                    }
                }

                var title:String? = null
                // timeType 1 and 2 mean sunrise and sunset. Anything else shows the condition's
                // explicit times.
                when (timeType){
                    1 -> {
                        title = service.getString(R.string.at_sunrise)
                    }
                    2 -> {
                        title = service.getString(R.string.at_sunset)
                    }
                    else -> {
                        val times = conditions[position].timeCondition?.time
                        title = formatTimes(times)
                    }
                }
                holder?.infoView?.text = title
            }
            else
            {
                val deviceCondition = conditions?.get(position)?.propertyCondition
                // The device is found by treating the condition's target as a device address. When
                // no device matches, the row shows the unknown-device label.
                val device = service.deviceManager?.findDeviceByAddress(deviceCondition?.target)

                if(device != null) {
                    service.getProductId(device.address)
                    val devName = device.zoneName + " | " + device.name
                    holder?.titleView?.text = devName
                    // Cleared so that a recycled row does not keep the previous row's text until
                    // the callback delivers new text.
                    holder?.infoView?.text = ""
                    val textCallback = ConditionTextCallback(
                        holder
                    )
                    // The tag is set before the dispatch, so even a callback invoked during
                    // dispatchDeviceCommand passes the identity check in onText.
                    holder?.infoView?.tag = textCallback
                    service.dispatchDeviceCommand(
                        device.address,
                        deviceCondition?.identifier,
                        deviceCondition?.operator_,
                        deviceCondition?.value,
                        textCallback
                    )
                }else{
                    holder?.titleView?.text = service.getString(R.string.unknown_device)
                    holder?.infoView?.text = ""
                }

            }
        }
        else
        {
            // This branch covers every single-line row. Conditions that are not property
            // conditions, or that target neither a linkage nor a scene, end up with an empty title
            // and info.
            val condition = conditions?.get(position)
            var title:String = ""
            var subInfo = ""
            if (condition?.type == GHConditionType.property)
            {
                // Linkage targets map to 1 and scene targets map to 2. Any other target type maps
                // to -1, which no case below handles, so both texts stay empty.
                val sceneType = when (condition.propertyCondition?.targetType) {
                        GHActionTargetType.Linkage -> 1
                        GHActionTargetType.Scene -> 2
                        else -> -1
                    }
                when (sceneType)
                {
                    1 -> {
                        val linkageId = condition.propertyCondition?.target
                        if (linkageId != null) {
                            val linkage = service.findLinkageById(linkageId)
                            // When the linkage is not found, the title falls back to the automate
                            // label plus "Id: " and the raw id.
                            title = if (linkage != null) linkage.name.toString() else service.getString(R.string.automate)+"Id: " + linkageId
                            // Only the exact string "1" reads as enabling. Any other value, null
                            // included, shows the disable label.
                            if(condition.propertyCondition?.value == "1"){
                                subInfo = service.getString(R.string.enable_linkage)
                            }else{
                                subInfo = service.getString(R.string.unable_linkage)
                            }
                        }
                    }
                    2 -> {
                        val sceneId = condition.propertyCondition?.target
                        if (sceneId != null) {
                            val scene = service.findSceneById(sceneId)
                            title = if (scene != null) scene.name.toString() else service.getString(R.string.scene) + "Id: " + sceneId
                            // Scene rows always show the enable-scene text; the condition's value
                            // is not consulted.
                            subInfo = service.getString(R.string.enable_scene)
                        }
                    }
                }
            }
            holder?.titleView?.text = title
            holder?.infoView?.text = subInfo
        }

        // The listener receives the row's position at the time of the tap, together with actionType so it
        // can tell which list the row belongs to. With no listener set, the click does nothing.
        holder?.deleteIcon?.setOnClickListener { view ->
            onDeleteClicked(holder, holder.adapterPosition, view)
        }
    }

    /**
     * viewType comes from getItemViewType. 1 builds a single-line holder and any other value
     * builds a double-line holder.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ConditionViewHolder {
        val singleLineActionView = LayoutInflater.from(parent.context).inflate(
            R.layout.item_single_line_action,
            parent,
            false
        )
        val doubleLineActionView = LayoutInflater.from(parent.context).inflate(
            R.layout.item_action,
            parent,
            false
        )

        if (viewType == 1)
        {
            return ConditionViewHolder(singleLineActionView,1)
        }
        else
        {
            return ConditionViewHolder(doubleLineActionView,2)
        }
    }

    override fun getItemCount(): Int {
        // Each condition gets exactly one row.
        return conditions.count()
    }

    override fun getItemViewType(position: Int): Int {

        // Time conditions and property conditions targeting a Device use layout 2. Everything
        // else, including a null propertyCondition, uses layout 1.
        if(conditions[position].type == GHConditionType.time)
            return 2
        else{
            return if(conditions[position].propertyCondition?.targetType == GHActionTargetType.Device){
                2
            }else{
                1
            }
        }
    }
}
