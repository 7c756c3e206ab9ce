/*
 * Delivers a finished load on the main thread after GiftController.finishLoad posts it. When the
 * data store is enabled and the result has gifts, it prefetches missing icons and one poster,
 * copies the result into the store's giftData and announces the change. An empty initial load
 * (type 0) reports onDataEmpty instead. Updates (type 1) always end with notifyLoaded, even when
 * the store is disabled.
 */
package app.wall;

import com.prisario.appwall.GiftEntity;

import java.util.ArrayList;

import app.ads3.AdManager;
import app.callbacks.AppWallCallbacks;
import app.giftdata.PurchaseLists;
import app.score.StorageUtil;

public final class LoadFinishTask implements Runnable {

    public final int loadType;

    public final GiftController controller;

    public final PurchaseLists result;

    public LoadFinishTask(GiftController giftController, int loadType, PurchaseLists purchaseLists) {
        this.controller = giftController;
        this.loadType = loadType;
        this.result = purchaseLists;
    }

    @Override
    public final void run() {
        int type = this.loadType;
        if (type == 1) {
            // Result is unused
            AdManager.stageCounter.collectStageChanges().isEmpty();
        }
        GiftController giftController = this.controller;
        PurchaseLists purchaseLists = this.result;
        AppWallCallbacks dataStore = giftController.dataStore;
        boolean enabled = dataStore.enabled;
        GiftNotifier notifier = dataStore.notifier;
        if (enabled) {
            ArrayList<GiftEntity> arrayList = purchaseLists.giftList;
            // An empty update result, which GiftFetchThread always sends, leaves the current
            // giftData untouched.
            if (arrayList.isEmpty()) {
                if (type == 0) {
                    dataStore.onDataEmpty();
                }
            } else {
                // Only the first pending poster is prefetched
                int prefetched = 0;
                for (GiftEntity giftEntity : arrayList) {
                    // Every entity with an uncached icon is prefetched; only the poster prefetch
                    // is limited.
                    if (!giftEntity.iconCached) {
                        StorageUtil.prefetch(giftEntity.icon);
                    }
                    if (prefetched < 1) {
                        String str = giftEntity.poster;
                        if (str != null && !giftEntity.posterCached && !giftEntity.installed) {
                            StorageUtil.prefetch(str);
                            prefetched++;
                        }
                    }
                }
                // The existing giftData object is cleared and refilled rather than replaced, so
                // anything holding that object sees the new contents.
                PurchaseLists purchaseLists2 = dataStore.giftData;
                purchaseLists2.itemMap.clear();
                purchaseLists2.giftList.clear();
                purchaseLists2.itemMap.putAll(purchaseLists.itemMap);
                purchaseLists2.giftList.addAll(arrayList);
                notifier.notifyDataChanged();
            }
        }
        if (this.loadType == 1) {
            this.controller.dataStore.notifier.notifyLoaded();
        }
    }
}
