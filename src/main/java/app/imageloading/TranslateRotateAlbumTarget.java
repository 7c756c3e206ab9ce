/*
 * A Glide target that fills one of two drawable slots on a TranslateRotateAlbumView, chosen by
 * index, and asks the view to redraw after each change.
 */
package app.imageloading;

import android.graphics.drawable.Drawable;

import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;
import com.prisario.mix.view.TranslateRotateAlbumView;

public final class TranslateRotateAlbumTarget extends CustomTarget<Drawable> {
    public final TranslateRotateAlbumView albumView;
    /**
     * 0 selects firstAlbumDrawable; any other value, such as 1 or -1, selects secondAlbumDrawable.
     */
    public final int index;

    public TranslateRotateAlbumTarget(TranslateRotateAlbumView albumView, int index) {
        this.albumView = albumView;
        this.index = index;
    }

    @Override
    public final void onLoadFailed(Drawable errorDrawable) {
        if (this.index == 0) {
            this.albumView.firstAlbumDrawable = null;
        } else {
            this.albumView.secondAlbumDrawable = null;
        }
        // Unlike invalidate, postInvalidate may be called off the UI thread; the redraw then
        // happens later on that thread.
        this.albumView.postInvalidate();
    }

    /**
     * Clearing empties the slot as a failure does, so the view never draws a released bitmap.
     * Starting leaves both drawable fields unchanged.
     */
    @Override
    public final void onLoadCleared(Drawable placeholder) {
        onLoadFailed(placeholder);
    }

    @Override
    public final void onLoadStarted(Drawable drawable) {
    }

    @Override
    public final void onResourceReady(Drawable drawable, Transition<? super Drawable> transition) {
        if (this.index == 0) {
            this.albumView.firstAlbumDrawable = drawable;
        } else {
            this.albumView.secondAlbumDrawable = drawable;
        }
        this.albumView.postInvalidate();
    }
}
