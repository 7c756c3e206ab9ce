/*
 * Keeps one process-wide LRU cache, reached through INSTANCE, holding up to 20 Lottie compositions
 * looked up by string key.
 */
package animation.lottie;

import androidx.collection.LruCache;

import com.airbnb.lottie.LottieComposition;

/**
 * Shared cache keyed by string.
 */
public final class LottieCompositionCache {
  public static final LottieCompositionCache INSTANCE = new LottieCompositionCache();

  public final LruCache<String, LottieComposition> cache = new LruCache<>(
      20);
}
