/*
 * Shows a round-number badge with the current app-wall count, reading it from the AppWallManager
 * singleton. While the view is attached it is registered as a listener, so each onDataChanged call
 * refreshes the text and visibility. onMeasure sizes the view as a square from the font height
 * plus padding, and onDraw centres the text in that square, shrinking it when it has more than one
 * character.
 */
package com.prisario.ringtone.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import app.appwall.AppWallManager;

import app.callbacks.AppWallCallbacks;

import app.res.ResourceIds;

public class AppWallCountView extends View implements AppWallCallbacks.DataChangedListener {
    public final Paint textPaint;
    public String text;
    public float textSize;
    public float padding;

    public AppWallCountView(Context context, AttributeSet attrs) {
        super(context, attrs);
        textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        // These defaults are overwritten below by the styled attributes, which fall back to the
        // same values (16 and 6 pixels) when the attributes are unset.
        textSize = 16;
        padding = 6;
        // Initial text, shown until the first onDataChanged call replaces it.
        text = "7";
        textPaint.setColor(Color.WHITE);
        textPaint.setTextAlign(Paint.Align.CENTER);
        TypedArray typedArray = context.obtainStyledAttributes(attrs, ResourceIds.APP_WALL_COUNT_VIEW);
        // Index 1 of the styled array is the text size and index 0 is the padding.
        textSize = typedArray.getDimension(1, 16);
        padding = typedArray.getDimension(0, 6);
        typedArray.recycle();
    }

    public void setText(String text) {
        this.text = text;
        invalidate();
    }

    @Override
    public final void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Syncing before registering means the badge is correct as soon as it is attached, without
        // waiting for the next change event.
        onDataChanged();
        AppWallManager.getInstance().addListener(this);
    }

    @Override
    public final void onDataChanged() {
        AppWallManager appWallManager = AppWallManager.getInstance();
        int count = appWallManager.getCount();
        if (count > 0) {
            setText(String.valueOf(count));
            setVisibility(VISIBLE);
        } else {
            // Hidden but still laid out, and the old text is kept.
            setVisibility(INVISIBLE);
        }
    }

    @Override
    public final void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        AppWallManager.getInstance().removeListener(this);
    }

    @Override
    public final void onDraw(Canvas canvas) {
        String text = this.text;
        float offsetX = 0;
        float offsetY = 0;
        float textSize = this.textSize;
        Paint textPaint = this.textPaint;
        if (text != null && text.length() > 1) {
            // Text with two or more characters, such as "12", is drawn at 72% of the configured
            // size so it fits the square; a 16 px size becomes 11.52 px.
            textSize = textSize * 0.720f;
            textPaint.setTextSize(textSize);
            offsetY = -0.5f;
        } else {
            textPaint.setTextSize(textSize);
            offsetX = -0.5f;
            offsetY = -2f;
        }
        float x = getWidth() / 2.0f + offsetX;
        float y = getHeight() / 2.0f;
        Paint.FontMetrics fontMetrics = textPaint.getFontMetrics();
        float baseline = y - fontMetrics.descent;
        // Adding half of the full line height (bottom minus top) to the centre minus the descent
        // puts the glyphs roughly in the vertical middle; the offsets then nudge them by fractions
        // of a pixel.
        baseline += (fontMetrics.bottom - fontMetrics.top) / 2.0f;
        baseline += offsetY;
        canvas.drawText(text, x, baseline, textPaint);
    }

    @Override
    public final void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        Paint paint = this.textPaint;
        paint.setTextSize(textSize);
        Paint.FontMetrics fontMetrics = paint.getFontMetrics();
        // Both dimensions are forced to the same exact size, ignoring the parent's specs; for
        // example, an ascent-to-descent span of 18.6 px is rounded up to 19, plus 6 padding,
        // giving 25.
        int ceil = (int) (((int) Math.ceil(fontMetrics.descent - fontMetrics.ascent)) + padding);
        int measureSpec = MeasureSpec.makeMeasureSpec(ceil, MeasureSpec.EXACTLY);
        super.onMeasure(measureSpec, measureSpec);
    }
}
