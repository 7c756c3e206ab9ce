/*
 * A Glide transformation that center-crops the image to the requested size and then paints the
 * result as a circle on a new transparent bitmap. equals, hashCode and updateDiskCacheKey all use
 * one constant, so Glide's memory and disk caches treat every instance as the same transformation.
 */
package app.imageloading;

import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Shader;

import com.bumptech.glide.load.Key;
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;

import java.security.MessageDigest;

public final class CircleTransformation extends CenterCrop {
    @Override
    public final Bitmap transform(BitmapPool pool, Bitmap toTransform, int outWidth, int outHeight) {
        Bitmap bitmapTransform = super.transform(pool, toTransform, outWidth, outHeight);
        Bitmap result = Bitmap.createBitmap(bitmapTransform.getWidth(), bitmapTransform.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(result);
        // Anti-aliasing smooths the circle's edge.
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setFilterBitmap(true);
        paint.setShader(new BitmapShader(bitmapTransform, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
        // Center and radius come from the cropped bitmap. For a 120x120 crop, the circle is
        // centered at (60, 60) with radius 60, and the four corners stay transparent. The radius
        // uses the width only.
        canvas.drawCircle(bitmapTransform.getWidth() / 2.0f, bitmapTransform.getHeight() / 2.0f, bitmapTransform.getWidth() / 2.0f, paint);
        return result;
    }

    @Override
    public final void updateDiskCacheKey(MessageDigest messageDigest) {
        // Changing this string makes Glide miss disk-cache entries that were written under the old
        // key.
        messageDigest.update("com.prisario.mix.image.CircleTransformation".getBytes(Key.CHARSET));
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof CircleTransformation;
    }

    @Override
    public int hashCode() {
        return "com.prisario.mix.image.CircleTransformation".hashCode();
    }
}
