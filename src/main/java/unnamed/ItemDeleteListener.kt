package unnamed

import com.telnevio.community.ui.smarthome.automate.AutomateInfoActivity

/**
 * The delete button of an item in one of the automation's lists (conditions or actions) was
 * pressed.
 */
interface ItemDeleteListener {
    fun onItemDelete(position: Int, type: AutomateInfoActivity.ListType)
}
