/*
 * Completion listener that always opens the app rating flow for its activity, whatever the task's
 * outcome. If completion comes within 1500 ms of startTime, it may also schedule an ad reset and
 * record the rate preference.
 */
package app.promo;

import android.os.SystemClock;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.prisario.mix.base.BaseDJMusicActivity;

import app.ads3.AdManager;
import app.util3.RateAppHelper;

public final class RateAdListener implements OnCompleteListener {
    public final BaseDJMusicActivity activity;
    public final boolean rateRequested;
    /**
     * Must come from SystemClock.elapsedRealtime, since onComplete subtracts it from that clock.
     */
    public final long startTime;

    public RateAdListener(long startTime, boolean rateRequested, BaseDJMusicActivity activity) {
        this.startTime = startTime;
        this.rateRequested = rateRequested;
        this.activity = activity;
    }

    @Override
    public final void onComplete(Task task) {
        long currentTime = SystemClock.elapsedRealtime();
        // For example, a start of 10000 and completion at 11000 gives 1000, under 1500, so the
        // branch runs. A rate request stores true and schedules a reset; otherwise the reset is
        // scheduled only if the stored flag, defaulting to true, is set.
        if (currentTime - this.startTime < 1500) {
            if (this.rateRequested) {
                InterstitialPrefs.getPrefs().putBoolean("preference_key_adv_rate", true);
                AdManager.scheduleReset();
            } else if (InterstitialPrefs.getPrefs().getBoolean("preference_key_adv_rate", true)) {
                AdManager.scheduleReset();
            }
        }
        // Runs on every completion, successful or not, and after the reset handling.
        RateAppHelper.rateApp(this.activity);
    }
}
