/*
 * Loads ads one at a time through a main-thread queue, then hands each finished ad to a waiting
 * callback or keeps it for take. prepare, take and loadGroups put a fresh ad in the ads map when
 * needed and enqueue it. The handler starts one queued load every 500 ms, and each load reports
 * back through a LoadListener. A loaded ad goes straight to the newest waiting callback and leaves
 * the map, and a replacement is prepared. With no callback waiting, it stays in the map until take
 * claims it.
 */
package app.adcache;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;

import ads.BaseAd;
import ads.EmptyAdListener;

import app.adcache.AdManager.AdCallback;
import app.util3.ActivityTracker;

import com.prisario.adv.request.AdmobIdGroup;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;

/** 載入等待快取:呼叫當下發請求，拿到結果就回 callback。 */
public final class LoadingAdCache extends AdCache {

    public final HashMap<String, BaseAd> ads = new HashMap<>();
    //等待载入的广告
    public final LinkedList<BaseAd> queue = new LinkedList<>();
    /**
     * True while a handler message chain is pending. enqueue checks it so only one chain runs, and
     * the handler clears it once the queue empties.
     */
    public boolean loading;

    // 每 500ms 從佇列取出一個廣告開始載入
    public final Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            if (!queue.isEmpty()) {
                BaseAd ad = queue.removeFirst();
                ad.addCallback(new LoadListener(ad));
                // Only an ad in state 0 is requested; it is marked 1 so take reports it as still
                // loading.
                if (ad.state == 0) {
                    ad.requestTime = SystemClock.elapsedRealtime();
                    ad.state = 1;
                    ad.load(ad.admobId);
                }
            }
            if (!queue.isEmpty()) {
                sendEmptyMessageDelayed(0, 500);
            } else
                loading = false;
        }
    };

    //　廣告載入
    public void prepare(String name) {
        BaseAd ad = ads.get(name);
        if (ad == null || ad.isExpired()) {
            if (ad != null)
                ad.reset();
            ad = BaseAd.createById(ActivityTracker.getInstance().application, name);
            if (ad != null) {
                ads.put(name, ad);
                enqueue(ad);
            }
        }
    }

    //　获取已加载的广告
    public BaseAd take(String name) {
        BaseAd ad = ads.get(name);
        if (ad != null) {
            // An ad that is still loading is left in place, and no second one is created.
            if (ad.state == 0 || ad.state == 1)
                return null;
            ads.remove(name);
            if (ad.state != 2) {
                ad.reset();
                // 清掉载入失败的廣告
                ad = null;
            }
        }
        // Every path past the early return creates and queues a new ad. A name with no entry yet
        // returns null now but starts its first load, and taking a ready state-2 ad starts its
        // replacement.
        BaseAd newAd = BaseAd.createById(ActivityTracker.getInstance().application, name);
        if (newAd != null) {
            ads.put(name, newAd);
            enqueue(newAd);
        }
        return ad;
    }

    // 各載各的用:把呼叫端挑好的 AdmobIdGroup 逐組建廣告排隊載入。
    public void loadGroups(ArrayList<AdmobIdGroup> groups, boolean isForce) {
        if (isForce) {
            ads.clear();
            queue.clear();
            handler.removeMessages(0);
            loading = false;
        }
        for (AdmobIdGroup group : groups) {
            BaseAd oldAd = ads.get(group.getName());
            boolean removeOld;
            if (oldAd == null) {
                removeOld = false;
            } else if (oldAd.isExpired()) {
                removeOld = true;
            } else {
                continue;
            }
            if (removeOld)
                oldAd.reset();
            BaseAd ad = BaseAd.create(
                    ActivityTracker.getInstance().application, group, null);
            if (ad != null) {
                ads.put(group.getName(), ad);
                enqueue(ad);
            }
        }
    }

    public void enqueue(BaseAd ad) {
        queue.add(ad);
        if (!loading) {
            loading = true;
            handler.sendEmptyMessage(0);
        }
    }

    public final class LoadListener extends EmptyAdListener {

        public final BaseAd ad;

        public LoadListener(BaseAd ad) {
            this.ad = ad;
        }

        @Override
        public void onAdLoadResult(boolean loaded) {
            ad.callbacks.remove(this);
            if (loaded) {
                AdCallback callback;
                LinkedList<AdCallback> callbacks = callbacksFor(ad.groupName);
                if (callbacks.isEmpty())
                    callback = null;
                else
                    callback = callbacks.removeLast();
                if (callback != null) {
                    ads.remove(ad.groupName);
                    callback.onLoaded(ad);
                    prepare(ad.groupName);
                }
            }
        }
    }
}
