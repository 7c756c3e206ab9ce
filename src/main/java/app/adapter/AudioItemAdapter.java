/*
 * Shows audio items in a RecyclerView and leaves room for ad rows; NativeAdManager converts
 * between adapter positions and indexes into items. Binding fills each row from its AudioItem and
 * the search query, then refreshState recolours the row and toggles its markers to match the items
 * loaded in player channels 0 and 1 and the contents of the selection panel. A row click is either
 * passed to the fragment listener or toggles the item's selection, and a long click opens the
 * selection panel. Dragging a row reorders items in place and renumbers every item's sort field.
 * It then schedules a delayed SortUpdateTask, which hands the new order to SortSaveTask to be
 * written to the database.
 */
package app.adapter;

import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.prisario.mix.base.BaseDJMusicActivity;
import com.prisario.mix.data.AudioItem;
import com.prisario.mix.data.AudioItemSet;
import com.simplecityapps.recyclerview_fastscroll.views.FastScrollRecyclerView;

import dj.music.mix.audio.effect.mixer.R;

import java.util.ArrayList;
import java.util.List;

import app.util3.CollectionUtils;
import app.util3.TimeUtils;
import app.util3.ViewUtils;
import app.consent.Utils;
import app.media.AudioListHelper;
import app.core.NativeAdManager;
import app.effect.PlayerManager;
import app.wellabex.ItemDragListener;
import app.wellabex.ItemMoveListener;
import app.ui.audio.AudioSelectionPanel;
import app.ui.base2.BaseDJFragment;
import app.task.TaskScheduler;

public class AudioItemAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements ItemMoveListener, FastScrollRecyclerView.SectionedAdapter {
    /**
     * Supplies the layout inflater, the theme colour, the special-mode flag and the playerIndex
     * that refreshState checks.
     */
    public final BaseDJMusicActivity activity;
    /**
     * Clicks and drag-handle touches cast this to ItemClickListener, so whatever is stored here
     * must implement that interface; while it is null, row clicks do nothing and handle touches
     * are not consumed.
     */
    public BaseDJFragment itemListener;
    /**
     * Every adapter position goes through this mapper before it indexes items, and it also decides
     * which positions are ad slots.
     */
    public final NativeAdManager positionMapper;
    public final LayoutInflater inflater;
    /**
     * Indexed only by mapped data positions, and reordered in place by onItemMove.
     */
    public List<AudioItem> items;
    /**
     * Its type decides whether the drag handle and pin icon show, and SortSaveTask uses its
     * modifiedTime as the playlist id.
     */
    public final AudioItemSet itemSet;
    /**
     * Optional. While it is null, a long click opens nothing and the selection mark stays hidden.
     */
    public AudioSelectionPanel selector;
    /**
     * Text that is highlighted inside each title and artist.
     */
    public String query;
    /**
     * Read once from activity.isSpecialMode(). When true, it hides the menu button, the deck masks
     * and the selection marks, and turns off long-press selection.
     */
    public final boolean hideMenu;
    public int highlightColor;

    public AudioItemAdapter(BaseDJMusicActivity activity, NativeAdManager positionMapper, AudioItemSet itemSet) {
        this.activity = activity;
        this.positionMapper = positionMapper;
        this.inflater = activity.getLayoutInflater();
        this.itemSet = itemSet;
        this.hideMenu = activity.isSpecialMode();
        this.highlightColor = Utils.getActivityThemeColor(activity);
    }

    @Override
    public final String getSectionName(int i) {
        // The index is mapped first, so an index outside items or an item with no section name
        // gives an empty string instead of throwing.
        int dataPosition = this.positionMapper.toDataPosition(i);
        if (!CollectionUtils.isOutOfBounds(dataPosition, this.items)) {
            String str = this.items.get(dataPosition).sectionName;
            if (str != null) {
                return str;
            }
        }
        return "";
    }

