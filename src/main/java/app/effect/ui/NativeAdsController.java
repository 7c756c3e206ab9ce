/*
 * Shows at most one native ad box across the two deck layouts. Both boxes start hidden. showAds
 * loads into the requested side only on free builds, only while adsEnabled is true and a static
 * flag is false, and only when neither box is visible. A successful load clears adsEnabled, so
 * further calls do nothing unless the field is set true again. Either close button hides both
 * boxes.
 */
package app.effect.ui;

import android.view.View;
import android.view.ViewGroup;

import com.prisario.adv.NativeAdsContainer;
import com.prisario.mix.config.AppConfig;

import ads.BaseAd;
import ads.NativeAdSlot;
import app.ads2.AdvManager;
import dj.music.mix.audio.effect.mixer.R;

public final class NativeAdsController implements View.OnClickListener {
    public final View leftAdsLayout, rightAdsLayout;
    public final NativeAdsContainer leftAdsContainer, rightAdsContainer;
    public boolean adsEnabled = true;

    public NativeAdsController(ViewGroup root) {
        View leftLayout = root.findViewById(R.id.activity_main_layout_left);
        View rightLayout = root.findViewById(R.id.activity_main_layout_right);
        this.leftAdsLayout = leftLayout.findViewById(R.id.native_ads_layout);
        this.rightAdsLayout = rightLayout.findViewById(R.id.native_ads_layout);
        this.leftAdsContainer = leftAdsLayout.findViewById(R.id.native_ads_container);
        this.rightAdsContainer = rightAdsLayout.findViewById(R.id.native_ads_container);
        leftAdsLayout.findViewById(R.id.close).setOnClickListener(this);
        rightAdsLayout.findViewById(R.id.close).setOnClickListener(this);

        leftAdsLayout.setVisibility(View.GONE);
        rightAdsLayout.setVisibility(View.GONE);
    }

    public void showAds(boolean left) {
        if (!AppConfig.FREE || !adsEnabled || com.android.billingclient.api.u_2.b) return;

        // Skips the request while either side is already showing a box, so two ads are never
        // visible at once.
        if (leftAdsLayout.getVisibility() != View.GONE || rightAdsLayout.getVisibility() != View.GONE)
            return;

        if (left) {
            loadNativeAd(leftAdsLayout, leftAdsContainer);
        } else {
            loadNativeAd(rightAdsLayout, rightAdsContainer);
        }
    }

    public void loadNativeAd(View parentLayout, NativeAdsContainer adsContainer) {
        // Looks up the ad by its group and placement keys. Any other result, null included, hides
        // the box.
        BaseAd nativeAd = AdvManager.getInstance().adRegistry.getAd("ADMOB_NATIVE_FEATURE", "admob_native_mixer");
        if (nativeAd instanceof NativeAdSlot) {
            ((NativeAdSlot) nativeAd).container = adsContainer;
            nativeAd.show(null);
            adsEnabled = false;
            parentLayout.setVisibility(View.VISIBLE);
        } else {
            parentLayout.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View v) {
        leftAdsLayout.setVisibility(View.GONE);
        rightAdsLayout.setVisibility(View.GONE);
    }
}
