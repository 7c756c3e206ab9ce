package app.imageloading;

import android.graphics.drawable.Drawable;
import android.view.View;

import com.prisario.mix.view.RotateAlbumView;

public final class RotateAlbumTarget extends q3.d_2<RotateAlbumView, Drawable> {
    public RotateAlbumTarget(View view) {
        super(view);
    }

    @Override
    public final void i() {
        // Both i and c clear the album drawable; only b sets one.
        b.setAlbumDrawable(null);
    }

    @Override
    public final void b(Object obj) {
        // obj must be a Drawable, matching the type parameter.
        b.setAlbumDrawable((Drawable) obj);
    }

    @Override
    public final void c(Drawable errorDrawable) {
        b.setAlbumDrawable(null);
    }
}
