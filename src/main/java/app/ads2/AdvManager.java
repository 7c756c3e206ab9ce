/*
 * Central access point for ads, held as a lazily created singleton. It owns the ad registry and
 * caches, reports whether a placement has a loaded ad, builds native containers for the exit
 * dialog, and forwards load requests to controllers. It also reacts when the Mobile Ads SDK
 * finishes initializing, moving that work onto the main thread before it touches the shared static
 * ad state. application and advConfigure are public fields that callers set. If advConfigure is
 * still null, getAdvConfigure2 throws in debug builds and otherwise falls back to a configuration
 * whose global ad flag is off.
 */
package app.ads2;

import android.app.Application;
import android.text.TextUtils;

import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.RequestConfiguration;
import com.google.android.gms.ads.initialization.AdapterStatus;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.prisario.adv.NativeAdsContainer;
import com.prisario.adv.request.AdmobIdGroup;
import com.prisario.adv.request.RequestBuilder;

import app.adcache.AdManager;
import app.ads3.AdBlockFilter;
import app.adv.AppOpenAdController;
import app.adv.BaseAdController;
import app.adv.ExitAdController;
import app.adv.InterstitialAdController;
import app.buffer.BlockWrapper;
import app.promo.ReviewState;
import app.ui.action.RunnableTask;
import app.ui.actions.SettingsHolder;
import app.util3.LogUtils;
import app.util3.MainThreadHandler;
import ads.AppOpenActivityListener;
import ads.BaseAd;
import ads.NativeAdSlot;
import app.adinfo.AdsConfig;
import app.adinfo.RemoteConfig;
import app.thread.ThreadPool;

import dj.music.mix.audio.effect.mixer.R;

import java.util.ArrayList;

public final class AdvManager {

	/**
	 * Double-checked locking: volatile makes the instance written inside the lock visible to
	 * threads that read it without taking the lock.
	 */
	public static volatile AdvManager instance;
	public static AdvManager getInstance() {
		if (instance == null) {
			synchronized (AdvManager.class) {
				if (instance == null) {
					instance =
							new AdvManager();
				}
			}
		}
		return instance;
	}
	public Application application;
	public AdvConfigure advConfigure;
	public final AdManager adRegistry = new AdManager();
	public final AppOpenActivityListener adCache = new AppOpenActivityListener();
	public final ReviewState prefs = new ReviewState();
	public int exitAdsShown;
	public long lastRequestTime;

	public final AdvConfigure getAdvConfigure2() {
		if (advConfigure == null) {
			if (LogUtils.DEBUG) {
				throw new IllegalStateException("AdvManager.get().getAdvConfigure() is null, please check whether the AdvManager is initialized");
			}
			AdvConfigure configure = new AdvConfigure();
			AdBlockFilter filter = configure.adsConfig;
			// The fallback configuration is stored with its global enabled flag switched off, and
			// it is kept for later calls.
			filter.enabled = false;
			if (configure.initialized) {
				app.ads3.AdManager.restoreAdRules(filter);
			}
			advConfigure = configure;
		}
		return advConfigure;
	}

	/**
	 * Returns a container only when the registry holds an exit ad for the placement and its type
	 * is 4 or 8; any other type, or no ad, gives null. The container inflates the exit-dialog item
	 * layout and is filled at once by showAd.
	 */
	public final NativeAdsContainer createExitNativeAdsContainer(String placement) {
		BaseAd ad = adRegistry.getAd(placement, "exit_native_ad");
		if (ad != null) {
			NativeAdsContainer container = ad.getType() == 4 || ad.getType() == 8
					? new NativeAdsContainer(application, null)
					: null;
			if (container != null) {
				container.setGroupName(placement);
				container.setInflateLayoutId(R.layout.adv_exit_dialog_admob_item);
				// The cast expects ads of type 4 or 8 to be NativeAdSlot instances.
				NativeAdSlot slot = (NativeAdSlot) ad;
				slot.container = container;
				slot.showAd(null);
			}
			return container;
		}
		return null;
	}

	/**
	 * Answers from cached state and starts no load. It returns false when the request check fails
	 * or the placement has no id group, and otherwise asks the cache that fits the group's type.
	 */
	public final boolean isAdReady(String placement) {
		app.ads3.AdManager.onAppOpen();
		if (!RequestBuilder.d(-1, placement, null)) {
			return false;
		}
		AdmobIdGroup group = RequestBuilder.a(placement);
		if (group == null) {
			return false;
		}
		// groups of type 6 are tracked by a separate loader
		if (group.getType() == 6) {
			return adRegistry.preloadCache.hasAd(group);
		}
		// Other groups count as ready only when their loading-cache entry, looked up by group
		// name, is in state 2.
		BaseAd ad = (BaseAd) adRegistry.loadingCache.ads.get(group.getName());
		return ad != null && ad.state == 2;
	}

	/**
	 * Called when MobileAds initialization completes. Off the main thread it hands the status to a
	 * RunnableTask posted to the main thread and returns, so the steps below run on the main
	 * thread.
	 */
	public final void onInitializationComplete(InitializationStatus status) {
		if (!ThreadPool.isMainThread()) {
			MainThreadHandler.getInstance().post(new RunnableTask(this, status, 4));
			return;
		}
		app.ads3.AdManager.classifyCounter.getClass();
		// Ads are muted and set to zero volume app-wide before any preload starts.
		MobileAds.setAppVolume(0.0f);
		MobileAds.setAppMuted(true);
		if (LogUtils.DEBUG) {
			String id = app.ads3.AdManager.getDeviceId(application);
			ArrayList<String> list = new ArrayList<>(2);
			// In debug builds the device's id, when one is found, is registered as a test device
			// next to the fixed entry.
			if (!TextUtils.isEmpty(id)) {
				list.add(id);
			}
			list.add("YOUR_TEST_DEVICE_ID");
			MobileAds.setRequestConfiguration(new RequestConfiguration.Builder().setTestDeviceIds(list).build());
		}
		AdapterStatus adapterStatus = status.getAdapterStatusMap().get(MobileAds.class.getName());
		// A missing adapter entry counts as ready. The same value is stored in the shared hideAds
		// flag.
		boolean isAdapterReady = adapterStatus == null || adapterStatus.getInitializationState() == AdapterStatus.State.READY;
		app.ads3.AdManager.hideAds = isAdapterReady;
		if (isAdapterReady) {
			AdBlockFilter adConfig = app.ads3.AdManager.adRuleState;
			if (adConfig.enabled) {
				// Groups are preloaded only when the shared rule state has ads enabled.
				adRegistry.preloadGroups(false);
				return;
			}
			app.ads3.AdManager.resourceManager.getClass();
		}
	}

	/**
	 * Debug builds record the placement and controller on the settings holder, keyed by controller
	 * kind. Every build then lets the controller issue the request against the shared registry.
	 */
	public final void loadAd(String placement, BaseAdController requester) {
		app.ads3.AdManager.onAppOpen();
		SettingsHolder holder = SettingsHolder.getInstance();
		if (LogUtils.DEBUG) {
			if (requester instanceof AppOpenAdController) {
				holder.adsConfig = new AdsConfig(placement, (AppOpenAdController) requester);
			} else if (requester instanceof ExitAdController) {
				holder.blockHolder = new BlockWrapper(placement, (ExitAdController) requester);
			} else if (requester instanceof InterstitialAdController) {
				holder.remoteConfig = new RemoteConfig(placement, (InterstitialAdController) requester);
			}
		}
		requester.requestAd(adRegistry, placement);
	}
}
