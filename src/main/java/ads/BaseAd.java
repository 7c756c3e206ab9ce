/*
 * Base of every ad slot: it holds the AdMob unit id, a state that steps through the STATE_
 * constants, and a list of AdStateListener observers. Subclasses do the format-specific load, show
 * and release. onLoadResult, showAd, reset and BaseAdListener advance the state, each guarded so
 * it never moves backwards, and notify observers. addCallback replays the current state to
 * observers that join late. The static create factory picks the subclass from the id group's type
 * and can inject an already loaded ad.
 */
package ads;

import android.app.Activity;
import android.app.Application;
import android.os.SystemClock;

import androidx.annotation.NonNull;

import com.prisario.adv.request.AdmobIdGroup;
import com.prisario.adv.request.RequestBuilder;

import java.util.ArrayList;
import java.util.Iterator;

public abstract class BaseAd {

    public static final int TYPE_INTERSTITIAL = 2;
    public static final int TYPE_APP_OPEN = 6;
    public static final int TYPE_NATIVE_SMALL = 4;
    public static final int TYPE_NATIVE_LARGE = 8;
    public static final int TYPE_RECTANGLE = 3;
    public static final int TYPE_REWARDED = 5;
    public static final int TYPE_REWARDED_INTERSTITIAL = 7;
    public static final int TYPE_BANNER = 1;

    static final int STATE_INIT = 0;
    static final int STATE_REQUESTED = 1;
    static final int STATE_LOADED = 2;
    static final int STATE_FAILED = 3;
    static final int STATE_SHOWN = 4;
    static final int STATE_OPENED = 5;
    static final int STATE_CLOSED = 6;
    static final int STATE_RESET = 7;

    public final Application application;
    public final String groupName;
    public final String admobId;
    public final BaseAdListener listener = new BaseAdListener(this);
    public final ArrayList callbacks = new ArrayList();

    /**
     * Transitions compare with < or >=, so a late or repeated callback cannot move the state
     * backwards, and STATE_RESET is final.
     */
    public int state = STATE_INIT;
    public long requestTime;
    public long loadedTime;

    public BaseAd(Application app, String groupName, String admobId) {
        this.application = app;
        this.groupName = groupName;
        this.admobId = admobId;
        serial = instanceCount++;
    }

    public abstract int getType();

    public abstract void release();

    public void setAd(Object data) {
    }

    public abstract void load(String adId);

    public abstract boolean show(Activity activity);

    public final void addCallback(AdStateListener listener) {
        // Duplicates are ignored, including a second null; a null entry stays in the list but is
        // skipped on every notification.
        if (callbacks.contains(listener)) {
            return;
        }
        callbacks.add(listener);
        if (listener != null) {
            // A listener added late is told the current state at once; INIT, REQUESTED and RESET
            // produce no call.
            if (state == STATE_LOADED) {
                listener.onAdLoadResult(true);
            } else if (state == STATE_FAILED) {
                listener.onAdLoadResult(false);
            } else if (state == STATE_SHOWN) {
                listener.onAdShown();
            } else if (state == STATE_OPENED) {
                listener.onAdOpened();
            } else if (state == STATE_CLOSED) {
                listener.onAdClosed();
            }
        }
    }

    public void onLoadResult(boolean success) {
        loadedTime = SystemClock.elapsedRealtime();
        // Only the first result, arriving in INIT or REQUESTED, changes state; any later result,
        // even a success after LOADED, is passed to observers as false, though loadedTime is still
        // updated.
        if (state < STATE_LOADED) {
            state = success ? STATE_LOADED : STATE_FAILED;
        } else {
            success = false;
        }
        for (Iterator iterator = callbacks.iterator(); iterator.hasNext(); ) {
            AdStateListener listener = (AdStateListener) iterator.next();
            if (listener != null) {
                listener.onAdLoadResult(success);
            }
        }
    }

    public void resumeContainer() {
        reset();
    }

    public final void reset() {
        // Runs at most once; observers are dropped before release() frees the format's resources.
        if (state < STATE_RESET) {
            state = STATE_RESET;
            callbacks.clear();
            release();
        }
    }

    public final boolean isExpired() {
        if (state == STATE_LOADED) {
            // Example: loaded at 1000 ms and checked at 3601001 ms gives 3600001 ms, which is over
            // one hour, so the ad is expired; a pending request expires after one minute, INIT
            // never expires, and every other state counts as expired.
            return SystemClock.elapsedRealtime() - loadedTime > 60 * 60 * 1000L;
        }
        if (state == STATE_REQUESTED) {
            return SystemClock.elapsedRealtime() - requestTime > 60 * 1000L;
        }
        return state != STATE_INIT;
    }

    public final void showAd(Activity activity) {
        // show() is called only for a LOADED slot; if the state already reached SHOWN or beyond
        // during show(), SHOWN is not set again and onAdShown is skipped.
        if (state != STATE_LOADED || !show(activity) || state >= STATE_SHOWN) {
            return;
        }
        state = STATE_SHOWN;
        for (Iterator iterator = callbacks.iterator(); iterator.hasNext(); ) {
            AdStateListener listener = (AdStateListener) iterator.next();
            if (listener != null) {
                listener.onAdShown();
            }
        }
    }

    public static BaseAd create(Application app, AdmobIdGroup data, Object ad) {
        String admobId = data.getId();
        int type = data.getType();
        BaseAd adResource;

        switch (type) {
        case TYPE_BANNER:
            adResource = new BannerAdSlot(app, data.getName(), admobId);
            break;
        case TYPE_INTERSTITIAL:
            adResource = new InterstitialAdSlot(app, data.getName(), admobId);
            break;
        case TYPE_APP_OPEN:
            adResource = new AppOpenAdSlot(app, data.getName(), admobId);
            break;
        case TYPE_NATIVE_SMALL:
        case TYPE_NATIVE_LARGE:
            adResource = new NativeAdSlot(app, data.getName(), type, admobId);
            break;
        case TYPE_RECTANGLE:
            adResource = new RectangleAdSlot(app, data.getName(), admobId);
            break;
        case TYPE_REWARDED: {
            RewardedAdHolder rewardedHolder = new RewardedAdHolder(app, data.getName(), admobId);
            adResource = rewardedHolder;
            rewardedHolder.rewardStatus = 0;
            break;
        }
        case TYPE_REWARDED_INTERSTITIAL: {
            RewardedInterstitialHolder interstitialHolder = new RewardedInterstitialHolder(app, data.getName(), admobId);
            adResource = interstitialHolder;
            interstitialHolder.rewardStatus = 0;
            break;
        }
        default:
            adResource = null;
            break;
        }

        // An injected ad goes through the subclass's setAd, which in the app-open and interstitial
        // slots marks the slot loaded at once.
        if (adResource != null && ad != null) {
            adResource.setAd(ad);
        }

        return adResource;
    }

    public static BaseAd createById(Application app, String id) {
        AdmobIdGroup intent = RequestBuilder.getIdGroup(id);
        if (intent == null) {
            return null;
        }
        return create(app, intent, null);
    }

    public static int instanceCount;
    /**
     * Per-instance number taken from the static counter, printed in toString to tell slots apart.
     */
    public final int serial;

    @NonNull
    @Override
    public String toString() {
        return "BaseAd{" + "mGroupName='" + groupName + '\'' + ", mAdmobId='" + admobId + '\'' + ", mState=" + state + ", mId=" + serial + '}';
    }
}
