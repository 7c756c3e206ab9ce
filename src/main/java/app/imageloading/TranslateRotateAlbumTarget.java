package app.imageloading;

import android.graphics.drawable.Drawable;

import com.prisario.mix.view.TranslateRotateAlbumView;

public final class TranslateRotateAlbumTarget extends q3.c_2<Drawable> {
    public final TranslateRotateAlbumView albumView;
    public final int index;

    public TranslateRotateAlbumTarget(TranslateRotateAlbumView albumView, int index) {
        this.albumView = albumView;
        this.index = index;
    }

    @Override
    public final void c(Drawable errorDrawable) {
        // Index 0 selects the first slot; any other value, not just 1, selects the second.
        if (this.index == 0) {
            this.albumView.firstAlbumDrawable = null;
        } else {
            this.albumView.secondAlbumDrawable = null;
        }
        // postInvalidate, unlike invalidate, may be called off the UI thread.
        this.albumView.postInvalidate();
    }

    /**
     * h and f leave both drawable fields unchanged.
     */
    @Override
    public final void h(Drawable placeholder) {
    }

    @Override
    public final void f(Drawable drawable) {
    }

    @Override
    public final void b(Object obj) {
        Drawable drawable = (Drawable) obj;
        if (this.index == 0) {
            this.albumView.firstAlbumDrawable = drawable;
        } else {
            this.albumView.secondAlbumDrawable = drawable;
        }
        this.albumView.postInvalidate();
    }
}
