package animation.lottie;

import collection.BoundedCache;

import com.airbnb.lottie.j_2;

/**
 * Shared cache keyed by string.
 */
public final class LottieCompositionCache {
  public static final LottieCompositionCache INSTANCE = new LottieCompositionCache();

  /**
   * Holds up to 20 entries and is shared process-wide through INSTANCE.
   */
  public final BoundedCache<String, j_2> cache = new BoundedCache<>(
      20);
}
