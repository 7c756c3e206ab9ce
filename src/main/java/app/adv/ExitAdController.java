/*
 * Handles the back-to-exit flow of the home screen, choosing between quitting, a rate dialog, an
 * exit dialog with a native ad or gift, and a tap-again toast. Because canShow is always false,
 * requestAd reaches showAd with no ad, and showAd decides by time, rule state and stored counters.
 * Two taps within two seconds quit through quitTask, timed by AdManager.lastResetTime, which every
 * toast path refreshes. showExitAd builds the exit dialog and hands it quitTask.
 */
package app.adv;

import android.os.SystemClock;

import com.google.android.datatransport.runtime.scheduling.jobscheduling.j_2;
import com.prisario.adv.request.RequestBuilder;
import com.prisario.appwall.GiftEntity;
import com.prisario.mix.activity.ExitAdDismissTask;
import com.prisario.mix.activity.HomeActivity;

import dj.music.mix.audio.effect.mixer.R;

import ads.BaseAd;

import app.ads.dialog.ExitAdDialog;
import app.ads.dialog.RateDialog;
import app.ads2.AdvManager;
import app.ads3.AdManager;
import app.exitdialog.AdmobExitDialog;
import app.exitdialog.AdmobGiftExitDialog;
import app.exitdialog.BaseExitDialog;
import app.exitdialog.GiftExitDialog;
import app.promo.InterstitialPrefs;
import app.util.CommonUtils;
import app.util3.ActivityUtils;
import app.util3.ToastUtils;

import app.appwall.AppWallManager;
import appwall.gift2.RateGiftStrategy;

public final class ExitAdController extends BaseAdController {
    public ExitAdDismissTask exitCallback;
    public final CommonUtils nativeAdHolder = new CommonUtils();

    /**
     * Runs on a second tap within two seconds and from showExitAd when the activity is gone, and
     * is handed to the exit dialog; it clears the session flag before calling exitCallback.
     */
    public final Runnable quitTask = new Runnable() {
        public final void run() {
            AdManager.sessionInitialized = false;
            if (exitCallback != null) {
                exitCallback.run();
            }
        }
    };
    public final HomeActivity activity;

    public ExitAdController(HomeActivity act) {
        this.activity = act;
        this.placement = "exit_interstitial_ad";
    }

    public final boolean canShow(String nextPlacement) {
        return false;
    }

    public final void showAd(BaseAd ad, boolean adRequested) {
        // A second back press within 2000 ms of the last toast quits; for example, a toast at
        // 10000 ms and a press at 11500 ms gives 1500, which is under the limit.
        if (SystemClock.elapsedRealtime() - AdManager.lastResetTime < 2000L) {
            quitTask.run();
            return;
        }
        boolean hideAllAds = AdManager.adRuleState.hideAllAds;
        HomeActivity act = this.activity;
        // When all ads are hidden, no dialog is shown; the press only starts the two-second
        // double-tap window.
        if (hideAllAds) {
            AdManager.lastResetTime = SystemClock.elapsedRealtime();
            ToastUtils.showToastRes(act, R.string.adv_quit_tap_again);
            return;
        }
        if (!ActivityUtils.isActivityValid(act)) {
            AdManager.lastResetTime = SystemClock.elapsedRealtime();
            ToastUtils.showToastRes(act, R.string.adv_quit_tap_again);
            return;
        }
        boolean showRate = AdManager.adEnabled && InterstitialPrefs.getPrefs().getBoolean("preference_key_adv_rate", true);
        if (showRate) {
            int openCount = InterstitialPrefs.getPrefs().getInt("app_open_count", 0);
            int rateBase = InterstitialPrefs.getPrefs().getInt("app_count_rate", -1);
            int sinceRate;
            // The first time through, the base is stored as openCount - 1, so this launch counts
            // as 1; with openCount 5 the base is 4, and launches 7 and 10 later give 3 and 6.
            if (rateBase < 0) {
                InterstitialPrefs.getPrefs().putInt(openCount - 1, "app_count_rate");
                sinceRate = 1;
            } else {
                sinceRate = openCount - rateBase;
            }
            // The rate prompt is offered only on these launches since counting started
            showRate = sinceRate == 1 || sinceRate == 3 || sinceRate == 6 || sinceRate == 9 || sinceRate == 13 || sinceRate == 17;
        }
        if (showRate) {
            j_2 rateCallback = new j_2(this, 7);
            boolean shown = true;
            if (!act.isFinishing() && !act.isDestroyed()) {
                (RateDialog.instance = new RateDialog(act, nativeAdHolder, true, true, rateCallback)).show();
            } else {
                shown = false;
            }
            if (shown) {
                // Clearing adEnabled skips the rate branch on later presses in this run, since
                // showRate requires it; the stored rate count goes up once per shown dialog.
                AdManager.adEnabled = false;
                int rateCount = InterstitialPrefs.getPrefs().getInt("preference_key_adv_rate_count", 0) + 1;
                InterstitialPrefs.getPrefs().putInt(rateCount, "preference_key_adv_rate_count");
            }
            // After a rate dialog attempt, even one that was not shown, the exit dialog is not
            // tried on this press.
            return;
        }
        showExitAd(true);
    }

    public final void showExitAd(boolean tryFree) {
        Runnable quitTask = this.quitTask;
        ExitAdDialog exitDialogInstance = ExitAdDialog.instance;
        HomeActivity activity = this.activity;
        if (activity.isFinishing() || activity.isDestroyed()) {
            quitTask.run();
            return;
        }
        String placement = "ADMOB_NATIVE_EXIT";
        // Falls back to the general native placement when no exit-specific config exists.
        if (RequestBuilder.findConfig("ADMOB_NATIVE_EXIT") == null) {
            placement = "ADMOB_NATIVE";
        }
        boolean loaded = AdvManager.getInstance().isAdReady(placement);
        if (!loaded) {
            // Preloading an ad that is not ready lets a later press find it.
            AdvManager.getInstance().adRegistry.preloadAd(placement);
        }
        GiftEntity giftEntity = (GiftEntity) AppWallManager.getInstance().callbacks.findGift(new RateGiftStrategy());
        boolean hasGift = giftEntity != null;
        // Dialog choice: an ad plus a gift gives the combined dialog, an ad alone gives the ad
        // dialog, and a gift alone gives the gift dialog.
        if (loaded || hasGift) {
            BaseExitDialog exitDialog2;
            if (loaded) {
                if (hasGift) {
                    exitDialog2 = new AdmobGiftExitDialog(activity, placement, giftEntity);

                } else {
                    AdmobExitDialog admobDialog = new AdmobExitDialog(activity);
                    exitDialog2 = admobDialog;
                    admobDialog.placement = placement;
                }
            } else {
                AdvManager.getInstance().adRegistry.preloadAd(placement);
                exitDialog2 = new GiftExitDialog(activity, giftEntity);
            }
            ExitAdDialog exitDialog3 = new ExitAdDialog(activity, nativeAdHolder, quitTask, exitDialog2);
            ExitAdDialog.instance = exitDialog3;
            // The dialog is shown only if something was put into its ad container; otherwise
            // execution drops to the fallback below.
            if (exitDialog3.adContainer.getChildCount() > 0) {
                exitDialog3.show();
                return;
            }
        }
        // Clears any earlier exit dialog; with tryFree, the toast and the reset time arm the
        // two-second window so the next press quits.
        ExitAdDialog.dismissInstance();
        if (tryFree) {
            AdManager.lastResetTime = SystemClock.elapsedRealtime();
            ToastUtils.showToastRes(activity, R.string.adv_quit_tap_again);
        }
    }
}
