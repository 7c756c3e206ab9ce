/*
 * Handles a product update by leaving free mode when the app is still free and the product is
 * available. On that switch it turns off the ad filter, tears down each queued ad container and
 * clears the ad cache callbacks. It then resets the purchased flag in the app wall state, clears
 * its gift lists and notifies listeners. Whether or not the switch happened, it always broadcasts
 * an AdFreeEvent on three separate buses.
 */
package app.core;

import android.view.View;

import com.prisario.adv.BannerAdsContainer;
import com.prisario.adv.NativeAdsContainer;
import com.prisario.adv.RectangleAdsContainer;
import com.prisario.mix.config.AppConfig;

import java.util.ArrayList;

import ads.BaseAd;
import app.adfree.AdFreeEvent;
import app.ads2.AdvConfigure;
import app.ads2.AdvManager;
import app.ads3.AdBlockFilter;
import app.ads3.AdManager;
import app.ads3.AdQueue;
import app.appwall.AppWallManager;
import app.appwall.PurchaseState;
import app.billing.ProductInfo;
import app.billing.ProductListener;
import app.cynelix.model.EventBus;
import app.events2.AudioPlaylistManager;
import app.graphics.GeometryUtils;
import app.util3.LogUtils;
import app.giftdata.PurchaseLists;
import app.callbacks.AppWallCallbacks;

/**
 * 免广告状态变更监听 - 处理广告禁用和内购购买成功
 */
public final class AdFreeListener implements ProductListener {
    @Override
    public void onProductUpdated(int flags, ProductInfo productInfo) {
        boolean debug = LogUtils.DEBUG;

        // FREE is cleared before any teardown, so a repeated update skips this block and only
        // re-broadcasts the events below.
        if (AppConfig.FREE && productInfo.isAvailable()) {
            // 标记已脱离免费模式
            AppConfig.FREE = false;

            // 禁用广告
            AdvManager advManager = AdvManager.getInstance();
            AdvConfigure b = advManager.advConfigure;
            AdBlockFilter adsConfig = b.adsConfig;
            if (adsConfig.enabled) {
                adsConfig.enabled = false;
                // Ad rules are restored only when the configure object is initialized; otherwise
                // only the enabled flag changes.
                if (b.initialized) {
                    AdManager.restoreAdRules(adsConfig);
                }
                // 遍历广告队列中的广告视图并逐个处理
                ArrayList<View> queue = AdQueue.queue;
                // The loop runs over a snapshot, so the teardown calls can change AdQueue.queue
                // without breaking the iteration.
                for (View queuedView : new ArrayList<View>(AdQueue.queue)) {
                    View v = queuedView;
                    if (v instanceof BannerAdsContainer) {
                        ((BannerAdsContainer) v).c();
                    } else if (v instanceof NativeAdsContainer) {
                        ((NativeAdsContainer) v).c();
                    } else if (v instanceof RectangleAdsContainer) {
                        RectangleAdsContainer c = (RectangleAdsContainer) v;
                        BaseAd ad = c.c;
                        if (ad != null) {
                            ad.reset();
                        }
                        // Rectangle containers are removed from the callback list of the cache
                        // picked by their own key.
                        AdvManager.getInstance().adRegistry
                                .pickCache(c.a)
                                .callbacksFor(c.a)
                                .remove(c);
                    }
                }
                // 清空缓存
                app.adcache.AdManager adCache = advManager.adRegistry;
                // Both the preload and the loading cache drop all remaining callbacks, including
                // those of containers the loop did not handle.
                adCache.preloadCache.callbacks.clear();
                adCache.loadingCache.callbacks.clear();
            }

            // 重置购买状态
            AppWallManager appWallManager = AppWallManager.getInstance();
            PurchaseState state = appWallManager.purchaseState;
            if (state.purchased) {
                state.purchased = false;
                AppWallCallbacks callbacks = appWallManager.callbacks;

                // 清空列表
                PurchaseLists guardian = callbacks.giftData;
                guardian.giftList.clear();
                guardian.itemMap.clear();

                // 刷新UI
                callbacks.notifier.notifyDataChanged();

                // 发布状态变更事件
                GeometryUtils stateEvent = new GeometryUtils();
                // Listeners on the dispatcher receive a new GeometryUtils instance as the
                // state-change event.
                appWallManager.dispatcher.dispatch(stateEvent);
            }
        }

        // 广播免广告事件
        AudioPlaylistManager.getInstance().notifyItemChanged(new AdFreeEvent());
        // Each bus gets its own AdFreeEvent instance, and these broadcasts run even when the
        // product was unavailable or the app was already non-free.
        EventBus.getInstance().dispatch(new AdFreeEvent());
        app.beat.EventBus.getInstance().post(new AdFreeEvent());
    }
}
