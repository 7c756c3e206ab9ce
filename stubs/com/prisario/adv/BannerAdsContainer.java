/*
 * Stand-in for the maker's ad SDK (com.prisario.adv), which no registry serves: its containers are
 * plain views that show nothing, and no ad placement is configured, so ads are never requested.
 */
package com.prisario.adv;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/** A banner ad container that stays empty. */
public class BannerAdsContainer extends FrameLayout {
    public BannerAdsContainer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Asks for the ad again; none is configured, so it stays empty. */
    public void reloadAd() {
    }

    /** Releases the ad: the container is emptied. */
    public void c() {
        removeAllViews();
    }
}
