/*
 * Binds each UserAction to one item_user_page_action row and shows the action's title string and
 * icon.
 */
package com.telnevio.community.ui.main

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.telnevio.community.pro.R
import unnamed.UserAction

class UserActionAdapter(
    data: List<UserAction>,
) : BaseQuickAdapter<UserAction, BaseViewHolder>(R.layout.item_user_page_action, data) {

    override fun convert(holder: BaseViewHolder, item: UserAction?) {
        // A null item gives an empty title and the ic_setting icon, so the row still binds.
        val title = item?.let { mContext.getString(it.titleRes) } ?: ""
        val iconRes = item?.iconRes ?: R.drawable.ic_setting
        holder.apply {
            setText(R.id.tv_title, title)
            setImageResource(R.id.iv_icon, iconRes)
        }
    }

}
