/*
 * Pad button that draws a tab background inside a centered square whenever its index matches the
 * selected tab. setTabIndex compares the given index with the base index and triggers a redraw,
 * and onSizeChanged keeps the square bounds current.
 */
package com.prisario.cynelix.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

public class LessonPadButton extends PadButtonBase {
    public Drawable tabDrawable;
    public final Rect bounds2 = new Rect();
    public boolean tabSelected;

    public LessonPadButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public final void onDraw(Canvas canvas) {
        // Drawing order is the tab first, then the click highlight, then super.onDraw, which puts
        // the image on top.
        if (this.tabDrawable != null && this.tabSelected) {
            this.tabDrawable.setBounds(this.bounds2);
            this.tabDrawable.draw(canvas);
        }
        drawClickEffect(canvas);
        super.onDraw(canvas);
    }

    @Override
    public final void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // centered square area
        int size = Math.min(w, h);
        // For w=200 and h=120, size is 120, marginW is 40 and marginH is 0, so the bounds are
        // (40,0,160,120).
        int marginW = (w - size) / 2;
        int marginH = (h - size) / 2;
        this.bounds2.set(marginW, marginH, marginW + size, marginH + size);
    }

    public void setTabDrawable(Drawable tabDrawable) {
        this.tabDrawable = tabDrawable;
    }

    public void setTabIndex(int index) {
        // The view is invalidated so that selecting or deselecting the tab shows at once.
        this.tabSelected = this.index == index;
        this.invalidate();
    }
}
