package com.telnevio.community.ui.smarthome.automate

import unnamed.TextCallback

class InfoTextCallback(
    private val holder: AutomateActionItemAdapter.ActionViewHolder
) : TextCallback {
    /**
     * A null text is written as is and clears the info line. A row bound again since the
     * request keeps its new text.
     */
    override fun onText(text: String?) {
        if (holder.getInfoView()?.tag === this) {
            holder.getInfoView()?.text = text
        }
    }
}
