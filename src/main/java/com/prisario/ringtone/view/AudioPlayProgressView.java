/*
 * Fills its whole area with one color and draws a second rectangle over it from the left edge,
 * both kept as fields. onSizeChanged sizes the background to the full view and resets the progress
 * rectangle to zero width. Nothing of that rectangle shows until its right edge is moved.
 */
package com.prisario.ringtone.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

public class AudioPlayProgressView extends View {
    public Paint backgroundPaint;
    public Paint progressPaint;
    public Rect backgroundRect;
    public Rect progressRect;


    public AudioPlayProgressView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AudioPlayProgressView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        backgroundPaint = new Paint();
        progressPaint = new Paint();

        backgroundPaint.setColor(Color.parseColor("#2047abff"));
        progressPaint.setColor(Color.parseColor("#4047abff"));

        backgroundRect = new Rect();
        progressRect = new Rect();


    }


    @Override
    public final void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The progress rectangle is drawn second, so it lies over the background.
        canvas.drawRect(backgroundRect, backgroundPaint);
        canvas.drawRect(progressRect, progressPaint);
    }

    @Override
    public final void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        getMeasuredWidth();
        getMeasuredHeight();
    }

    @Override
    public final void onSizeChanged(int w, int h, int oldW, int oldH) {
        super.onSizeChanged(w, h, oldW, oldH);
        backgroundRect.left = 0;
        backgroundRect.right = w;
        backgroundRect.top = 0;
        backgroundRect.bottom = h;

        progressRect.left = 0;
        progressRect.right = 0;
        progressRect.bottom = h;
        progressRect.top = 0;

        // Asks for a redraw so the resized rectangles are shown.
        postInvalidate();
    }

}
