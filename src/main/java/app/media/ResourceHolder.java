/*
 * Holds one shared, mutable Resources reference in a static box that callers set and read.
 */
package app.media;

import android.content.res.Resources;

/**
 * Simple Resources holder.
 */
public final class ResourceHolder {

    public static final ResourceBox box = new ResourceBox();

    public static final class ResourceBox {

        public Resources resources;

    }

}
