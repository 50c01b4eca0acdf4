/*
 * Draws section headers over a RecyclerView of phone area codes whose adapter is a
 * PhoneZoneNumAdapter. getItemOffsets opens a 15dp gap above each row the adapter marks as a
 * section start and pulls every other row up by 14dp. onDrawOver then paints, in 14sp black text,
 * "常用" above the row at adapter position 0 and the upper-cased first character of the pinyin above
 * each later section start. The overloads that take no State, and onDraw, only call super.
 */
package unnamed

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Rect
import android.view.View

import androidx.recyclerview.widget.RecyclerView

import com.telnevio.aihomelib.model.GHPhoneAreaCode
import com.telnevio.community.ui.login.PhoneZoneNumAdapter
import com.telnevio.community.util.ScreenUtil

import java.util.Locale

class PhoneZoneHeaderDecoration(private val context: Context) : RecyclerView.ItemDecoration() {
    private val paint = Paint()

    private var fontHeight = 0
    private var baselineOffset = 0

    init {
        paint.textSize = ScreenUtil.sp2px(context, 14f)
        paint.color = Color.BLACK
        paint.isAntiAlias = true

        // fontHeight is bottom minus top, and adding baselineOffset to a y centres the text on it:
        // top -40 and bottom 10 give 50 and 15.
        val metrics = paint.fontMetricsInt
        fontHeight = (metrics.bottom - metrics.top)
        baselineOffset = fontHeight/2 - metrics.bottom
    }

    override fun getItemOffsets(outRect: Rect, position: Int, parent: RecyclerView) {
        super.getItemOffsets(outRect, position, parent)
    }

    override fun onDraw(canvas: Canvas, parent: RecyclerView, state: RecyclerView.State) {
        super.onDraw(canvas, parent, state)

    }

    override fun onDrawOver(canvas: Canvas, parent: RecyclerView, state: RecyclerView.State) {
        super.onDrawOver(canvas, parent, state)

        // An adapter of any other type makes this cast throw.
        val adapter = parent.adapter as PhoneZoneNumAdapter

        parent.childCount.takeIf { it > 0 }?.run {
            for (index in 0 until this) {
                val child = parent.getChildAt(index)
                val adapterPosition: Int = parent.getChildAdapterPosition(child)

                if (adapterPosition == 0) {
                    // Text starts 33dp right of the row's left edge and centres 10dp above its
                    // top.
                    canvas.drawText("常用", child.left + ScreenUtil.dp2px(context, 33.0f).toFloat(), child.top.toFloat() - ScreenUtil.dp2px(context, 20.0f)/2 + baselineOffset, paint)

                } else if (adapter.isSectionStart(adapterPosition)) {
                    val text = (adapter.data[adapterPosition] as GHPhoneAreaCode).pinyin?:"?"
                    // Pinyin "beijing" yields "B", and a null pinyin yields "?".
                    val header = text.toUpperCase(Locale.getDefault()).toCharArray()[0].toString()
                    canvas.drawText(header, child.left + ScreenUtil.dp2px(context, 33.0f).toFloat(), child.top.toFloat() - ScreenUtil.dp2px(context, 20.0f)/2 + baselineOffset, paint)
                }
            }
        }
    }

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        // super leaves outRect at zero, so only top is set below.
        super.getItemOffsets(outRect, view, parent, state)
        val position =  parent.getChildAdapterPosition(view)

        val adapter = parent.adapter as PhoneZoneNumAdapter

        if (adapter.isSectionStart(position)) {
            outRect.top = ScreenUtil.dp2px(context, 15.0f)
        } else {
            outRect.top = ScreenUtil.dp2px(context, -14.0f)
        }
    }

    override fun onDraw(canvas: Canvas, parent: RecyclerView) {
        super.onDraw(canvas, parent)
    }

    override fun onDrawOver(canvas: Canvas, parent: RecyclerView) {
        super.onDrawOver(canvas, parent)
    }
}