    @Override
    public final int getItemCount() {
        int sizeOf = CollectionUtils.sizeOf(this.items);
        // The data count is converted by toAdPosition, so the total number of rows includes
        // whatever ad slots the mapper places among the items.
        return this.positionMapper.toAdPosition(sizeOf);
    }

    @Override
    public final int getItemViewType(int i) {
        if (this.positionMapper.isAdPosition(i)) {
            // 5000 is the view type for ad slots, and onCreateViewHolder tests for the same value,
            // so the two must change together.
            return 5000;
        }
        return super.getItemViewType(i);
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int i, List<Object> list) {
        // The "updateState" payload only redraws the player and selection markers and leaves text
        // and artwork alone; on an ad holder this payload does nothing.
        if (list.contains("updateState")) {
            if (viewHolder instanceof AudioItemViewHolder) {
                ((AudioItemViewHolder) viewHolder).refreshState();
                return;
            }
            return;
        }
        // Any other payload falls through to a full bind.
        super.onBindViewHolder(viewHolder, i, list);
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        // Every view type other than 5000 gets an audio row.
        if (i != 5000) {
            return new AudioItemViewHolder(this.inflater.inflate(R.layout.fragment_audio_item, viewGroup, false));
        }
        return new NativeAdManager.AdViewHolder(this.positionMapper.createBanner());
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int i) {
        if (viewHolder instanceof AudioItemViewHolder) {
            // The adapter position is converted to a data index before the lookup, so ad slots
            // before this row are skipped over.
            AudioItem audioItem = this.items.get(this.positionMapper.toDataPosition(i));
            AudioItemViewHolder audioItemViewHolder = (AudioItemViewHolder) viewHolder;
            audioItemViewHolder.item = audioItem;
            int i2 = this.itemSet.type;
            // The drag handle shows only for item sets of type -6; reordering starts from touches
            // on this handle.
            ViewUtils.setHidden(audioItemViewHolder.dragView, i2 != -6);
            androidx.appcompat.widget.j_2.j(audioItemViewHolder.albumView, androidx.appcompat.widget.j_2.f(audioItem), R.drawable.vector_default_music);
            // Matches of the query in the title and the artist are coloured with the theme colour.
            audioItemViewHolder.titleView.setText(AudioListHelper.highlightMatches(this.highlightColor, audioItem.title, this.query));
            audioItemViewHolder.artistView.setText(AudioListHelper.highlightMatches(this.highlightColor, audioItem.artist, this.query));
            audioItemViewHolder.desView.setText(TimeUtils.formatDuration(audioItem.duration));
            // A bpm of 0 or less hides the label completely; any positive value is shown with one
            // decimal place.
            if (audioItem.bpm > 0.0f) {
                audioItemViewHolder.bpmView.setVisibility(0);
                audioItemViewHolder.bpmView.setText(AudioListHelper.formatOneDecimal(audioItem.bpm));
            } else {
                audioItemViewHolder.bpmView.setVisibility(8);
            }
            // The pin icon can show only in sets of type -1, and there only when pinDate is
            // non-zero; every other set type hides it.
            if (i2 == -1) {
                ViewUtils.setHidden(audioItemViewHolder.pinView, audioItem.pinDate == 0);
            } else {
                ViewUtils.setHidden(audioItemViewHolder.pinView, true);
            }
            // Runs last so that a reused holder shows the current player and selection state of
            // its new item.
            audioItemViewHolder.refreshState();
        }
    }

