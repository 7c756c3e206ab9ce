/*
 * Stand-in for the maker's ad SDK (com.prisario.adv), which no registry serves: its containers are
 * plain views that show nothing, and no ad placement is configured, so ads are never requested.
 */
package com.prisario.adv;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import com.google.android.gms.ads.nativead.NativeAd;

/** A native ad container that stays empty. */
public class NativeAdsContainer extends FrameLayout {
    public interface OnViewSizeChangeListener {
        void onViewSizeChanged(View view);
    }

    private String groupName;
    private boolean autoControl = true;
    private int inflateLayoutId;
    private OnViewSizeChangeListener onViewSizeChangeListener;

    public NativeAdsContainer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setGroupName(String groupName) {
        this.groupName = groupName;
    }

    public void setAutoControl(boolean autoControl) {
        this.autoControl = autoControl;
    }

    public void setInflateLayoutId(int layoutId) {
        this.inflateLayoutId = layoutId;
    }

    public void setOnViewSizeChangeListener(OnViewSizeChangeListener listener) {
        this.onViewSizeChangeListener = listener;
    }

    /** Shows a loaded ad; none ever loads, so nothing is shown. */
    public void setAd(NativeAd ad) {
    }

    /** Asks for the ad of its group; none is configured, so it stays empty. */
    public void b() {
    }

    /** Asks for the ad again; it stays empty. */
    public void reloadAd() {
    }

    /** Releases the ad: the container is emptied. */
    public void c() {
        removeAllViews();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (onViewSizeChangeListener != null) {
            onViewSizeChangeListener.onViewSizeChanged(this);
        }
    }
}
