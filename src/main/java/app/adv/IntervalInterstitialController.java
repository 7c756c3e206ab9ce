/*
 * Throttles interstitials by counting requests between shows. showAd raises the static showCount
 * on every request. canShow allows a show only once showCount reaches the current interval.
 * onAdOpened and onAdShown reset the count to zero and leave the first-run state. The counters are
 * static, so all instances share one budget.
 */
package app.adv;

import android.app.Activity;

import com.prisario.adv.request.RequestBuilder;

import ads.BaseAd;

import app.ads2.AdvManager;
import app.ads3.AdManager;
import app.promo.InterstitialPrefs;

public final class IntervalInterstitialController extends InterstitialAdController {
    public static int showCount;
    public static boolean initialized;
    public static boolean firstRun = true;
    public int firstInterval;
    public int defaultInterval;

    public IntervalInterstitialController(Activity activity) {
        this.activity = activity;
        this.firstInterval = 1;
        this.defaultInterval = 20;
    }

    public final boolean canShow(String nextPlacement) {
        boolean flag;
        int show_interval = 0;
        int flag2 = InterstitialPrefs.getInterstitialFlag("none");

        flag = RequestBuilder.isShowAllowed(flag2, nextPlacement, this.placement);
        if (flag) {
            AdvManager.getInstance();
            AdManager.onAppOpen();
            // Before appOpenCounted is set and on the first run, the interval is firstInterval
            // (1); otherwise it is the stored interval, default 20. For example, on the first run
            // showCount 0 fails 0 >= 1, showAd raises it to 1, and the next request passes.
            if (AdManager.appOpenCounted) {
                if (initialized) {
                    show_interval = InterstitialPrefs.getPrefs().getInt("interval_nonemain", defaultInterval);
                }
                else {
                    show_interval = InterstitialPrefs.getPrefs().getInt("interval_nonemain", defaultInterval);
                }
            }
            else if (firstRun) {
                show_interval = this.firstInterval;
            }
            else {
                show_interval = InterstitialPrefs.getPrefs().getInt("interval_nonemain", defaultInterval);
            }
        }

        boolean allow = flag;
        if (!flag) return allow;
        boolean flag3 = showCount >= show_interval;
        allow = flag && flag3;
        return allow;
    }

    public final void showAd(BaseAd ad, boolean adRequested) {
        // Counted before showing, whether or not an ad is present.
        ++showCount;
        super.showAd(ad, adRequested);
    }

    public final void onAdOpened() {
        super.onAdOpened();
        showCount = 0;
        if (firstRun) {
            firstRun = false;
        }
        if (!initialized) {
            initialized = true;
        }
    }

    public final void onAdShown() {
        showCount = 0;
        if (firstRun) {
            firstRun = false;
        }
        if (!initialized) {
            initialized = true;
        }
    }
}
