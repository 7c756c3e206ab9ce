/*
 * Draws a rounded bubble holding the content text, plus a triangular pointer from the bubble
 * toward tapRect, on the side given by arrowDirection. onDraw sizes the bubble from the measured
 * text and paddings, and clamps it within edgeMargin of the view's edges. It then wraps the text
 * in a StaticLayout of the remaining width and makes the bubble at least textMinHeight plus
 * vertical padding tall. The order matters: drawBubble stores the bubble bounds in arrowRect,
 * drawArrow reads them, and both paint in the bubble colour before drawText switches the shared
 * paint to textColor. GuideController feeds the rect, direction, content and minimum height
 * through setters that do not redraw.
 */
package com.prisario.mix.view.guide;

import app.graphics.GeometryUtils;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;

import app.res.ResourceIds;
import app.util3.DensityUtil;
import ui.ArrowDirection;

@SuppressWarnings("unused")
public class TapArrowView extends View {

    /**
     * Space between the pointer's tip and the target rect.
     */
    public float gap;
    public float cornerRadius;
    public float verticalPadding;
    public float horizontalPadding;
    public float arrowBaseWidth;
    /**
     * Length of the pointer from its base to its tip.
     */
    public float arrowHeight;
    public float textMinHeight;
    public float textSize;
    /**
     * Gap the bubble keeps from the view's edges wherever onDraw clamps.
     */
    public float edgeMargin;
    public int bubbleColor;
    public int textColor;
    public ArrowDirection arrowDirection;
    public String content;

    public final RectF tapRect;
    /**
     * Bounds of the last drawn bubble: drawBubble sets them and drawArrow reads them.
     */
    public final RectF arrowRect;
    public final Path arrowPath;
    public final TextPaint textPaint;

    public TapArrowView(Context context, AttributeSet attrs) {
        super(context, attrs);

        TypedArray a = context.obtainStyledAttributes(attrs, ResourceIds.tapArrowViewAttrs);
        bubbleColor = a.getColor(2, 0xFF00B4FF);
        cornerRadius = a.getDimension(0, DensityUtil.dp(context, 8.0f));
        gap = a.getDimension(1, DensityUtil.dp(context, 8.0f));
        arrowBaseWidth = a.getDimension(9, DensityUtil.dp(context, 24.0f));
        arrowHeight = a.getDimension(8, DensityUtil.dp(context, 12.0f));
        textColor = a.getColor(4, Color.WHITE);
        textSize = a.getDimension(7, DensityUtil.sp(context, 16.0f));
        horizontalPadding = a.getDimension(5, DensityUtil.dp(context, 12.0f));
        verticalPadding = a.getDimension(6, DensityUtil.dp(context, 4.0f));
        edgeMargin = a.getDimension(3, DensityUtil.dp(context, 16.0f));
        a.recycle();

        textPaint = new TextPaint();
        // The style becomes FILL_AND_STROKE at the first drawBubble and stays that way.
        textPaint.setStyle(Paint.Style.STROKE);
        textPaint.setAntiAlias(true);

        tapRect = new RectF();
        arrowRect = new RectF();
        arrowPath = new Path();

        // enable hardware acceleration
        setLayerType(View.LAYER_TYPE_HARDWARE, null);
    }

    /**
     * Unwrapped bubble width: 100 px of text with 12 px padding gives 124. It depends on onDraw
     * setting the text size first.
     */
    private float getArrowWidth() {
        return 2 * horizontalPadding + textPaint.measureText(content);
    }

    public final void drawBubble(Canvas canvas, float x, float y, float width, float height) {
        RectF bubbleRect = arrowRect;
        bubbleRect.set(x, y, x + width, y + height);
        Paint paint = textPaint;
        paint.setStyle(Paint.Style.FILL_AND_STROKE);
        canvas.drawRoundRect(bubbleRect, cornerRadius, cornerRadius, paint);
    }

