/*
 * Binds area codes to rows: row 0 lists every common zone from PhoneAreaCodeCache, and each other
 * row shows its own zone. Each zone view shows the name, the code with a '+' prefix and a check
 * mark for the selected tel, and reports taps to the registered listener. isSectionStart tells
 * callers whether a position lies on a letter boundary.
 */
package com.telnevio.community.ui.login

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.telnevio.aihomelib.model.GHPhoneAreaCode
import com.telnevio.community.pro.R
import unnamed.PhoneAreaCodeCache

class PhoneZoneNumAdapter(layoutResId: Int, data: ArrayList<GHPhoneAreaCode>) : BaseQuickAdapter<GHPhoneAreaCode, BaseViewHolder>(layoutResId, data) {

    interface OnZoneSelectListener {
        fun onZoneSelected(item: GHPhoneAreaCode)
    }

    private var itemListener: OnZoneSelectListener? = null

    private var selectedTel: String? = null

    fun setSelectedTel(tel: String?) {
        selectedTel = tel
    }

    fun setOnZoneSelectListener(listener: OnZoneSelectListener) {
        this.itemListener = listener
    }

    override fun convert(helper: BaseViewHolder, item: GHPhoneAreaCode?) {
        val containerLayout = helper.itemView.findViewById<LinearLayout>(R.id.container)!!
        // Rows are recycled, so views from a previous binding are removed before new ones are
        // added.
        containerLayout.removeAllViews()
        // The first row shows all common zones side by side
        if (helper.layoutPosition == 0) {
            PhoneAreaCodeCache.phoneAreaCodes.forEach {
                containerLayout.addView(createZoneView(it), ViewGroup.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.MATCH_PARENT
                ))
            }
        } else {
            containerLayout.addView(createZoneView(item), ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT
            ))
        }

    }

    private fun createZoneView(item: GHPhoneAreaCode?): View? {
        if (item == null) {
            return null
        }

        val view = LayoutInflater.from(mContext).inflate(R.layout.item_phone_zone, null)
        view.findViewById<TextView>(R.id.name)!!.text = item.name
        view.findViewById<TextView>(R.id.zone_num)!!.text = "+${item.tel}"
        // The check mark compares against the raw tel, without the '+' added for display.
        view.findViewById<ImageView>(R.id.check)!!.visibility = if (item.tel == selectedTel) View.VISIBLE else View.INVISIBLE
        view.findViewById<View>(R.id.background)!!.run {
            setOnClickListener {
                // Taps are ignored until a listener is set.
                itemListener?.onZoneSelected(item)
            }
        }
        return view
    }

    fun isSectionStart(position: Int, upwards: Boolean = false): Boolean {
        // The header row and the last row always count as boundaries, which also keeps the
        // neighbour lookups below within range.
        if (position == 0) {
            return true
        }
        if (position == data.size - 1) {
            return true
        }
        val currentChar = data[position].pinyin
        val nextChar = data[position - 1].pinyin
        val lastChar = data[position + 1].pinyin
        // A missing pinyin on the item or either neighbour, such as the header before row 1,
        // counts as a boundary.
        return if (currentChar == null || nextChar == null || lastChar == null) {
            true
        } else {
            if (!upwards) {
                currentChar[0] != nextChar[0]
            } else {
                // Upwards mode also treats the last item of a section as a boundary; for example,
                // 'baxi' between 'bali' and 'chile' is false downwards but true upwards.
                currentChar[0] != nextChar[0] || currentChar[0] != lastChar[0]
            }
        }
    }
}
