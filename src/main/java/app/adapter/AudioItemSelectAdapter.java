/*
 * Lists audio items so that the user can pick from them in ActivityAudioItemSelect; each row
 * position is used directly as an index, without ad rows. Items in existing are marked as already
 * present and their rows are disabled. Tapping any other row toggles it in selected, redraws its
 * markers and updates the activity's selection-toolbar title with the count. The "updateState"
 * payload redraws only the markers.
 */
package app.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.prisario.mix.activity.ActivityAudioItemSelect;
import com.prisario.mix.data.AudioItem;
import com.simplecityapps.recyclerview_fastscroll.views.FastScrollRecyclerView;

import dj.music.mix.audio.effect.mixer.R;

import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import app.util3.CollectionUtils;
import app.util3.TimeUtils;
import app.util3.ViewUtils;
import app.media.AudioListHelper;

public final class AudioItemSelectAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements FastScrollRecyclerView.SectionedAdapter {
    /**
     * Not set by the constructor. The click handler skips the toolbar update while this is null.
     */
    public ActivityAudioItemSelect activity;
    public final LayoutInflater inflater;
    public List<AudioItem> items;
    /**
     * Items that are already present. refreshState marks their rows and disables them.
     */
    public final LinkedHashSet existing = new LinkedHashSet();
    /**
     * Insertion-ordered set of picked items, toggled by onClick.
     */
    public final LinkedHashSet selected = new LinkedHashSet();

    public AudioItemSelectAdapter(ActivityAudioItemSelect activityAudioItemSelect) {
        this.inflater = activityAudioItemSelect.getLayoutInflater();
    }

    @Override
    public final String getSectionName(int i) {
        // An index out of range or an item with no section name gives an empty string.
        if (!CollectionUtils.isOutOfBounds(i, this.items)) {
            String str = this.items.get(i).sectionName;
            if (str != null) {
                return str;
            }
        }
        return "";
    }

    @Override
    public final int getItemCount() {
        return CollectionUtils.sizeOf(this.items);
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int i, List<Object> list) {
        // The cast holds because onCreateViewHolder only ever creates SelectItemViewHolder.
        if (list.contains("updateState")) {
            ((SelectItemViewHolder) viewHolder).refreshState();
        } else {
            super.onBindViewHolder(viewHolder, i, list);
        }
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        return new SelectItemViewHolder(this.inflater.inflate(R.layout.activity_audio_item_select_item, viewGroup, false));
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int i) {
        SelectItemViewHolder selectItemViewHolder = (SelectItemViewHolder) viewHolder;
        // The position indexes items directly, since this list has no ad rows.
        AudioItem audioItem = this.items.get(i);
        selectItemViewHolder.item = audioItem;
        androidx.appcompat.widget.j_2.j(selectItemViewHolder.albumView, androidx.appcompat.widget.j_2.f(audioItem), R.drawable.vector_default_music);
        selectItemViewHolder.titleView.setText(audioItem.title);
        selectItemViewHolder.artistView.setText(audioItem.artist);
        selectItemViewHolder.desView.setText(TimeUtils.formatDuration(audioItem.duration));
        // A bpm of 0 or less hides the label.
        if (audioItem.bpm > 0.0f) {
            selectItemViewHolder.bpmView.setVisibility(0);
            selectItemViewHolder.bpmView.setText(AudioListHelper.formatOneDecimal(audioItem.bpm));
        } else {
            selectItemViewHolder.bpmView.setVisibility(8);
        }
        selectItemViewHolder.refreshState();
    }

    public final class SelectItemViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        public final ImageView albumView;
        public final TextView artistView;
        public final TextView bpmView;
        public final TextView desView;
        public AudioItem item;
        public final ImageView selectView;
        public final TextView titleView;
        public final ImageView existView;

        public SelectItemViewHolder(View view) {
            super(view);
            this.albumView = (ImageView) view.findViewById(R.id.music_item_album);
            // The menu button is always hidden in this picker.
            ImageView imageView = (ImageView) view.findViewById(R.id.music_item_menu);
            this.titleView = (TextView) view.findViewById(R.id.music_item_title);
            this.artistView = (TextView) view.findViewById(R.id.music_item_artist);
            this.desView = (TextView) view.findViewById(R.id.music_item_des);
            this.bpmView = (TextView) view.findViewById(R.id.music_item_bpm);
            this.selectView = (ImageView) view.findViewById(R.id.music_item_image_select);
            this.existView = (ImageView) view.findViewById(R.id.music_item_image_exist);
            imageView.setVisibility(8);
            view.setOnClickListener(this);
        }

        /**
         * For an item in existing, the exist mark shows, the select mark hides and the row is
         * disabled. For any other item, the select mark follows its membership in selected. For
         * example, an item in both sets shows only the exist mark.
         */
        public final void refreshState() {
            boolean contains = AudioItemSelectAdapter.this.selected.contains(this.item);
            boolean contains2 = AudioItemSelectAdapter.this.existing.contains(this.item);
            boolean z = !contains2;
            ViewUtils.setHidden(this.existView, z);
            ViewUtils.setHidden(this.selectView, !contains || contains2);
            // Disabling the row stops it from firing its click listener, so an existing item
            // cannot be toggled.
            this.itemView.setEnabled(z);
        }

        @Override
        public final void onClick(View view) {
            Set set = AudioItemSelectAdapter.this.selected;
            // remove returns false when the item was absent, and then it is added, so one tap
            // toggles it.
            if (!set.remove(this.item)) {
                set.add(this.item);
            }
            refreshState();
            ActivityAudioItemSelect activityAudioItemSelect = AudioItemSelectAdapter.this.activity;
            if (activityAudioItemSelect != null) {
                getBindingAdapterPosition();
                activityAudioItemSelect.getClass();
                // A count of exactly 1 uses the item_selected string; any other count, including
                // 0, uses items_selected.
                int size = activityAudioItemSelect.adapter.selected.size();
                if (size == 1) {
                    activityAudioItemSelect.selectionToolbar.setTitle(activityAudioItemSelect.getString(R.string.item_selected, Integer.valueOf(size)));
                } else {
                    activityAudioItemSelect.selectionToolbar.setTitle(activityAudioItemSelect.getString(R.string.items_selected, Integer.valueOf(size)));
                }
            }
        }
    }
}
