/*
 * Wraps one call so that callers can set an Application as the context of a SoundPool.Builder.
 */
package app.ads;

import android.app.Application;
import android.media.SoundPool;

public final class SoundPoolHelper {

  /**
   * See {@link android.media.SoundPool.Builder#setContext(android.content.Context)}.
   */
  public static void setBuilderContext(SoundPool.Builder builder,
      Application context) {
    builder.setContext(context);
  }
}
