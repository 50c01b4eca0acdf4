/*
 * Draws a keyboard on top of the platform KeyboardView and switches between two XML-defined
 * layouts, a province one and a normal one. onDraw first lets the base class render the keys, then
 * paints over selected keys by their first key code. Code -1 gets a background and a hide icon,
 * and -2 gets the delete background. Digit keys and the key with code 79 are repainted depending
 * on confirmMode. enableConfirmMode and disableConfirmMode flip that flag and invalidate all keys,
 * so the next draw picks the matching set.
 */
package com.telnevio.community.ui.widget

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Rect
import android.graphics.Typeface
import android.graphics.drawable.Drawable
import android.inputmethodservice.Keyboard
import android.inputmethodservice.KeyboardView
import android.util.AttributeSet
import com.telnevio.community.pro.R
import com.telnevio.community.util.ScreenUtil

/**
 * @Description: 自定义车牌键盘
 */
class CarKeyboardView(context: Context, attrs: AttributeSet) : KeyboardView(context, attrs, 0) {

    /**
     * Both layouts are parsed once at construction and reused on every switch.
     */
    private val provinceKeyboard: Keyboard = Keyboard(context, R.xml.customer_province_key_board)
    private val normalKeyboard: Keyboard = Keyboard(context, R.xml.customer_normal_key_board)

    //键盘的确认模式，动态控制特殊按键的显示
    private var confirmMode = true

    // 切换到省份键盘
    fun switchToProvinceKeyboard() {
        // Tells the two layouts apart by the first code of the key at index 1. This needs a
        // keyboard to be set already, both layouts to have at least two keys, and the two layouts
        // to differ at that position.
        if (keyboard.keys[1].codes[0] != provinceKeyboard.keys[1].codes[0]) {
            //避免重复设置同一键盘
            setKeyboard(provinceKeyboard)
        }
    }

    // 切换到普通键盘
    fun switchToNormalKeyboard() {
        if (keyboard.keys[1].codes[0] != normalKeyboard.keys[1].codes[0]) {
            //避免重复设置同一键盘
            setKeyboard(normalKeyboard)
        }
    }

    //开启确认模式
    fun enableConfirmMode() {
        // Invalidating all keys makes onDraw run again, so digit keys or the code-79 key switch to
        // the other rendering.
        confirmMode = true
        invalidateAllKeys()
    }

    //关闭确认模式
    fun disableConfirmMode() {
        confirmMode = false
        invalidateAllKeys()
    }

