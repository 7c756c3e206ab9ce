/*
 * Turns AdMob ad events into BaseAd state changes. It serves directly as the AdListener for banner
 * and native loading, and the full-screen slots call its methods by hand. Load events become
 * onLoadResult calls, while open and close each advance the state once and notify the owner's
 * observers.
 */
package ads;

import androidx.annotation.NonNull;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.LoadAdError;

import java.util.Iterator;

public final class BaseAdListener extends AdListener {

    public final BaseAd owner;

    public BaseAdListener(BaseAd ownerAd) {
        this.owner = ownerAd;
    }

    @Override
    public void onAdClosed() {
        BaseAd ad = this.owner;
        // Fires only once per slot; after the close, resumeContainer either resets the slot or, in
        // subclasses that override it, reloads the container.
        if (ad.state < BaseAd.STATE_CLOSED) {
            ad.state = BaseAd.STATE_CLOSED;
            for (Iterator it = ad.callbacks.iterator(); it.hasNext(); ) {
                AdStateListener listener = (AdStateListener) it.next();
                if (listener != null) {
                    listener.onAdClosed();
                }
            }
            ad.resumeContainer(); // 一般情况下resumeContainer等价于reset
        }
    }

    @Override
    public void onAdFailedToLoad(@NonNull LoadAdError error) {
        this.owner.onLoadResult(false);
    }

    @Override
    public void onAdLoaded() {
        this.owner.onLoadResult(true);
    }

    @Override
    public void onAdOpened() {
        BaseAd ad = this.owner;
        if (ad.state < BaseAd.STATE_OPENED) {
            ad.state = BaseAd.STATE_OPENED;
            for (Iterator it = ad.callbacks.iterator(); it.hasNext(); ) {
                AdStateListener listener = (AdStateListener) it.next();
                if (listener != null) {
                    listener.onAdOpened();
                }
            }
        }
    }
}
