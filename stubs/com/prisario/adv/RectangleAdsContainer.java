/*
 * Stand-in for the maker's ad SDK (com.prisario.adv), which no registry serves: its containers are
 * plain views that show nothing, and no ad placement is configured, so ads are never requested.
 */
package com.prisario.adv;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import ads.BaseAd;
import app.adcache.AdManager;

/** A medium-rectangle ad container that stays empty. */
public class RectangleAdsContainer extends FrameLayout implements AdManager.AdCallback {
    /** The placement name. */
    public String a;
    /** The ad group it asks for. */
    public String adGroup;
    /** The ad it shows; none is ever loaded. */
    public BaseAd c;

    public RectangleAdsContainer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** The answer to a request for adGroup: no ad is ever loaded, so nothing is shown. */
    @Override
    public void onLoaded(BaseAd ad) {
    }
}
