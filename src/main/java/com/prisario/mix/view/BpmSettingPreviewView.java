package com.prisario.mix.view;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * Four beat lines of the BPM dialog's tap counter: the first tapCount lines take the selected
 * colour. A tap sequence left unfinished for 2 s is cleared by resetRunnable.
 */
public class BpmSettingPreviewView extends View {
    public final Paint[] paints = new Paint[4];
    public int lineSelectedColor = 0xFFFFFFFF;
    public int lineUnselectedColor = 0x33FFFFFF;
    public int tapCount;
    public long startTapTime;
    /** Set while a preview animation runs; taps are ignored meanwhile. */
    public ValueAnimator animator;
    public OnBpmTapResultListener listener;
    public final Runnable resetRunnable = new Runnable() {
        @Override
        public void run() {
            reset();
        }
    };

    public BpmSettingPreviewView(Context context, AttributeSet attrs) {
        super(context, attrs);
        for (int i = 0; i < paints.length; i++) {
            paints[i] = new Paint(Paint.ANTI_ALIAS_FLAG);
            paints[i].setColor(lineUnselectedColor);
        }
        setMinimumHeight((int) (24 * context.getResources().getDisplayMetrics().density));
    }

    /** Stops any preview animation and clears the tap count and the lines. */
    public void reset() {
        if (animator != null) {
            animator.cancel();
            animator = null;
        }
        removeCallbacks(resetRunnable);
        tapCount = 0;
        startTapTime = 0L;
        for (Paint paint : paints) {
            paint.setAlpha(255);
            paint.setColor(lineUnselectedColor);
        }
        postInvalidate();
    }

    public void setOnBpmTapResultListener(OnBpmTapResultListener listener) {
        this.listener = listener;
    }

    public void setLineSelectedColor(int color) {
        this.lineSelectedColor = color;
        for (int i = 0; i < paints.length; i++) {
            paints[i].setColor(i < tapCount ? lineSelectedColor : lineUnselectedColor);
        }
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int width = getWidth() - getPaddingLeft() - getPaddingRight();
        int height = getHeight() - getPaddingTop() - getPaddingBottom();
        if (width <= 0 || height <= 0) {
            return;
        }
        // Four equal bars with a gap of a quarter bar between them.
        float bar = width / (4 + 3 * 0.25f);
        float gap = bar * 0.25f;
        float left = getPaddingLeft();
        for (Paint paint : paints) {
            canvas.drawRect(left, getPaddingTop(), left + bar, getPaddingTop() + height, paint);
            left += bar + gap;
        }
    }

    /** Receives the BPM measured from four taps; error 2 means faster than 300. */
    public interface OnBpmTapResultListener {
        void onTapResult(float bpm, int error);
    }

    /** Drives a preview animation of the view; its updates redraw previewView. */
    public static final class PreviewAnimator {
        public final BpmSettingPreviewView previewView;

        public PreviewAnimator(BpmSettingPreviewView previewView) {
            this.previewView = previewView;
        }
    }
}
