/*
 * Shows a scene's actions as a list followed by one empty footer row, with a delete icon on each
 * action row. A device action looks up its device by address and asks the service to render the
 * command as text, which fills the row when the callback runs. A linkage action shows the linkage
 * name and whether the action enables it. Deletes are reported by adapter position through the
 * listener given to setItemInnerDeleteListener.
 */
package com.telnevio.community.ui.smarthome.scene

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.telnevio.aihomelib.model.GHAction
import com.telnevio.aihomelib.model.GHActionTargetType
import com.telnevio.aihomelib.service.GHService
import com.telnevio.community.pro.R
import unnamed.IndexCallback

class ActionAdapter(private val actions: List<GHAction>, val service: GHService) : RecyclerView.Adapter<ActionAdapter.ActionViewHolder>() {
    /**
     * Assignable only through setItemInnerDeleteListener; while it is null, tapping a delete icon
     * does nothing.
     */
    var itemDeleteListener : IndexCallback? = null
        private set

    companion object {
        private val TYPE_FOOT = 101
        val TYPE_ITEM = 102
    }

    /**
     * Footer holders leave all three views null, so the null-checked calls in onBindViewHolder
     * skip them.
     */
    class ActionViewHolder(view: View, viewType: Int) : RecyclerView.ViewHolder(view) {
        var nameView: TextView? = null
        var actionView: TextView? = null
        var deleteIcon: ImageView? = null

        init {
            when (viewType) {
                TYPE_ITEM -> {
                    nameView = view.findViewById(R.id.actionName)
                    actionView = view.findViewById(R.id.action)
                    deleteIcon = view.findViewById(R.id.double_line_delete_icon)
                }
                else -> {
                    val emptyView: LinearLayout = view.findViewById(R.id.emptyView)
                }
            }
        }
    }

    override fun onBindViewHolder(holder: ActionViewHolder, position: Int) {
        when (getItemViewType(position)) {
            TYPE_ITEM -> {
                val action = actions[position]
                // The tag records which action this holder currently shows, so the command
                // callback below can tell whether the holder was rebound before it ran.
                holder.actionView?.tag = action
                action?.run {
                    if (action.targetType == GHActionTargetType.Device) {
                        val device = service.deviceManager?.findDeviceByAddress(action.target)
                        device?.run {
                            service.getProductId(device.address)
                            holder.nameView?.text = "${device.zoneName} | ${device.name}"
                            // Cleared first so a recycled row shows no leftover text until the
                            // callback supplies new text.
                            holder.actionView?.text = ""
                            service.dispatchDeviceCommand(device.address, action.identifier, "=", action.value) {
                                // Identity check: if the row now holds a different action, the
                                // result is dropped instead of overwriting that action's text.
                                if (holder.actionView?.tag === action) {
                                    holder.actionView?.text = it
                                }
                            }
                        } ?: run {
                            // No device matches this address, so the row shows the unknown device
                            // label and no action text.
                            holder.nameView?.text = service.getString(R.string.unknown_device)
                            holder.actionView?.text = ""
                        }
                    } else {
                        action.target?.run {
                            // Here the target is treated as a linkage id; a missing linkage, or a
                            // linkage with a null name, shows an empty name.
                            val linkage = service.findLinkageById(this)
                            linkage?.name?.run {
                                holder.nameView?.text = linkage.name
                            } ?: run {
                                holder.nameView?.text = ""
                            }
                            // A value of exactly "1" shows the enable label; any other value,
                            // including null, shows the disable label.
                            holder.actionView?.text = if (action.value == "1") service.getString(R.string.enable_linkage) else service.getString(R.string.unable_linkage)
                        }
                    }
                }
                // Passes the row's position at the time of the tap (a drag moves rows without binding them).
                holder.deleteIcon?.setOnClickListener { itemDeleteListener?.onIndex(holder.adapterPosition) }
            }
        }
    }

    /**
     * TYPE_FOOT gets the footer layout; any other view type gets the action row layout.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ActionViewHolder {
        val v = LayoutInflater.from(parent.context)
            .inflate(R.layout.item_action, parent, false)
        val footView = LayoutInflater.from(parent.context)
                .inflate(R.layout.item_empty_foot_view, parent, false)
        return if (viewType == TYPE_FOOT) ActionViewHolder(
            footView,
            TYPE_FOOT
        ) else ActionViewHolder(v, TYPE_ITEM)
    }

    /**
     * One extra row for the footer, so it appears even with no actions. Example: with 3 actions
     * the count is 4, position 3 is the footer and positions 0 to 2 index into actions.
     */
    override fun getItemCount() = actions.size + 1

    // The last position is the empty footer.
    override fun getItemViewType(position: Int) = when (position == itemCount - 1) {
        true -> TYPE_FOOT
        false -> TYPE_ITEM
    }

    fun setItemInnerDeleteListener(mItemInnerDeleteListener: IndexCallback) {
        itemDeleteListener = mItemInnerDeleteListener
    }
}
