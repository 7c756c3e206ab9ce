/*
 * Wraps one rewarded ad from the Google Mobile Ads SDK for a slot. The ad arrives either through
 * load, which requests it, or through setAd, which accepts one already loaded; both attach a
 * PaidEventHandler and then report success. show installs full-screen callbacks that forward open
 * and close events to the inherited listener, and it records progress in rewardStatus, which
 * getSlotType exposes. release detaches the callback and drops the ad, so show returns false until
 * a later load succeeds.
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
import com.google.android.gms.ads.rewarded.RewardedAd;
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback;

import app.ads3.AdManager;
import app.util3.LogUtils;

public final class RewardedAdHolder extends SizedAdSlot {
    /**
     * Null before a load succeeds and after release; show checks this before doing anything.
     */
    public RewardedAd rewardedAd;
    // 1 once the ad has been shown, 2 once the reward has been earned
    public int rewardStatus;

    public RewardedAdHolder(Application application, String unitId, String slotId) {
        super(application, unitId, slotId);
    }

    @Override
    public final void setAd(Object result) {
        // Objects of any other type, including null, are ignored without reporting a result.
        if (result instanceof RewardedAd) {
            rewardedAd = (RewardedAd) result;
            rewardedAd.setOnPaidEventListener(new PaidEventHandler(this, rewardedAd));
            // This path reports success through onLoadResult, while the load callback below calls
            // listener.onAdLoaded instead.
            onLoadResult(true);
        }
    }

    @Override
    public final void load(String unitId) {
        AdRequest request = AdManager.buildAdRequest();
        RewardedAdLoadCallback callback = new RewardedAdLoadCallback() {
            @Override
            public void onAdLoaded(RewardedAd rewardedAd) {
                super.onAdLoaded(rewardedAd);
                // The ad is stored before the listener is told, so a show started from onAdLoaded
                // finds it.
                RewardedAdHolder.this.rewardedAd = rewardedAd;
                rewardedAd.setOnPaidEventListener(new PaidEventHandler(RewardedAdHolder.this, rewardedAd));
                listener.onAdLoaded();
            }

            @Override
            public void onAdFailedToLoad(LoadAdError loadAdError) {
                super.onAdFailedToLoad(loadAdError);
                // On failure the field is left untouched, so an ad loaded earlier can still be
                // shown.
                listener.onAdFailedToLoad(loadAdError);
            }
        };
        RewardedAd.load(application, unitId, request, callback);
    }

    @Override
    public final void release() {
        if (rewardedAd != null) {
            // The content callback is cleared before the reference is dropped, so this ad keeps no
            // callback that reaches the listener.
            rewardedAd.setFullScreenContentCallback(null);
            rewardedAd = null;
        }
    }

    @Override
    public final int getType() {
        return 5;
    }

    @Override
    public final int getSlotType() {
        // Returns the reward progress instead of a fixed value: 0 from the start of show, 1 once
        // displayed, 2 once the reward is earned.
        return rewardStatus;
    }

    @Override
    public final boolean show(Activity activity) {
        if (LogUtils.DEBUG) {
        }
        if (rewardedAd == null || activity == null) {
            return false;
        }
        // Reset on every show so that a reward earned earlier is not reported again; for example,
        // a status of 2 from the previous show drops back to 0.
        rewardStatus = 0;
        rewardedAd.setFullScreenContentCallback(new FullScreenContentCallback() {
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
                // A failure to show is reported as a close with no preceding open, and
                // rewardStatus stays 0.
                listener.onAdClosed();
            }
        });
        rewardedAd.show(activity, new OnUserEarnedRewardListener() {
            @Override
            public void onUserEarnedReward(RewardItem p1) {
                if (LogUtils.DEBUG) {
                }
                // Only the fact of earning is recorded; the amount and type in the RewardItem are
                // not read.
                rewardStatus = 2;
            }
        });
        // True means the SDK was asked to show the ad, not that it was displayed.
        return true;
    }
}
