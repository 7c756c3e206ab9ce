/*
 * Horizontal row layout that, after normal measuring, gives its title view all the width not used
 * by the other children, padding and margins. It takes that width from the space view, which is
 * then measured at zero.
 */
package com.prisario.mix.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import dj.music.mix.audio.effect.mixer.R;

public class LibrarySelectLayout extends LinearLayout {

    public TextView titleView;
    public View spaceView;

    public LibrarySelectLayout(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
    }

    @Override
    public final void onFinishInflate() {
        super.onFinishInflate();
        titleView = (TextView) findViewById(R.id.library_title);
        spaceView = findViewById(R.id.library_space);
    }

    @Override
    public final void onMeasure(int width, int height) {
        super.onMeasure(width, height);
        if (titleView == null || spaceView == null || titleView.getVisibility() == GONE) {
            return;
        }
        // Sums everything except the title's own width: padding, the margins of visible children,
        // and the widths of visible non-title children, including the space view.
        int totalWidth = getPaddingLeft() + getPaddingRight();

        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE)
                continue;

            LayoutParams param = (LayoutParams) child.getLayoutParams();
            totalWidth += param.leftMargin + param.rightMargin;

            if (child != titleView)
                totalWidth += child.getMeasuredWidth();
        }
        int measuredWidth = getMeasuredWidth();
        // Give the title the width left over, taking it from the space view
        if (measuredWidth != totalWidth + titleView.getMeasuredWidth()) {
            // For example, with a measured width of 300, other children summing to 200 including a
            // 40-pixel space view, and a title of 80: 280 differs from 300, so the title gets 40 +
            // 100 = 140 and the space 0, which fills exactly 300.
            int newWidth = spaceView.getMeasuredWidth() + (measuredWidth - totalWidth);
            final int h1 = titleView.getMeasuredHeight();
            // 0x40000000 is MeasureSpec.EXACTLY, which forces the title to the new width at its
            // current height.
            titleView.measure(MeasureSpec.makeMeasureSpec(newWidth, 0x40000000), MeasureSpec.makeMeasureSpec(h1, 0x40000000));
            spaceView.measure(MeasureSpec.makeMeasureSpec(0, 0x40000000), MeasureSpec.makeMeasureSpec(0, 0x40000000));
        }
    }
}
