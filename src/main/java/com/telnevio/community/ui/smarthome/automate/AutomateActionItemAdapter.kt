/*
 * Shows a list of automation actions in a RecyclerView, picking one of two row layouts for each
 * action. Actions aimed at a device get a two-line row whose info text arrives later through
 * service.dispatchDeviceCommand and an InfoTextCallback. All other actions get a single-line row
 * that is filled at once from the action type, target type and value. The info view's tag holds
 * the callback from the latest binding, so a late reply for a recycled row is ignored. Taps on the
 * delete icon go to the listener set through setDeleteListener.
 */
package com.telnevio.community.ui.smarthome.automate

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.telnevio.aihomelib.model.GHAction
import com.telnevio.aihomelib.model.GHActionTargetType
import com.telnevio.aihomelib.model.GHActionType
import com.telnevio.aihomelib.service.GHService
import com.telnevio.community.pro.R
import unnamed.ItemDeleteListener

class AutomateActionItemAdapter(mdatas: List<GHAction>, var service: GHService) :
    RecyclerView.Adapter<AutomateActionItemAdapter.ActionViewHolder>() {

    /**
     * This is the list that was passed in, not a copy.
     */
    private val actions = mdatas

    /**
     * The viewType decides which view ids are looked up. Any field can be null if the inflated
     * layout lacks that id, so callers use safe calls.
     */
    class ActionViewHolder(view: View, viewType: Int) : RecyclerView.ViewHolder(view) {
        private var titleView: TextView? = null
        private var infoView: TextView? = null
        private var deleteIcon: ImageView? = null

        init {
            // Only the single-line type uses the item_title and item_info ids. Every other value
            // falls through to the two-line ids.
            if (viewType == getSingleLineType()) {
                this.titleView = itemView.findViewById(R.id.item_title)
                this.infoView = itemView.findViewById(R.id.item_info)
                this.deleteIcon = itemView.findViewById(R.id.single_line_delete_icon)
            } else {
                this.titleView = itemView.findViewById(R.id.actionName)
                this.infoView = itemView.findViewById(R.id.action)
                this.deleteIcon = itemView.findViewById(R.id.double_line_delete_icon)
            }
        }

        fun getDeleteIcon(): ImageView? {
            return this.deleteIcon
        }

        fun getInfoView(): TextView? {
            return this.infoView
        }

        fun getTitleView(): TextView? {
            return this.titleView
        }
    }

    /**
     * Takes milliseconds; integer division drops the remainder. For example, "125000" gives s=125,
     * se="5" and min="2", which formats as "02 <minute> 05 <second>". Minutes are padded to two
     * digits but not capped, and a non-numeric value throws NumberFormatException.
     */
    fun formatDuration(value: String): String {
        val s = value.toInt() / 1000
        val se = (s % 60).toString()
        val min = ((s - Integer.parseInt(se)) / 60).toString()
        val m = if (min.length < 2) "0$min" else min
        val ses = if (se.length < 2) "0$se" else se
        return "$m ${service.getString(R.string.minute)} $ses ${service.getString(R.string.second)}"
    }

    override fun getItemCount(): Int {
        return actions.size
    }

    /**
     * Only Device targets get the two-line row. Every other target type, null included, gets the
     * single-line row.
     */
    override fun getItemViewType(position: Int): Int {
        return if (actions[position].targetType == GHActionTargetType.Device)
            DOUBLE_LINE_TYPE else SINGLE_LINE_TYPE
    }

    /**
     * The holder is built on the layout that matches viewType. Any value other than
     * SINGLE_LINE_TYPE is treated as two-line.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ActionViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        val singleView = inflater.inflate(R.layout.item_single_line_action, parent, false)
        val doubleView = inflater.inflate(R.layout.item_action, parent, false)
        if (viewType == SINGLE_LINE_TYPE) {
            return ActionViewHolder(singleView, SINGLE_LINE_TYPE)
        }
        return ActionViewHolder(doubleView, DOUBLE_LINE_TYPE)
    }

    override fun onBindViewHolder(holder: ActionViewHolder, position: Int) {
        val currentItem = actions[position]
        val viewType = getItemViewType(position)

        // These are filled and written only in the single-line branch.
        var title = ""
        var text = ""
        // Clearing the tag means a reply from an earlier binding of this recycled holder no longer
        // matches in InfoTextCallback, so that reply is dropped.
        holder.getInfoView()?.tag = null
        if (viewType == DOUBLE_LINE_TYPE) {
            // If deviceManager is null, device is null as well and the row shows the
            // unknown-device text.
            val device = service.deviceManager?.findDeviceByAddress(currentItem.target)
            if (device != null) {
                service.getProductId(device.address)
                holder.getTitleView()?.setText("${device.zoneName} | ${device.name}")
                // The info line is cleared here; the callback fills it in when the command text
                // arrives, unless the row has been bound again since.
                holder.getInfoView()?.text = ""
                val textCallback = InfoTextCallback(holder)
                // The tag is set before the dispatch, so a reply delivered even during the call
                // passes the identity check.
                holder.getInfoView()?.tag = textCallback
                service.dispatchDeviceCommand(
                    device.address,
                    currentItem.identifier,
                    "=",
                    currentItem.value,
                    textCallback
                )

            } else {
                holder.getTitleView()?.text = service.getString(R.string.unknown_device)
                holder.getInfoView()?.text = ""
            }
        } else {
            // Action types other than pause and write, and write targets other than the three
            // below, leave title and text empty.
            when (currentItem.action) {
                GHActionType.pause -> {
                    title = service.getString(R.string.delay)
                    // A null or empty value shows as zero, that is "00 <minute> 00 <second>".
                    if (currentItem.value.isNullOrEmpty())
                        text = formatDuration("0")
                    else
                        text = formatDuration(currentItem.value!!)
                }
                GHActionType.write -> {
                    when (currentItem.targetType) {
                        GHActionTargetType.Linkage -> {
                            val linkageId = currentItem.target
                            if (linkageId != null) {
                                val detail = service.findLinkageById(linkageId)
                                // 加载联动详细信息
                                if (detail != null) {
                                    title = "${detail.name}"
                                } else {
                                    // The fallback joins the string and "Id: " with no space
                                    // between them.
                                    title = service.getString(R.string.automate) + "Id: $linkageId"
                                }

                                // Only the exact value "1" shows the enable text. Anything else,
                                // null included, shows the disable text.
                                if (currentItem.value == "1") {
                                    text = service.getString(R.string.enable_linkage)
                                } else {
                                    text = service.getString(R.string.unable_linkage)
                                }
                            }
                        }
                        GHActionTargetType.Scene -> {
                            val sceneId = currentItem.target
                            if (sceneId != null) {
                                val detail = service.findSceneById(sceneId)
                                if (detail != null) {
                                    title = "${detail.name}"
                                } else {
                                    title = service.getString(R.string.scene) + "Id: $sceneId"
                                }
                                text = service.getString(R.string.enable_scene)
                            }
                        }
                        GHActionTargetType.Event -> {
                            val value = currentItem.value
                            title = if (value == null) "" else value

                            // substring(0..9) is an inclusive range, so it keeps 10 characters. A
                            // 12-character message therefore becomes its first 10 characters plus
                            // "...".
                            if (title.length > 10) {
                                title = title.substring(0..9) + "..."
                            }
                            text = service.getString(R.string.send_message_to_app)
                        }
                        else -> {
                        }
                    }
                }
                else -> {
                }
            }
            // These lines run after the when block, so every single-line row overwrites text left
            // over from recycling, even with an empty string.
            holder.getTitleView()?.text = title
            holder.getInfoView()?.text = text
        }

        // 删除的点击事件
        holder.getDeleteIcon()?.setOnClickListener {
            // The row's position at the time of the tap. Clicks do nothing until a listener
            // has been set.
            mItemInnerDeleteListener?.onItemDelete(holder.adapterPosition, AutomateInfoActivity.ListType.Action)
        }
    }

    /**
     * This stays null until setDeleteListener is called. It is read at tap time, so a listener set
     * after binding still receives clicks.
     */
    private var mItemInnerDeleteListener: ItemDeleteListener? = null

    fun setDeleteListener(mItemInnerDeleteListener: ItemDeleteListener) {
        this.mItemInnerDeleteListener = mItemInnerDeleteListener
    }

    companion object {
        private val SINGLE_LINE_TYPE = 1
        private val DOUBLE_LINE_TYPE = 2
        /**
         * Gives the nested holder the single-line value to compare against in its init block.
         */
        fun getSingleLineType() = SINGLE_LINE_TYPE
    }
}
