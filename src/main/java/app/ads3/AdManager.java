/*
 * Holds process-wide ad state as static fields and shared helper instances, and starts each app
 * session. onAppOpen does its work only while sessionInitialized is false and then sets it. It
 * bumps the stored open count, resets session counters and IntervalInterstitialController flags,
 * and re-evaluates stage frequencies. scheduleReset posts resetTask so a preference flag is
 * cleared four seconds later. restoreAdRules and restoreAdCounter copy a given snapshot into the
 * shared instances.
 */
package app.ads3;

import android.annotation.SuppressLint;
import android.content.Context;
import android.provider.Settings;
import android.widget.Toast;

import androidx.appcompat.app.AdGroupList;
import androidx.viewpager2.widget.d_2;

import com.bumptech.glide.manager.b_2;
import com.google.android.gms.ads.AdRequest;

import app.adv.IntervalInterstitialController;
import app.flags.BitFlags;
import app.promo.InterstitialPrefs;
import app.util3.ActivityTracker;
import app.util3.LogUtils;
import app.util3.MainThreadHandler;
import app.util3.ToastUtils;

public final class AdManager {
    public static final AdBlockFilter adRuleState = new AdBlockFilter();
    public static final AdGroupList adLoader = new AdGroupList();
    public static final AdTimeoutConfig adCallbacks = new AdTimeoutConfig();
    public static final d_2 frequencyTracker = new d_2(4);
    public static final AdStageCounter stageCounter = new AdStageCounter();
    public static final AdCounter classifyCounter = new AdCounter();
    public static final b_2 resourceManager = new b_2();
    public static boolean adEnabled = true;
    public static int stageIndex;
    public static int sessionAdCount;
    public static boolean sessionStarted;
    public static boolean sessionInitialized;
    public static boolean appOpenCounted;
    public static int openCount;
    public static boolean firstOpen;
    public static boolean resetScheduled;
    public static long lastResetTime;
    public static boolean hideAds;
    /** How many ad dialogs (exit, rate) are showing. */
    public static int visibleDialogCount;
    /**
     * Clears resetScheduled before touching prefs, so a later scheduleReset can post the task
     * again.
     */
    public static final Runnable resetTask = new Runnable() {
        @Override
        public final void run() {
            resetScheduled = false;
            InterstitialPrefs.getPrefs().setBoolean("preference_key_adv_rate", false);
        }
    };

    /**
     * The request carries only builder defaults. In debug builds the method also shows a toast.
     */
    public static AdRequest buildAdRequest() {
        AdRequest.Builder builder = new AdRequest.Builder();
        if (LogUtils.DEBUG) {
            ToastUtils.showToast(ActivityTracker.getInstance().application, Toast.LENGTH_SHORT, "请求携带测试设备号");
        }

        return builder.build();
    }

    @SuppressLint("HardwareIds")
    public static String getDeviceId(Context context) {
        try {
            String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
            if (id != null) {
                return BitFlags.hash(id).toUpperCase();
            }
        } catch (Exception e) {
            boolean debug = LogUtils.DEBUG;
        }

        return "";
    }

    public static void onAppOpen() {
        if (sessionInitialized) {
            return;
        }
        sessionInitialized = true;
        appOpenCounted = false;
        sessionAdCount = 0;
        adEnabled = true;
        stageIndex = 0;
        // The new count is the stored count plus one. firstOpen is true only when the stored count
        // was 0, making openCount 1.
        openCount = InterstitialPrefs.getPrefs().getInt("app_open_count", 0) + 1;
        firstOpen = openCount <= 1;
        classifyCounter.getClass();
        // setInt takes the value first and the key second. This writes the incremented count back
        // for the next launch.
        InterstitialPrefs.getPrefs().setInt(openCount, "app_open_count");
        IntervalInterstitialController.showCount = 0;
        IntervalInterstitialController.firstRun = true;
        IntervalInterstitialController.initialized = false;
        // Called for its side effect of updating stageCounter's stored values. It runs after the
        // new open count is saved, which it reads; the returned change map is not used here.
        stageCounter.collectStageChanges().isEmpty();
    }

    public static void scheduleReset() {
        if (!resetScheduled) {
            resetScheduled = true;
            // The 4000 ms delay runs on the main thread. The resetScheduled guard keeps repeated
            // calls from stacking posts.
            MainThreadHandler.getInstance().postDelayed(resetTask, 4000L);
        }
    }

    /**
     * ruleMap is final, so its contents are replaced rather than the reference. Later edits to the
     * source map do not reach the shared instance.
     */
    public static void restoreAdRules(AdBlockFilter source) {
        AdBlockFilter target = adRuleState;
        target.getClass();
        target.enabled = source.enabled;
        target.hideAllAds = source.hideAllAds;
        // Clearing first stops keys missing from the source from surviving the copy.
        target.ruleMap.clear();
        target.ruleMap.putAll(source.ruleMap);
    }

    public static void restoreAdCounter(AdCounter source) {
        AdCounter target = classifyCounter;
        target.getClass();
        source.getClass();
        target.count = source.count;
    }
}
