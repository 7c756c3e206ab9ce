/*
 * A Glide view target that gives loaded drawables to a RotateAlbumView through setAlbumDrawable.
 */
package app.imageloading;

import android.graphics.drawable.Drawable;
import android.view.View;

import com.bumptech.glide.request.target.CustomViewTarget;
import com.bumptech.glide.request.transition.Transition;
import com.prisario.mix.view.RotateAlbumView;

public final class RotateAlbumTarget extends CustomViewTarget<RotateAlbumView, Drawable> {
    /**
     * The view is cast to RotateAlbumView here, so passing any other kind of view throws
     * ClassCastException when the target is constructed.
     */
    public RotateAlbumTarget(View view) {
        super((RotateAlbumView) view);
    }

    @Override
    public final void onResourceCleared(Drawable placeholder) {
        // Both clearing and failing clear the album drawable; only a ready resource sets one.
        view.setAlbumDrawable(null);
    }

    @Override
    public final void onResourceReady(Drawable obj, Transition<? super Drawable> transition) {
        view.setAlbumDrawable(obj);
    }

    @Override
    public final void onLoadFailed(Drawable errorDrawable) {
        view.setAlbumDrawable(null);
    }
}
