/*
 * A Glide transformation that center-crops the image and then draws it with corners rounded by
 * radius pixels. radius is part of equals, hashCode and the disk cache key, so each radius is
 * cached as a separate result, while instances with the same radius share one.
 */
package app.imageloading;

import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;

import com.bumptech.glide.load.Key;
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;

import java.security.MessageDigest;

public final class RoundTransform extends CenterCrop {
    public final int radius;

    public RoundTransform(int radius) {
        this.radius = radius;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof RoundTransform && ((RoundTransform) o).radius == this.radius;
    }

    @Override
    public int hashCode() {
        // For example, radius 16 gives the class-name string's hash times 31 plus 16, which agrees
        // with equals comparing radius.
        return "com.prisario.mix.image.RoundTransform".hashCode() * 31 + this.radius;
    }

    @Override
    public final void updateDiskCacheKey(MessageDigest messageDigest) {
        messageDigest.update(("com.prisario.mix.image.RoundTransform-" + this.radius).getBytes(Key.CHARSET));
    }

    @Override
    public final Bitmap transform(BitmapPool bitmapPool, Bitmap toTransform, int outWidth, int outHeight) {
        Bitmap bitmapTransform = super.transform(bitmapPool, toTransform, outWidth, outHeight);
        // Reuses a pooled bitmap of the cropped size when the pool hands one back, and falls back
        // to a new ARGB_8888 bitmap when it returns null.
        Bitmap result = bitmapPool.get(bitmapTransform.getWidth(), bitmapTransform.getHeight(), Bitmap.Config.ARGB_8888);
        if (result == null) {
            result = Bitmap.createBitmap(bitmapTransform.getWidth(), bitmapTransform.getHeight(), Bitmap.Config.ARGB_8888);
        }
        Canvas canvas = new Canvas(result);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setShader(new BitmapShader(bitmapTransform, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
        // The rectangle covers the whole bitmap and radius is used for both corner axes, so radius
        // 16 on a 100x100 crop rounds each corner with a 16-pixel arc.
        canvas.drawRoundRect(new RectF(0.0f, 0.0f, bitmapTransform.getWidth(), bitmapTransform.getHeight()), this.radius, this.radius, paint);
        return result;
    }
}
