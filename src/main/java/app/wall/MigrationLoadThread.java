/*
 * Initial load for the app wall, ending with load type 0. While the "migration" flag is missing or
 * true, it looks for app wall data in the legacy "music_preference" preferences. If that data
 * exists, it imports the gifts, removes the legacy data, and copies the interval, URL, time and
 * version settings into AppWallPrefs with migration set to false. It then reads the stored gifts
 * for the stored version and lays stored per-type settings over the result before handing it to
 * GiftController.finishLoad.
 */
package app.wall;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import app.giftdata.PurchaseItem;
import app.giftdata.PurchaseLists;
import app.request.AppWallEnv;
import app.appwall.AppWallManager;
import app.source.AppWallSource;
import gift.GiftMigration;
import gift.GiftStore;

public final class MigrationLoadThread extends Thread {

    public final GiftController controller;

    public MigrationLoadThread(GiftController giftController) {
        this.controller = giftController;
    }

    @Override
    public final void run() {
        PurchaseLists purchaseLists = new PurchaseLists();
        AppWallEnv.Snapshot snapshot = AppWallEnv.getSnapshot();
        Context app = snapshot.application;
        if (app != null) {
            AppWallSource source = snapshot.mainSource;
            // A missing flag counts as true, and the flag becomes false only after a successful
            // import, so when no legacy data exists the check repeats on every run.
            if (AppWallPrefs.getPrefs().getBoolean("migration", true)) {
                try {
                    SharedPreferences sharedPreferences = app.getSharedPreferences("music_preference", 0);
                    String appWallData = sharedPreferences.getString("preference_appwall_data", null);
                    if (appWallData != null) {
                        AppWallManager.getInstance();
                        String giftVersion = sharedPreferences.getString("preference_gift_version", "");
                        long updateInterval = sharedPreferences.getLong("preference_update_interval", 518400000);
                        long subInterval = sharedPreferences.getLong("preference_update_subinterval", 36000000);
                        String lastUrl = sharedPreferences.getString("preference_last_succeed_url", null);
                        long lastUpdate = sharedPreferences.getLong("preference_last_appwall_update", 0);
                        // If either call throws, the settings below are not written and migration
                        // stays true.
                        GiftMigration.importGifts(source, sharedPreferences, appWallData, giftVersion);
                        GiftMigration.removeLegacyData(sharedPreferences);
                        HashMap hashMap = new HashMap();
                        hashMap.put("interval", Long.valueOf(updateInterval));
                        hashMap.put("subInterval", Long.valueOf(subInterval));
                        hashMap.put("lastUrl", lastUrl);
                        hashMap.put("lastTime", Long.valueOf(lastUpdate));
                        hashMap.put("version", giftVersion);
                        hashMap.put("migration", Boolean.FALSE);
                        AppWallPrefs.getPrefs().putAll(hashMap);
                    }
                } catch (Exception | Error ignored) {
                }
            }
            String version = AppWallPrefs.getVersion();
            // getVersion defaults to "0", so the query is skipped only when an empty version was
            // stored, as migration does when the legacy version is missing.
            if (!TextUtils.isEmpty(version)) {
                ArrayList arrayList = purchaseLists.giftList;
                arrayList.addAll(GiftStore.getInstance().queryByVersion(snapshot.application, version));
                // An empty query result leaves the list empty, which LoadFinishTask reports
                // through onDataEmpty for this type-0 load when the data store is enabled.
                if (!arrayList.isEmpty()) {
                    HashMap<String, PurchaseItem> itemMap = purchaseLists.itemMap;
                    // Each entry already in itemMap takes its stored start index, show count and
                    // limit, and keeps its own value when a key is missing.
                    for (Map.Entry<String, PurchaseItem> entry : itemMap.entrySet()) {
                        String str = (String) entry.getKey();
                        PurchaseItem purchaseItem = (PurchaseItem) entry.getValue();
                        purchaseItem.startIndex = AppWallPrefs.getPrefs().getInt("start_index_" + str, purchaseItem.startIndex);
                        purchaseItem.showCount = AppWallPrefs.getPrefs().getInt("show_count_" + str, purchaseItem.showCount);
                        purchaseItem.showLimit = AppWallPrefs.getPrefs().getInt("show_limit_" + str, purchaseItem.showLimit);
                    }
                }
            }
        }
        // Always called, even without an application, so initializing is cleared.
        GiftController.finishLoad(this.controller, 0, purchaseLists);
    }
}
