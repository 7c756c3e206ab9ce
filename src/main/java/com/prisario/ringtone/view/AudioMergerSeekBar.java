/*
 * Draws a flat progress bar made of two rounded rectangles: a full-width background and a
 * foreground whose width is the progress percentage of the view width. onSizeChanged records the
 * width and a fixed 4 dp bar height, and on the first layout it builds the rectangles with zero
 * progress. Later calls to setRectData recompute both rectangles from the stored size and request
 * a redraw.
 */
package com.prisario.ringtone.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import dj.music.mix.audio.effect.mixer.R;

import app.util3.DensityUtil;

public class AudioMergerSeekBar extends View {

    public Context context;
    public RectF bgRect, progressRect;
    public Paint bgPaint, progressPaint;
    public int barHeight, viewWidth;
    /**
     * This ensures the rectangles are built only on the first size change; after that, they change
     * only through setRectData.
     */
    public boolean firstLayout = true;
    /**
     * 进度
     */
    public int progress;
    public AudioMergerSeekBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AudioMergerSeekBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
        bgPaint = new Paint();
        bgPaint.setAntiAlias(true);
        bgPaint.setColor(context.getResources().getColor(R.color.blue_tran4));

        progressPaint = new Paint();
        progressPaint.setAntiAlias(true);
        progressPaint.setColor(context.getResources().getColor(R.color.theme_color));

        bgRect = new RectF();
        progressRect = new RectF();
    }

    public int getProgress() {
        return progress;
    }

    @Override
    public final void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Both rectangles use a 4 px corner radius, and the progress rectangle is drawn over the
        // background.
        canvas.drawRoundRect(bgRect, 4, 4, bgPaint);
        canvas.drawRoundRect(progressRect, 4, 4, progressPaint);
    }

    @Override
    public final void onSizeChanged(int w, int h, int oldW, int oldH) {
        super.onSizeChanged(w, h, oldW, oldH);
        viewWidth = w;
        // The bar is always 4 dp tall and starts at the top of the view, whatever the view's
        // height.
        barHeight = DensityUtil.dp2px(context, 4);

        if (firstLayout) {
            setRectData(0);
            firstLayout = false;
        }
    }

    /**
     * 设置进度并更新进度条区域
     * @param progress 进度百分比
     */
    public void setRectData(int progress){
        this.progress = progress;
        bgRect.left = 0;
        bgRect.right = viewWidth;
        bgRect.top = 0;
        bgRect.bottom = barHeight;

        progressRect.left = 0;
        progressRect.top = 0;
        progressRect.bottom = barHeight;
        // Integer arithmetic truncates the result: a width of 300 px at 45% gives 135 px, while
        // 33% of 100 px gives 33. A progress of 0 gives an empty rectangle, and 100 fills the full
        // width.
        progressRect.right = (viewWidth * progress) /100;
        // postInvalidate is used instead of invalidate, so the progress can be set from a thread
        // other than the UI thread.
        postInvalidate();
    }
}
