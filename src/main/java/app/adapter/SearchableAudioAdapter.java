/*
 * Filters a full list of audio items into the displayed audioItems by keyword. filter stores the
 * keyword, always builds a new list and always ends with notifyDataSetChanged. A null source
 * leaves the list empty, an empty keyword copies everything, and otherwise each item is kept when
 * b_2.B returns true for it and the keyword.
 */
package app.adapter;

import android.text.TextUtils;

import com.prisario.mix.base.BaseDJMusicActivity;
import com.prisario.mix.data.AudioItem;

import java.util.ArrayList;
import java.util.List;

public final class SearchableAudioAdapter extends OnlineAudioAdapter {

    public List<AudioItem> items;

    public final void filter(String keyword) {
        this.keyword = keyword;
        audioItems = new ArrayList<>();
        if (items == null) {
            notifyDataSetChanged();
            return;
        }

        if (TextUtils.isEmpty(keyword)) {
            audioItems.addAll(items);
            notifyDataSetChanged();
            return;
        }

        for (AudioItem audio : items) {
            boolean include = com.bumptech.glide.manager.b_2.B(audio, keyword);
            if (include) {
                audioItems.add(audio);
            }
        }
        notifyDataSetChanged();
    }

    public SearchableAudioAdapter(BaseDJMusicActivity activity) {
        super(activity);
    }
}