    public final void drawText(Canvas canvas, StaticLayout layout, float x, float y, float rectHeight, float textHeight) {
        float textX = x + horizontalPadding;
        // Text starts one horizontal padding inside the bubble; the vertical position comes from
        // GeometryUtils.centerValue with the bubble height, text height and bubble top.
        float textY = GeometryUtils.centerValue(rectHeight, textHeight, 2, y);

        final TextPaint paint = textPaint;
        paint.setColor(textColor);

        canvas.save();
        // The layout is two pixels wider than the truncated text width, and this one-pixel shift
        // left spreads that extra over both sides.
        canvas.translate(textX - 1, textY);
        layout.draw(canvas);
        canvas.restore();
    }

    public final void drawArrow(Canvas canvas, RectF arrowRect) {
        float baseW = arrowBaseWidth / 2;
        // The base sits 1 dp inside the bubble edge, so triangle and bubble overlap.
        float baseH = DensityUtil.dp(getContext(), 1);

        Path path = arrowPath;
        path.reset();
        // For TOP and BOTTOM the base lies on the bubble's lower or upper edge at tapRect's
        // horizontal centre. For LEFT and RIGHT it lies on a side edge at the bubble's vertical
        // centre, which matches tapRect's because onDraw centres the bubble on it.
        if (arrowDirection == ArrowDirection.TOP) {
            path.moveTo(tapRect.centerX() - baseW, arrowRect.bottom - baseH);
            path.lineTo(tapRect.centerX() + baseW, arrowRect.bottom - baseH);
            path.lineTo(tapRect.centerX(), arrowRect.bottom - baseH + arrowHeight);
        } else if (arrowDirection == ArrowDirection.BOTTOM) {
            path.moveTo(tapRect.centerX() - baseW, arrowRect.top + baseH);
            path.lineTo(tapRect.centerX() + baseW, arrowRect.top + baseH);
            path.lineTo(tapRect.centerX(), arrowRect.top + baseH - arrowHeight);
        } else if (arrowDirection == ArrowDirection.LEFT) {
            path.moveTo(arrowRect.right - baseH, arrowRect.centerY() - baseW);
            path.lineTo(arrowRect.right - baseH, arrowRect.centerY() + baseW);
            path.lineTo(arrowRect.right - baseH + arrowHeight, arrowRect.centerY());
        } else if (arrowDirection == ArrowDirection.RIGHT) {
            path.moveTo(arrowRect.left + baseH, arrowRect.centerY() - baseW);
            path.lineTo(arrowRect.left + baseH, arrowRect.centerY() + baseW);
            path.lineTo(arrowRect.left + baseH - arrowHeight, arrowRect.centerY());
        }
        path.close();
        canvas.drawPath(path, textPaint);
    }

