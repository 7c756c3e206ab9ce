/*
 * Serves ads from the Mobile Ads SDK preload buffers instead of loading them itself. preload
 * builds one PreloadConfiguration per group and starts preloading, and prepare resubmits the same
 * configurations. Both share lastPreloadTime, so a new start happens at most once per 30 seconds
 * unless forced. take polls the SDK buffer for the named group and wraps the result in a BaseAd.
 * When the buffer is then empty, it asks prepare to refill it.
 */
package app.adcache;

import android.os.SystemClock;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.appopen.AppOpenAd;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.preload.PreloadCallback;
import com.google.android.gms.ads.preload.PreloadConfiguration;
import com.google.android.gms.ads.rewarded.RewardedAd;
import com.prisario.adv.request.AdmobIdGroup;
import com.prisario.adv.request.RequestBuilder;

import ads.BaseAd;

import app.util3.ActivityTracker;
import app.util3.MainThreadHandler;

import file.task.TaskRunnable;

import java.util.ArrayList;
import java.util.List;

/** 搶跑快取:Google 後台自動 poll + replenish,從 Google 緩衝區取貨。 */
public final class PreloadedAdCache extends AdCache {

    public final ArrayList<PreloadConfiguration> configs = new ArrayList<>();
    public long lastPreloadTime;

    public final PreloadCallback callback = new PreloadCallback() {
        @Override
        public void onAdsAvailable(@NonNull PreloadConfiguration preloadConfiguration) {
            MainThreadHandler.getInstance().postDelayed(
                    new TaskRunnable(PreloadedAdCache.this, preloadConfiguration, 2), 100);
        }

        @Override
        public void onAdsExhausted(@NonNull PreloadConfiguration preloadConfiguration) {

        }
    };

    // 从 Google SDK 缓冲区取一个可用广告
    @Nullable
    public static Object pollAd(AdmobIdGroup group) {
        // Group type picks the ad format: 2 is interstitial, 5 rewarded and 6 app open. Any other
        // type, or an empty buffer, returns null.
        if (group.getType() == 2) {
            if (InterstitialAd.isAdAvailable(ActivityTracker.getInstance().application,
                    group.getId())) {
                return InterstitialAd.pollAd(ActivityTracker.getInstance().application,
                        group.getId());
            }
        } else if (group.getType() == 5) {
            if (RewardedAd.isAdAvailable(ActivityTracker.getInstance().application,
                    group.getId())) {
                return RewardedAd.pollAd(ActivityTracker.getInstance().application,
                        group.getId());
            }
        } else if (group.getType() == 6) {
            if (AppOpenAd.isAdAvailable(ActivityTracker.getInstance().application,
                    group.getId())) {
                return AppOpenAd.pollAd(ActivityTracker.getInstance().application,
                        group.getId());
            }
        }
        return null;
    }

    /** 提交搶跑配置。isForce 時不等 30 秒間隔直接開始預載。 */
    public void preload(List<AdmobIdGroup> groups, boolean isForce) {
        // The list is rebuilt from scratch, so groups not passed in this call lose their
        // configuration, and prepare later resubmits whatever this leaves.
        configs.clear();
        for (AdmobIdGroup group : groups) {
            configs.add(new PreloadConfiguration.Builder(group.getId(), group.getAdFormat())
                    .setBufferSize(2)
                    .setAdRequest(app.ads3.AdManager.buildAdRequest())
                    .build());
        }
        long now = SystemClock.elapsedRealtime();
        // Reads as isForce or (configurations exist and 30 s have passed). lastPreloadTime starts
        // at 0, so the first unforced call starts whenever elapsedRealtime is already 30000 or
        // more. Forcing starts even with an empty list.
        if (isForce || !configs.isEmpty() && now - lastPreloadTime >= 30_000) {
            try {
                MobileAds.startPreload(ActivityTracker.getInstance().application, configs, callback);
            } catch (Exception | Error e) {
                // 預載失敗時忽略
            }
            // The time is recorded even when startPreload threw, so a failed start also blocks
            // retries for 30 seconds.
            lastPreloadTime = now;
        }
    }

    //　廣告載入
    @Override
    public void prepare(String name) {
        // The name is ignored: every stored configuration is resubmitted, and nothing happens
        // before preload has stored any.
        if (!configs.isEmpty()) {
            long now = SystemClock.elapsedRealtime();
            if (now - lastPreloadTime >= 30_000) {
                try {
                    MobileAds.startPreload(ActivityTracker.getInstance().application, configs, callback);
                } catch (Exception | Error e) {
                    // 預載失敗時忽略
                }
                lastPreloadTime = now;
            }
        }
    }

    //　获取已加载的广告
    @Override
    public BaseAd take(String name) {
        AdmobIdGroup preloadedGroup = RequestBuilder.getGroup(name);
        if (preloadedGroup != null) {
            Object ad = pollAd(preloadedGroup);
            if (ad != null) {
                // Checked after polling, so the refill starts once the ad just taken was the last
                // one buffered; prepare's 30 s throttle can still skip it.
                if (!hasAd(preloadedGroup)) {
                    prepare(name);
                }
                return BaseAd.create(ActivityTracker.getInstance().application, preloadedGroup, ad);
            }
        }
        return null;
    }

    public boolean hasAd(AdmobIdGroup group) {
        if (group.getType() == 2) {
            return InterstitialAd.isAdAvailable(ActivityTracker.getInstance().application,
                    group.getId());
        } else if (group.getType() == 5) {
            return RewardedAd.isAdAvailable(ActivityTracker.getInstance().application,
                    group.getId());
        } else if (group.getType() == 6) {
            return AppOpenAd.isAdAvailable(ActivityTracker.getInstance().application,
                    group.getId());
        }
        return false;
    }
}