    @Override
    public final void onItemMove(int i, int i2) {
        // Both positions are mapped to data indexes, and the move is ignored if either one falls
        // outside items.
        int dataPosition = this.positionMapper.toDataPosition(i);
        int dataPosition2 = this.positionMapper.toDataPosition(i2);
        if (!CollectionUtils.isOutOfBounds(dataPosition, this.items) && !CollectionUtils.isOutOfBounds(dataPosition2, this.items)) {
            // Removing and then inserting shifts the items in between by one place. For example,
            // moving index 4 to index 1 puts it at 1 and moves the old items 1 to 3 down to 2 to
            // 4.
            this.items.add(dataPosition2, this.items.remove(dataPosition));
            // The copy fixes the order to be saved, but the AudioItem objects are shared with
            // items, so their sort fields (0 to n-1 in list order) change in place as well.
            ArrayList arrayList = new ArrayList(this.items);
            int size = arrayList.size();
            for (int i3 = 0; i3 < size; i3++) {
                ((AudioItem) arrayList.get(i3)).sort = i3;
            }
            // The write is delayed by 150 ms through TaskScheduler under the key
            // updateAudioItemSort; SortUpdateTask then moves the database work onto the thread
            // pool.
            TaskScheduler.schedule("updateAudioItemSort", new SortUpdateTask(this, arrayList), 150L);
        }
    }

    /**
     * Implemented by the fragment held in itemListener. onItemTouch receives the raw touch events
     * from the drag handle so that the host can start a drag.
     */
    public interface ItemClickListener {
        void onItemClick(AudioItem audioItem, View view);

        boolean onItemTouch(RecyclerView.ViewHolder viewHolder, MotionEvent motionEvent);
    }

    /**
     * Holds one row's views and serves as its click, long-click and drag-handle touch listener,
     * and as the target for drag feedback.
     */
    public final class AudioItemViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnLongClickListener, ItemDragListener, View.OnTouchListener {
        public final ImageView albumView;
        public final TextView artistView;
        public final TextView bpmView;
        public final TextView desView;
        public final ImageView dragView;
        /**
         * Set by onBindViewHolder. refreshState and the click handlers all act on this item.
         */
        public AudioItem item;
        public final ImageView maskAView;
        public final ImageView maskBView;
        public final ImageView pinView;
        public final ImageView selectView;
        public final TextView titleView;

        public AudioItemViewHolder(View view) {
            super(view);
            this.dragView = (ImageView) view.findViewById(R.id.music_item_drag);
            this.albumView = (ImageView) view.findViewById(R.id.music_item_album);
            this.maskAView = (ImageView) view.findViewById(R.id.music_item_mask_a);
            this.maskBView = (ImageView) view.findViewById(R.id.music_item_mask_b);
            this.pinView = (ImageView) view.findViewById(R.id.music_item_pin);
            // The menu button is not kept; it only gets a click listener, or it is hidden.
            ImageView imageView = (ImageView) view.findViewById(R.id.music_item_menu);
            this.titleView = (TextView) view.findViewById(R.id.music_item_title);
            this.artistView = (TextView) view.findViewById(R.id.music_item_artist);
            this.desView = (TextView) view.findViewById(R.id.music_item_des);
            this.bpmView = (TextView) view.findViewById(R.id.music_item_bpm);
            this.selectView = (ImageView) view.findViewById(R.id.music_item_image_select);
            // In special mode the menu is hidden and no long-click listener is registered, so the
            // selection panel cannot be opened from a row.
            if (!AudioItemAdapter.this.hideMenu) {
                imageView.setOnClickListener(this);
                view.setOnLongClickListener(this);
            } else {
                imageView.setVisibility(8);
            }
            // The row click and the drag-handle touch listener are registered in every mode.
            view.setOnClickListener(this);
            this.dragView.setOnTouchListener(this);
        }

        @Override
        public final void onItemClear() {
            // Restores full opacity when the drag ends.
            this.itemView.setAlpha(1.0f);
        }

        @Override
        public final void onItemSelected() {
            // Dims the row to 80% opacity while it is being dragged.
            this.itemView.setAlpha(0.8f);
        }

