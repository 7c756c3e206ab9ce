/*
 * Native ad slot loaded through an AdLoader whose video starts muted, and shown by handing the
 * NativeAd to a NativeAdsContainer. onNativeAdLoaded stores the ad, records the load and shows it
 * at once when a container is attached. Failures reach onLoadResult through BaseAdListener and
 * release the slot.
 */
package ads;

import android.app.Activity;
import android.app.Application;

import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.VideoOptions;
import com.google.android.gms.ads.nativead.NativeAd;
import com.google.android.gms.ads.nativead.NativeAdOptions;
import com.prisario.adv.NativeAdsContainer;

import app.ads3.AdManager;
import app.effect.PaidAdCallback;

public final class NativeAdSlot extends BaseAd {

    public final int adType;
    public NativeAd nativeAd;
    public NativeAdsContainer container;

    public NativeAdSlot(Application app, String groupName, int adType, String unitId) {
        super(app, groupName, unitId);
        this.adType = adType;
    }

    @Override
    public int getType() {
        // create passes TYPE_NATIVE_SMALL or TYPE_NATIVE_LARGE here; an adType of 0 still reports
        // TYPE_NATIVE_SMALL.
        return adType == 0 ? TYPE_NATIVE_SMALL : adType;
    }

    @Override
    public void load(String unitId) {
        AdLoader adLoader = new AdLoader
                .Builder(application, unitId)
                .forNativeAd(new com.google.firebase.remoteconfig.internal.f_2(NativeAdSlot.this, 4))
                .withNativeAdOptions(
                        new NativeAdOptions
                                .Builder()
                                .setVideoOptions(new VideoOptions
                                        .Builder()
                                        .setStartMuted(true)
                                        .build())
                                .build())
                .withAdListener(listener)
                .build();

        adLoader.loadAd(AdManager.buildAdRequest());
    }

    public static void onNativeAdLoaded(NativeAdSlot adResource, NativeAd nativeAd) {
        adResource.nativeAd = nativeAd;
        nativeAd.setOnPaidEventListener(new PaidAdCallback(adResource, nativeAd));
        adResource.onLoadResult(true);
        // Without a container the ad stays in LOADED and nothing is displayed.
        if (adResource.container != null) {
            adResource.showAd(null);
        }
    }

    @Override
    public void onLoadResult(boolean success) {
        super.onLoadResult(success);
        // Success needs no extra step here because onNativeAdLoaded shows the ad itself.
        if (!success) {
            release();
        }
    }

    @Override
    public void resumeContainer() {
        // Overrides the default reset: after a close the container reloads its ad, and the slot
        // itself is not reset.
        if (container != null) {
            container.reloadAd();
        }
    }

    @Override
    public void release() {
        if (container != null) {
            container.removeAllViews();
            container = null;
        }
        if (nativeAd != null) {
            nativeAd.destroy();
            nativeAd = null;
        }
    }

    @Override
    public boolean show(Activity activity) {
        if (container == null || nativeAd == null) {
            return false;
        }
        // Display needs only a container and a loaded ad; the activity plays no part.
        container.setAd(nativeAd);
        return true;
    }
}
