/*
 * Draws a row of page dots, drawing the selected one as a rounded bar and the others as small
 * circles. Radius, length, gap and colours come from styled attributes and are stored in static
 * fields. Each new instance therefore overwrites them for all indicators. Measurement derives a
 * fixed width and height from these values and dotCount. The setters trigger a redraw or a
 * re-layout.
 */
package com.prisario.guide.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import app.res.ResourceIds;

import app.util3.DensityUtil;

public class ViewPagerIndicator extends View {
    public final Paint normalPaint;
    public final Paint selectedPaint;
    public int dotCount = 3;
    public int currentPosition;
    /**
     * These are static, so the last constructed indicator's attributes apply to every instance,
     * including ones already on screen.
     */
    public static int dotRadius = 4;
    public static int dotSize = 8;
    public static int dotGap = 12;
    public static int selectedColor = 0xFF3B82F6;
    public static int normalColor = 0xFFE5E7EB;

    public ViewPagerIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray ta = context.obtainStyledAttributes(attrs, ResourceIds.indicatorAttrs);
        // Each attribute is read by its index in ResourceIds.indicatorAttrs, and each default is a
        // dp value converted to pixels.
        dotRadius = (int) ta.getDimension(2, DensityUtil.dp2px(context, 4));
        dotSize = (int) ta.getDimension(1, DensityUtil.dp2px(context, 8));
        dotGap = (int) ta.getDimension(3, DensityUtil.dp2px(context, 12));
        selectedColor = ta.getColor(0, selectedColor);
        normalColor = ta.getColor(4, normalColor);
        ta.recycle();

        selectedPaint = new Paint();
        // The round cap adds dotRadius beyond each end of the line, so with r=4 and size 8 the bar
        // spans 16px and is 8px tall.
        selectedPaint.setStrokeWidth(dotRadius * 2);
        selectedPaint.setStyle(Paint.Style.FILL);
        selectedPaint.setStrokeCap(Paint.Cap.ROUND);
        selectedPaint.setColor(selectedColor);
        selectedPaint.setAntiAlias(true);

        normalPaint = new Paint();
        normalPaint.setStrokeWidth(dotRadius);
        normalPaint.setStyle(Paint.Style.FILL);
        normalPaint.setColor(normalColor);
        normalPaint.setAntiAlias(true);
    }

    @Override
    public final void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        for (int i = 0; i < dotCount; i++) {
            if (currentPosition == i) {
                // The line starts dotRadius into slot i, so its left cap begins exactly at
                // (dotSize+dotGap)*i.
                float startX = dotRadius + (dotSize + dotGap) * i;
                canvas.drawLine(startX, dotRadius, startX + dotSize, dotRadius, selectedPaint);
            } else {
                // The circle is centred in the slot; with r=4, size=8 and gap=12, dot 1 is centred
                // at x=4+20+4=28.
                float startX = dotRadius + ((dotSize + dotGap) * i) + (dotSize >> 1);
                canvas.drawCircle(startX, dotRadius, dotRadius, normalPaint);
            }
        }
    }

    @Override
    public final void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The measure specs are ignored; with 3 dots of 8px and 12px gaps, len=48, giving a 56x8
        // view.
        int len = dotSize * dotCount + dotGap * (dotCount - 1);
        setMeasuredDimension(len + 2 * dotRadius, 2 * dotRadius);
    }

    public void setCurrentPosition(int position) {
        // Only a redraw is needed because the size does not depend on the position.
        this.currentPosition = position;
        invalidate();
    }

    public void setDotCount(int dotCount) {
        this.dotCount = dotCount;
        // Width depends on dotCount, so a new measure pass is requested instead of only a redraw.
        requestLayout();
    }
}
