/*
 * Bridges a ValueAnimator to the preview view held by the owning PreviewAnimator, so each animated
 * value change schedules a redraw.
 */
package app.bpm.ui;

import android.animation.ValueAnimator;

import com.prisario.mix.view.BpmSettingPreviewView;

// Redraws the preview view on every animation frame.
public final class PreviewAnimUpdater implements ValueAnimator.AnimatorUpdateListener {
    public final BpmSettingPreviewView.PreviewAnimator owner;

    public PreviewAnimUpdater(BpmSettingPreviewView.PreviewAnimator owner) {
        this.owner = owner;
    }

    @Override
    public final void onAnimationUpdate(ValueAnimator animation) {
        // postInvalidate queues the redraw for the view's UI thread.
        owner.previewView.postInvalidate();
    }
}
