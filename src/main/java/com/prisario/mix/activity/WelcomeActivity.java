/*
 * Runs the launch screen. On the first launch in a process it sets up billing products, the
 * free-or-paid flag, the app wall, ad configuration and analytics, then starts a StartupThread and
 * stops there. On later launches it skips that setup and calls openNextScreen. The AppConfig.FREE
 * flag, which the billing step may set, then drives the app wall and the ad block filter, so that
 * order matters. openNextScreen either starts a class named in the intent or schedules an
 * InterstitialAdAction on the SplashDelayHelper, whose queued work onDestroy clears.
 */
package com.prisario.mix.activity;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.SystemClock;
import android.view.View;
import android.view.Window;
import android.view.animation.AlphaAnimation;

import androidx.activity.k_2;
import androidx.appcompat.app.AdGroupList;
import androidx.viewpager2.widget.d_2;

import com.google.android.gms.ads.MobileAds;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.prisario.mix.base.BaseActivity;
import com.prisario.mix.config.AppConfig;
import com.prisario.mix.data.AudioItem;
import com.prisario.music.activity.ActivityFeedback;
import com.lb.library.AndroidUtil;

import dj.music.mix.audio.effect.mixer.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import app.ads2.AdvConfigure;
import app.ads2.AdvManager;
import app.ads3.AdBlockFilter;
import app.ads3.AdCounter;
import app.ads3.AdManager;
import app.ads3.AdStageCounter;
import app.ads3.AdTimeoutConfig;
import app.billing.BillingManager;
import app.billing.ProductInfo;
import app.billing.ProductKey;
import app.billing2.ConnectionManager;
import app.billing2.PurchaseStore;
import app.core.LocalPreference;
import app.core.AdState;
import app.util3.ScreenUtils;
import app.core.SplashDelayHelper;
import app.effect.PlayerManager;
import app.giftdata.PurchaseLists;
import app.remoteconfig.RemoteConfigManager;
import app.score.AppUtils;
import app.settings2.StartupThread;
import app.threads.NamedThreadFactory;
import app.thread.ThreadPool;
import app.util3.ActivityTracker;
import app.util3.ContextUtils;
import app.util3.LogUtils;
import app.util3.MainThreadHandler;
import app.util3.StatusBarUtils;
import app.util3.WindowFlagHelper;
import app.wall.GiftController;
import app.wall.MigrationLoadThread;
import app.callbacks.AppWallCallbacks;
import app.wallcb.AppWallRefresher;
import app.appwall.AppWallManager;

public class WelcomeActivity extends BaseActivity {
    public static final int DEFAULT_INDEX;
    public SplashDelayHelper launchTimer;
    /** Whether the first start still has to ask for the permissions; StartupThread clears it. */
    public static boolean needPermissionGuide = true;

    public static void setNeedPermissionGuide(boolean need) {
        needPermissionGuide = need;
    }

    @Override
    public final boolean checkWelcomeRedirect(Bundle bundle) {
        Window window = getWindow();
        if (window != null) {
            StatusBarUtils.setNavigationHidden(window.getDecorView(), true);
        }
        WindowFlagHelper.enableNotchDisplay(this);
        return super.checkWelcomeRedirect(bundle);
    }

    @Override
    public final int getLayoutId() {
        return R.layout.activity_welcome;
    }

    @Override
    public final boolean isFullScreen() {
        return false;
    }

