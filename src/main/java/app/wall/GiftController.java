/*
 * Coordinates loading of app wall gift lists and reports progress to AppWallCallbacks on the main
 * thread. requestUpdate runs a background thread that fetches a config version and stores its
 * interval settings. That thread fetches the main gift list when the version changed or none of
 * its gifts are stored, and it may also fetch an extra list from a second source. The initializing
 * and updating flags mark loads in progress: markLoading sets one before work starts, and
 * finishLoad clears it and posts a LoadFinishTask with the result. Load type 1 is an update, and
 * any other value is the initial load.
 */
package app.wall;

import android.app.Application;
import android.database.Cursor;
import android.text.TextUtils;

import com.prisario.appwall.GiftEntity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import app.ads3.ClassifyInterval;
import app.callbacks.AppWallCallbacks;
import app.consent.Utils;
import app.db2.DatabaseRefCounter;
import app.giftdata.GiftConfig;
import app.giftdata.PurchaseItem;
import app.giftdata.PurchaseLists;
import app.promo.InterstitialPrefs;
import app.request.AppWallEnv;
import app.request.GiftListRequest;
import app.request.VersionRequest;
import app.score.StorageUtil;
import app.source.AppWallSource;
import app.util3.ActivityUtils;
import app.util3.FileUtils;
import app.util3.MainThreadHandler;
import gift.GiftStore;
import gift3.GiftHelper;

public final class GiftController {

    /**
     * Set by markLoading and cleared by finishLoad for any type other than 1; MigrationLoadThread
     * finishes with type 0.
     */
    public volatile boolean initializing;

    /**
     * requestUpdate checks this flag so it does not start a second update thread while one is
     * marked running.
     */
    public volatile boolean updating;

    /**
     * Must be set before markLoading or finishLoad run, because the posted tasks read its notifier
     * and giftData without null checks.
     */
    public AppWallCallbacks dataStore;

    /**
     * Static so background threads such as GiftFetchThread and MigrationLoadThread can finish a
     * load. The flag is cleared first, then the result is handed to the main thread, where
     * LoadFinishTask delivers it.
     */
    public static void finishLoad(GiftController giftController, int loadType, PurchaseLists purchaseLists) {
        if (loadType == 1) {
            giftController.updating = false;
        } else {
            giftController.initializing = false;
        }
        MainThreadHandler.getInstance().post(new LoadFinishTask(giftController, loadType, purchaseLists));
    }

