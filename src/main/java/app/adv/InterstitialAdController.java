/*
 * Shows an interstitial on an activity and reports back through closeCallback. showAd registers
 * this controller as the ad's state listener before showing, so onAdClosed runs closeCallback when
 * the ad ends. With no ad, closeCallback runs right away. onAdOpened sets AdManager.appOpenCounted
 * only when adHolder is set.
 */
package app.adv;

import android.app.Activity;

import com.prisario.adv.request.RequestBuilder;

import java.util.ArrayList;

import ads.BaseAd;
import ads.AdStateListener;

import app.ads3.AdManager;
import app.core.FlagSetter;

import app.appwall.AppWallManager;
import app.appwall.PurchaseState;
import app.callbacks.AppWallCallbacks;

public class InterstitialAdController extends BaseAdController implements AdStateListener {
    public Activity activity;
    public Runnable closeCallback;
    public FlagSetter adHolder;

    public boolean canShow(String nextPlacement) {
        // Showing depends only on the placement rules for type 2 and this controller's placement;
        // nextPlacement is ignored.
        return RequestBuilder.isPlacementAllowed(2, this.placement);
    }

    public void showAd(BaseAd ad, boolean adRequested) {
        Activity act = this.activity;
        if (ad != null) {
            ad.addCallback(this);
            ad.show(act);
            return;
        }

        if (adRequested) {
            // The gift list and purchase state are looked up without being used
            AppWallCallbacks gifts = AppWallManager.getInstance().callbacks;
            String plc = this.placement;
            if (gifts.enabled) {
                ArrayList giftEntities = gifts.giftData.giftList;
            } else {
                new ArrayList<>(0);
            }
            if (RequestBuilder.isPlacementAllowed(2, plc)) {
                PurchaseState purchase = AppWallManager.getInstance().purchaseState;
            }
        }
        // Reached only when there was no ad, so callers continue at once as if an ad had closed.
        if (this.closeCallback != null) {
            this.closeCallback.run();
        }
    }

    public void onAdOpened() {
        if (this.adHolder != null) {
            AdManager.appOpenCounted = true;
        }
    }

    public void onAdShown() {
    }

    public final void onAdClosed() {
        if (this.closeCallback != null) {
            this.closeCallback.run();
        }
    }

    public final void onAdLoadResult(boolean b) {
    }
}
