/*
 * Shows an app-open ad over a launch activity and then finishes that activity. requestAd shows a
 * cached app-open ad when the rules allow it and the window is visible; otherwise it preloads one
 * and falls back to the base interstitial path. showAd registers adListener and arms timeoutTask.
 * Either the timeout or the ad closing runs finishCallback and then static_finishOrDelay. That
 * method finishes the activity at once, or three seconds later through hideActivityTask when an ad
 * was shown. Both delayed tasks are posted to one main-looper handler.
 */
package app.adv;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import com.prisario.adv.request.RequestBuilder;
import com.prisario.mix.activity.GuideOrHomeLauncher;

import ads.BaseAd;
import ads.EmptyAdListener;

import app.ads3.AdManager;
import app.util3.LogUtils;

public final class AppOpenAdController extends BaseAdController {
    public GuideOrHomeLauncher finishCallback;
    public BaseAd pendingAd;
    public final Handler handler = new Handler(Looper.getMainLooper());
    public boolean showRequested = false;
    /**
     * Finishes the activity unless it is already finishing or destroyed, then clears the reference
     * so a second run does nothing.
     */
    public final Runnable hideActivityTask = new Runnable() {
        public final void run() {
            if (activity != null) {
                if (!activity.isFinishing() && !activity.isDestroyed()) {
                    activity.finish();
                }
                activity = null;
            }
        }
    };
    public final Runnable timeoutTask = new Runnable() {
        public final void run() {
            if (pendingAd != null) {
                // Removing the listener keeps a late onAdClosed from running finishCallback a
                // second time after the timeout already did.
                pendingAd.callbacks.remove(adListener);
            }
            if (finishCallback != null) {
                finishCallback.run();
            }
            static_finishOrDelay(AppOpenAdController.this);
        }
    };
    public final EmptyAdListener adListener = new EmptyAdListener() {
        public final void onAdOpened() {
            // Once the ad has opened, the three-second fallback is cancelled, leaving onAdClosed
            // to continue the flow.
            handler.removeCallbacks(timeoutTask);
        }

        public final void onAdClosed() {
            handler.removeCallbacks(timeoutTask);
            if (finishCallback != null) {
                finishCallback.run();
            }
            static_finishOrDelay(AppOpenAdController.this);
        }
    };
    public Activity activity;

    public AppOpenAdController(Activity activity) {
        this.activity = activity;
        placement = "enter_interstitial_ad";
    }

    @Override
    public final void requestAd(app.adcache.AdManager adCache, String nextPlacement) {
        if (RequestBuilder.isShowAllowed(-1, "ADMOB_APP_OPEN", "enter_app_open_ad") && activity.getWindow().getDecorView().getWindowVisibility() == View.VISIBLE) {
            BaseAd ad;
            // A cached app-open ad is taken only when AdManager.hideAds is true; otherwise ad
            // stays null and one is preloaded for later.
            if (!AdManager.hideAds) {
                ad = null;
            } else {
                ad = adCache.pickCache("ADMOB_APP_OPEN").take("ADMOB_APP_OPEN");
            }
            if (ad != null) {
                // Marks that an ad was shown, so the activity is finished with a delay instead of
                // at once.
                showRequested = true;
                showAd(ad, true);
                return;
            }
            adCache.preloadAd("ADMOB_APP_OPEN");
        }
        super.requestAd(adCache, nextPlacement);
    }

    public final boolean canShow(String nextPlacement) {
        return RequestBuilder.isShowAllowed(-1, nextPlacement, placement) && activity.hasWindowFocus() && activity.getWindow().getDecorView().getWindowVisibility() == View.VISIBLE;
    }

    public final void showAd(BaseAd ad, boolean adRequested) {
        if (ad == null) {
            // With no ad, the timeout path runs right away: finishCallback runs and the activity
            // is finished.
            timeoutTask.run();
            return;
        }
        pendingAd = ad;
        AdManager.appOpenCounted = true;
        ad.addCallback(adListener);
        ad.show(activity);
        // If the ad has not opened within 3000 ms, timeoutTask continues without it.
        handler.postDelayed(timeoutTask, 3000);
    }

    public static void static_finishOrDelay(AppOpenAdController controller) {
        if (controller.showRequested) {
            // In debug builds, an activity that is already finishing when the delayed finish is
            // scheduled is treated as an error.
            if (LogUtils.DEBUG) {
                if (controller.activity != null && (controller.activity.isFinishing() || controller.activity.isDestroyed())) {
                    throw new IllegalStateException("WelcomeActivity can not be finished when starting MainActivity!");
                }
            }
            // Removing before posting keeps at most one pending finish, moving it to three seconds
            // after the latest call.
            controller.handler.removeCallbacks(controller.hideActivityTask);
            controller.handler.postDelayed(controller.hideActivityTask, 3000);
            return;
        }
        controller.hideActivityTask.run();
    }
}
