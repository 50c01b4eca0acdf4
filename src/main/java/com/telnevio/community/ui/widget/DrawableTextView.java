/*
 * A text view that reads up to four compound drawables and an optional drawable width and height
 * from its styled attributes. When both sizes are non-zero it forces every drawable to those
 * bounds, and since this happens in setCompoundDrawables, later calls through it get the same
 * sizing. On drawing it shifts the canvas horizontally based on the widest text line plus the left
 * drawable.
 */
package com.telnevio.community.ui.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.text.Layout;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

import com.telnevio.community.pro.R;

// 用来处理textview按钮图片的操作- 可以用户按钮，设置图片的大小，不暗示设置具体的图片大小
public class DrawableTextView extends AppCompatTextView {

    /**
     * 0 means unset, and sizing applies only when both width and height are non-zero.
     */
    public int drawableWidth; // 设置drawable的宽度
    public int drawableHeight; // 设置的drawable的高度

    public DrawableTextView(Context context, AttributeSet attrs) {
        this(context, attrs,0);
    }

    public DrawableTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.DrawableTextView);
        // Only attributes actually present are visited, and each index is matched against the
        // switch cases.
        int num = array.getIndexCount();
        Drawable startt=null,topp=null,endd=null,btmm=null;
        for(int i=0;i<num;i++){
            int src = array.getIndex(i);
            switch (src){
                case 2: //从左边开始的
                    startt = array.getDrawable(src);
                    break;
                case 4: // 从顶部开始的
                    topp = array.getDrawable(src);
                    break;
                case 3: // 从右边开始的
                    endd = array.getDrawable(src);
                    break;
                case 0: // 从底部开始的
                    btmm = array.getDrawable(src);
                    break;
                case 1: // 图片的高度
                    drawableHeight = array.getDimensionPixelSize(src, 0);
                    break;
                case 5: // 图片的宽度
                    drawableWidth = array.getDimensionPixelSize(src, 0);
                    break;
            }
        }
        array.recycle();
        // Goes through the override below so that the sizes just read are applied.
        setCompoundDrawables(startt,topp,endd,btmm);
    }

    @Override
    public void setCompoundDrawables(Drawable left, Drawable top, Drawable right, Drawable bottom) {
        // With only one size set, for example a width of 24 and a height of 0, the drawables keep
        // their existing bounds.
        if(drawableHeight!=0 && drawableWidth!=0){ // 有设置的图片的大小
            if(left!=null) left.setBounds(0,0,drawableWidth,drawableHeight);
            if(bottom!=null) bottom.setBounds(0,0,drawableWidth,drawableHeight);
            if(right!=null) right.setBounds(0,0,drawableWidth,drawableHeight);
            if(top!=null) top.setBounds(0,0,drawableWidth,drawableHeight);
        }
        super.setCompoundDrawables(left,top,right,bottom);
    }

    // 用来减控件和文字中间的空间
    @Override
    public void onDraw(Canvas canvas) {
        final float maxWidth = getWidth() - getPaddingLeft() - getPaddingRight();
        float lineWidth = 0; // 最大宽度
        int fontSpace = 0;
        Layout layout = getLayout();
        if (layout != null) {
            for (int n = 0; n < layout.getLineCount(); n++) {
                // lineWidth ends as the largest right edge among the text lines, or 0 when there
                // is no layout or no lines.
                lineWidth = Math.max(lineWidth, layout.getLineRight(n));
            }
        }
        Drawable[] drawables = getCompoundDrawables();
        Drawable left = drawables[0];
        // 处理间距的，如果需要就把下面代码去掉
        if(left != null){
            // 只有存在文字时才加上图片与文字之间的间距
            boolean hasText = lineWidth > 0;
            lineWidth += left.getIntrinsicWidth();
            if(hasText){
                fontSpace = getCompoundDrawablePadding();
                lineWidth += fontSpace;
            }
        }
        // Example: maxWidth 300, text 120, left drawable 40 and padding 8 give 168, so the
        // remainder is 132 and the shift is 66; the cast truncates, and a negative remainder
        // shifts left.
        int remainder = (int) (maxWidth - lineWidth);
        if(remainder != 0){
            // save and restore keep the translation from leaking into later drawing on the same
            // canvas.
            canvas.save();
            canvas.translate(remainder / 2f, 0);
            super.onDraw(canvas);
            canvas.restore();
            return;
        }
        super.onDraw(canvas);

    }
}
