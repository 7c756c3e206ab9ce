/*
 * Same keyword filter as SearchableAudioAdapter, over an AudioItemAdapter built with a
 * NativeAdManager and an AudioItemSet. filter stores the keyword in query, replaces items with a
 * new list and always ends with notifyDataSetChanged. A null allItems leaves the list empty, an
 * empty keyword copies allItems in order, and otherwise each item is kept when b_2.B returns true
 * for it.
 */
package app.adapter;

import android.text.TextUtils;

import com.prisario.mix.base.BaseDJMusicActivity;
import com.prisario.mix.data.AudioItem;
import com.prisario.mix.data.AudioItemSet;

import app.core.NativeAdManager;

import java.util.ArrayList;
import java.util.List;

public final class SearchableAudioSetAdapter extends AudioItemAdapter {

    public List<AudioItem> allItems;

    public final void filter(String keyword) {
        this.query = keyword;
        items = new ArrayList<>();
        if (allItems == null) {
            notifyDataSetChanged();
            return;
        }

        if (TextUtils.isEmpty(keyword)) {
            items.addAll(allItems);
            notifyDataSetChanged();
            return;
        }

        for (AudioItem audio : allItems) {
            boolean include = com.bumptech.glide.manager.b_2.B(audio, keyword);
            if (include) {
                items.add(audio);
            }
        }
        notifyDataSetChanged();
    }

    public SearchableAudioSetAdapter(BaseDJMusicActivity activity, NativeAdManager nativeAdManager, AudioItemSet itemSet) {
        super(activity, nativeAdManager, itemSet);
    }
}
