/*
 * Banner slot whose AdView is created fresh on each load and placed in a container view when one
 * is set. Load results reach the onLoadResult override through the shared BaseAdListener, which
 * also serves as the AdView's AdListener. On success the ad shows at once if a container is
 * present; on failure the view is released.
 */
package ads;

import android.app.Activity;
import android.app.Application;
import android.content.res.Resources;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;

import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.prisario.adv.BannerAdsContainer;

import app.ads3.AdManager;
import app.util3.ActivityTracker;

public class BannerAdSlot extends BaseAd {

    public AdView adView;
    public ViewGroup container;
    public final int adWidth;

    public BannerAdSlot(Application app, String groupName, String unitId) {
        super(app, groupName, unitId);
        Activity topActivity = ActivityTracker.getInstance().getTopActivity();
        Resources resources = (topActivity != null ? topActivity : app).getResources();
        // Width in dp of the current configuration, taken from the top activity if there is one,
        // else from the application; it feeds adaptive banner sizing.
        adWidth = resources.getConfiguration().screenWidthDp;
    }

    @Override
    public int getType() {
        return TYPE_BANNER;
    }

    @Override
    public final void load(String unitId) {
        adView = new AdView(application);
        adView.setAdSize(getAdSize());
        adView.setAdUnitId(unitId);
        adView.setAdListener(listener);
        adView.setOnPaidEventListener(new PaidEventHandler(this, adView));
        adView.loadAd(AdManager.buildAdRequest());
    }

    @Override
    public final void onLoadResult(boolean success) {
        super.onLoadResult(success);
        if (success) {
            if (container != null) {
                // Banner show only places the view in the container and needs no activity, so null
                // is passed.
                showAd(null);
            }
        } else {
            release();
        }
    }

    @Override
    public void resumeContainer() {
        // Overrides the default reset, so after a close a banner reloads through its container and
        // the slot itself is not reset; other container types get nothing.
        if (container instanceof BannerAdsContainer) {
            ((BannerAdsContainer) container).reloadAd();
        }
    }

    @Override
    public final void release() {
        if (container != null) {
            container.removeAllViews();
            container = null;
        }
        if (adView != null) {
            adView.setAdListener(null);
            adView.destroy();
            adView = null;
        }
    }

    @Override
    public final boolean show(Activity activity) {
        if (container == null || adView == null) return false;
        // ad already added
        if (adView.getParent() != null) return false;
        // show ad
        container.removeAllViews();
        container.addView(adView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        return true;
    }

    public AdSize getAdSize() {
        // A count of exactly 1 selects the fixed 320x50 banner; any other value uses an anchored
        // adaptive size at adWidth.
        if (AdManager.classifyCounter.count == 1) {
            return AdSize.BANNER;
        }
        return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(application, this.adWidth);
    }

    @NonNull
    @Override
    public String toString() {
        return super.toString() + " mAdWidth: " + adWidth;
    }
}
