package com.telnevio.community.ui.smarthome.automate

import unnamed.TextCallback

class InfoTextCallback(
    private val holder: AutomateActionItemAdapter.ActionViewHolder
) : TextCallback {
    /**
     * A null text is written as is and clears the info line.
     */
    override fun onText(text: String?) {
        holder.getInfoView()?.text = text
    }
}
