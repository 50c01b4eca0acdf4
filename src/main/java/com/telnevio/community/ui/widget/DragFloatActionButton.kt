/*
 * Makes an image view that can be dragged around inside its parent while still acting as a button.
 * On press it records the raw touch point and the parent's size, and it asks the parent not to
 * steal the gesture. Once the finger has moved farther than the touch slop, the view follows the
 * finger, clamped to the parent's width and to the parent's height less bottomHeight. A release
 * that ends a drag is consumed so no click fires; any other gesture falls through to the default
 * View handling, so plain taps still click.
 */
package com.telnevio.community.ui.widget

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.ViewConfiguration
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatImageView
import kotlin.math.sqrt

// 简单且健壮的拖拽 FloatingActionButton（类）
class DragFloatActionButton @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : AppCompatImageView(context, attrs, defStyleAttr) {

    /**
     * Raw screen coordinates, so the deltas do not shift as the view itself moves under the
     * finger; they hold the down point until a drag starts, then the last applied point.
     */
    private var lastRawX = 0f
    private var lastRawY = 0f
    /**
     * Set once movement passes touchSlop and reset on every down, so each gesture decides afresh
     * whether it is a drag.
     */
    private var dragging = false
    private val touchSlop = ViewConfiguration.get(context).scaledTouchSlop

    // 底部预留高度（bottomHeight），拖动时不会进入该区域。
    // 在逻辑中始终使用最新的 parent.height（运行时变化）来计算可用空间。
    var bottomHeight = 0

    // parent size caches
    private var parentWidth = 0
    /**
     * Filled only on ACTION_DOWN, so a parent resize during a drag is seen only from the next
     * press.
     */
    private var parentHeight = 0

    override fun onTouchEvent(event: MotionEvent): Boolean {
        val rawX = event.rawX
        val rawY = event.rawY

        when (event.actionMasked) {
            MotionEvent.ACTION_DOWN -> {
                // begin gesture
                isPressed = true
                dragging = false
                lastRawX = rawX
                lastRawY = rawY
                // cache parent size (may change at runtime)
                (parent as? ViewGroup)?.let {
                    parentWidth = it.width
                    parentHeight = it.height
                }

                // Keeps a scrolling parent from taking over the gesture while the finger moves.
                parent?.requestDisallowInterceptTouchEvent(true)
            }

            MotionEvent.ACTION_MOVE -> {
                // Before dragging starts, lastRaw is not updated, so dx/dy measure from the down
                // point: with a slop of 8, moves to +5 then +10 px give distances 5 and 10, and
                // the second starts the drag and shifts the view the full 10 px at once.
                val dx = rawX - lastRawX
                val dy = rawY - lastRawY

                val distance = sqrt((dx * dx + dy * dy).toDouble()).toFloat()

                if (!dragging && distance > touchSlop) {
                    dragging = true
                }

                if (dragging) {
                    // new position
                    val newX = x + dx
                    val newY = y + dy

                    // clamp inside usable area: left/right edges and (parentHeight - bottomHeight)
                    val clampedX = newX.coerceIn(0f, (parentWidth - width).toFloat())
                    // Example: parent 1080x1920, view 150x150, bottomHeight 200 gives x in 0..930
                    // and y in 0..1570, keeping the view out of the reserved bottom strip.
                    val clampedY = newY.coerceIn(
                        0f,
                        (parentHeight - height - bottomHeight).toFloat()
                    )

                    x = clampedX
                    y = clampedY

                    // Updated only after a move, so the next delta is measured from the position
                    // just applied.
                    lastRawX = rawX
                    lastRawY = rawY
                }

                // consume while dragging, otherwise continue default handling
                return dragging || super.onTouchEvent(event)
            }

            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                // Only the drag branch clears the pressed state and releases the parent here; a
                // non-drag release is left entirely to the default handling.
                if (dragging) {
                    isPressed = false
                    parent?.requestDisallowInterceptTouchEvent(false)
                    // consume up so a simple drag doesn't trigger click
                    return true
                } else {
                    // treat as normal click
                    return super.onTouchEvent(event)
                }
            }
        }

        // Reached by ACTION_DOWN and any action not handled above; after a down, dragging is
        // false, so super decides whether the view keeps receiving the gesture.
        return dragging || super.onTouchEvent(event)
    }
}