    @Override
    public final void bindView(View view, Bundle bundle) {
        // Applied before the task-root check, so even an instance that finishes at once gets these
        // decor flags.
        ScreenUtils.addSystemUiFlags(512, getWindow().getDecorView());
        ScreenUtils.addSystemUiFlags(4102, getWindow().getDecorView());
        // When this activity is not the root of its task, the app is already running underneath
        // it. This copy closes without doing any startup work.
        if (!isTaskRoot()) {
            finish();
            return;
        }
        // A non-null bundle means the activity is being recreated from saved state, so the content
        // fades in over 400 ms.
        if (bundle != null) {
            AlphaAnimation alphaAnimation = new AlphaAnimation(0.0f, 1.0f);
            alphaAnimation.setDuration(400L);
            view.startAnimation(alphaAnimation);
        }
        this.manageNavigationBar = false;
        // The helper is kept across bindView calls; only its start time is refreshed each time.
        if (this.launchTimer == null) {
            this.launchTimer = new SplashDelayHelper(this);
        }
        this.launchTimer.startTime = SystemClock.elapsedRealtime();
        // Every launch first sets all four shine preferences to true; the player check further
        // down may turn them off again.
        applyAdConfig(true);
        // Process-wide setup runs only until ActivityTracker.initialized is set further down.
        // After that, later WelcomeActivity instances fall through to the player check and
        // openNextScreen.
        if (!ActivityTracker.getInstance().initialized) {
            // A returning user, meaning not a first install and with "preference_first_start"
            // already false, skips the guide. This also keeps the native enter ad out of the ad
            // list below.
            if (!AppUtils.isFirstInstall(this) && !LocalPreference.getInstance().getBoolean("preference_first_start", true)) {
                LocalPreference.getInstance().putBoolean("show_enter_guide", false);
            }
            Context applicationContext = getApplicationContext();
            // Billing is set up only once. If it is already connected, AppConfig.FREE keeps
            // whatever value it already has.
            if (!app.billing.BillingManager.getInstance().connected) {
                app.billing.BillingManager billingManager = app.billing.BillingManager.getInstance();
                ArrayList productKeys = new ArrayList();
                productKeys.add(new ProductKey("subs", "djplayer_subs_month", "djplayer-subs-month-case1", "djplayer-subs-month-case1"));
                productKeys.add(new ProductKey("inapp", "djmusicplayer_lifetime", "unique_plan_id_inapp", "unique_plan_id_inapp"));
                if (!billingManager.connected) {
                    billingManager.connected = true;
                    // The throttler's product list is replaced, not appended to, so repeated setup
                    // cannot duplicate the two keys.
                    ArrayList throttledItems = billingManager.throttler.items;
                    throttledItems.clear();
                    throttledItems.addAll(productKeys);
                    ConnectionManager connectionManager = billingManager.billingConnection;
                    // Double-checked locking lazily creates one shared single-thread executor. The
                    // second check stops two racing threads from each creating an executor.
                    if (ThreadPool.executor == null) {
                        synchronized (ThreadPool.class) {
                            if (ThreadPool.executor == null) {
                                ThreadPool.executor = new ThreadPoolExecutor(1, 1, 1L, TimeUnit.MINUTES, new LinkedBlockingQueue(), new NamedThreadFactory("l-quick"));
                            }
                        }
                    }
                    ThreadPool.executor.execute(new k_2(connectionManager, 11));
                    PurchaseStore purchaseStore = billingManager.purchaseUpdater;
                    ArrayList items = billingManager.throttler.items;
                    ArrayList productPlans = purchaseStore.productPlans;
                    // The plan count before merging shows whether any new keys were added.
                    int size = productPlans.size();
                    for (ProductKey productKey : (ArrayList<ProductKey>) items) {
                        // Keys already in productPlans are skipped, so each product gets exactly
                        // one ProductInfo entry. Its state is 3 when isPurchased reports it
                        // bought, otherwise -1.
                        if (!productPlans.contains(productKey)) {
                            productPlans.add(productKey);
                            int i = -1;
                            if (purchaseStore.isPurchased(productKey.id)) {
                                i = 3;
                            }
                            purchaseStore.productStates.put(productKey.id, new ProductInfo(productKey, i));
                        }
                    }
                    // Product details are re-queried only if the merge added plans and the billing
                    // connection reports state 2. For example, merging two new keys into an empty
                    // list takes the size from 0 to 2 and triggers a query when connected.
                    if (size != productPlans.size() && billingManager.billingConnection.connectionState == 2) {
                        billingManager.queryProductDetails();
                    }
                }
                PurchaseStore purchaseStore2 = BillingManager.getInstance().purchaseUpdater;
                // A plan counts either when isPurchased is true or when its stored ProductInfo
                // exists and reports isAvailable. The loop stops at the first such plan. Example:
                // neither plan purchased, the lifetime info is null and the monthly info is
                // unavailable, so purchased stays false and FREE becomes true.
                Iterator iterator = purchaseStore2.productPlans.iterator();
                boolean purchased = false;
                while (iterator.hasNext()) {
                    ProductKey productKey2 = (ProductKey) iterator.next();
                    if (!purchaseStore2.isPurchased(productKey2.id)) {
                        ProductInfo productInfo = (ProductInfo) purchaseStore2.productStates.get(productKey2.id);
                        if (productInfo == null || !productInfo.isAvailable()) {
                            continue;
                        }
                    }
                    purchased = true;
                    break;
                }
                AppConfig.FREE = !purchased;
                // The ad-state listener is registered only on this one-time billing path, so it is
                // added once per process.
                BillingManager.getInstance().listeners.add(AdState.listener);
            }
            AppWallManager appWallManager = AppWallManager.getInstance();
            boolean free = AppConfig.FREE;
            // The app wall is initialized once. Its enabled state follows the free flag computed
            // above.
            if (!appWallManager.initialized) {
                appWallManager.initialized = true;
                Context applicationContext2 = applicationContext.getApplicationContext();
                if (applicationContext2 instanceof Application) {
                    ActivityTracker.getInstance().attach((Application) applicationContext2, null);
                }
                appWallManager.config.enabled = free;
                AppWallCallbacks appWallCallbacks = appWallManager.callbacks;
                // Work happens only on a real change. Turning it off clears the gift list and item
                // map and notifies observers. Turning it on marks the gift controller as loading
                // and starts a migration load, unless one is already initializing.
                if (appWallCallbacks.enabled != free) {
                    appWallCallbacks.enabled = free;
                    if (!free) {
                        PurchaseLists purchaseLists = appWallCallbacks.giftData;
                        purchaseLists.giftList.clear();
                        purchaseLists.itemMap.clear();
                        appWallCallbacks.notifier.notifyDataChanged();
                    } else {
                        GiftController giftController = appWallCallbacks.giftController;
                        if (!giftController.initializing) {
                            giftController.markLoading(0);
                            new MigrationLoadThread(giftController).start();
                        }
                    }
                }
                appWallCallbacks.enabled = free;
                ActivityTracker activityTracker = ActivityTracker.getInstance();
                AppWallRefresher appWallRefresher = AppWallRefresher.instance;
                // On the main thread the refresher is removed before being added again, so it is
                // never registered twice. Off the main thread the removal step is posted to the
                // main handler instead.
                if (!ThreadPool.isMainThread()) {
                    MainThreadHandler.getInstance().post(new k_2(activityTracker, 12));
                } else {
                    activityTracker.eventListeners.remove(appWallRefresher);
                }
                ActivityTracker.getInstance().addEventListener(appWallRefresher);
            }
            AdvManager advManager = AdvManager.getInstance();
            // Each setting is written to this configure object first. It is mirrored straight into
            // AdManager's statics only if the configure is already marked initialized. Otherwise
            // the whole set is copied over in one pass in the block below.
            AdvConfigure advConfigure = new AdvConfigure();
            AdBlockFilter adBlockFilter = advConfigure.adsConfig;
            adBlockFilter.enabled = AppConfig.FREE;
            if (advConfigure.initialized) {
                AdManager.restoreAdRules(adBlockFilter);
            }
            AdTimeoutConfig adTimeoutConfig = advConfigure.adsRegistry;
            // Ad operations get a 5000 ms timeout.
            adTimeoutConfig.timeoutMillis = 5000L;
            if (advConfigure.initialized) {
                AdTimeoutConfig adTimeoutConfig2 = AdManager.adCallbacks;
                adTimeoutConfig2.timeoutMillis = adTimeoutConfig.timeoutMillis;
            }
            AdGroupList buildAdsList = advConfigure.settingsStore;
            buildAdsList.add("ADMOB_APP_OPEN");
            buildAdsList.add("ADMOB_INTERSTITIAL_MAIN");
            // The native enter ad is requested only when the guide will be shown, matching the
            // choice GuideOrHomeLauncher makes later.
            if (LocalPreference.getInstance().getBoolean("show_enter_guide", true)) {
                buildAdsList.add("ADMOB_NATIVE_ENTER");
            }
            buildAdsList.add("ADMOB_BANNER");
            buildAdsList.add("ADMOB_INTERSTITIAL_FEATURES");
            buildAdsList.add("ADMOB_NATIVE");
            if (advConfigure.initialized) {
                AdGroupList loaderList = AdManager.adLoader;
                ArrayList loaderItems = (ArrayList) loaderList.groupNames;
                loaderItems.clear();
                loaderItems.addAll((ArrayList) buildAdsList.groupNames);
            }
            d_2 feedbackTarget = advConfigure.recentCache;
            feedbackTarget.a = ActivityFeedback.class;
            if (advConfigure.initialized) {
                d_2 trackerTarget = AdManager.frequencyTracker;
                trackerTarget.a = (Class) feedbackTarget.a;
            }
            AdCounter adCounter = advConfigure.remoteConfig;
            adCounter.count = 1;
            if (advConfigure.initialized) {
                AdManager.restoreAdCounter(adCounter);
            }
            Context applicationContext3 = applicationContext.getApplicationContext();
            // This runs only when the application context is an Application different from the one
            // AdvManager holds, so each application instance is set up once. It copies every
            // setting into AdManager, marks the configure initialized, and then starts remote
            // config and Mobile Ads. Mobile Ads reports completion back to AdvManager.
            if ((applicationContext3 instanceof Application) && advManager.application != applicationContext3) {
                advManager.application = (Application) applicationContext3;
                advManager.advConfigure = advConfigure;
                ActivityTracker.getInstance().attach(advManager.application, null);
                ActivityTracker.getInstance().addEventListener(advManager.adCache);
                AdManager.restoreAdRules(advConfigure.adsConfig);
                AdGroupList adsList = advConfigure.settingsStore;
                AdGroupList adLoader = AdManager.adLoader;
                ArrayList loadedAds = (ArrayList) adLoader.groupNames;
                loadedAds.clear();
                loadedAds.addAll((ArrayList) adsList.groupNames);
                AdTimeoutConfig adTimeoutConfig3 = advConfigure.adsRegistry;
                AdTimeoutConfig adTimeoutConfig4 = AdManager.adCallbacks;
                adTimeoutConfig4.timeoutMillis = adTimeoutConfig3.timeoutMillis;
                d_2 configuredTarget = advConfigure.recentCache;
                d_2 managerTarget = AdManager.frequencyTracker;
                managerTarget.a = (Class) configuredTarget.a;
                AdStageCounter adStageCounter = AdManager.stageCounter;
                AdStageCounter adStageCounter2 = advConfigure.analytics;
                HashMap stageState = adStageCounter.stageState;
                stageState.clear();
                stageState.putAll(adStageCounter2.stageState);
                AdManager.restoreAdCounter(advConfigure.remoteConfig);
                advConfigure.initialized = true;
                AdManager.onAppOpen();
                RemoteConfigManager.getInstance().initialize();
                MobileAds.initialize(applicationContext3, status -> advManager.onInitializationComplete(status));
            }
            boolean debug = LogUtils.DEBUG;
            // Obtaining the instance initializes Firebase Analytics for the app; the returned
            // object is not kept.
            FirebaseAnalytics.getInstance(this);
            // Set last, after all setup, so a later launch skips this whole block.
            ActivityTracker.getInstance().initialized = true;
            // The first-launch path returns here without calling openNextScreen; moving on is left
            // to StartupThread.
            new StartupThread(this).start();
            return;
        }
        PlayerManager playerManager = PlayerManager.getInstance();
        AudioItem firstItem = playerManager.getChannel(0).currentItem;
        AudioItem secondItem = playerManager.getChannel(1).currentItem;
        // If the check on either deck's current item passes, for channel 0 or channel 1, the shine
        // preferences set to true at the start are turned back off.
        if (com.bumptech.glide.manager.b_2.D(firstItem) || com.bumptech.glide.manager.b_2.D(secondItem)) {
            applyAdConfig(false);
        }
        openNextScreen();
    }

