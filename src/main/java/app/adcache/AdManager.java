/*
 * Front end for ad requests that routes each ad name to one of two caches: type 6 groups go to the
 * preloaded cache and all others to the loading cache. loadAd hands a cached ad to the callback at
 * once, or starts a load and queues the callback on that cache's per-name list. getAd only takes
 * from the cache, and preloadAd only starts a load. All three first check
 * app.ads3.AdManager.hideAds and RequestBuilder.isEnabled, and report null or do nothing when
 * either fails. preloadGroups instead filters every known group with isGroupEnabled.
 */
package app.adcache;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.prisario.adv.request.AdmobIdGroup;
import com.prisario.adv.request.RequestBuilder;

import ads.BaseAd;

import app.util3.MainThreadHandler;

import java.util.ArrayList;
import java.util.LinkedList;

import task.LoadGroupsTask;

/** 把 load/preload/get 三件事寫在一個 class 裡。 */
public final class AdManager {

    /** 廣告載入結果回調。ad==null 表示失敗。 */
    public interface AdCallback {
        void onLoaded(BaseAd ad);
    }

    public final LoadingAdCache loadingCache = new LoadingAdCache();
    public final PreloadedAdCache preloadCache = new PreloadedAdCache();

    /** 挑快取：類型 6 走搶跑快取,其餘走載入等待快取。 */
    public AdCache pickCache(String name) {
        // A name with no group also falls through to loadingCache.
        AdmobIdGroup group = RequestBuilder.getGroup(name);
        if (group != null && group.getType() == 6)
            return preloadCache;
        return loadingCache;
    }

    /** 顯示單例：先看快取,命中直接回 callback,否則觸發載入等下次。 */
    public void loadAd(@NonNull String name, @NonNull String adName,
                                   boolean isOnlyCache, @NonNull AdCallback callback) {
        boolean canShow = app.ads3.AdManager.hideAds && RequestBuilder.isEnabled(-1, name, adName);
        if (!canShow) {
            callback.onLoaded(null);
            return;
        }
        AdCache cache = pickCache(name);
        BaseAd ad = cache.take(name);
        if (ad != null) {
            callback.onLoaded(ad);
            return;
        }
        // isOnlyCache callers get null on a miss and trigger no load.
        if (isOnlyCache) {
            callback.onLoaded(null);
            return;
        }
        cache.prepare(name);
        LinkedList<AdCallback> callbacks = cache.callbacksFor(name);
        // The contains check keeps one callback from being queued twice for the same name when
        // loadAd repeats before a load finishes.
        if (!callbacks.contains(callback))
            callbacks.add(callback);
    }

    /** 同步取貨。 */
    @Nullable
    public BaseAd getAd(@NonNull String name, @NonNull String name2) {
        if (!app.ads3.AdManager.hideAds || !RequestBuilder.isEnabled(-1, name, name2))
            return null;
        return pickCache(name).take(name);
    }

    /** 補貨。 */
    public void preloadAd(@NonNull String name) {
        if (app.ads3.AdManager.hideAds && RequestBuilder.isEnabled(-1, name, null))
            pickCache(name).prepare(name);
    }

    /** 全量預載。 */
    @SuppressWarnings("unchecked")
    public void preloadGroups(boolean isForce) {
        // Assumes adLoader.groupNames is an ArrayList. Any other List type throws
        // ClassCastException here.
        ArrayList<String> groupNames = (ArrayList<String>) app.ads3.AdManager.adLoader.groupNames;
        ArrayList<AdmobIdGroup> loadingGroups = new ArrayList<>();
        ArrayList<AdmobIdGroup> configGroups = new ArrayList<>();
        for (String name : groupNames) {
            AdmobIdGroup group = RequestBuilder.getGroup(name);
            // Missing or disabled groups are dropped; the rest split by type, with type 6 going to
            // the preloaded cache and everything else to the loading cache.
            if (group != null && RequestBuilder.isGroupEnabled(group, null, -1)) {
                if (group.getType() != 6)
                    loadingGroups.add(group);
                else
                    configGroups.add(group);
            }
        }
        if (!configGroups.isEmpty())
            preloadCache.preload(configGroups, isForce);
        if (loadingGroups.isEmpty())
            return;
        // 有搶跑清單時,在 2s 後才把其餘廣告組交給 loadingCache。
        if (!configGroups.isEmpty()) {
            MainThreadHandler.getInstance().postDelayed(
                    new LoadGroupsTask(this, loadingGroups, isForce), 2000);
        } else {
            loadingCache.loadGroups(loadingGroups, isForce);
        }
    }
}
