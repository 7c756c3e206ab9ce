package androidx.appcompat.widget;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.prisario.mix.data.AudioItem;

import dj.music.mix.audio.effect.mixer.R;

/**
 * The app's own helpers that the shrinker merged under AppCompat's package (AppCompat has no such
 * class): float equality, the state of a context's screen, album art of a track.
 */
public final class j_2 {

    /** An instance is also posted on its own as the event that output audios were marked viewed. */
    public j_2() {
    }

    /**
     * Fills the grid row by row with the views of its element type found under root, in layout
     * order (the beat maker's and the beat lesson's pads: one row per channel). Cells without a
     * view stay null.
     */
    public static void g(Object[][] grid, android.view.View root) {
        Class<?> type = grid.getClass().getComponentType().getComponentType();
        java.util.ArrayList<android.view.View> found = new java.util.ArrayList<>();
        collect(root, type, found);
        int next = 0;
        for (Object[] row : grid) {
            for (int j = 0; j < row.length && next < found.size(); j++) {
                row[j] = found.get(next++);
            }
        }
    }

    private static void collect(android.view.View view, Class<?> type, java.util.List<android.view.View> found) {
        if (type.isInstance(view)) {
            found.add(view);
            return;
        }
        if (view instanceof android.view.ViewGroup) {
            android.view.ViewGroup group = (android.view.ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collect(group.getChildAt(i), type, found);
            }
        }
    }

    /** True when the two values are equal. */
    public static boolean e(float a, float b) {
        return a == b;
    }

    /** True when context belongs to a screen that is finishing or destroyed (no image loads then). */
    public static boolean h(Context context) {
        while (context instanceof ContextWrapper && !(context instanceof Activity)) {
            context = ((ContextWrapper) context).getBaseContext();
        }
        if (context instanceof Activity) {
            Activity activity = (Activity) context;
            return activity.isFinishing() || activity.isDestroyed();
        }
        return false;
    }

    /** Where a track's album art is: its stored album art path, else the MediaStore album art. */
    public static String f(AudioItem item) {
        if (item == null) {
            return null;
        }
        if (item.albumPath != null) {
            return item.albumPath;
        }
        return item.albumId > 0 ? "content://media/external/audio/albumart/" + item.albumId : null;
    }

    /** Loads the image at url into view, showing placeholderRes while loading and on failure. */
    public static void j(ImageView view, String url, int placeholderRes) {
        if (h(view.getContext())) {
            return;
        }
        Glide.with(view).load(url).placeholder(placeholderRes).error(placeholderRes).into(view);
    }

    /** Loads the drawable resource res into view (nothing while its screen is closing). */
    public static void i(ImageView view, int res) {
        if (h(view.getContext())) {
            return;
        }
        Glide.with(view).load(res).into(view);
    }

    /** Shows the track's album art in view. */
    public static void k(ImageView view, AudioItem item) {
        j(view, f(item), R.drawable.vector_default_music);
    }

    /** Shows the track's album art on a deck's disc; the disc's default album shows without one. */
    public static void k(com.prisario.mix.view.RotateAlbumView view, AudioItem item) {
        view.setAlbumDrawable(null);
        String url = f(item);
        if (url == null || h(view.getContext())) {
            return;
        }
        Glide.with(view).load(url).into(new com.bumptech.glide.request.target.CustomViewTarget<com.prisario.mix.view.RotateAlbumView, android.graphics.drawable.Drawable>(view) {
            @Override
            public void onResourceReady(android.graphics.drawable.Drawable resource, com.bumptech.glide.request.transition.Transition<? super android.graphics.drawable.Drawable> transition) {
                getView().setAlbumDrawable(resource);
            }

            @Override
            public void onLoadFailed(android.graphics.drawable.Drawable errorDrawable) {
                getView().setAlbumDrawable(null);
            }

            @Override
            protected void onResourceCleared(android.graphics.drawable.Drawable placeholder) {
                getView().setAlbumDrawable(null);
            }
        });
    }
}
