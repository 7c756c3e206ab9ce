/*
 * Maps list positions around a single native ad slot at position 2, and creates and releases the
 * ad containers. When enabled is false, every mapping returns its input unchanged. Containers made
 * by createBanner are tracked in adViews so releaseAds can reach each one.
 */
package app.core;

import android.content.Context;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.prisario.adv.NativeAdsContainer;

import dj.music.mix.audio.effect.mixer.R;

import java.util.ArrayList;

/**
 * 原生广告位管理器
 */
public final class NativeAdManager {

    public final Context context;
    public final ArrayList<NativeAdsContainer> adViews;
    public boolean enabled = false;

    public NativeAdManager(Context context) {
        this.context = context;
        this.adViews = new ArrayList<>();
    }

    /**
     * 判断 position 是否为广告位
     */
    public boolean isAdPosition(int position) {
        return enabled && position == 2;
    }

    /**
     * 将原始数据 position 转为列表 position（广告位之后偏移 +1）
     */
    public int toAdPosition(int position) {
        // Position 0 always maps to 0; with the slot on, data position 1 stays 1 and data position
        // 2 becomes list position 3, because list position 2 holds the ad.
        if (position == 0) return 0;
        return (enabled && position >= 2)
                ? position + 1 : position;
    }

    /**
     * 广告位 position 转为原始数据 position
     */
    public int toDataPosition(int position) {
        // This reverses the mapping for items after the slot, so list position 3 gives data
        // position 2; the ad position 2 itself returns 1, so callers should check isAdPosition
        // first.
        return (enabled && position >= 2)
                ? position - 1 : position;
    }

    /**
     * 非负 position 在广告位之后偏移 +1
     */
    public int shiftForAd(int position) {
        // Negative values such as -1 pass through unchanged.
        return (position >= 0 && enabled && position >= 2)
                ? position + 1 : position;
    }

    /**
     * 创建原生广告容器
     */
    public NativeAdsContainer createBanner() {
        NativeAdsContainer adView = new NativeAdsContainer(context, null);
        adView.setGroupName("ADMOB_NATIVE_BANNER");
        adView.setAutoControl(false);
        adView.setInflateLayoutId(R.layout.layout_native_banner_item);
        adView.b();
        // Containers are added to adViews and never removed in this class, so releaseAds reaches
        // every container created so far.
        adViews.add(adView);
        return adView;
    }

    public void releaseAds() {
        for (NativeAdsContainer t : adViews) {
            NativeAdsContainer container = t;
            container.c();
        }
    }

    /**
     * 原生广告 ViewHolder
     */
    public static final class AdViewHolder extends RecyclerView.ViewHolder {
        public AdViewHolder(View itemView) {
            super(itemView);
        }
    }
}
