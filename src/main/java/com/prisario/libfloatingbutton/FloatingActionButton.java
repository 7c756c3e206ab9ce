/*
 * Draws a circular button directly on its canvas, as a filled circle with a shadow layer, an
 * optional centred icon and a ripple drawn on top. Measurement always yields a square that
 * includes room for the shadow. onSizeChanged then derives the circle and icon rectangles that
 * onDraw uses. Show and hide are posted runnables that call animateTranslation to slide the view
 * vertically by its height plus bottom margin. visibilityState records the target state, using
 * View.VISIBLE (0) or View.INVISIBLE (4), so repeat requests are ignored. The nested
 * ScrollListener forwards RecyclerView scroll events to an optional delegate before its superclass
 * handles them.
 */
package com.prisario.libfloatingbutton;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.RippleDrawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.TranslateAnimation;

import androidx.recyclerview.widget.RecyclerView;

import com.prisario.mix.view.CustomFloatingActionButton;

import res.DrawableLoader;

import app.util3.DensityUtil;
import app.util3.DrawableFactory;

import app.fab.FabAnimationListener;
import app.fab.FabScrollListener;
import app.fab.StyleableIds;

public class FloatingActionButton extends View {
    public final Rect circleBounds;
    public final Rect iconBounds;
    public final Paint shadowPaint;
    /**
     * Single instances, so removeCallbacks can cancel a pending post of either one.
     */
    public final ShowRunnable showRunnable = new ShowRunnable();
    public final HideRunnable hideRunnable = new HideRunnable();
    public int normalColor;
    public int pressedColor;
    public RippleDrawable rippleBackground;
    public Drawable imageDrawable;
    public int shadowColor;
    public int shadowRadius;
    public int shadowDx;
    public int shadowDy;
    public int shadowPadding;
    public int iconSize;
    public final AccelerateDecelerateInterpolator interpolator = new AccelerateDecelerateInterpolator();
    /**
     * Compared in animateTranslation to drop a request for the state already targeted; seeded from
     * getVisibility() at the end of the constructor.
     */
    public int visibilityState = 0;
    public int unusedFlag = 0;

