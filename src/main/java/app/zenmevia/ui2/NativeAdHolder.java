/*
 * Shows a native ad inside a layout that stays hidden until loadAd succeeds, and hides the layout
 * again when its close view is tapped. loadAd looks up a registered ad by its two keys, hands it
 * the container, starts loading and shows the layout. autoShow then becomes false, so later calls
 * do nothing while it stays false.
 */
package app.zenmevia.ui2;

import android.view.View;

import com.android.billingclient.api.u_2;
import com.prisario.adv.NativeAdsContainer;
import com.prisario.mix.config.AppConfig;

import ads.BaseAd;
import ads.NativeAdSlot;
import app.ads2.AdvManager;

import dj.music.mix.audio.effect.mixer.R;

public final class NativeAdHolder implements View.OnClickListener {
    public boolean autoShow = true;
    public final View adLayout;
    public final NativeAdsContainer adContainer;

    public NativeAdHolder(View parent) {
        adLayout = parent.findViewById(R.id.native_ads_layout);
        adContainer = adLayout.findViewById(R.id.native_ads_container);
        adLayout.findViewById(R.id.close).setOnClickListener(this);
        adLayout.setVisibility(View.GONE);
    }

    public final void loadAd() {
        // All four conditions must hold. The GONE check keeps an ad that is already shown from
        // being loaded again.
        if (AppConfig.FREE && autoShow && !u_2.c && adLayout.getVisibility() == View.GONE) {
            BaseAd baseAd = AdvManager.getInstance().adRegistry.getAd("ADMOB_NATIVE_FEATURE", "admob_native_beat_maker");
            if (baseAd instanceof NativeAdSlot) {
                ((NativeAdSlot) baseAd).container = adContainer;
                baseAd.load(null);
                autoShow = false;
                adLayout.setVisibility(View.VISIBLE);
                return;
            }
            // A missing or non-native ad keeps the layout hidden and leaves autoShow true, so a
            // later call can try again.
            adLayout.setVisibility(View.GONE);
        }
    }

    @Override
    public final void onClick(View view) {
        adLayout.setVisibility(View.GONE);
    }
}
