/*
 * Holds one rewarded interstitial ad for a slot and mirrors the rewarded holder, but it can obtain
 * an ad only through load. A successful load stores the ad, attaches a PaidEventHandler and calls
 * listener.onAdLoaded. show sets the full-screen callbacks that report opening and closing, and it
 * moves rewardStatus from 0 to 1 when the ad is shown and to 2 when the reward is earned.
 * getSlotType returns that status, and release clears the callback and the ad.
 */
package ads;

import android.app.Activity;
import android.app.Application;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.OnUserEarnedRewardListener;
import com.google.android.gms.ads.rewarded.RewardItem;
import com.google.android.gms.ads.rewardedinterstitial.RewardedInterstitialAd;
import com.google.android.gms.ads.rewardedinterstitial.RewardedInterstitialAdLoadCallback;

import app.ads3.AdManager;
import app.util3.LogUtils;

public final class RewardedInterstitialHolder extends SizedAdSlot {
    /**
     * Set only by a successful load and cleared by release; while it is null, show returns false.
     */
    public RewardedInterstitialAd rewardedInterstitialAd;
    // 1 once the ad has been shown, 2 once the reward has been earned
    public int rewardStatus;

    public RewardedInterstitialHolder(Application application, String unitId, String slotId) {
        super(application, unitId, slotId);
    }

    @Override
    public final void load(String unitId) {
        AdRequest request = AdManager.buildAdRequest();
        RewardedInterstitialAdLoadCallback callback = new RewardedInterstitialAdLoadCallback() {
            @Override
            public void onAdLoaded(RewardedInterstitialAd ad) {
                super.onAdLoaded(ad);
                // Stored before listeners are notified, so a show triggered from onAdLoaded can
                // use it right away.
                rewardedInterstitialAd = ad;
                ad.setOnPaidEventListener(new PaidEventHandler(RewardedInterstitialHolder.this, ad));
                listener.onAdLoaded();
            }

            @Override
            public void onAdFailedToLoad(LoadAdError loadAdError) {
                super.onAdFailedToLoad(loadAdError);
                // A failed load leaves any earlier ad in place and only forwards the error.
                listener.onAdFailedToLoad(loadAdError);
            }
        };
        RewardedInterstitialAd.load(application, unitId, request, callback);
        if (LogUtils.DEBUG) {
        }
    }

    @Override
    public final void release() {
        if (rewardedInterstitialAd != null) {
            // The callback is detached first, so the dropped ad no longer calls into this holder.
            rewardedInterstitialAd.setFullScreenContentCallback(null);
            rewardedInterstitialAd = null;
        }
    }

    @Override
    public final int getType() {
        // A fixed type code; the rewarded holder returns 5 instead.
        return 7;
    }

    @Override
    public final int getSlotType() {
        // Reports progress rather than a constant: 0 while showing starts, 1 once displayed, 2
        // once rewarded.
        return rewardStatus;
    }

    @Override
    public final boolean show(Activity activity) {
        if (LogUtils.DEBUG) {
        }
        if (rewardedInterstitialAd == null || activity == null) {
            return false;
        }
        // Cleared before each show so that a status of 1 or 2 from the last show does not carry
        // over.
        rewardStatus = 0;
        rewardedInterstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
            @Override
            public void onAdDismissedFullScreenContent() {
                super.onAdDismissedFullScreenContent();
                listener.onAdClosed();
            }

            @Override
            public void onAdShowedFullScreenContent() {
                super.onAdShowedFullScreenContent();
                rewardStatus = 1;
                listener.onAdOpened();
            }

            @Override
            public void onAdFailedToShowFullScreenContent(AdError adError) {
                super.onAdFailedToShowFullScreenContent(adError);
                // A show failure is reported to the listener as a close, and rewardStatus stays at
                // 0.
                listener.onAdClosed();
            }
        });
        rewardedInterstitialAd.show(activity, new OnUserEarnedRewardListener() {
            @Override
            public void onUserEarnedReward(RewardItem p1) {
                if (LogUtils.DEBUG) {
                }
                // The RewardItem is not inspected; any earned reward sets the status to 2.
                rewardStatus = 2;
            }
        });
        // True only means show was called on a loaded ad with an activity present.
        return true;
    }
}
