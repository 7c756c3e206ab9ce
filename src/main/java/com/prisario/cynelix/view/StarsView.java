/*
 * Draws a three-star rating laid out on a design grid 208.5 units wide and 89 high: a large center
 * star at the top, between two smaller stars set lower at the sides. onMeasure derives the height
 * from the width to keep that ratio, and onSizeChanged turns the grid into pixel rectangles.
 * onDraw sets each drawable to its filled or empty state by comparing its position with starCount.
 * The view is also an animator update listener that scales the whole view.
 */
package com.prisario.cynelix.view;

import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;

import app.util3.StateDrawableFactory;

import app.res.ResourceIds;

public class StarsView extends View implements ValueAnimator.AnimatorUpdateListener {

    public final Rect leftBounds = new Rect();
    public final Rect centerBounds = new Rect();
    public final Rect rightBounds = new Rect();

    public final Drawable leftDrawable;
    public final Drawable centerDrawable;
    public final Drawable rightDrawable;

    /**
     * Number of filled stars: 0 or less fills none, 1 the left, 2 the left and center, and 3 or
     * more all three.
     */
    public int starCount;

    public StarsView(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray ta = context.obtainStyledAttributes(attrs, ResourceIds.attrsSpinner);
        // Any of the three drawables may be missing, and onDraw skips a null one.
        leftDrawable = ta.getDrawable(0);
        centerDrawable = ta.getDrawable(1);
        rightDrawable = ta.getDrawable(2);
        ta.recycle();
    }

    @Override
    public final void onAnimationUpdate(ValueAnimator animation) {
        // Scales both axes by the same animated value, about the view's pivot.
        float currentScale = (Float) animation.getAnimatedValue();
        setScaleX(currentScale);
        setScaleY(currentScale);
    }

    @Override
    public final void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int width = getMeasuredWidth() - getPaddingLeft() - getPaddingRight();
        // The height spec is ignored; for example, a content width of 417 gives a height of 417 *
        // 89 / 208.5 = 178, plus vertical padding.
        int height = (int) (89f * width / 208.5f) + getPaddingTop();
        setMeasuredDimension(getMeasuredWidth(), height + getPaddingBottom());
    }

    @Override
    public final void onSizeChanged(int w, int h, int oldW, int oldH) {
        super.onSizeChanged(w, h, oldW, oldH);

        int left = getPaddingLeft();
        int top = getPaddingTop();

        int width = w - left - getPaddingRight();
        int height = h - top - getPaddingBottom();

        // With a content width of 417, centerSize is 143 and sideSize is 105; 52.5 + 71.5 + 52.5
        // leaves 16 free units on each side of the center star.
        int centerSize = (int) (width * 71.5f / 208.5f);
        int sideSize = (int) (width * 52.5f / 208.5f);

        // left
        leftBounds.set(0, 0, sideSize, sideSize);
        // The side stars start 36.5 of 89 units down, so with a height of 178 they sit 73px below
        // the top padding and end at the bottom of the content, since 36.5 + 52.5 = 89.
        leftBounds.offset(left, (int) (height * 36.5f / 89f) + top);

        // center
        centerBounds.set(0, 0, centerSize, centerSize);
        centerBounds.offset(left + (width - centerSize) / 2, top);

        // right
        rightBounds.set(0, 0, sideSize, sideSize);
        rightBounds.offset(left + width - sideSize, (int) (height * 36.5f / 89f) + top);
    }

    @Override
    public final void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The selected-and-enabled state set marks a filled star and the empty state set an
        // unfilled one.
        int[] emptyState = StateDrawableFactory.EMPTY_STATE_SET;
        int[] fullState = StateDrawableFactory.STATE_SELECTED_ENABLED;
        Drawable drawable = leftDrawable;
        if (drawable != null) {
            drawable.setState(starCount >= 1 ? fullState : emptyState);
            drawable.setBounds(leftBounds);
            drawable.draw(canvas);
        }
        drawable = centerDrawable;
        if (drawable != null) {
            drawable.setState(starCount >= 2 ? fullState : emptyState);
            drawable.setBounds(centerBounds);
            drawable.draw(canvas);
        }
        drawable = rightDrawable;
        if (drawable != null) {
            drawable.setState(starCount >= 3 ? fullState : emptyState);
            drawable.setBounds(rightBounds);
            drawable.draw(canvas);
        }
    }

    public void setStars(int count) {
        // There is no range check; values above 3 draw the same as 3.
        starCount = count;
        invalidate();
    }
}