        public final void refreshState() {
            AudioItem audioItem = this.item;
            TextView textView = this.titleView;
            // Both text colours are reset on every refresh: opaque white, and for the artist
            // -1275068417, which is 0xB3FFFFFF (white at about 70% alpha). Without the reset, a
            // reused holder could keep an old highlight.
            textView.setTextColor(-1);
            TextView textView2 = this.artistView;
            textView2.setTextColor(-1275068417);
            ImageView imageView = this.maskBView;
            ImageView imageView2 = this.maskAView;
            AudioItemAdapter adapter = AudioItemAdapter.this;
            boolean z = adapter.hideMenu;
            if (!z) {
                // Mask A shows when this item equals channel 0's current item, and mask B when it
                // equals channel 1's.
                ViewUtils.setHidden(imageView2, !Utils.objectsEqual(audioItem, PlayerManager.getInstance().getChannel(0).currentItem));
                ViewUtils.setHidden(imageView, !Utils.objectsEqual(audioItem, PlayerManager.getInstance().getChannel(1).currentItem));
                BaseDJMusicActivity activity = adapter.activity;
                // The text is highlighted only when the item is loaded on the player chosen by the
                // activity's playerIndex; an item loaded only on the other player shows just its
                // mask.
                if ((activity.playerIndex == 0 && imageView2.getVisibility() == 0) || (activity.playerIndex == 1 && imageView.getVisibility() == 0)) {
                    textView.setTextColor(adapter.highlightColor);
                    textView2.setTextColor(adapter.highlightColor);
                }
            } else {
                // In special mode both masks are hidden whatever is playing.
                imageView2.setVisibility(8);
                imageView.setVisibility(8);
            }
            // The selection mark shows only outside special mode, and only when a selector exists
            // and contains this item.
            boolean z2 = false;
            if (!z) {
                AudioSelectionPanel audioSelectionPanel = adapter.selector;
                if (audioSelectionPanel != null && audioSelectionPanel.isItemSelected(audioItem)) {
                    z2 = true;
                }
            }
            ViewUtils.setHidden(this.selectView, !z2);
        }
        
        @Override
        public final void onClick(View view) {
            // While no selection panel is visible, the click goes to the listener. While the panel
            // is visible, the click toggles the item's membership, updates the panel title and
            // redraws this row.
            AudioSelectionPanel audioSelectionPanel = AudioItemAdapter.this.selector;
            if (audioSelectionPanel == null || !audioSelectionPanel.isVisible()) {
                if (AudioItemAdapter.this.itemListener != null) {
                    AudioItem audioItem = this.item;
                    getAdapterPosition();
                    ((ItemClickListener) AudioItemAdapter.this.itemListener).onItemClick(audioItem, view);
                    return;
                }
                return;
            }
            if (AudioItemAdapter.this.selector.isItemSelected(this.item)) {
                AudioSelectionPanel audioSelectionPanel2 = AudioItemAdapter.this.selector;
                AudioItem audioItem2 = this.item;
                audioSelectionPanel2.selectedItems.remove(audioItem2);
                audioSelectionPanel2.updateTitle();
            } else {
                AudioSelectionPanel audioSelectionPanel3 = AudioItemAdapter.this.selector;
                AudioItem audioItem3 = this.item;
                audioSelectionPanel3.selectedItems.add(audioItem3);
                audioSelectionPanel3.updateTitle();
            }
            refreshState();
        }

        @Override
        public final boolean onLongClick(View view) {
            // Acts only when a selector exists and is hidden: it adds the item, shows the panel
            // and marks the row. It returns true in every case, so the long press is always
            // consumed.
            if (AudioItemAdapter.this.selector != null && !AudioItemAdapter.this.selector.isVisible()) {
                AudioItemAdapter.this.selector.selectedItems.add(this.item);
                AudioItemAdapter.this.selector.updateTitle();
                AudioItemAdapter.this.selector.show();
                refreshState();
                return true;
            }
            return true;
        }

        @Override
        public final boolean onTouch(View view, MotionEvent motionEvent) {
            // Returns the listener's answer for drag-handle touches, and false when there is no
            // listener, so the touch is then not consumed.
            if (AudioItemAdapter.this.itemListener != null) {
                return ((ItemClickListener) AudioItemAdapter.this.itemListener).onItemTouch(this, motionEvent);
            }
            return false;
        }
    }

}