    public FloatingActionButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.circleBounds = new Rect();
        this.iconBounds = new Rect();
        // These dp defaults apply when no attribute overrides them; pressedColor stays 0 unless
        // set, and 0 means no pressed colour at draw time.
        this.shadowRadius = DensityUtil.dp2px(context, 2f);
        this.shadowDx = DensityUtil.dp2px(context, 0f);
        this.shadowDy = DensityUtil.dp2px(context, 1f);
        this.shadowPadding = DensityUtil.dp2px(context, 4f);
        this.shadowColor = 0x33000000;
        this.normalColor = 0xFF5677FC;
        int rippleColor = 0x33FFFFFF;
        if (attrs != null) {
            TypedArray ta = context.obtainStyledAttributes(attrs, StyleableIds.attrs);
            try {
                this.shadowRadius = ta.getDimensionPixelSize(13, this.shadowRadius);
                this.shadowDx = ta.getDimensionPixelSize(14, this.shadowDx);
                this.shadowDy = ta.getDimensionPixelSize(15, this.shadowDy);
                this.shadowColor = ta.getColor(12, this.shadowColor);
                this.normalColor = ta.getColor(9, this.normalColor);
                this.pressedColor = ta.getColor(10, this.pressedColor);
                rippleColor = ta.getColor(11, 0x33FFFFFF);
                this.iconSize = ta.getDimensionPixelSize(8, this.iconSize);
                int iconId = ta.getResourceId(7, 0);
                if (iconId != 0) {
                    this.imageDrawable = DrawableLoader.getDrawable(context, iconId);
                }
            } finally {
                // Recycled in finally so the TypedArray is released even if reading an attribute
                // throws.
                ta.recycle();
            }
        }
        this.shadowPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        this.shadowPaint.setStyle(Paint.Style.FILL);
        // The shadow layer sits on the fill paint itself, so drawing the circle also draws its
        // shadow; setShadowColor must rebuild it.
        this.shadowPaint.setShadowLayer(this.shadowRadius, this.shadowDx, this.shadowDy, this.shadowColor);
        setRippleColor(rippleColor);
        this.visibilityState = getVisibility();
    }

    public static int marginBottomOf(FloatingActionButton fab) {
        return fab.getMarginBottom();
    }

    /**
     * State is recorded before the animation starts, so a second call for the same state while it
     * runs returns early.
     */
    public static void animateTranslation(FloatingActionButton fab, int fromY, int toY, int state) {
        if (fab.visibilityState == state) {
            return;
        }
        fab.visibilityState = state;
        fab.clearAnimation();
        // The X values are equal, so movement is vertical only; the Y values are pixel offsets
        // from the layout position.
        TranslateAnimation animation = new TranslateAnimation(fab.getTranslationX(), fab.getTranslationX(), fromY, toY);
        animation.setDuration(200L);
        // With fillAfter false, the offset is not kept after the 200 ms run.
        animation.setFillAfter(false);
        animation.setInterpolator(fab.interpolator);
        animation.setAnimationListener(new FabAnimationListener(fab));
        fab.startAnimation(animation);
    }

    private int getMarginBottom() {
        // Non-margin layout params give 0, so the slide distance is then just the view height.
        ViewGroup.LayoutParams params = getLayoutParams();
        if (params instanceof ViewGroup.MarginLayoutParams) {
            return ((ViewGroup.MarginLayoutParams) params).bottomMargin;
        }
        return 0;
    }

    private void setRippleColor(int color) {
        this.rippleBackground = DrawableFactory.createRippleOval(0, color);
    }

    public void setShownAnimated(boolean animated) {
        // Pending show and hide posts are both cancelled, so only the latest request runs.
        removeCallbacks(this.showRunnable);
        removeCallbacks(this.hideRunnable);
        // Both paths hide the button: true posts the slide-out, and false sets INVISIBLE at once
        // with no animation.
        if (animated) {
            // Posting defers the run, so getHeight() is read when the runnable executes rather
            // than now.
            post(this.hideRunnable);
            return;
        }
        this.visibilityState = 4;
        clearAnimation();
        setVisibility(this.visibilityState);
    }

    public void show() {
        removeCallbacks(this.showRunnable);
        removeCallbacks(this.hideRunnable);
        post(this.showRunnable);
    }

    @Override // android.view.View
    public final void drawableHotspotChanged(float x, float y) {
        // The ripple is drawn manually rather than set as the background, so hotspot and state
        // changes must be forwarded here.
        Drawable drawable = this.rippleBackground;
        if (drawable != null) {
            drawable.setHotspot(x, y);
        }
        super.drawableHotspotChanged(x, y);
    }

    @Override // android.view.View
    public final void drawableStateChanged() {
        Drawable drawable = this.rippleBackground;
        if (drawable != null) {
            drawable.setState(getDrawableState());
        }
        Drawable image = this.imageDrawable;
        if (image != null) {
            image.setState(getDrawableState());
        }
        super.drawableStateChanged();
    }

    @Override // android.view.View
    public final void onDraw(Canvas canvas) {
        // A pressed colour of 0 falls back to normalColor, so fully transparent black cannot serve
        // as a pressed colour.
        if (isPressed() && this.pressedColor != 0) {
            this.shadowPaint.setColor(this.pressedColor);
        } else {
            this.shadowPaint.setColor(this.normalColor);
        }
        // Paint order is circle, then icon, then ripple on top; the bounds come from
        // onSizeChanged.
        canvas.drawCircle(this.circleBounds.centerX(), this.circleBounds.centerY(), this.circleBounds.width() / 2.0f, this.shadowPaint);
        Drawable drawable = this.imageDrawable;
        if (drawable != null) {
            drawable.setBounds(this.iconBounds);
            this.imageDrawable.draw(canvas);
        }
        Drawable drawable2 = this.rippleBackground;
        if (drawable2 != null) {
            drawable2.setBounds(this.circleBounds);
            this.rippleBackground.draw(canvas);
        }
    }

    @Override // android.view.View
    public final void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int desiredWidth;
        int desiredHeight;
        int desiredSize;
        int desiredWidth2 = View.MeasureSpec.getMode(widthMeasureSpec);
        // Integer.MIN_VALUE is MeasureSpec.AT_MOST; in that mode the parent's limit is ignored and
        // 56dp is used, while other modes take the spec size.
        if (desiredWidth2 == Integer.MIN_VALUE) {
            desiredWidth = DensityUtil.dp2px(getContext(), 56f);
        } else {
            desiredWidth = View.MeasureSpec.getSize(widthMeasureSpec);
        }
        int desiredHeight2 = View.MeasureSpec.getMode(heightMeasureSpec);
        if (desiredHeight2 == Integer.MIN_VALUE) {
            desiredHeight = DensityUtil.dp2px(getContext(), 56f);
        } else {
            desiredHeight = View.MeasureSpec.getSize(heightMeasureSpec);
        }
        int desiredSize2 = Math.min(desiredWidth, desiredHeight);
        // Room for the shadow is added on both sides; for example, min(112,112)=112 with a 4px
        // radius gives a 120px square.
        if (this.shadowRadius > 0) {
            desiredSize = desiredSize2 + (this.shadowRadius * 2);
        } else {
            desiredSize = desiredSize2;
        }
        // The view is always square.
        super.onMeasure(View.MeasureSpec.makeMeasureSpec(desiredSize, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(desiredSize, View.MeasureSpec.EXACTLY));
    }

    @Override // android.view.View
    public final void onSizeChanged(int width, int height, int oldWidth, int oldHeight) {
        int size;
        super.onSizeChanged(width, height, oldWidth, oldHeight);
        if (width > 0 && height > 0) {
            int l = getPaddingLeft();
            int t = getPaddingTop();
            int r = width - getPaddingRight();
            int b = height - getPaddingBottom();
            // The padded area is shifted against the shadow offset, then inset by the radius. With
            // 120px, dx=0, dy=2 and r=4, this gives (4,2,116,114).
            this.circleBounds.set(l, t, r, b);
            this.circleBounds.offset(-this.shadowDx, -this.shadowDy);
            this.circleBounds.inset(this.shadowRadius, this.shadowRadius);
            this.iconBounds.set(this.circleBounds);
            // An iconSize of 0 means no attribute was given, so 36dp is used.
            if (this.iconSize == 0) {
                size = DensityUtil.dp2px(getContext(), 36f);
            } else {
                size = this.iconSize;
            }
            // The icon rectangle is centred inside the circle; for example, (112-72)/2 gives an
            // inset of 20px per side. A larger icon gives a negative offset, which grows the
            // bounds.
            int offset = (this.iconBounds.width() - size) / 2;
            this.iconBounds.inset(offset, offset);
        }
    }

    @Override // android.view.View
    public final boolean onTouchEvent(MotionEvent event) {
        boolean result = super.onTouchEvent(event);
        // A disabled or hidden button keeps its press state.
        if (!isEnabled() || getVisibility() != View.VISIBLE) {
            return result;
        }
        // Press state is set explicitly, and ACTION_MOVE leaves it unchanged; the result from
        // View's own handling is returned as is.
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                setPressed(true);
                invalidate();
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                setPressed(false);
                invalidate();
                break;
        }
        return result;
    }

    public void setImageDrawable(Drawable drawable) {
        this.imageDrawable = drawable;
        invalidate();
    }

    public void setImageResource(int resId) {
        // Resolved through DrawableLoader, and then redrawn via setImageDrawable.
        setImageDrawable(DrawableLoader.getDrawable(getContext(), resId));
    }

    public void setNormalColor(int color) {
        this.normalColor = color;
        invalidate();
    }

    public void setPressedColor(int color) {
        // No redraw is requested here; the colour is used at the next draw while pressed.
        this.pressedColor = color;
    }

    public void setShadowColor(int shadowColor) {
        this.shadowColor = shadowColor;
        // The shadow colour is baked into the paint's layer, so the layer is rebuilt with the
        // stored radius and offsets.
        this.shadowPaint.setShadowLayer(this.shadowRadius, this.shadowDx, this.shadowDy, shadowColor);
        invalidate();
    }

    public final class ScrollListener extends FabScrollListener {
        /**
         * Optional; when set, it receives each scroll callback before the superclass does.
         */
        public RecyclerView.OnScrollListener delegate;
        public final CustomFloatingActionButton button;

        public ScrollListener(CustomFloatingActionButton button) {
            this.button = button;
        }

        @Override
        public final void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            RecyclerView.OnScrollListener delegate = this.delegate;
            if (delegate != null) {
                delegate.onScrollStateChanged(recyclerView, newState);
            }
            super.onScrollStateChanged(recyclerView, newState);
        }

        @Override
        public final void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            RecyclerView.OnScrollListener delegate = this.delegate;
            if (delegate != null) {
                delegate.onScrolled(recyclerView, dx, dy);
            }
            super.onScrolled(recyclerView, dx, dy);
        }
    }

    private final class ShowRunnable implements Runnable {
        private ShowRunnable() {
        }

        @Override
        public final void run() {
            FloatingActionButton button = FloatingActionButton.this;
            // Slides up from one height plus bottom margin below into place, targeting state 0
            // (VISIBLE).
            FloatingActionButton.animateTranslation(button, button.getHeight() + FloatingActionButton.marginBottomOf(button), 0, 0);
        }
    }

    private final class HideRunnable implements Runnable {
        private HideRunnable() {
        }

        @Override
        public final void run() {
            FloatingActionButton button = FloatingActionButton.this;
            // Slides down from place to one height plus bottom margin below, targeting state 4
            // (INVISIBLE).
            FloatingActionButton.animateTranslation(button, 0, button.getHeight() + FloatingActionButton.marginBottomOf(button), 4);
        }
    }
}
