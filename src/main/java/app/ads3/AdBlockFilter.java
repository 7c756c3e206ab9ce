/*
 * Decides whether one ad request may be shown, using a master switch, a hide-all switch and a map
 * of string-keyed rules. shouldShowAd applies the two switches and then hands off to
 * shouldShowByRules. That method builds keys from a prefix plus the ad type, ad key or caller tag.
 * Only an explicit FALSE entry blocks; a missing key or TRUE lets the check pass. AdManager keeps
 * one shared instance and overwrites its fields from a snapshot in restoreAdRules.
 */
package app.ads3;

import android.widget.Toast;

import java.util.LinkedHashMap;

import app.util3.ActivityTracker;
import app.util3.LogUtils;
import app.util3.ToastUtils;

public final class AdBlockFilter {
    public boolean enabled;
    public boolean hideAllAds;
    /** Cleared when the home screen starts its exit ad; while set, the home screen offers no gift. */
    public boolean loaded;
    /**
     * Keys use the prefixes "type_", "type_fs_", "name_", "name_fs_", "label_", "label_fs_" and
     * "label_ihr_". The "_fs_" variants apply only to full-screen requests.
     */
    public final LinkedHashMap<String, Boolean> ruleMap;

    public AdBlockFilter() {
        enabled = true;
        ruleMap = new LinkedHashMap<>();
    }

    /**
     * With hideAllAds set, a caller tag whose "label_ihr_" entry is TRUE is exempt from the hide.
     * For example, tag "home" with {"label_ihr_home": true} still reaches the rule checks instead
     * of returning false.
     */
    public final boolean shouldShowAd(boolean fullScreen, int adType, String adKey, int sessionCount, String callerTag) {
        if (!enabled) {
            if (LogUtils.DEBUG) {
                ToastUtils.showToast(
                        ActivityTracker.getInstance().application,
                        Toast.LENGTH_SHORT,
                        "Admob广告已被禁用"
                );
            }
            return false;
        }

        // Boolean.TRUE.equals treats both a missing key and a null value as not exempt.
        if (!hideAllAds || (callerTag != null && Boolean.TRUE.equals(ruleMap.get("label_ihr_" + callerTag)))) {
            return shouldShowByRules(fullScreen, adType, adKey, sessionCount, callerTag);
        }

        if (LogUtils.DEBUG) {
            ToastUtils.showToast(
                    ActivityTracker.getInstance().application,
                    Toast.LENGTH_SHORT,
                    "隐藏所有Admob广告"
            );
        }
        return false;
    }

    /**
     * Checks run in order: type, full-screen session rule, ad key, then caller tag. The first
     * match returns false.
     */
    private boolean shouldShowByRules(boolean fullScreen, int adType, String adKey, int sessionCount, String callerTag) {
        if (Boolean.FALSE.equals(ruleMap.get("type_" + adType))) {
            return false;
        }

        // A session count of 0 always blocks a full-screen ad. A count of -1 blocks it only when
        // "type_fs_<type>" is FALSE. Any other count, such as 3, skips this check.
        if (fullScreen && (sessionCount == 0 || (sessionCount == -1 && Boolean.FALSE.equals(ruleMap.get("type_fs_" + adType))))) {
            return false;
        }

        if (adKey != null && (Boolean.FALSE.equals(ruleMap.get("name_" + adKey))
                || (fullScreen && Boolean.FALSE.equals(ruleMap.get("name_fs_" + adKey))))) {
            return false;
        }

        if (callerTag != null) {
            if (Boolean.FALSE.equals(ruleMap.get("label_" + callerTag))) {
                return false;
            }
            if (fullScreen) {
                // For a full-screen request with a tag, the "label_fs_" entry decides the result
                // here. A non-full-screen request falls through to true.
                return !Boolean.FALSE.equals(ruleMap.get("label_fs_" + callerTag));
            }
        }

        return true;
    }
}
