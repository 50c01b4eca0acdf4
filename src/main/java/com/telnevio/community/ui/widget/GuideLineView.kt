/*
 * A vertical index bar with 27 rows: '#' and then A through Z. onMeasure splits the height left
 * after top and bottom padding into equal row heights. onDraw draws each character in its row and
 * highlights the one at mSelectItem. Every touch event maps its y position to a row, clamps the
 * row to 0..26, and notifies the listener when the row changes.
 */
package com.telnevio.community.ui.widget

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.RectF
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import com.telnevio.community.pro.R
import com.telnevio.community.util.ScreenUtil
import kotlin.math.floor
import kotlin.math.roundToInt

/**
 * @Description: A-Z的导航View
 */
class GuideLineView : View {
    /**
     * Converted from dp to pixels once, at construction.
     */
    private val defaultBarWidth: Int = ScreenUtil.dp2px(context, 24F)
    private val defaultBarPadding: Int = ScreenUtil.dp2px(context, 20F)
    private val textPaint: Paint = Paint()
    var mBarWidth = defaultBarWidth
    /**
     * Used for the top inset of both the drawn rows and the touch mapping. itemHeight is
     * recomputed only in onMeasure, so a new value shifts rows without resizing them until the
     * next measure.
     */
    var mBarPadding = defaultBarPadding
    private var barRect: RectF? = null

    //每个item的高度
    private var itemHeight: Int = 0

    // 当前选择的item索引
    var mSelectItem: Int = 0
        set(value) {
            field = value
            // Any assignment, including the clamping steps in dispatchTouchEvent, triggers a
            // redraw so the highlight follows the selection.
            invalidate()
        }

    interface GuideLetterListener {
        fun onLetterSelected(position: Int)
    }

    var listener: GuideLetterListener? = null

    fun setGuideLetterChangeListener(listener: GuideLetterListener) {
        this.listener = listener
    }

    /**
     * Delegates to the four-argument constructor, passing -1 for both style arguments.
     */
    constructor(context: Context, attributeSet: AttributeSet?) : this(
        context,
        attributeSet,
        -1,
        -1
    )

    constructor(
        context: Context,
        attributeSet: AttributeSet?,
        i: Int,
        i2: Int
    ) : super(context, attributeSet, i, i2)


    private fun drawLetters(canvas: Canvas?, textPaint: Paint) {
        textPaint.textSize = (context.resources.getDimension(R.dimen.general_text_ten))
        textPaint.isAntiAlias = true
        textPaint.textAlign = Paint.Align.CENTER

        // y is the center of row 0. The offset moves from that center down to the text baseline.
        // One itemHeight is subtracted because the loop adds it back before each draw. For
        // example, padding 40, itemHeight 20, metrics top -12 and bottom 3 give y 50, an offset
        // (15/2) - 3 = 4, a start of 34, and a first baseline at 54.
        var y = mBarPadding + (itemHeight / 2)
        val fontMetrics: Paint.FontMetricsInt = textPaint.fontMetricsInt
        var baseLine: Float =
            y + ((fontMetrics.bottom - fontMetrics.top) / 2 - fontMetrics.bottom).toFloat() - itemHeight


        // The range is inclusive, which gives 27 rows and matches the divisor in onMeasure and the
        // clamp in dispatchTouchEvent.
        for (index in 0..26) {
            textPaint.color = if (mSelectItem == index) {
                context.resources.getColor(R.color.general_basic)
            } else {
                context.resources.getColor(R.color.general_sub_title)
            }
            // Index 0 is '#' and indices 1 to 26 map to 'A' through 'Z', so a selected position is
            // one more than the letter's alphabet offset.
            val char = if (index == 0) {
                '#'
            } else {
                'A' + (index - 1)
            }
            // 每个字母依次下移一个item的高度
            baseLine += itemHeight
            canvas?.drawText(
                char.toString(),
                width / 2F,
                baseLine,
                textPaint
            )
        }
    }

    override fun dispatchTouchEvent(event: MotionEvent?): Boolean {
        if (event == null) return true

        val tempSelected = mSelectItem
        // Maps touch y to a row index, then clamps it to 0..26. With padding 40 and itemHeight 20,
        // y = 75 gives 1.75, which floors to 1 ('A').
        mSelectItem = floor((event.y - mBarPadding) / itemHeight).toInt()

        // Before the first measure, itemHeight is 0 and the division gives an infinity or NaN.
        // After toInt, these clamps still bring the result into 0..26.
        if (mSelectItem < 0) {
            mSelectItem = 0
        }
        if (mSelectItem > 26) {
            mSelectItem = 26
        }
        // The listener fires only when the row changes, so dragging within one row does not repeat
        // the callback.
        if (tempSelected != mSelectItem) {
            listener?.onLetterSelected(mSelectItem)
            invalidate()
        }

        // Every touch event is consumed, including ones outside the letter rows.
        return true
    }


    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        //draw the letters
        drawLetters(canvas, textPaint)
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        if (barRect == null) {
            barRect = RectF()
        }
        barRect?.set(
            (measuredWidth - mBarWidth - mBarPadding).toFloat(),
            mBarPadding.toFloat(),
            (measuredWidth - mBarPadding).toFloat(),
            (measuredHeight - mBarPadding).toFloat()
        )

        // Integer division leaves any remaining pixels below the last row. For example, a height
        // of 580 with padding 20 gives 540 / 27 = 20.
        itemHeight = (measuredHeight-mBarPadding*2) / 27
    }
}