    /**
     * The thread always ends with finishLoad type 1, even with no network, a disabled source or
     * failed requests, so updating is reset and listeners get onLoaded.
     */
    public final void requestUpdate() {
        if (!updating) {
            markLoading(1);
            new Thread() {
                @Override
                public final void run() {
                    boolean needsExtraList;
                    // Stays an empty list unless a new main gift list is fetched and stored; with
                    // an empty list, LoadFinishTask leaves the displayed data alone for this
                    // update.
                    PurchaseLists readStorage = new PurchaseLists();
                    AppWallEnv.Snapshot snapshot = AppWallEnv.getSnapshot();
                    Application application = snapshot.application;
                    // No application or no network skips every fetch.
                    if (application != null && ActivityUtils.isNetworkAvailable(application)) {
                        AppWallSource source = snapshot.mainSource;
                        if (source.isEnabled()) {
                            VersionRequest versionRequest = new VersionRequest(source, snapshot.params);
                            // A null result or an empty version ends the update without touching
                            // any stored setting.
                            GiftConfig parseJson = (GiftConfig) Utils.fetchWithRetry(versionRequest);
                            if (parseJson != null && !TextUtils.isEmpty(parseJson.version)) {
                                ArrayList<ClassifyInterval> arrayList = parseJson.intervals;
                                HashMap hashMap = new HashMap();
                                // Each interval entry is flattened into keys that embed its
                                // classify value; for example, classify "x" gives
                                // "interval_xmain", "interval_xextra" and "banner_x".
                                for (ClassifyInterval classifyInterval : arrayList) {
                                    hashMap.put("interval_" + classifyInterval.classify + "main", classifyInterval.mainCount);
                                    hashMap.put("interval_" + classifyInterval.classify + "extra", classifyInterval.extraCount);
                                    hashMap.put("interstitial_" + classifyInterval.classify + "flags", classifyInterval.flags);
                                    hashMap.put("banner_" + classifyInterval.classify, classifyInterval.banner);
                                    hashMap.put("enter_stage_count_" + classifyInterval.classify, classifyInterval.enterStageCount);
                                    hashMap.put("banner_stage_count_" + classifyInterval.classify, classifyInterval.bannerStageCount);
                                    hashMap.put("feature_stage_count_" + classifyInterval.classify, classifyInterval.featureStageCount);
                                }
                                int dialogIntervalCount = parseJson.giftDialogIntervalCount;
                                // A negative dialog interval count leaves the stored value
                                // unchanged.
                                if (dialogIntervalCount >= 0) {
                                    hashMap.put("gift_dialog_interval_count", Integer.valueOf(dialogIntervalCount));
                                }
                                hashMap.put("max_click_count", parseJson.maxClickCount);
                                InterstitialPrefs.getPrefs().putAll(hashMap);
                                InterstitialPrefs.defaultFlags = -1;
                                HashMap hashMap2 = new HashMap();
                                hashMap2.put("interval", parseJson.interval);
                                hashMap2.put("subInterval", parseJson.subInterval);
                                // lastTime records when the config was last fetched. It is written
                                // even when the gift list is not fetched again.
                                hashMap2.put("lastTime", Long.valueOf(System.currentTimeMillis()));
                                AppWallPrefs.getPrefs().putAll(hashMap2);
                                // A version that differs from the stored one, which defaults to
                                // "0", always leads to a list fetch.
                                boolean needsGiftList = !Utils.objectsEqual(AppWallPrefs.getVersion(), parseJson.version);
                                if (!needsGiftList) {
                                    // Same version: fetch again only if no gifts of it are stored
                                    DatabaseRefCounter dbHelper = GiftStore.getInstance().dbManager;
                                    Cursor cursor = null;
                                    int count = 0;
                                    try {
                                        cursor = dbHelper.acquire()
                                                .rawQuery("select count(_id) from gift where version = ?",
                                                        new String[]{parseJson.version});
                                        // A failed query is swallowed and leaves count at 0, so
                                        // the list is fetched again.
                                        if (cursor != null && cursor.moveToNext()) {
                                            count = cursor.getInt(0);
                                        }
                                    } catch (Exception ignored) {
                                    } finally {
                                        StorageUtil.closeQuietly(cursor);
                                        // release is paired with acquire in finally, so the
                                        // reference is returned even when the query throws.
                                        dbHelper.release();
                                    }
                                    needsGiftList = count == 0;
                                }
                                if (needsGiftList) {
                                    GiftListRequest giftListRequest = new GiftListRequest(source, snapshot.params, parseJson.version);
                                    PurchaseLists purchaseLists = (PurchaseLists) Utils.fetchWithRetry(giftListRequest);
                                    if (purchaseLists != null) {
                                        ArrayList<GiftEntity> arrayList2 = purchaseLists.giftList;
                                        if (!arrayList2.isEmpty()) {
                                            int oldSign = AppWallPrefs.getPrefs().getInt("gift_list_sign", 0);
                                            // Order-dependent hash of package name plus title over
                                            // the list, built like List.hashCode. For example, one
                                            // entity whose joined string hashes to h gives 31 + h.
                                            // saveEntities is told whether this sign differs from
                                            // the one stored before.
                                            int sign = 1;
                                            for (GiftEntity giftEntity : arrayList2) {
                                                sign = (sign * 31) + (giftEntity.packageName + giftEntity.title).hashCode();
                                            }
                                            GiftStore.getInstance().saveEntities(arrayList2, oldSign != sign);
                                            String str = parseJson.version;
                                            HashMap<String, PurchaseItem> hashMap3 = purchaseLists.itemMap;
                                            HashMap hashMap4 = new HashMap();
                                            // Per-type settings go under the same keys that
                                            // AppWallPrefs reads. Version and sign are written
                                            // with them only after the entities are saved, so a
                                            // version is recorded only once its gifts are in the
                                            // store.
                                            for (Map.Entry<String, PurchaseItem> next : hashMap3.entrySet()) {
                                                PurchaseItem value = (PurchaseItem) next.getValue();
                                                hashMap4.put("start_index_" + next.getKey(), Integer.valueOf(value.startIndex));
                                                hashMap4.put("show_count_" + next.getKey(), Integer.valueOf(value.showCount));
                                                hashMap4.put("show_limit_" + next.getKey(), Integer.valueOf(value.showLimit));
                                            }
                                            hashMap4.put("version", str);
                                            hashMap4.put("gift_list_sign", Integer.valueOf(sign));
                                            AppWallPrefs.getPrefs().putAll(hashMap4);
                                            // The list passed on is replaced with what the store
                                            // returns for this version.
                                            arrayList2.clear();
                                            arrayList2.addAll(GiftStore.getInstance().queryByVersion(snapshot.application, parseJson.version));
                                            readStorage = purchaseLists;
                                        }
                                    }
                                }
                                AppWallSource giftSource = snapshot.extraSource;
                                if (giftSource.isEnabled()) {
                                    // The extra list is fetched whenever the main list was fetched
                                    // again; otherwise it is fetched only when the extra store
                                    // holds nothing for the stored version.
                                    needsExtraList = !needsGiftList ? appwall.gift.GiftStore.getInstance().countByVersion(AppWallPrefs.getVersion()) == 0 : true;
                                } else {
                                    needsExtraList = false;
                                }
                                if (needsExtraList) {
                                    GiftListRequest giftListRequest2 = new GiftListRequest(giftSource, snapshot.params, parseJson.version);
                                    PurchaseLists purchaseLists2 = (PurchaseLists) Utils.fetchWithRetry(giftListRequest2);
                                    if (purchaseLists2 != null) {
                                        ArrayList<GiftEntity> arrayList3 = purchaseLists2.giftList;
                                        if (!arrayList3.isEmpty()) {
                                            appwall.gift.GiftStore.getInstance().saveEntities(arrayList3);
                                            for (GiftEntity giftEntity2 : arrayList3) {
                                                // Icons without a cached file are prefetched now;
                                                // the extra list itself is not handed to
                                                // LoadFinishTask.
                                                if (!FileUtils.exists2(GiftHelper.getGiftCachePath(giftEntity2.icon))) {
                                                    StorageUtil.prefetch(giftEntity2.icon);
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                    finishLoad(GiftController.this, 1, readStorage);
                }
            }.start();
        }
    }

    /**
     * Runs on the caller's thread before the background work starts. It sets the flag at once and
     * posts the loading notification, which is sent only for updates (type 1).
     */
    public final void markLoading(int loadType) {
        if (loadType == 1) {
            updating = true;
        } else {
            initializing = true;
        }
        MainThreadHandler.getInstance().post(() -> {
            AppWallCallbacks callbacks = dataStore;
            if (loadType == 1) {
                callbacks.notifier.notifyLoading();
            }
        });
    }
}