    public final void openNextScreen() {
        // The copied intent keeps the original extras, so the next screen receives whatever was
        // passed to this one.
        Intent copyIntent = ContextUtils.copyIntent(getIntent());
        String stringExtra = copyIntent.getStringExtra("KEY_TARGET_CLASS_NAME");
        // When the intent names a target class, that activity is started at once with no ad, and
        // this activity ends.
        if (stringExtra != null) {
            copyIntent.setClassName(this, stringExtra);
            startActivity(copyIntent);
            AndroidUtil.end(this);
            return;
        }
        // With no target class, moving on is delegated to the launch timer through an
        // InterstitialAdAction.
        this.launchTimer.scheduleLaunch(new InterstitialAdAction(this));
    }

    @Override
    public final void onDestroy() {
        SplashDelayHelper splashDelayHelper = this.launchTimer;
        if (splashDelayHelper != null) {
            // Removes everything queued on the timer's handler, so nothing scheduleLaunch posted
            // there runs against a destroyed activity.
            splashDelayHelper.handler.removeCallbacksAndMessages(null);
        }
        super.onDestroy();
    }

    /**
     * Writes one value to four flags: the add-music shine and the play/pause shine, each for both
     * the true and false variants.
     */
    public static void applyAdConfig(boolean enabled) {
        LocalPreference localPreference = LocalPreference.getInstance();
        localPreference.setShowAddMusicShine(true, enabled);
        localPreference.setShowAddMusicShine(false, enabled);
        localPreference.setPlayPauseShine(true, enabled);
        localPreference.setPlayPauseShine(false, enabled);
    }

    static {
        DEFAULT_INDEX = 0;
    }
}
