/*
 * Requests a rewarded video ad and reports the outcome through a RewardListener. requestReward
 * schedules a loading dialog to appear after 300 ms, wraps the caller's listener in a
 * RewardCallback, and starts an ad load guarded by a 5000 ms RewardTimeout. dismissLoading cancels
 * a pending dialog post and dismisses the dialog if it is showing. Both methods find the dialog by
 * the tag loading, so the tags must match.
 */
package app.effect.ui;

import android.os.Handler;

import androidx.fragment.app.Fragment;

import com.prisario.mix.base.BaseActivity;

import app.adcache.AdManager;
import app.ads.timeout.RewardTimeout;
import app.ads.timeout.TimeoutCallback;
import app.ads2.AdvManager;
import app.dialog3.AdLoadingDialog;
import app.util3.MainThreadHandler;

public final class RewardAdLoader {
    public final BaseActivity activity;
    public final MainThreadHandler handler;
    public RewardListener listener;

    public RewardAdLoader(BaseActivity activity) {
        this.activity = activity;
        this.handler = MainThreadHandler.getInstance();
    }

    /**
     * Kept in a field so removeCallbacks can cancel the same Runnable that was posted.
     */
    public final Runnable loadingTask = new Runnable() {
        @Override
        public void run() {
            AdLoadingDialog.newInstance(true, null)
                    .show(activity.getSupportFragmentManager(), "loading");
        }
    };

    public void dismissLoading() {
        // Cancels the delayed post first, so a fast result never lets the dialog appear after
        // being dismissed.
        handler.removeCallbacks(loadingTask);
        Fragment fragment = activity.getSupportFragmentManager().findFragmentByTag("loading");
        if (fragment instanceof AdLoadingDialog) {
            ((AdLoadingDialog) fragment).dismissAllowingStateLoss();
        }
    }

    public void requestReward(RewardListener callback) {
        this.listener = callback;
        // Removing before posting again keeps a single pending dialog task when requests repeat.
        handler.removeCallbacks(loadingTask);
        handler.postDelayed(loadingTask, 300);
        RewardCallback rewardCallback = new RewardCallback(this, callback);

        AdvManager manager = AdvManager.getInstance();
        RewardTimeout timeout = new RewardTimeout(activity);
        timeout.timeoutMillis = 5000;
        timeout.callback = rewardCallback;
        long timeoutMillis = timeout.timeoutMillis;
        AdManager adManager = manager.adRegistry;
        String adGroupId = "ADMOB_VIDEO_REWARD";
        // With 0 or less, the timeout completes at once with whatever getAd returns. The 5000 set
        // above means the load path below runs here.
        if (timeoutMillis <= 0) {
            timeout.complete(adManager.getAd(adGroupId, null));
            return;
        }
        Handler handler = timeout.handler;
        RewardTimeout.TimeoutTask task = timeout.task;
        // Cancels any task already on this timeout before a new one is posted, so only one timer
        // is live.
        if (task != null) {
            handler.removeCallbacks(task);
            timeout.task = null;
        }
        RewardTimeout.TimeoutTask timeoutTask = timeout.new TimeoutTask(new TimeoutCallback(timeout));
        timeout.task = timeoutTask;
        handler.postDelayed(timeoutTask, timeout.timeoutMillis);
        // The load reports through the same task's listener that the timer uses, so the load
        // result and the timeout both end in that task.
        adManager.loadAd(adGroupId, null, false, timeout.task.listener);
    }

    public interface RewardListener {
        void onResult(boolean rewarded);
    }
}
