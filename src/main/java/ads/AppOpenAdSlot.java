/*
 * Wraps an AdMob app-open ad in the BaseAd lifecycle. load() requests through one reusable load
 * callback, which stores the ad, attaches a paid-event handler and forwards success or failure to
 * the shared BaseAdListener; setAd does the same for an ad object handed in already loaded. show()
 * installs a full-screen callback whose events set AdManager.sessionStarted, which
 * AppOpenActivityListener reads to avoid stacking a second app-open ad. The same callback feeds
 * open and close events back into the listener.
 */
package ads;

import android.app.Activity;
import android.app.Application;

import androidx.annotation.NonNull;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.appopen.AppOpenAd;

import app.ads3.AdManager;

public final class AppOpenAdSlot extends BaseAd {

    public AppOpenAd appOpenAd;
    public final AppOpenLoadCallback loadCallback = new AppOpenLoadCallback();

    public AppOpenAdSlot(Application app, String groupName, String unitId) {
        super(app, groupName, unitId);
    }

    @Override
    public int getType() {
        return TYPE_APP_OPEN;
    }

    @Override
    public void load(String unitId) {
        AdRequest request = AdManager.buildAdRequest();
        AppOpenAd.load(application, unitId, request, loadCallback);
    }

    @Override
    public void release() {
        if (appOpenAd != null) {
            appOpenAd = null;
        }
    }

    @Override
    public void setAd(Object data) {
        if (data instanceof AppOpenAd) {
            AppOpenAd ad = (AppOpenAd) data;
            appOpenAd = ad;
            ad.setOnPaidEventListener(new PaidEventHandler(this, ad));
            // An ad supplied from outside counts as loaded at once; objects of other types are
            // ignored and leave the state unchanged.
            onLoadResult(true);
        }
    }

    @Override
    public boolean show(final Activity activity) {
        if (appOpenAd != null && activity != null) {
            AdManager.sessionStarted = true;
            appOpenAd.setFullScreenContentCallback(new AppOpenFullScreenCallback());
            AdManager.sessionStarted = true;
            appOpenAd.show(activity);
            // Returns true as soon as show is requested, before the SDK confirms display, so
            // BaseAd.showAd moves the state to SHOWN.
            return true;
        }
        return false;
    }

    public final class AppOpenLoadCallback extends AppOpenAd.AppOpenAdLoadCallback {
        @Override
        public void onAdLoaded(@NonNull AppOpenAd ad) {
            // Called when an app open ad has loaded.
            appOpenAd = ad;
            ad.setOnPaidEventListener(new PaidEventHandler(AppOpenAdSlot.this, ad));
            listener.onAdLoaded();
        }

        @Override
        public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
            listener.onAdFailedToLoad(loadAdError);
        }
    }

    public final class AppOpenFullScreenCallback extends FullScreenContentCallback {
        @Override
        public void onAdDismissedFullScreenContent() {
            // Called when fullscreen content is dismissed.
            AdManager.sessionStarted = false;
            // Clearing sessionStarted lets a later qualifying event show another app-open ad;
            // onAdClosed then resets this slot through the default resumeContainer.
            listener.onAdClosed();
        }

        @Override
        public void onAdFailedToShowFullScreenContent(@NonNull AdError adError) {
            // Called when fullscreen content failed to show.
            AdManager.sessionStarted = false;
            // A failed show is treated as a close, so the slot still resets instead of staying in
            // SHOWN.
            listener.onAdClosed();
        }

        @Override
        public void onAdShowedFullScreenContent() {
            // Called when fullscreen content is shown.
            AdManager.sessionStarted = true;
            listener.onAdOpened();
        }
    }
}
