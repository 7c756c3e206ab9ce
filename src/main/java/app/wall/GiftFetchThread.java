/*
 * Background update that refreshes only the extra source's gift list. It needs a network, an
 * enabled extra source, and an extra store with no gifts for the stored version; then it fetches
 * that version's list, saves it and prefetches icons that have no cached file. It always ends with
 * finishLoad type 1 and an empty PurchaseLists, so LoadFinishTask sends onLoaded and leaves
 * giftData unchanged.
 */
package app.wall;

import android.app.Application;

import com.prisario.appwall.GiftEntity;

import java.util.ArrayList;

import app.consent.Utils;
import app.giftdata.PurchaseLists;
import app.request.AppWallEnv;
import app.request.GiftListRequest;
import app.score.StorageUtil;
import app.source.AppWallSource;
import app.util3.ActivityUtils;
import app.util3.FileUtils;
import appwall.gift.GiftStore;
import gift3.GiftHelper;

public final class GiftFetchThread extends Thread {

    public final GiftController controller;

    public GiftFetchThread(GiftController giftController) {
        this.controller = giftController;
    }

    @Override
    public final void run() {
        boolean needsFetch;
        AppWallEnv.Snapshot snapshot = AppWallEnv.getSnapshot();
        Application app = snapshot.application;
        if (app == null || !ActivityUtils.isNetworkAvailable(app)) {
            needsFetch = false;
        } else {
            AppWallSource source = snapshot.extraSource;
            if (!source.isEnabled()) {
                needsFetch = false;
            } else {
                // Stored gifts for the version mean no request; a version with none stored
                // triggers one.
                if (GiftStore.getInstance().countByVersion(AppWallPrefs.getVersion()) == 0) {
                    needsFetch = true;
                } else {
                    needsFetch = false;
                }
                if (needsFetch) {
                    GiftListRequest giftListRequest = new GiftListRequest(source, snapshot.params, AppWallPrefs.getVersion());
                    // A null result or an empty list leaves the store as it was.
                    PurchaseLists purchaseLists = (PurchaseLists) Utils.fetchWithRetry(giftListRequest);
                    if (purchaseLists != null) {
                        ArrayList<GiftEntity> arrayList = purchaseLists.giftList;
                        if (!arrayList.isEmpty()) {
                            GiftStore.getInstance().saveEntities(arrayList);
                            for (GiftEntity giftEntity : arrayList) {
                                if (!FileUtils.exists2(GiftHelper.getGiftCachePath(giftEntity.icon))) {
                                    StorageUtil.prefetch(giftEntity.icon);
                                }
                            }
                        }
                    }
                }
            }
        }
        // A fresh, empty result keeps LoadFinishTask from replacing the displayed data.
        PurchaseLists purchaseLists2 = new PurchaseLists();
        GiftController.finishLoad(this.controller, 1, purchaseLists2);
    }
}
