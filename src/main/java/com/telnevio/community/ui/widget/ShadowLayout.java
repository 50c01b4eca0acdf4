package com.telnevio.community.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * The frame around a main button: raised while its button can be used, flat and pale when
 * setEnable(false) turns it off.
 */
public class ShadowLayout extends FrameLayout {

    public ShadowLayout(Context context) {
        this(context, null);
    }

    public ShadowLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setEnable(true);
    }

    public void setEnable(boolean enable) {
        setElevation(enable ? 6f : 0f);
        setAlpha(enable ? 1f : 0.5f);
    }

    public void setShadowVisible(boolean visible) {
        setElevation(visible ? 6f : 0f);
    }
}