    @SuppressLint("DrawAllocation")
    override fun onDraw(canvas: Canvas) {
        // The base draw must come first, because everything below paints over the keys it
        // rendered.
        super.onDraw(canvas)
        val myKeyboard = keyboard ?: return
        val keyList = myKeyboard.keys ?: return
        if (keyList.isEmpty()) return

        // One paint is shared by all keys in this pass, so its color and textSize carry over from
        // one key to the next unless they are set again.
        val paint = Paint().apply {
            textAlign = Paint.Align.CENTER // 设置文字对齐方式为居中
            typeface = Typeface.create(Typeface.SANS_SERIF, Typeface.NORMAL) // 设置字体样式
            // 设置抗锯齿，确保文字边缘平滑
            isAntiAlias = true
        }

        for (key in keyList) {
            if (key.codes[0] == -1) {
                paint.color = context.applicationContext.getColor(R.color.custom_keyboard_background_color)
                canvas?.drawRect(
                    key.x.toFloat(),
                    key.y.toFloat(),
                    (key.x + key.width).toFloat(),
                    (key.y + key.height).toFloat(),
                    paint
                )

                //draw hide keyboard drawable
                context.applicationContext.getDrawable(R.drawable.ic_hide_keyboard)?.apply {
                    if (canvas != null) {
                        val left = key.x
                        val top = key.y
                        val right = left + key.width
                        // Centers a square icon with side key.width inside the key. For a key 100
                        // wide and 140 high, the offset is 20 and the icon spans top+20 to
                        // top+120. If the key is wider than it is high, the offset is negative.
                        val verticalHeight = (key.height - key.width) / 2
                        setBounds(
                            left,
                            top + verticalHeight,
                            right,
                            top + key.width + verticalHeight
                        )
                        draw(canvas)
                    }
                }
            }

            if (key.codes[0] == -2 && canvas != null) {
                /**
                 * 自绘删除键的背景和图标,
                 */

                var drawable: Drawable? =
                    context.applicationContext.getDrawable(R.drawable.bg_custom_key_board_delete_key)
                // The delete background drawable is stretched to fill the key's full bounds.
                drawable?.setBounds(
                    key.x,
                    key.y,
                    key.x + key.width,
                    key.y + key.height
                )
                drawable?.draw(canvas)
            }

            // Matches the character codes 48 through 57. These keys are custom-drawn only when
            // confirm mode is off.
            if (key.codes[0] in '0'.code..'9'.code) {
                //自绘数字键的背景和文字
                if (!confirmMode && key.label != null) {
                    paint.color = context.applicationContext.getColor(R.color.white)
                    var keyRect = Rect(
                        key.x,
                        key.y,
                        key.x + key.width,
                        key.y + key.height
                    )
                    // An opaque white fill hides the label the base class drew, so the label can
                    // be drawn again at this size and color.
                    canvas?.drawRect(keyRect, paint)
                    // 设置字体大小
                    paint.textSize =
                        ScreenUtil.sp2px(context.applicationContext, 18F)
                    // text color
                    paint.color = context.applicationContext.getColor(R.color.general_text_secondary_one)
                    // The baseline is set so the text's top-to-bottom extent sits centered in the
                    // key. For example, with rect top 0, bottom 100, metrics top -20 and bottom 5:
                    // (100 + 0 - 5 + 20) / 2 = 57.5.
                    val fontMetrics = paint.fontMetrics
                    // 计算drawable内边距
                    var padding = Rect(0, 0, 0, 0)
                    // The key background's bottom padding raises the baseline by half its value,
                    // using integer halving. A padding of 5 subtracts 2.
                    context.applicationContext.getDrawable(R.drawable.bg_custom_key_board_key)
                        ?.getPadding(padding)
                    // 文本baseline的y坐标
                    val baseLineY = (keyRect.bottom + keyRect.top - fontMetrics.bottom
                            - fontMetrics.top) / 2 - padding.bottom / 2
                    paint.textAlign = Paint.Align.CENTER

                    canvas?.drawText(
                        key.label.toString(), // 文本
                        keyRect.centerX().toFloat(),// 绘制中点的x坐标
                        baseLineY,// 绘制baseline的y坐标
                        paint)
                }
            }

            // This key is repainted with a white fill and an 18.5sp label, but only in confirm
            // mode. Otherwise the base class's rendering is left as it is.
            if (key.codes[0] == 79) {
                if (confirmMode) {
                    //自绘确认键的颜色
                    if (key.label != null) {

                        paint.color = context.applicationContext.getColor(R.color.white)
                        var keyRect = Rect(
                            key.x,
                            key.y,
                            key.x + key.width,
                            key.y + key.height
                        )
                        canvas?.drawRect(keyRect, paint)
                        // 设置字体大小
                        paint.textSize =
                            ScreenUtil.sp2px(context.applicationContext, 18.5F)
                        // text color
                        paint.color = context.applicationContext.getColor(R.color.general_text_secondary_one)
                        val fontMetrics = paint.fontMetrics
                        // 计算drawable内边距
                        var padding = Rect(0, 0, 0, 0)
                        context.applicationContext.getDrawable(R.drawable.bg_custom_key_board_key)
                            ?.getPadding(padding)
                        // 文本baseline的y坐标
                        val baseLineY = (keyRect.bottom + keyRect.top - fontMetrics.bottom
                                - fontMetrics.top) / 2 - padding.bottom / 2
                        paint.textAlign = Paint.Align.CENTER

                        canvas?.drawText(
                            key.label.toString(), // 文本
                            keyRect.centerX().toFloat(),// 绘制中点的x坐标
                            baseLineY,// 绘制baseline的y坐标
                            paint)
                    }
                }
            }
        }

    }
}
