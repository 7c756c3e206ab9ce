/*
 * Watches activity events from ActivityTracker to decide when an app-open ad may appear over an
 * activity. Per-activity flags, keyed by the activity's hashCode, are cleared on event type 1 and
 * set on type 5. A type 3 event on a flagged activity runs a chain of checks; if all pass, it
 * posts an AppOpenShowTask, or asks the registry to preload when no ad is ready. A single
 * lastEventTime, refreshed by types 1, 3, 4 and 5 for any activity, gives the gap the interval
 * check measures. Type 4 cancels a pending show task, and type 6 drops the flag and any rate
 * dialog tied to the activity.
 */
package ads;

import android.app.Activity;
import android.app.Dialog;
import android.os.SystemClock;
import android.util.SparseBooleanArray;
import android.view.View;

import app.ads3.AdManager;
import app.ads2.AdvManager;
import com.prisario.mix.base.BaseActivity;
import app.ads.dialog.RateDialog;
import dj.music.mix.audio.effect.mixer.R;
import gift2.GiftDialog;
import app.util3.ActivityTracker;
import app.util3.MainThreadHandler;

public final class AppOpenActivityListener implements ActivityTracker.ActivityEventListener {

    /**
     * A missing entry reads as false, so a type 3 event before any type 5 for that activity never
     * shows an ad.
     */
    public final SparseBooleanArray activityVisibility = new SparseBooleanArray();
    public long lastEventTime;

    @Override
    public void onEvent(ActivityTracker.ActivityEvent event) {
        int type = event.eventType;
        SparseBooleanArray visibilityMap = activityVisibility;

        if (type == 1) {
            lastEventTime = SystemClock.elapsedRealtime();
            visibilityMap.put(event.context.hashCode(), false);
            AdManager.onAppOpen();
            return;
        }

        if (type == 3) {
            // A pending AdManager reset is cancelled before deciding whether to show; clearing the
            // flag keeps the removal from being repeated.
            if (AdManager.resetScheduled) {
                AdManager.resetScheduled = false;
                MainThreadHandler.getInstance().removeCallbacks(AdManager.resetTask);
            }

            long now = SystemClock.elapsedRealtime();
            if (visibilityMap.get(event.context.hashCode(), false)) {
                Activity activity = (Activity) event.context;
                long elapsed = now - lastEventTime;
                // do/while(false) acts as a breakable block: each failed check breaks out, but
                // lastEventTime is still refreshed afterwards.
                do {
                    if (AdManager.sessionStarted) break;

                    try {
                        Dialog giftDialog = GiftDialog.current;
                        if (giftDialog != null && giftDialog.isShowing()) {
                            break;
                        }
                    } catch (Exception ignored) {
                    }

                    // Respect the minimum interval between app open ads
                    long interval = AdManager.adCallbacks.timeoutMillis;
                    // Example: with an interval of 30000, a last event at 100000 and now at
                    // 120000, elapsed is 20000, so no ad is shown; an interval of 0 or less turns
                    // the check off.
                    if (interval > 0 && elapsed < interval) break;

                    boolean enabled = activity instanceof BaseActivity && ((BaseActivity) activity).canShowOpenAd();
                    if (!enabled) {
                        break;
                    }

                    View view = activity.getWindow().getDecorView();
                    // A show task from an earlier event that is still waiting for the window is
                    // cancelled, so only one can run.
                    Runnable lastTask = (Runnable) view.getTag(R.id.adv_app_open_task);
                    if (lastTask != null) {
                        view.removeCallbacks(lastTask);
                        view.setTag(R.id.adv_app_open_task, null);
                    }

                    BaseAd ad = AdvManager.getInstance().adRegistry.getAd("ADMOB_APP_OPEN", "normal_app_open_ad");
                    if (ad == null) {
                        AdvManager.getInstance().adRegistry.preloadAd("ADMOB_APP_OPEN");
                    } else {
                        view.post(new AppOpenShowTask(view, activity, ad));
                    }
                } while (false);
            }
            lastEventTime = now;

        } else if (type == 4) {
            View view = ((Activity) event.context).getWindow().getDecorView();
            Runnable lastTask = (Runnable) view.getTag(R.id.adv_app_open_task);
            if (lastTask != null) {
                view.removeCallbacks(lastTask);
                view.setTag(R.id.adv_app_open_task, null);
            }
            lastEventTime = SystemClock.elapsedRealtime();

        } else if (type == 5) {
            visibilityMap.put(event.context.hashCode(), true);
            lastEventTime = SystemClock.elapsedRealtime();

        } else if (type == 6) {
            Activity activity = (Activity) event.context;
            visibilityMap.delete(activity.hashCode());
            // Dismiss the rate dialog bound to this activity so it is not leaked
            try {
                RateDialog instance = RateDialog.instance;
                if (instance != null && instance.activity == activity) {
                    instance.dismiss();
                    RateDialog.instance = null;
                }
            } catch (Exception ignored) {
            }
        }
    }
}
