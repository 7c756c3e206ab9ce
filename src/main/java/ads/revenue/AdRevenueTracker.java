/*
 * Records each ad impression paid in US dollars to Firebase Analytics and keeps running revenue
 * totals in a preference store. trackAdRevenue first logs the single impression and adds its value
 * to a per-day total. On the first impression of a new day, it compares the stored totals against
 * five revenue thresholds and logs which were crossed. It also keeps a small running total that is
 * logged and reset each time it reaches 0.01. All preference updates are gathered in one map and
 * written with a single putAll at the end, so every read in the method sees the values from before
 * this impression.
 */
package ads.revenue;

import android.app.Application;
import android.os.Bundle;
import android.text.TextUtils;

import app.ads3.AdManager;
import app.consent.Utils;
import app.remoteconfig.RemoteConfigManager;
import app.util3.ActivityTracker;
import app.util3.LogUtils;

import com.google.android.gms.ads.AdValue;
import com.google.android.gms.ads.ResponseInfo;
import com.google.firebase.analytics.FirebaseAnalytics;

import java.util.Calendar;
import java.util.HashMap;

import app.prefs.PreferenceStore;

public final class AdRevenueTracker {

    /**
     * Volatile so the double-checked locking in getInstance hands other threads a fully built
     * tracker.
     */
    public static volatile AdRevenueTracker instance;
    /**
     * Dollar cut-offs, highest first; entry i pairs with eventNames[i].
     */
    public static final float[] defaultThresholds = {0.08f, 0.05f, 0.04f, 0.02f, 0.01f};
    public static final String[] eventNames = {
        "AdLTV_OneDay_Top10Percent",
        "AdLTV_OneDay_Top20Percent",
        "AdLTV_OneDay_Top30Percent",
        "AdLTV_OneDay_Top40Percent",
        "AdLTV_OneDay_Top50Percent"
    };
    public final PreferenceStore prefs;
    /**
     * Thresholds parsed from remote config, cached once a non-empty config value has been read;
     * null until then.
     */
    public float[] thresholds;
    /**
     * Obtained lazily in logEvent.
     */
    public FirebaseAnalytics firebaseAnalytics;

    public AdRevenueTracker() {
        this.prefs = new PreferenceStore("preference_admob_analytics");
    }

    public static AdRevenueTracker getInstance() {
        if (instance == null) {
            synchronized (AdRevenueTracker.class) {
                if (instance == null) {
                    instance = new AdRevenueTracker();
                }
            }
        }
        return instance;
    }

    /**
     * While no application is available the event is dropped, and each call tries again to get the
     * analytics instance.
     */
    public final void logEvent(String eventName, Bundle bundle) {
        if (firebaseAnalytics == null) {
            Application application = ActivityTracker.getInstance().application;
            if (application != null) {
                firebaseAnalytics = FirebaseAnalytics.getInstance(application);
            }
        }
        if (firebaseAnalytics != null) {
            firebaseAnalytics.logEvent(eventName, bundle);
        }
    }

