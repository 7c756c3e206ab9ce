/*
 * Draws a 3 by 4 grid of rounded pads, each filled with an active or inactive color taken from a
 * 12-entry state array in row-major order. The gap, corner radius and both colors come from XML,
 * with defaults. onSizeChanged splits the padded area into equal cells. Either setData overload
 * rewrites the whole state array and redraws.
 */
package com.prisario.cynelix.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import java.util.Arrays;
import java.util.List;

import app.util3.CollectionUtils;
import app.util3.DensityUtil;

import app.consent.Utils;

import app.res.ResourceIds;

public class TutorialCyneLixView extends View {

    public final Paint paint;

    public final float gap;
    public final float radius;

    /**
     * The default alpha bytes are 0x33 for inactive and 0xCC for active, so inactive pads are the
     * more transparent.
     */
    public int inactiveColor = 0x33FF00FF;
    public int activeColor = 0xCCFF00FF;

    public float cellWidth;
    public float cellHeight;

    /**
     * Indexed y * 3 + x, for row y from 0 to 3 and column x from 0 to 2.
     */
    public final boolean[] padStates = new boolean[12];

    public TutorialCyneLixView(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray ta = context.obtainStyledAttributes(attrs, ResourceIds.attrsTooltip);
        gap = ta.getDimension(3, DensityUtil.dp2px(context, 3.0f));
        radius = ta.getDimension(2, DensityUtil.dp2px(context, 2.0f));
        inactiveColor = ta.getColor(1, 0x33FF00FF);
        activeColor = ta.getColor(0, 0xCCFF00FF);
        ta.recycle();

        paint = new Paint();
        paint.setAntiAlias(true);
        paint.setStyle(Paint.Style.FILL);
        // Indices 6 to 11 start active, which lights the lower two rows until setData is called.
        Arrays.fill(padStates, 6, padStates.length, true);
    }

    @Override
    public final void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Example: width 306 with no padding and a 3px gap gives (306 - 6) / 3 = 100 per cell, and
        // height 412 gives (412 - 9) / 4 = 100.75. Until the first size change both are 0, so
        // onDraw paints zero-size cells.
        cellWidth = (w - getPaddingLeft() - getPaddingRight() - 2 * gap) / 3;
        cellHeight = (h - getPaddingTop() - getPaddingBottom() - 3 * gap) / 4;
    }

    @Override
    public final void onDraw(Canvas canvas) {
        float left = getPaddingLeft();
        float top = getPaddingTop();
        float incrementY = cellHeight + gap;
        float incrementX = cellWidth + gap;
        for (int y = 0; y < 4; y++) {
            float cellY1 = y * incrementY + top;
            float cellY2 = cellY1 + cellHeight;
            for (int x = 0; x < 3; x++) {
                float cellX1 = x * incrementX + left;
                float cellX2 = cellX1 + cellWidth;
                int color = padStates[y * 3 + x] ? activeColor : inactiveColor;
                paint.setColor(color);
                canvas.drawRoundRect(cellX1, cellY1, cellX2, cellY2, radius, radius, paint);
            }
        }
    }

    public void setData(List<String> padIds) {
        Arrays.fill(padStates, false);
        if (!CollectionUtils.isEmpty(padIds)) {
            for (String id : padIds) {
                // Ids map to indices through Utils.digitToIndex; results outside 0 to 11 are
                // skipped, and a repeated id just sets the same pad again.
                int index = Utils.digitToIndex(id);
                if (index >= 0 && index < padStates.length) {
                    padStates[index] = true;
                }
            }
        }
        invalidate();
    }

    public void setData(boolean[] inputs) {
        Arrays.fill(padStates, false);
        if (inputs != null) {
            // Inputs beyond the 12th are ignored, a shorter array leaves the remaining pads
            // inactive, and null clears every pad.
            for (int i = 0; i < inputs.length && i < padStates.length; i++) {
                padStates[i] = inputs[i];
            }
        }
        invalidate();
    }
}
