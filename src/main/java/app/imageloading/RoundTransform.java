package app.imageloading;

import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;

import java.security.MessageDigest;

public final class RoundTransform extends h3.h_2 {
    public final int radius;

    public RoundTransform(int radius) {
        this.radius = radius;
    }

    @Override
    public final void a(MessageDigest messageDigest) {
        // Radius is part of the key, so radii are keyed apart; radius 8 appends "-8".
        messageDigest.update(("com.prisario.mix.image.RoundTransform-" + this.radius).getBytes(y2.f_2.a));
    }

    @Override
    public final Bitmap c(b3.c_2 bitmapPool, Bitmap toTransform, int outWidth, int outHeight) {
        Bitmap bitmapTransform = super.c(bitmapPool, toTransform, outWidth, outHeight);
        // Uses a pooled bitmap if one is returned, allocating only on null.
        Bitmap result = bitmapPool.c(bitmapTransform.getWidth(), bitmapTransform.getHeight(), Bitmap.Config.ARGB_8888);
        if (result == null) {
            result = Bitmap.createBitmap(bitmapTransform.getWidth(), bitmapTransform.getHeight(), Bitmap.Config.ARGB_8888);
        }
        Canvas canvas = new Canvas(result);
        Paint paint = new Paint(1);
        paint.setShader(new BitmapShader(bitmapTransform, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
        // Radius is in pixels of the transformed bitmap, used for both corner axes.
        canvas.drawRoundRect(new RectF(0.0f, 0.0f, bitmapTransform.getWidth(), bitmapTransform.getHeight()), this.radius, this.radius, paint);
        return result;
    }
}
