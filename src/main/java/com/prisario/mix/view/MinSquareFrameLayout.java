/*
 * Measures itself as a square whose side is the smaller of the offered width and height plus
 * extraSize. It then measures its children at exactly that side.
 */
package com.prisario.mix.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import app.res.ResourceIds;

public class MinSquareFrameLayout extends FrameLayout {
    public final int extraSize;

    public MinSquareFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray a = context.obtainStyledAttributes(attrs, ResourceIds.attrsToolbar);
        extraSize = (int) a.getDimension(0, 0);
        a.recycle();
    }

    @Override
    public final void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        setMeasuredDimension(getDefaultSize(0, widthMeasureSpec), getDefaultSize(0, heightMeasureSpec));

        // For an offered 300 by 200 and extraSize 16, the side is 216. An unspecified spec counts
        // as 0, so in that case the side is just extraSize.
        int size = Math.min(getMeasuredWidth(), getMeasuredHeight()) + extraSize;
        // Re-Measure with new size
        super.onMeasure(MeasureSpec.makeMeasureSpec(size, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(size, MeasureSpec.EXACTLY));
    }
}
