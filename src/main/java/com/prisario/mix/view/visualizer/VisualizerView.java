/*
 * Draws a grid of bar cells, columnCount wide and rowCount tall, that fills the padded content
 * area. Each draw makes three passes over the same cells: a fill with the vertical color gradient,
 * an overlay fill whose hard edge follows the base class's animated level, and rounded outlines.
 * onSizeChanged derives cell sizes and gaps from the gap ratios, and onDraw draws nothing until
 * those values are usable.
 */
package com.prisario.mix.view.visualizer;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;

import app.util3.DensityUtil;

import app.res.ResourceIds;

public class VisualizerView extends VisualizerViewBase {
    /**
     * Pixel sizes derived in onSizeChanged; in this class they are not recomputed when the counts
     * or ratios change later.
     */
    public float cellWidth, cellHeight;
    public float verticalGap, horizontalGap;
    public int rowCount = 11, columnCount = 1;
    public float verticalGapRatio = 0.25F;
    public float horizontalGapRatio = 0.20F;
    public float strokeWidth;
    public int outlineColor = Color.BLACK;

    public final RectF rect = new RectF();

    public VisualizerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public VisualizerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        if (attrs != null) {
            // Reads indices 0, 3, 4, 6, 7 and 8 of the same array the base class reads. The
            // defaults match the field initializers, except strokeWidth, which defaults to 1.5 dp.
            TypedArray ta = context.obtainStyledAttributes(attrs, ResourceIds.attrsDrawer);
            rowCount = ta.getInt(6, 11);
            columnCount = ta.getInt(0, 1);
            verticalGapRatio = ta.getFloat(8, 0.25f);
            horizontalGapRatio = ta.getFloat(7, 0.20f);
            strokeWidth = ta.getDimension(3, DensityUtil.dpToPx(context, 1.5f));
            outlineColor = ta.getColor(4, Color.BLACK);
            ta.recycle();
        }
    }

    /**
     * Draws every cell once with the shared paint. A fill uses primaryColor under whatever shader
     * the caller has set, and a stroke uses outlineColor.
     */
    public final void drawBars(Canvas canvas, boolean fill) {
        float width = strokeWidth;
        if (fill) {
            paint.setColor(primaryColor);
            paint.setStrokeWidth(1.0F);
            paint.setStyle(Paint.Style.FILL);
        } else {
            paint.setColor(outlineColor);
            paint.setStrokeWidth(width);
            paint.setStyle(Paint.Style.STROKE);
        }
        for (int x = 0; x < columnCount; x++) {
            // Cells run left to right from the content origin; with cellWidth 100 and
            // horizontalGap 25, column 1 spans 125 to 225.
            float vs = x * (cellWidth + horizontalGap);
            float vd = vs + cellWidth;
            for (int y = 0; y < rowCount; y++) {
                float vt = y * (cellHeight + verticalGap);
                float vb = vt + cellHeight;
                rect.set(vs, vt, vd, vb);
                // Both passes shrink each cell by half the stroke width, so the stroke stays
                // inside the cell and lines up with the fill; the corner radius reuses that half
                // width.
                float offset = width / 2F;
                rect.inset(offset, offset);
                if (fill) {
                    canvas.drawRect(rect, paint);
                } else {
                    canvas.drawRoundRect(rect, offset, offset, paint);
                }
            }
        }
    }

    @SuppressLint("DrawAllocation")
    @Override
    public final void onDraw(Canvas canvas) {
        // A zero cell size or count skips drawing; a gap ratio of 0 gives a zero gap, which is drawn.
        if (verticalGap < 0 || horizontalGap < 0 || cellWidth <= 0 || cellHeight <= 0 || rowCount <= 0 || columnCount <= 0) {
            return;
        }
        // Cell coordinates start at zero, so the canvas is shifted by the padding and shifted back
        // afterwards.
        canvas.translate(getPaddingLeft(), getPaddingTop());
        paint.setShader(verticalGradient);
        drawBars(canvas, true);
        paint.setShader(getShader());
        drawBars(canvas, true);
        paint.setShader(null);
        drawBars(canvas, false);
        canvas.translate(-getPaddingLeft(), -getPaddingTop());
    }

    @Override
    public final void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        int paddingLeft = getPaddingLeft();
        int paddingRight = getPaddingRight();
        int paddingTop = getPaddingTop();
        int paddingBottom = getPaddingBottom();
        int fullWidth = getMeasuredWidth() - paddingLeft - paddingRight;
        int fullHeight = getMeasuredHeight() - paddingTop - paddingBottom;
        cellWidth = 0F;
        cellHeight = 0F;
        verticalGap = 0F;
        horizontalGap = 0F;
        if (rowCount > 0 && columnCount > 0) {
            // Each axis is split so that n cells and n-1 gaps fill the length exactly: unit =
            // length / (n - ratio), gap = unit × ratio, cell = unit - gap. With 11 rows, ratio
            // 0.25 and 430 px, the unit is 40, the gap 10 and the cell 30, and 11 × 30 + 10 × 10 =
            // 430.
            horizontalGap = (fullWidth * 1.0F / (columnCount - horizontalGapRatio) * horizontalGapRatio);
            cellWidth = (fullWidth * 1.0F / (columnCount - horizontalGapRatio) - horizontalGap);
            verticalGap = (fullHeight * 1.0F / (rowCount - verticalGapRatio) * verticalGapRatio);
            cellHeight = (fullHeight * 1.0F / (rowCount - verticalGapRatio) - verticalGap);
        }
    }
}
