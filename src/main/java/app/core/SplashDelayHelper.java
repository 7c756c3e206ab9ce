/*
 * Delays a launch action on the welcome screen until an ad is ready or a wait runs out, while
 * keeping a minimum splash time. scheduleLaunch clears pending messages, then either posts tick
 * messages once per second up to 7 seconds after startTime or goes straight to the minimum-delay
 * step. Ticks stop early once shouldSkipAd is true, and the action then runs no sooner than 1.5
 * seconds after startTime. The caller must set startTime before calling scheduleLaunch, because
 * every delay is measured from it.
 */
package app.core;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;

import com.prisario.mix.activity.WelcomeActivity;
import com.prisario.mix.activity.InterstitialAdAction;
import com.prisario.mix.config.AppConfig;

import app.ads2.AdvManager;
import app.thread.ThreadPool;
import app.ui.action.RunnableTask;
import app.util3.ActivityUtils;

public final class SplashDelayHelper {

    public final WelcomeActivity activity;
    public final Handler handler;
    public long startTime;
    public long minDelayMs;

    public SplashDelayHelper(WelcomeActivity activity) {
        this.activity = activity;

        this.handler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message message) {
                // Message 0 carries the current second in arg1, the total in arg2 and the action
                // in obj; it re-posts itself one second later until a skip or the total is
                // reached.
                if (message.what == 0) {
                    int elapsedSeconds = message.arg1;
                    int totalSeconds = message.arg2;
                    if (!shouldSkipAd() && elapsedSeconds < totalSeconds) {
                        this.sendMessageDelayed(this.obtainMessage(0, elapsedSeconds + 1, totalSeconds, message.obj), 1000L);
                        return;
                    }

                    runAfterMinDelay((Runnable) message.obj);
                } else {
                    // Message 1 is the deferred run posted by runAfterMinDelay.
                    if (message.what == 1) {
                        ((Runnable) message.obj).run();
                    }

                }
            }
        };
    }

    /**
     * The wait ends when any of these holds: the app is not free, either ad group is ready, or the
     * activity is no longer valid.
     */
    public final boolean shouldSkipAd() {
        return !AppConfig.FREE
                || AdvManager.getInstance().isAdReady("ADMOB_APP_OPEN")
                || AdvManager.getInstance().isAdReady("ADMOB_INTERSTITIAL_MAIN")
                || !ActivityUtils.isActivityValid(activity);
    }

    public final void runAfterMinDelay(Runnable action) {
        // For example, with minDelayMs at 1500 and 900 ms elapsed, the action runs after another
        // 600 ms.
        long left = minDelayMs - (SystemClock.elapsedRealtime() - startTime);
        if (left > 0L) {
            handler.sendMessageDelayed(handler.obtainMessage(1, action), left);
        } else {
            action.run();
        }

    }

    public final void scheduleLaunch(InterstitialAdAction task) {
        if (!ThreadPool.isMainThread()) {
            handler.post(new RunnableTask(this, task, 3));
            return;
        }
        // Cancels ticks from any earlier call, so only one countdown drives the action.
        handler.removeCallbacksAndMessages(null);
        minDelayMs = 1500L;
        long elapsed = SystemClock.elapsedRealtime() - startTime;
        long maxWaitMs = 7000L;
        if (elapsed < maxWaitMs && !this.shouldSkipAd()) {
            long totalSeconds = maxWaitMs / 1000L;
            long currentSec = elapsed / 1000L;
            // Example: 2300 ms elapsed gives tick second 3 of 7, first posted after 700 ms to line
            // up with whole seconds.
            if (currentSec < (long) ((int) totalSeconds)) {
                handler.sendMessageDelayed(handler.obtainMessage(0, (int) currentSec + 1,
                        (int) totalSeconds, task), 1000L - elapsed % 1000L);
            }
        } else {
            this.runAfterMinDelay(task);
        }
    }
}
