/*
 * Holds one set of ad helper objects, all created with the instance as final fields, plus an
 * initialized flag, and turns two of them into lists of "key:value" strings for display. The
 * status list is built from the filter's global flag and its rule map. The remote-config list is
 * mostly fixed text, with two live values.
 */
package app.ads2;

import androidx.appcompat.app.AdGroupList;

import app.ads3.AdBlockFilter;
import app.ads3.AdCounter;
import app.ads3.AdStageCounter;
import app.ads3.AdTimeoutConfig;
import app.promo.InterstitialPrefs;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Map;
import java.util.Set;

public final class AdvConfigure {
    public final AdBlockFilter adsConfig = new AdBlockFilter();
    public final AdGroupList settingsStore = new AdGroupList();
    public final AdTimeoutConfig adsRegistry = new AdTimeoutConfig();
    public final androidx.viewpager2.widget.d_2 recentCache = new androidx.viewpager2.widget.d_2(4);
    public final com.bumptech.glide.manager.b_2 imageRequests = new com.bumptech.glide.manager.b_2();
    public final AdStageCounter analytics = new AdStageCounter();
    public final AdCounter remoteConfig = new AdCounter();
    public boolean initialized;

    public AdvConfigure() {
        // Seeds this rule as disabled, so a fresh instance's status list already holds
        // "name_ADMOB_INTERSTITIAL_EXIT:false" besides the header.
        this.adsConfig.ruleMap.put("name_ADMOB_INTERSTITIAL_EXIT", Boolean.FALSE);
    }

    /**
     * Emits one line for the global flag and one per rule, then sorts the whole list as strings,
     * so the "isAllAdsEnabled:" header has no fixed place. A rule line "a:true", for instance,
     * sorts ahead of it.
     */
    public final ArrayList getAdsStatusInfo() {
        AdBlockFilter filter = this.adsConfig;
        filter.getClass();
        ArrayList arrayList = new ArrayList();
        StringBuilder header = new StringBuilder();
        header.append("isAllAdsEnabled:");
        header.append(filter.enabled);
        arrayList.add(header.toString());
        for (Map.Entry entry : filter.ruleMap.entrySet()) {
            StringBuilder line = new StringBuilder();
            line.append((String) entry.getKey());
            line.append(":");
            line.append(entry.getValue());
            arrayList.add(line.toString());
        }
        Collections.sort(arrayList);
        return arrayList;
    }

    /**
     * Only bannerAdSize, taken from the counter, and appOpenCount, read from shared preferences
     * with 0 when unset, change between calls. Every other line is constant.
     */
    public final ArrayList getRemoteConfigInfo() {
        AdCounter remoteConfig = this.remoteConfig;
        remoteConfig.getClass();
        ArrayList list = new ArrayList();
        StringBuilder limitLine = new StringBuilder();
        limitLine.append("limitLevel:");
        // Appending a null Object writes the text "null", so this line always reads
        // "limitLevel:null".
        limitLine.append((Object) null);
        list.add(limitLine.toString());
        list.add("muted:true");
        StringBuilder bannerLine = new StringBuilder();
        bannerLine.append("bannerAdSize:");
        bannerLine.append(remoteConfig.count);
        list.add(bannerLine.toString());
        list.add("department:0");
        list.add("minRateStarsToGooglePlay:5");
        list.add("preloadAllAdmobAdAfterInit:true");
        list.add("saveAppOpenCount:true");
        StringBuilder openCountLine = new StringBuilder();
        openCountLine.append("appOpenCount:");
        openCountLine.append(InterstitialPrefs.getPrefs().getInt("app_open_count", 0));
        list.add(openCountLine.toString());
        list.add("logEventEnabled:true");
        return list;
    }
}
