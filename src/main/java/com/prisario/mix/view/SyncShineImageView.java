/*
 * Makes an image view pulse its background and image alpha in step with a shared PulseAnimator.
 * updateShine registers this view as a listener while it is shining and attached. Otherwise it
 * restores full alpha and unregisters, calling updatePulse after each change to the list.
 * setShineHelper moves the view between animators, so views given the same animator pulse
 * together.
 */
package com.prisario.mix.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

import app.core.PulseAnimator;

public class SyncShineImageView extends AppCompatImageView implements PulseAnimator.AlphaListener {

    public PulseAnimator shineHelper;

    public SyncShineImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SyncShineImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * A view that is never handed a shared animator creates its own on first use, so it pulses
     * alone.
     */
    private PulseAnimator getShineHelper() {
        if (shineHelper == null) {
            shineHelper = new PulseAnimator();
        }
        return shineHelper;
    }

    public boolean attached;
    public boolean shining;
    /**
     * The field starts at 0, but attaching runs updateShine, which sets it to 255 unless the view
     * is shining.
     */
    public int shineAlpha;

    @Override
    public final void onShineAlphaChanged(int alpha) {
        this.shineAlpha = alpha;
        invalidate();
    }

    public final void updateShine() {
        PulseAnimator helper = getShineHelper();
        if (shining && attached) {
            // The contains check prevents the view from being registered twice when updateShine
            // runs again while it is already shining.
            if (!helper.listeners.contains(this)) {
                helper.listeners.add(this);
                helper.updatePulse();
            }
        } else {
            // Full opacity is restored before unregistering, because no further pulse callbacks
            // will arrive to reset it.
            onShineAlphaChanged(255);
            helper.listeners.remove(this);
            helper.updatePulse();
        }
    }

    @Override
    public final void onAttachedToWindow() {
        super.onAttachedToWindow();
        attached = true;
        updateShine();
    }

    @Override
    public final void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        attached = false;
        updateShine();
    }

    @Override
    public final void onDraw(Canvas canvas) {
        Drawable background = getBackground();
        if (background != null) {
            background.setAlpha(shineAlpha);
        }
        Drawable image = getDrawable();
        if (image != null) {
            image.setAlpha(shineAlpha);
        }
        super.onDraw(canvas);
    }

    public void setShine(boolean shining) {
        if (this.shining != shining) {
            this.shining = shining;
            updateShine();
        }
    }

    public void setShineHelper(PulseAnimator shineHelper) {
        // The view leaves the old animator first, so the old one stops calling back into a view it
        // no longer drives.
        if (this.shineHelper != null) {
            this.shineHelper.listeners.remove(this);
            this.shineHelper.updatePulse();
        }
        this.shineHelper = shineHelper;
        updateShine();
    }
}
