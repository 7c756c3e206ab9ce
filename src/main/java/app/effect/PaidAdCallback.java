/*
 * Serves two unrelated callbacks through the same two fields. As a ListenerList action, it passes
 * adOwner and adValue to onItemChanged as a player and an AudioItem. As a paid-event listener, it
 * casts adValue to a NativeAd and forwards the revenue together with the ad's response info. Each
 * use needs adValue of the matching type.
 */
package app.effect;

import com.google.android.gms.ads.AdValue;
import com.google.android.gms.ads.OnPaidEventListener;
import com.google.android.gms.ads.ResponseInfo;
import com.google.android.gms.ads.nativead.NativeAd;
import com.prisario.mix.data.AudioItem;

import ads.revenue.AdRevenueTracker;
import audio.player.ListenerList;
import audio.player.PlaybackListener;

public final class PaidAdCallback implements ListenerList.ItemAction, OnPaidEventListener {
    public final Object adOwner;
    public final Object adValue;

    public PaidAdCallback(Object owner, Object ad) {
        adOwner = owner;
        adValue = ad;
    }

    @Override
    public void accept(Object item) {
        ((PlaybackListener) item).onItemChanged((AudioPlayer) adOwner, (AudioItem) adValue);
    }

    @Override
    public void onPaidEvent(AdValue value) {
        NativeAd ad = (NativeAd) adValue;
        ResponseInfo responseInfo = ad.getResponseInfo();
        if (responseInfo != null) {
            AdRevenueTracker.getInstance().trackAdRevenue(value, responseInfo);
        }
    }
}
