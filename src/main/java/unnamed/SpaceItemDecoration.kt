package unnamed

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

/**
 * Spacing between the items of a list or grid: [hSpace] between the columns (shared out so every
 * cell keeps the same width, none at the outer edges) and [vSpace] between the rows (none above
 * the first row). A negative space makes neighbours overlap, e.g. so card shadows do not add up.
 * [spanCount] is the column count; 0 takes it from the GridLayoutManager.
 */
class SpaceItemDecoration(private val hSpace: Int, private val vSpace: Int, private val spanCount: Int) :
    RecyclerView.ItemDecoration() {

    /**
     * A vertical list: [space] between consecutive rows.
     */
    constructor(space: Int) : this(0, space, 1)

    /**
     * A grid with the layout manager's column count.
     */
    constructor(hSpace: Int, vSpace: Int) : this(hSpace, vSpace, 0)

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        val position = parent.getChildAdapterPosition(view)
        if (position == RecyclerView.NO_POSITION) {
            return
        }
        val columns = if (spanCount > 0) spanCount else ((parent.layoutManager as? GridLayoutManager)?.spanCount ?: 1)
        val column = position % columns
        outRect.left = column * hSpace / columns
        outRect.right = hSpace - (column + 1) * hSpace / columns
        if (position >= columns) {
            outRect.top = vSpace
        }
    }
}
