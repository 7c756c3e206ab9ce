/*
 * Holds the request flow shared by the ad controllers. requestAd asks the subclass's canShow,
 * takes a cached interstitial for nextPlacement when allowed, and always hands the result,
 * possibly null, to the subclass's showAd along with whether showing was allowed.
 */
package app.adv;

import ads.BaseAd;
import ads.InterstitialAdSlot;

import app.ads3.AdManager;

public abstract class BaseAdController {
    public String placement;

    public void requestAd(app.adcache.AdManager adCache, String nextPlacement) {
        boolean canShow = canShow(nextPlacement);
        InterstitialAdSlot ad = null;
        if (canShow) {
            BaseAd loaded;
            if (!AdManager.hideAds) {
                loaded = null;
            } else {
                loaded = adCache.pickCache(nextPlacement).take(nextPlacement);
            }
            // Only interstitial ads (type 2) are passed on
            if (loaded != null && loaded.getType() == 2) {
                ad = (InterstitialAdSlot) loaded;
            }
        }
        showAd(ad, canShow);
    }

    public abstract boolean canShow(String str);

    public abstract void showAd(BaseAd adSlot, boolean adRequested);
}
