package app.ads.timeout;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import ads.BaseAd;
import ads.EmptyAdListener;
import ads.SizedAdSlot;
import app.effect.ui.RewardCallback;

/**
 * Waits at most timeoutMillis for a rewarded ad. The callback hears once: 0 when no ad came in
 * time; otherwise the ad is shown and, when it closes, 1 if the reward was earned, else 0.
 */
public final class RewardTimeout {
    public final Activity activity;
    public final Handler handler = new Handler(Looper.getMainLooper());
    public long timeoutMillis;
    public RewardCallback callback;
    public TimeoutTask task;

    public RewardTimeout(Activity activity) {
        this.activity = activity;
    }

    public final void complete(BaseAd ad) {
        if (task != null) {
            handler.removeCallbacks(task);
            task = null;
        }
        final RewardCallback rewardCallback = callback;
        callback = null;
        if (rewardCallback == null) {
            return;
        }
        if (ad == null) {
            rewardCallback.onAdResult(0);
            return;
        }
        ad.addCallback(new EmptyAdListener() {
            @Override
            public void onAdClosed() {
                // a rewarded slot reports 2 once the user earned the reward
                boolean rewarded = ad instanceof SizedAdSlot && ((SizedAdSlot) ad).getSlotType() == 2;
                rewardCallback.onAdResult(rewarded ? 1 : 0);
            }
        });
        ad.showAd(activity);
    }

    /** Runs when the wait is over; the ad request's answer goes to listener. */
    public final class TimeoutTask implements Runnable {
        public final TimeoutCallback listener;

        public TimeoutTask(TimeoutCallback listener) {
            this.listener = listener;
        }

        @Override
        public void run() {
            if (task == this) {
                task = null;
                complete(null);
            }
        }
    }
}
