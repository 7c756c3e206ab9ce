/*
 * Adds an optional left-to-right gradient fill and a one-second fill-up animation to the progress
 * bar. The constructor parses a comma-separated color list once into gradientColors. onSizeChanged
 * turns that list into a LinearGradient spanning the padded width. updateColor, which the base
 * onDraw calls on every draw, then paints with that shader, or with the flat disabled color when
 * the view is disabled. Until the first size change gradient is null, so the base color logic
 * applies.
 */
package com.prisario.cynelix.view;

import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Shader;
import android.text.TextUtils;
import android.util.AttributeSet;

import app.res.ResourceIds;

public class GradientProgressView extends ProgressView {
    public LinearGradient gradient;
    public int[] gradientColors;
    public ValueAnimator progressAnimator;

    public GradientProgressView(Context context, AttributeSet attrs) {
        super(context, attrs);
        if (attrs != null) {
            // Only index 0 of ResourceIds.attrsFab is read; it holds the color list.
            TypedArray array = context.obtainStyledAttributes(attrs, ResourceIds.attrsFab);
            String colors_str = array.getString(0);
            try {
                // comma separated list of color strings
                if (!TextUtils.isEmpty(colors_str)) {
                    String[] colors_str2 = colors_str.split(",");
                    int[] colors = new int[colors_str2.length];

                    for (int i = 0; i < colors_str2.length; ++i) {
                        // Each entry is passed to Color.parseColor as it stands, so
                        // "#ff0000,#0000ff" yields two stops. A single unparsable entry throws,
                        // and the catch below discards the whole list.
                        int color = Color.parseColor(colors_str2[i]);
                        colors[i] = color;
                    }

                    this.gradientColors = colors;
                } else {
                    this.gradientColors = null;
                }
            } catch (Exception e) {
                e.printStackTrace();
                this.gradientColors = null;
            }

            // The TypedArray must be recycled once the value is read; this runs after the catch,
            // so it also runs when parsing fails.
            array.recycle();
        }
    }

    @Override
    public final void updateColor() {
        if (this.gradient != null) {
            if (this.isEnabled()) {
                // A shader on the paint overrides its plain color, so no setColor is needed here.
                this.progressPaint.setShader(gradient);
            } else {
                // The shader has to be cleared, otherwise it would keep painting over the disabled
                // color.
                this.progressPaint.setShader(null);
                this.progressPaint.setColor(this.disabledColor);
            }
        } else {
            super.updateColor();
        }

    }

    @Override
    public final void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        int progressWidth = w - this.getPaddingLeft() - this.getPaddingRight();
        if (this.gradientColors != null) {
            // With null positions the colors are spread evenly from x=0 to progressWidth, and
            // CLAMP repeats the end colors beyond that range. When gradientColors is null, any
            // gradient built earlier is left in place.
            this.gradient = new LinearGradient((float) 0.0F, (float) 0.0F, (float) progressWidth, (float) 0.0F, this.gradientColors, null, Shader.TileMode.CLAMP);
        }

    }

    public void setProgressWidthAnimator(int progress) {
        if (this.progressAnimator != null) {
            // Cancelling an animation that is still running lets the restart below begin cleanly
            // from zero.
            this.progressAnimator.cancel();
        } else {
            this.progressAnimator = new ValueAnimator();
            this.progressAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public final void onAnimationUpdate(ValueAnimator animation) {
                    int value = (Integer) animation.getAnimatedValue();
                    // setProgress clamps the value to 0..max and redraws only when it changes.
                    GradientProgressView.this.setProgress(value);
                }
            });
            this.progressAnimator.setDuration(1000L);
        }

        // The animation always starts at 0; for example, a target of 500 climbs from 0 to 500 over
        // 1000 ms.
        this.progressAnimator.setIntValues(new int[]{0, progress});
        this.progressAnimator.start();
    }
}
