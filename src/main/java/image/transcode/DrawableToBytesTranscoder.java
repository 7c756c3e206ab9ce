/*
 * Turns a drawable into bytes according to its type. The bitmap of a BitmapDrawable is wrapped in
 * a pooled BitmapResource and JPEG-compressed by the bitmap transcoder. A GifDrawable resource
 * goes unchanged to the GIF transcoder, and any other drawable gives null.
 */
package image.transcode;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;

import com.bumptech.glide.load.resource.gif.GifDrawable;

import com.bumptech.glide.load.engine.Resource;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import com.bumptech.glide.load.Options;
import com.bumptech.glide.load.resource.transcode.ResourceTranscoder;

import com.bumptech.glide.load.resource.bitmap.BitmapResource;

/**
 * An {@link ResourceTranscoder} that converts {@link Drawable Drawables} into byte arrays by
 * obtaining the underlying {@link Bitmap} or {@link GifDrawable GifDrawables} when possible.
 */
public final class DrawableToBytesTranscoder implements ResourceTranscoder<Drawable, byte[]> {
  public final BitmapPool bitmapPool;
  public final BitmapToBytesTranscoder bitmapToBytesTranscoder;
  public final ResourceTranscoder gifToBytesTranscoder;

  public DrawableToBytesTranscoder(
      BitmapPool bitmapPool,
      BitmapToBytesTranscoder bitmapBytesTranscoder,
      ResourceTranscoder gifToBytesTranscoder) {
    this.bitmapPool = bitmapPool;
    this.bitmapToBytesTranscoder = bitmapBytesTranscoder;
    this.gifToBytesTranscoder = gifToBytesTranscoder;
  }

  @Override public Resource<byte[]> transcode(Resource<Drawable> toTranscode,
      Options options) {
    Drawable drawable = toTranscode.get();
    if (drawable instanceof BitmapDrawable) {
      // BitmapResource.obtain ties the bitmap to bitmapPool, so when the bitmap transcoder
      // recycles this resource after compressing, the bitmap goes back to the pool.
      Resource<Bitmap> bitmapResource =
          BitmapResource.obtain(((BitmapDrawable) drawable).getBitmap(),
              bitmapPool);
      return bitmapToBytesTranscoder.transcode(bitmapResource, options);
    } else if (drawable instanceof GifDrawable) {
      // The original Drawable resource is passed unchanged; gifToBytesTranscoder is untyped, so it
      // must accept a resource holding a GifDrawable.
      return gifToBytesTranscoder.transcode(toTranscode, options);
    } else {
      // Only Bitmap and GifDrawable Drawables are handled.
      return null;
    }
  }
}
