package image.transcode;

import bytes.ByteArrayResource;

import io.Resource;

import android.graphics.Bitmap;

import java.io.ByteArrayOutputStream;

import load.LoadOptions;

/**
 * An {@link ResourceTranscoder} that converts {@link Bitmap Bitmaps} into
 * byte arrays by compressing them as JPEG at quality 100.
 */
public final class BitmapToBytesTranscoder implements ResourceTranscoder<Bitmap, byte[]> {
  /**
   * JPEG has no alpha channel, so transparent pixels are not kept in the output bytes.
   */
  public final Bitmap.CompressFormat format = Bitmap.CompressFormat.JPEG;
  public final int quality = 100;

  @Override public Resource<byte[]> transcode(Resource<Bitmap> toTranscode,
      LoadOptions options) {
    ByteArrayOutputStream os = new ByteArrayOutputStream();
    toTranscode.get().compress(format, quality, os);
    // The input resource is recycled once compressed; callers must not use it afterwards.
    toTranscode.recycle();
    return new ByteArrayResource(os.toByteArray());
  }
}
