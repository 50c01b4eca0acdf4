package unnamed

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView

/**
 * Draws a divider of [size] px in [color] between the items. [orientation] is the line's:
 * 0 (horizontal) puts lines under the rows of a vertical list, inset by [margin] px on the left and
 * right; otherwise lines stand right of the items of a horizontal list, inset by [margin] at the top
 * and bottom. No line follows the last item.
 */
class DividerDecoration(
    context: Context,
    private val orientation: Int,
    private val size: Int,
    color: Int,
    private val margin: Int
) : RecyclerView.ItemDecoration() {

    private val paint = Paint().apply {
        this.color = color
        style = Paint.Style.FILL
    }

    private fun isLast(view: View, parent: RecyclerView): Boolean {
        val position = parent.getChildAdapterPosition(view)
        val count = parent.adapter?.itemCount ?: 0
        return position == RecyclerView.NO_POSITION || position >= count - 1
    }

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        if (isLast(view, parent)) {
            return
        }
        if (orientation == 0) {
            outRect.bottom = size
        } else {
            outRect.right = size
        }
    }

    override fun onDraw(c: Canvas, parent: RecyclerView, state: RecyclerView.State) {
        for (i in 0 until parent.childCount) {
            val child = parent.getChildAt(i)
            if (isLast(child, parent)) {
                continue
            }
            if (orientation == 0) {
                val top = child.bottom.toFloat()
                c.drawRect((parent.paddingLeft + margin).toFloat(), top,
                    (parent.width - parent.paddingRight - margin).toFloat(), top + size, paint)
            } else {
                val left = child.right.toFloat()
                c.drawRect(left, (parent.paddingTop + margin).toFloat(),
                    left + size, (parent.height - parent.paddingBottom - margin).toFloat(), paint)
            }
        }
    }
}
