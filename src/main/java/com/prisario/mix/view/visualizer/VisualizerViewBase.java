/*
 * Base for bar visualizers that owns one shared Paint, builds the gradient shaders that subclasses
 * draw with, and animates a level between 0 and 1. Each animator step writes animatedLevel and
 * posts a redraw, and getShader turns that level into a hard-edged overlay gradient. Those shaders
 * are cached under a rounded key, since each one depends only on that key and the content height.
 * The cache is cleared on size changes and on attach and detach, and verticalGradient is rebuilt
 * on each size change.
 */
package com.prisario.mix.view.visualizer;

import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Shader;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;

import java.util.HashMap;

import app.res.ResourceIds;

public abstract class VisualizerViewBase extends View implements ValueAnimator.AnimatorUpdateListener {

    public int primaryColor = 0xFF212226;
    public final Paint paint;
    public float animatedLevel;
    public final ValueAnimator animator;
    public boolean playing;
    public int[] gradientColors;
    public int gradientStartColor = 0xD0000000;


    public VisualizerViewBase(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        if (attrs != null) {
            TypedArray array = context.obtainStyledAttributes(attrs, ResourceIds.attrsDrawer);
            primaryColor = array.getColor(1, 0xFF212226);
            // Falls back to the primary color just read, so without this attribute the overlay
            // matches the fill color.
            gradientStartColor = array.getColor(5, primaryColor);
            String gradientColor = array.getString(2);
            try {
                if (!TextUtils.isEmpty(gradientColor)) {
                    // A comma-separated list of color strings; if Color.parseColor rejects any
                    // entry, the whole list is discarded.
                    String[] separated = gradientColor.split(",");
                    gradientColors = new int[separated.length];
                    for (int i = 0; i < gradientColors.length; i++) {
                        gradientColors[i] = Color.parseColor(separated[i]);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
                gradientColors = null;
            }
            array.recycle();
        }
        // LinearGradient needs at least two colors, so a missing, invalid or single-color list
        // falls back to three built-in colors.
        if (gradientColors == null || gradientColors.length < 2) {
            gradientColors = new int[]{0xFFF22726, 0xFF6DFF7A, 0xFF2FCAF9};
        }
        paint = new Paint();
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(primaryColor);
        paint.setStrokeWidth(1.0F);
        paint.setAntiAlias(true);
        animator = new ValueAnimator();
        animator.setDuration(100);
        animator.setInterpolator(new AccelerateDecelerateInterpolator());
        animator.addUpdateListener(this);
    }

    public LinearGradient verticalGradient;
    public final HashMap<Integer, LinearGradient> shaderCache = new HashMap<>();

    public Shader getShader() {
        // The overlay edge sits at 1 - level of the content height, measured from the top. Level
        // 0.3 gives position 0.7 and key 140: the top 70% is painted gradientStartColor and the
        // bottom 30% is transparent.
        float position = 1 - Math.max(0F, Math.min(1.0F, animatedLevel));
        // Levels closer than 1/200 share a key, and the cached shader keeps the position of
        // whichever level built it first; keys range from 0 to 200.
        int key = (int) (200.0F * position);
        LinearGradient linearGradient = shaderCache.get(key);
        if (linearGradient == null) {
            // Both stops share one position, which gives a hard edge instead of a blend; the end
            // point bakes in the current content height.
            linearGradient = new LinearGradient(0, 0, 0, getMeasuredHeight() - getPaddingTop() - getPaddingBottom(),
                    new int[]{gradientStartColor, 0}, new float[]{position, position}, Shader.TileMode.CLAMP);
            shaderCache.put(key, linearGradient);
        }
        return linearGradient;
    }

    @Override
    public final void onAnimationUpdate(ValueAnimator animation) {
        animatedLevel = (float) animation.getAnimatedValue();
        // postInvalidate can be called from any thread; the next draw reads the new level through
        // getShader.
        postInvalidate();
    }

    @Override
    public final void onAttachedToWindow() {
        super.onAttachedToWindow();
        shaderCache.clear();
    }

    @Override
    public final void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        shaderCache.clear();
    }

    @Override
    public void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        shaderCache.clear();
        // Runs from the content bottom to the top, so the first color of gradientColors sits at
        // the bottom; null positions space the colors evenly.
        verticalGradient = new LinearGradient(0, getMeasuredHeight() - getPaddingTop() - getPaddingBottom(), 0, 0, gradientColors, null, Shader.TileMode.CLAMP);
    }

    public void setPlaying(boolean playing) {
        this.playing = playing;
        // Starting playback only cancels a running animation and leaves animatedLevel where it is.
        // Stopping animates from the current level down to 0 over 800 ms.
        if (animator.isRunning()) {
            animator.cancel();
        }
        if (!playing) {
            animator.setFloatValues(animatedLevel, 0F);
            animator.setDuration(800L);
            animator.start();
        }
    }
}
