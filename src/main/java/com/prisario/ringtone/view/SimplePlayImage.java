/*
 * Draws a square, animated "now playing" indicator of up to four vertical bars whose tops bounce
 * between the top and bottom of the view. onSizeChanged builds the bars as a staircase. onDraw
 * paints them and, while animating is true, moves each top by barStep and posts ticker, which only
 * calls postInvalidate, so the animation is a repeating draw/invalidate loop. When a caller
 * assigns savedBars, onDraw copies the painted positions into it each frame and the next
 * onSizeChanged restores them, keeping the animation's phase across re-layouts.
 */
package com.prisario.ringtone.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.View;

import dj.music.mix.audio.effect.mixer.R;

import java.util.ArrayList;
import java.util.Iterator;

import app.util3.DensityUtil;

public class SimplePlayImage extends View {

    public final int barGap = 2;
    public final int barCount = 4;
    /**
     * Pixels each bar top moves per frame (2dp).
     */
    public final int barStep;
    public float viewHeight;
    public final Paint barPaint;
    public final int frameDelay = 30;
    /**
     * Holds Bar objects, rebuilt on every usable size change.
     */
    public final ArrayList bars = new ArrayList();
    public final Handler handler = new Handler();
    public boolean animating;
    public final Runnable ticker = new Runnable() {
        public final void run() {
            SimplePlayImage.this.postInvalidate();
        }
    };
    /**
     * Null by default, so positions are saved and restored only if a caller assigns a list.
     */
    public ArrayList savedBars;

    public SimplePlayImage(Context context, AttributeSet attrSet) {
        super(context, attrSet);
        int barColor = getResources().getColor(R.color.theme_color);
        this.barStep = DensityUtil.dipToPx(context, 2.0F);
        this.barPaint = new Paint();
        this.barPaint.setAntiAlias(true);
        this.barPaint.setStyle(Paint.Style.FILL);
        this.barPaint.setColor(barColor);
    }

    public static void copyBars(ArrayList src, ArrayList dest) {
        // Copies position and direction bar by bar. It does nothing on null or mismatched sizes,
        // which is why an empty savedBars is seeded in onSizeChanged instead.
        if ((src != null) && (dest != null) && (src.size() == dest.size())) {
            for (int i = 0; i < src.size(); i++) {
                SimplePlayImage.Bar bar1 = (Bar) src.get(i);
                SimplePlayImage.Bar bar2 = (Bar) dest.get(i);
                bar2.movingUp = bar1.movingUp;
                bar2.rect.set(bar1.rect);
            }
        }
    }

    @Override
    public final void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if ((this.bars != null) && (!this.bars.isEmpty())) {
            Iterator it = this.bars.iterator();
            while (it.hasNext()) {
                RectF rect1 = ((Bar) it.next()).rect;
                canvas.drawRect(rect1, this.barPaint);
            }

            // Runs before the tops move, so savedBars holds the positions just painted.
            copyBars(this.bars, this.savedBars);
            if (this.animating) {
                it = this.bars.iterator();
                while (it.hasNext()) {
                    SimplePlayImage.Bar bar = (Bar) it.next();
                    RectF rect = bar.rect;
                    if (bar.movingUp) {
                        rect.top -= this.barStep;
                        // Direction flips once a top reaches 0 or beyond, so a top can pass the
                        // edge by less than one step before turning back.
                        if (rect.top <= 0.0F) {
                            bar.movingUp = false;
                        }

                    } else {
                        rect.top += this.barStep;
                        if (rect.top >= this.viewHeight) {
                            bar.movingUp = true;
                        }
                    }
                }
                // Each frame schedules the next, about 33 frames a second at 30ms; clearing
                // animating ends the chain after the current frame.
                this.handler.postDelayed(this.ticker, this.frameDelay);
            }
        }
    }

    @Override
    public final void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        this.setMeasuredDimension(getDefaultSize(0, widthMeasureSpec), getDefaultSize(0, heightMeasureSpec));
        // Re-measures with the height forced to the measured width, making the view square.
        int size = this.getMeasuredWidth();
        super.onMeasure(MeasureSpec.makeMeasureSpec(size, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(size, MeasureSpec.EXACTLY));
    }

    @Override
    public final void onSizeChanged(int w, int h, int oldw, int oldh) {
        int count = barCount;
        int width = w;
        int height = h;
        this.viewHeight = (float) height;
        // Drop bars until each one is at least 2px wide
        while (count > 0 && (width - barGap * (count - 1)) / count < 2) {
            --count;
        }

        // If the width cannot fit even one 2px bar, the old bars are kept as they are.
        if (count > 0) {
            bars.clear();
            float barWidth = 1.0F * (width - barGap * (count - 1)) / count;
            float now = 1.0F * height / count;

            for (int what = 0; what < count; ++what) {
                RectF rect1 = new RectF();
                rect1.left = what * (barWidth + barGap);
                // Staircase start: four bars on a 100px height get tops of 75, 50, 25 and 0 from
                // left to right, and the even-indexed bars start moving up.
                rect1.top = (count - what - 1) * now;
                rect1.right = rect1.left + barWidth;
                rect1.bottom = (float) height;
                Bar bar = new Bar(rect1, what % 2 == 0);
                this.bars.add(bar);
            }
            // An empty saved list is seeded with copies of the new bars; a list of the same size
            // overwrites them with the saved positions; any other size keeps the fresh layout.
            if (this.savedBars != null) {
                if (this.savedBars.isEmpty()) {
                    Iterator barIterator = this.bars.iterator();
                    while (barIterator.hasNext()) {
                        Bar source = (Bar) barIterator.next();
                        this.savedBars.add(new Bar(new RectF(source.rect), source.movingUp));
                    }
                } else if (this.savedBars.size() == this.bars.size()) {
                    copyBars(this.savedBars, this.bars);
                }
            }
        }
    }

    public static final class Bar {
        public final RectF rect;
        public boolean movingUp;

        public Bar(RectF rect, boolean movingUp) {
            this.rect = rect;
            this.movingUp = movingUp;
        }
    }
}
