/*
 * Contract both caches implement: prepare starts a load, and take returns a ready ad or null.
 */
package app.adcache;

import androidx.annotation.Nullable;

import ads.BaseAd;

public interface AdProvider {

    void prepare(String name);

    @Nullable
    BaseAd take(String name);
}
