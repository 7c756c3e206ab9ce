package app.appwall;

import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.prisario.appwall.GiftEntity;

import app.callbacks.AppWallCallbacks;
import app.cynelix.model.EventBus;
import app.thread.ThreadPool;
import app.util3.ActivityTracker;
import gift.GiftStore;
import giftvalues.GiftValuesWriter;
import io.StreamUtils;

/**
 * The gift wall: its settings, its data and listeners, and opening a gift's store page.
 */
public final class AppWallManager {
    public static volatile AppWallManager instance;

    public boolean initialized;
    public final Config config = new Config();
    public final AppWallCallbacks callbacks = new AppWallCallbacks();
    public final PurchaseState purchaseState = new PurchaseState();
    /** Tells the wall's own listeners that its purchase state changed. */
    public final EventBus dispatcher = new EventBus();

    /** enabled: gifts may be offered (free users only). */
    public static final class Config {
        public boolean enabled;
    }

    public static AppWallManager getInstance() {
        if (instance == null) {
            synchronized (AppWallManager.class) {
                if (instance == null) {
                    instance = new AppWallManager();
                }
            }
        }
        return instance;
    }

    /** How many loaded gifts are still new: not installed and never clicked. */
    public final int getCount() {
        int count = 0;
        for (GiftEntity gift : callbacks.giftData.giftList) {
            if (!gift.installed && gift.clicked == 0) {
                count++;
            }
        }
        return count;
    }

    public final void addListener(AppWallCallbacks.DataChangedListener listener) {
        if (!callbacks.notifier.dataListeners.contains(listener)) {
            callbacks.notifier.dataListeners.add(listener);
        }
    }

    public final void removeListener(AppWallCallbacks.DataChangedListener listener) {
        callbacks.notifier.dataListeners.remove(listener);
    }

    /**
     * Counts the click (stored in the background), tells the listeners, and opens the gift's
     * address.
     */
    public final void openGift(GiftEntity gift) {
        gift.clicked++;
        ThreadPool.getExecutor().execute(() -> GiftStore.getInstance().updateEntity(gift, new GiftValuesWriter("clicked")));
        callbacks.notifier.notifyGiftUpdated(gift);
        callbacks.notifier.notifyDataChanged();
        Application application = ActivityTracker.getInstance().application;
        if (application != null && !TextUtils.isEmpty(gift.url)) {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(gift.url));
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            StreamUtils.startActivitySafely(application, intent);
        }
    }
}