    public final void trackAdRevenue(AdValue adValue, ResponseInfo responseInfo) {
        // Other currencies are ignored entirely, so no totals change for them.
        if ("USD".equals(adValue.getCurrencyCode())) {
            AdManager.classifyCounter.getClass();
            if (LogUtils.DEBUG) {
                return;
            }

            HashMap hashMap = new HashMap<>();
            // Micros are millionths of a currency unit: 25000 micros becomes 0.025 dollars.
            float valueMicros = adValue.getValueMicros() / 1000000.0f;
            Bundle bundle = new Bundle();
            bundle.putDouble("value", valueMicros);
            bundle.putString("currency", "USD");
            bundle.putInt("precisionType", adValue.getPrecisionType());
            bundle.putString("adNetwork", responseInfo.getMediationAdapterClassName());
            logEvent("Ad_Impression_Revenue", bundle);

            Calendar calendar = Calendar.getInstance();
            calendar.setTimeInMillis(System.currentTimeMillis());
            // Day key is year-month-day with the month made 1-based and no zero padding; only its
            // equality with the stored key matters.
            String todaysDate = calendar.get(Calendar.YEAR)
                    + "-"
                    + (calendar.get(Calendar.MONTH) + 1)
                    + "-"
                    + calendar.get(Calendar.DAY_OF_MONTH);
            String previousDate = prefs.getString("previous_one_day_date", null);
            // On first run today becomes the stored day, so the same-day branch runs.
            if (previousDate == null) {
                hashMap.put("previous_one_day_date", todaysDate);
                previousDate = todaysDate;
            }
            float previousDayRevenue = prefs.getFloat("previous_one_day_revenue_cache", 0.0f);
            float currentDayRevenue = prefs.getFloat("current_one_day_revenue_cache", 0.0f);
            // Same day: previous becomes the total before this impression and current the total
            // after it, e.g. 0.03 plus 0.02 stores 0.03 and 0.05.
            if (todaysDate.equals(previousDate)) {
                hashMap.put("previous_one_day_revenue_cache", currentDayRevenue);
                hashMap.put("current_one_day_revenue_cache", currentDayRevenue + valueMicros);
            } else {
                // New day: totals restart from this impression, and the pair stored by the earlier
                // day's last impression is checked against the thresholds below.
                hashMap.put("previous_one_day_revenue_cache", 0);
                hashMap.put("current_one_day_revenue_cache", valueMicros);
                hashMap.put("previous_one_day_date", todaysDate);
                // Thresholds come from remote config; the defaults are used when it is empty or malformed
                float[] activeThresholds;
                if (thresholds == null) {
                    RemoteConfigManager configManager = RemoteConfigManager.getInstance();
                    String thresholdConfig;
                    // Remote values are read only once the manager reports a state of 2 or more;
                    // otherwise initialization is started, the defaults serve this call and
                    // thresholds stays null, so the next new day tries again.
                    if (configManager.initialized >= 2) {
                        thresholdConfig = configManager.remoteConfig.getString("AdsLTVThreshold_Default");
                    } else {
                        configManager.initialize();
                        thresholdConfig = "";
                    }
                    boolean empty = TextUtils.isEmpty(thresholdConfig);
                    activeThresholds = defaultThresholds;
                    if (!empty) {
                        float[] floats = new float[5];
                        String[] parts = thresholdConfig.split(",");
                        // A usable value has exactly five comma-separated entries; a wrong count,
                        // or any entry parsing below zero (the -1 fallback included), replaces the
                        // whole set with the defaults. Example: "0.1, 0.06, 0.04, 0.02, 0.01"
                        // yields those five numbers.
                        if (parts.length == 5) {
                            for (int i = 0; i < 5; i++) {
                                float parsed = Utils.parseFloatOr(parts[i].trim(), -1.0f);
                                if (parsed < 0.0f) {
                                    System.arraycopy(defaultThresholds, 0, floats, 0, 5);
                                    break;
                                }
                                floats[i] = parsed;
                            }
                        } else {
                            System.arraycopy(defaultThresholds, 0, floats, 0, 5);
                        }
                        thresholds = floats;
                        activeThresholds = thresholds;
                    }
                } else {
                    activeThresholds = thresholds;
                }
                boolean noneReached = true;
                for (int index = 0; index < activeThresholds.length; index++) {
                    float threshold = activeThresholds[index];
                    // A threshold counts only when the earlier day's last impression carried the
                    // total across it: with previous 0.035 and current 0.045 only 0.04 qualifies,
                    // since 0.02 and 0.01 were already passed. One impression crossing several
                    // thresholds logs several events.
                    if (previousDayRevenue < threshold && currentDayRevenue >= threshold) {
                        Bundle bundle1 = new Bundle();
                        bundle1.putDouble("value", activeThresholds[index]);
                        bundle1.putString("currency", "USD");
                        logEvent(eventNames[index], bundle1);
                        noneReached = false;
                    }
                }
                // When no threshold was crossed, the earlier day's total is logged under a
                // catch-all event instead.
                if (noneReached) {
                    Bundle bundle1 = new Bundle();
                    bundle1.putDouble("value", currentDayRevenue);
                    bundle1.putString("currency", "USD");
                    logEvent("AdLTV_OneDay_TopOther", bundle1);
                }
            }
            // Running total that is logged once it reaches 0.01 and then restarts at zero: 0.004
            // stored plus 0.007 gives 0.011, which is logged and replaced by 0.
            float troasRevenue = prefs.getFloat("taichi_troas_cache", 0.0f) + valueMicros;
            if (troasRevenue < 0.01f) {
                hashMap.put("taichi_troas_cache", troasRevenue);
            } else {
                hashMap.put("taichi_troas_cache", 0);
                Bundle bundle1 = new Bundle();
                bundle1.putDouble("value", troasRevenue);
                bundle1.putString("currency", "USD");
                logEvent("Total_Ads_Revenue_001", bundle1);
            }
            // A single write covers every key changed above.
            prefs.putAll(hashMap);
        }
    }
}
