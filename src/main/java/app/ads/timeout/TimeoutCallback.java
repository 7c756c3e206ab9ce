package app.ads.timeout;

import ads.BaseAd;
import app.adcache.AdManager;

/** Hands the answer of a rewarded ad request (null: none) to its RewardTimeout. */
public final class TimeoutCallback implements AdManager.AdCallback {
    public final RewardTimeout timeout;

    public TimeoutCallback(RewardTimeout timeout) {
        this.timeout = timeout;
    }

    @Override
    public void onLoaded(BaseAd ad) {
        timeout.complete(ad);
    }
}
