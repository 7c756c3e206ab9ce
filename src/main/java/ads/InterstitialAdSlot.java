/*
 * Wraps an AdMob interstitial in the BaseAd lifecycle. Each load() creates a callback that stores
 * the ad, attaches a paid-event handler and forwards the outcome to the shared BaseAdListener.
 * Each show() installs a new full-screen callback that maps the SDK's shown, dismissed and failed
 * events onto onAdOpened and onAdClosed. Unlike the app-open slot, it leaves
 * AdManager.sessionStarted untouched.
 */
package ads;

import android.app.Activity;
import android.app.Application;

import androidx.annotation.NonNull;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;

import app.ads3.AdManager;

public final class InterstitialAdSlot extends BaseAd {

    public InterstitialAd interstitialAd;

    public InterstitialAdSlot(Application app, String groupName, String unitId) {
        super(app, groupName, unitId);
    }

    @Override
    public int getType() {
        return TYPE_INTERSTITIAL;
    }

    @Override
    public void load(String unitId) {
        AdRequest request = AdManager.buildAdRequest();
        InterstitialAdLoadCallback interstitialAdLoadCallback = new InterstitialAdLoadCallback() {
            @Override
            public void onAdLoaded(@NonNull InterstitialAd ad) {
                super.onAdLoaded(ad);
                interstitialAd = ad;
                ad.setOnPaidEventListener(new PaidEventHandler(InterstitialAdSlot.this, ad));
                // Going through BaseAdListener makes onLoadResult set LOADED and notify observers.
                listener.onAdLoaded();
            }

            @Override
            public void onAdFailedToLoad(@NonNull LoadAdError error) {
                super.onAdFailedToLoad(error);
                listener.onAdFailedToLoad(error);
            }
        };
        InterstitialAd.load(application, unitId, request, interstitialAdLoadCallback);
    }

    @Override
    public void release() {
        if (interstitialAd != null) {
            // Detaching the full-screen callback keeps later SDK events from reaching this
            // released slot's listener.
            interstitialAd.setFullScreenContentCallback(null);
            interstitialAd = null;
        }
    }

    @Override
    public void setAd(Object data) {
        if (data instanceof InterstitialAd) {
            InterstitialAd ad = (InterstitialAd) data;
            interstitialAd = ad;
            ad.setOnPaidEventListener(new PaidEventHandler(this, ad));
            // An interstitial handed in already loaded counts as loaded at once; any other object
            // is ignored.
            onLoadResult(true);
        }
    }

    @Override
    public boolean show(Activity activity) {
        if (interstitialAd == null) {
            return false;
        }
        if (activity == null) {
            return false;
        }

        interstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
            @Override
            public void onAdDismissedFullScreenContent() {
                // Called when fullscreen content is dismissed.
                super.onAdDismissedFullScreenContent();
                listener.onAdClosed();
            }

            @Override
            public void onAdFailedToShowFullScreenContent(AdError adError) {
                // Called when fullscreen content failed to show.
                super.onAdFailedToShowFullScreenContent(adError);
                // A failed show is handled as a close, so the slot leaves SHOWN and onAdClosed
                // resets it.
                listener.onAdClosed();
            }

            @Override
            public void onAdShowedFullScreenContent() {
                // Called when fullscreen content is shown.
                super.onAdShowedFullScreenContent();
                listener.onAdOpened();
            }
        });

        interstitialAd.show(activity);
        // True only means the show request was made; whether display succeeded arrives through the
        // callbacks above.
        return true;
    }
}