    @SuppressWarnings("DuplicatedCode")
    @Override
    public final void onDraw(Canvas canvas) {
        if (arrowDirection == null || arrowDirection == ArrowDirection.NONE) {
            Log.i("GuideTapView", "No Arrow!");
            return;
        }

        float textX;
        float textY;
        float textWidth;
        float textMaxWidth;

        if (tapRect.isEmpty() || TextUtils.isEmpty(content)) {
            Log.w("GuideTapView", "The TapRect or content Can't be empty!");
            return;
        }

        // Initialize Paint
        TextPaint paint = textPaint;
        paint.setTextSize(textSize);
        // The bubble and pointer use this colour; drawText switches it afterwards.
        paint.setColor(bubbleColor);

        // Init parameters
        ArrowDirection direction = arrowDirection;
        float vPadding = verticalPadding;
        float hPadding = horizontalPadding;
        float arrowWidth = getArrowWidth();
        float arrowHeight = this.arrowHeight;

        RectF arrowRect = this.arrowRect;
        RectF tapRect = this.tapRect;

        if (direction == ArrowDirection.TOP) {
            textMaxWidth = getWidth() - edgeMargin;

            // The bubble starts centred on the target and is then clamped. With a view 1080 wide,
            // edgeMargin 16 (limit 1064), a 300 px bubble and a target at left 0, width 100:
            // arrowLeft = -100 and arrowRight = 200, so the second branch moves it to 16 with
            // width 300.
            float arrowLeft = tapRect.left + (tapRect.width() - arrowWidth) / 2;
            float arrowRight = arrowLeft + arrowWidth;

            // When it overflows on both sides, the bubble fills the whole band, 16 to 1064 in the
            // example, a width of 1048.
            if (arrowLeft < edgeMargin && arrowRight > textMaxWidth) {
                arrowLeft = edgeMargin;
                arrowWidth = textMaxWidth - edgeMargin;
            } else if (arrowLeft < edgeMargin && arrowRight <= textMaxWidth) {
                arrowLeft = edgeMargin;
                if (arrowLeft + arrowWidth > textMaxWidth) {
                    arrowWidth = textMaxWidth - edgeMargin;
                }
            } else if (arrowLeft >= edgeMargin && arrowRight > textMaxWidth) {
                // When it overflows only on the right, the bubble is pushed left until its right
                // edge meets the limit, and narrowed if that takes it past edgeMargin.
                arrowRight = textMaxWidth;
                arrowLeft = arrowRight - arrowWidth;
                if (arrowLeft < edgeMargin) {
                    arrowLeft = edgeMargin;
                    arrowWidth = textMaxWidth - edgeMargin;
                }
            }
            // Clamping narrows the wrap width, so the text takes more lines instead of being
            // clipped.
            textWidth = arrowWidth - 2 * hPadding;
            StaticLayout textLayout = new StaticLayout(content, 0, content.length(), paint, (int) textWidth + 2, Layout.Alignment.ALIGN_CENTER, 1, 0, false);
            float textHeight = textLayout.getHeight();
            float arrowTextHeight = Math.max(textMinHeight, textHeight);
            // With 4 px vertical padding, a 40 px layout and textMinHeight 0 the bubble is 48 px;
            // with textMinHeight 60 it is 68.
            float bubbleHeight = vPadding * 2 + arrowTextHeight;

            float arrowX = arrowLeft;
            // The bubble bottom sits arrowHeight + gap above the target: with top 500, bubble 48,
            // arrowHeight 12 and gap 8 it spans 432 to 480.
            float arrowY = tapRect.top - bubbleHeight - arrowHeight - gap;

            textX = arrowLeft;
            textY = arrowY;

            drawBubble(canvas, arrowX, arrowY, arrowWidth, bubbleHeight);
            drawArrow(canvas, arrowRect);
            drawText(canvas, textLayout, textX, textY, bubbleHeight, textHeight);
        } else if (direction == ArrowDirection.BOTTOM) {
            textMaxWidth = getWidth() - edgeMargin;

            // Horizontal placement and clamping match the TOP case.
            float arrowLeft = tapRect.left + (tapRect.width() - arrowWidth) / 2;
            float arrowRight = arrowLeft + arrowWidth;

            if (arrowLeft < edgeMargin && arrowRight > textMaxWidth) {
                arrowLeft = edgeMargin;
                arrowWidth = textMaxWidth - edgeMargin;
            } else if (arrowLeft < edgeMargin && arrowRight <= textMaxWidth) {
                arrowLeft = edgeMargin;
                if (arrowLeft + arrowWidth > textMaxWidth) {
                    arrowWidth = textMaxWidth - edgeMargin;
                }
            } else if (arrowLeft >= edgeMargin && arrowRight > textMaxWidth) {
                arrowRight = textMaxWidth;
                arrowLeft = arrowRight - arrowWidth;
                if (arrowLeft < edgeMargin) {
                    arrowLeft = edgeMargin;
                    arrowWidth = textMaxWidth - edgeMargin;
                }
            }

            textWidth = arrowWidth - 2 * hPadding;
            StaticLayout textLayout = new StaticLayout(content, 0, content.length(), paint, (int) textWidth + 2, Layout.Alignment.ALIGN_CENTER, 1, 0, false);
            float textHeight = textLayout.getHeight();
            float arrowTextHeight = Math.max(textMinHeight, textHeight);
            float bubbleHeight = vPadding * 2 + arrowTextHeight;

            float arrowX = arrowLeft;
            // The bubble top is arrowHeight + gap below the target's bottom edge, which leaves
            // room for the pointer.
            float arrowY = tapRect.bottom + arrowHeight + gap;

            textX = arrowLeft;
            textY = arrowY;

            drawBubble(canvas, arrowX, arrowY, arrowWidth, bubbleHeight);
            drawArrow(canvas, arrowRect);
            drawText(canvas, textLayout, textX, textY, bubbleHeight, textHeight);
        } else if (direction == ArrowDirection.LEFT) {
            // arrowLeft is the bubble's right edge. With tapRect.left 200, arrowHeight 12 and gap
            // 8 it is 180; a 300 px bubble would start at -120, below edgeMargin 16, so the width
            // shrinks to 164 and arrowX becomes 16.
            float arrowLeft = tapRect.left - arrowHeight - gap;
            if (arrowLeft - arrowWidth < edgeMargin) {
                arrowWidth = arrowLeft - edgeMargin;
            }

            textWidth = arrowWidth - 2 * hPadding;
            // Side bubbles use ALIGN_NORMAL, while top and bottom ones centre their lines.
            StaticLayout textLayout = new StaticLayout(content, 0, content.length(), paint, (int) textWidth + 2, Layout.Alignment.ALIGN_NORMAL, 1, 0, false);
            float textHeight = textLayout.getHeight();
            float arrowTextHeight = Math.max(textMinHeight, textHeight);
            float bubbleHeight = vPadding * 2 + arrowTextHeight;

            float arrowX = tapRect.left - arrowWidth - arrowHeight - gap;
            // The bubble is centred vertically on the target, with no clamp against the top or
            // bottom edge.
            float arrowY = tapRect.top + (tapRect.height() - bubbleHeight) / 2;

            textX = arrowX;
            textY = arrowY;

            drawBubble(canvas, arrowX, arrowY, arrowWidth, bubbleHeight);
            drawArrow(canvas, arrowRect);
            drawText(canvas, textLayout, textX, textY, bubbleHeight, textHeight);
        } else if (direction == ArrowDirection.RIGHT) {
            textMaxWidth = getWidth() - edgeMargin;

            float arrowLeft = tapRect.right + arrowHeight + gap;
            // The bubble's left edge stays fixed beside the target, so only its width is cut to
            // keep the right edge at textMaxWidth.
            if (arrowWidth > textMaxWidth - arrowLeft) {
                arrowWidth = textMaxWidth - arrowLeft;
            }

            textWidth = arrowWidth - 2 * hPadding;
            StaticLayout textLayout = new StaticLayout(content, 0, content.length(), paint, (int) textWidth + 2, Layout.Alignment.ALIGN_NORMAL, 1, 0, false);
            float textHeight = textLayout.getHeight();
            float arrowTextHeight = Math.max(textMinHeight, textHeight);
            float bubbleHeight = vPadding * 2 + arrowTextHeight;

            float arrowX = tapRect.right + arrowHeight + gap;
            float arrowY = tapRect.top + (tapRect.height() - bubbleHeight) / 2;

            textX = arrowX;
            textY = arrowY;

            drawBubble(canvas, arrowX, arrowY, arrowWidth, bubbleHeight);
            drawArrow(canvas, arrowRect);
            drawText(canvas, textLayout, textX, textY, bubbleHeight, textHeight);
        }
    }

    public void setArrowDirection(ArrowDirection direction) {
        this.arrowDirection = direction;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setTapRect(RectF rect) {
        if (rect != null) {
            tapRect.set(rect);
        } else {
            tapRect.setEmpty();
        }
    }

    public void setTextMinHeight(float textMinHeight) {
        this.textMinHeight = textMinHeight;
    }
}
