/*
 * Gives every RecyclerView item the same fixed offsets on all four sides, in pixels, each taken
 * from a constructor argument that defaults to 0.
 */
package com.telnevio.community.ui.widget

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView

/**
 * @Description: RecyclerView纵向布局装饰器
 */
class NewVerticalItemDecoration(private val paddingLeft: Int = 0, private val paddingTop: Int = 0, private val paddingRight: Int = 0, private val paddingBottom: Int = 0) :
    RecyclerView.ItemDecoration() {

    /**
     * 为每个条目计算偏移量
     */
    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        // The offsets are overwritten right after this call. Because the top and bottom offsets
        // add up between neighbors, 8 and 8 leave a 16 pixel gap.
        super.getItemOffsets(outRect, view, parent, state)

        // Set the size of the offsets
        // left top right bottom
        outRect.set(paddingLeft, paddingTop, paddingRight, paddingBottom)
    }


}
