package image.transcode;

import com.bumptech.glide.load.resource.bytes.BytesResource;

import com.bumptech.glide.load.engine.Resource;

import android.graphics.Bitmap;

import java.io.ByteArrayOutputStream;

import com.bumptech.glide.load.Options;
import com.bumptech.glide.load.resource.transcode.ResourceTranscoder;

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
      Options options) {
    ByteArrayOutputStream os = new ByteArrayOutputStream();
    toTranscode.get().compress(format, quality, os);
    // The input resource is recycled once compressed; callers must not use it afterwards.
    toTranscode.recycle();
    return new BytesResource(os.toByteArray());
  }
}
