/*
 * Lists online AudioItem rows with a lock icon, artwork, keyword-highlighted title and artist,
 * duration, optional BPM and a per-row download indicator. Each holder registers with
 * DownloadCache as a DownloadListener under the tag "OnlineAudio" plus the item id, and it reacts
 * only to callbacks carrying its current tag. A tap toggles selection while the selection panel is
 * visible. Otherwise it starts a download for a row not in state 3, or forwards a state-3 row to
 * itemListener. A long press on a state-3 row opens the selection panel. vipEnabled, read once
 * from isSpecialMode, removes the menu, long press, player masks and selection marks.
 */
package app.adapter;

import app.download.task.DownloadCache;
import app.download.task.DownloadListener;
import app.download.task.SingleUrlTask;
import app.download.DownloadManager;
import app.score.MediaUtils;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;

import com.prisario.mix.base.BaseDJMusicActivity;
import com.prisario.mix.config.AppConfig;
import com.prisario.mix.data.AudioItem;
import com.prisario.mix.view.DownloadProgressView;
import com.simplecityapps.recyclerview_fastscroll.views.FastScrollRecyclerView;

import dj.music.mix.audio.effect.mixer.R;

import app.thread.ThreadPool;
import app.dialog3.DownloadDialog;
import dialog3.MaterialDialog;
import app.dialog2.SettingsClickListener;
import app.core.AdConfigFactory;
import app.ui.base2.BaseDJFragment;
import app.ui.audio.AudioSelectionPanel;
import app.download2.AudioDownloadRegistry;
import app.media.AudioListHelper;
import app.consent.Utils;
import app.effect.PlayerManager;
import app.util.CommonUtils;
import app.util3.ActivityUtils;
import app.util3.CollectionUtils;
import app.util3.TimeUtils;
import app.util3.ToastUtils;
import app.util3.ViewUtils;

import java.util.List;

public class OnlineAudioAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements FastScrollRecyclerView.SectionedAdapter {
    public final BaseDJMusicActivity activity;
    /**
     * Captured once in the constructor, so a later change to isSpecialMode does not reach this
     * adapter or its holders.
     */
    public final boolean vipEnabled;
    public final LayoutInflater inflater;
    public AudioSelectionPanel selectionManager;
    public List<AudioItem> audioItems;
    public BaseDJFragment itemListener;
    /**
     * This is the search text passed to highlightMatches for title and artist. The owner sets it
     * and rebinds.
     */
    public String keyword;
    /**
     * This one theme color tints search highlights, download progress, playing-row text and the
     * update dialog's buttons.
     */
    public int highlightColor;

    public OnlineAudioAdapter(BaseDJMusicActivity activity) {
        this.activity = activity;
        this.inflater = activity.getLayoutInflater();
        this.vipEnabled = activity.isSpecialMode();
        this.highlightColor = Utils.getActivityThemeColor(activity);
    }

    @Override

    public final String getSectionName(int position) {
        String refs;
        if (!CollectionUtils.isOutOfBounds(position, audioItems) && (refs = audioItems.get(position).sectionName) != null) {
            return refs;
        }
        return "";
    }

    @Override
    public final int getItemCount() {
        return CollectionUtils.sizeOf(audioItems);
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new OnlineAudioViewHolder(inflater.inflate(R.layout.fragment_online_audio_item, parent, false));
    }

    @Override
    public final void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        OnlineAudioViewHolder viewHolder = (OnlineAudioViewHolder) holder;
        AudioItem item = audioItems.get(position);
        viewHolder.item = item;
        // The tag is the same key onClick uses when it queues the download. For example, item id 7
        // gives "OnlineAudio7", so status lookups and listener callbacks match this row.
        viewHolder.downloadTag = "OnlineAudio" + item.id;
        // The lock icon shows only for locked items.
        boolean hideVipIcon = !item.locked;
        ImageView vipIcon = viewHolder.vipIcon;
        ViewUtils.setHidden(vipIcon, hideVipIcon);

        String albumUrl = androidx.appcompat.widget.j_2.f(item);
        androidx.appcompat.widget.j_2.j(viewHolder.albumImage, albumUrl, R.drawable.vector_default_music);

        String title = item.title;
        CharSequence highlighted_1 = AudioListHelper.highlightMatches(highlightColor, title, keyword);
        viewHolder.titleText.setText(highlighted_1);

        String artist = item.artist;
        CharSequence highlighted_2 = AudioListHelper.highlightMatches(highlightColor, artist, keyword);
        viewHolder.artistText.setText(highlighted_2);

        String duration = TimeUtils.formatDuration(item.duration);
        viewHolder.descText.setText(duration);

        TextView bpmView = viewHolder.bpmText;
        float bpm = item.bpm;
        // A BPM of 0 or below hides the field. A value such as 128 is shown through
        // formatOneDecimal.
        if (bpm > 0.0f) {
            bpmView.setVisibility(View.VISIBLE);
            CharSequence formatted = AudioListHelper.formatOneDecimal(item.bpm);
            bpmView.setText(formatted);
        } else {
            bpmView.setVisibility(View.GONE);
        }

        String downloadTag = viewHolder.downloadTag;
        String downloadUrl = item.downloadUrl;
        // The shared MediaUtils resolver is created lazily, with the same pattern repeated in
        // onClick before queuing a task.
        if (AudioDownloadRegistry.manager == null) {
            AudioDownloadRegistry.manager = new MediaUtils();
        }
        MediaUtils resolver = AudioDownloadRegistry.manager;

        // Status 3 is the state in which taps select or play the row. Any other status makes a tap
        // try to download.
        int status = ((DownloadManager) DownloadCache.getManager()).getStatus(downloadTag, downloadUrl, resolver);
        DownloadProgressView downloadView = viewHolder.downloadView;
        downloadView.setState(status);
        downloadView.setProgressColor(highlightColor);

        // Recycled holders register again on each bind with their new tag. Callbacks for a
        // previous tag are dropped by the objectsEqual checks in the listener methods.
        DownloadCache.addListener(viewHolder.downloadTag, viewHolder);
        // The menu is fully opaque only for status 3 and half-transparent otherwise.
        float menuAlpha = status == 3 ? 1.0f : 0.5f;
        viewHolder.menuButton.setAlpha(menuAlpha);
        viewHolder.refreshState();
    }

    @Override
    public final void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position, @NonNull List<Object> payloads) {
        // The "updateState" payload skips the full rebind and reruns only refreshState. The owner
        // has to send that payload to update playing and selected marks cheaply.
        if (payloads.contains("updateState")) {
            ((OnlineAudioViewHolder) holder).refreshState();
        } else {
            super.onBindViewHolder(holder, position, payloads);
        }
    }

     public final class OnlineAudioViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnLongClickListener, DownloadListener {
        public final ImageView vipIcon;
        public final ImageView albumImage;
        public final ImageView menuButton;
        public final TextView titleText;
        public final TextView artistText;
        public final TextView descText;
        public final ImageView maskA;
        public final ImageView maskB;
        public final DownloadProgressView downloadView;
        public final TextView bpmText;
        public final ImageView selectIcon;
        public String downloadTag;
        public AudioItem item;

         public OnlineAudioViewHolder(View view) {
            super(view);
            this.vipIcon = view.findViewById(R.id.music_item_vip);
            this.albumImage = view.findViewById(R.id.music_item_album);
            this.maskA = view.findViewById(R.id.music_item_mask_a);
            this.maskB = view.findViewById(R.id.music_item_mask_b);
            this.downloadView = view.findViewById(R.id.music_item_download);
            this.menuButton = view.findViewById(R.id.music_item_menu);
            this.titleText = view.findViewById(R.id.music_item_title);
            this.artistText = view.findViewById(R.id.music_item_artist);
            this.descText = view.findViewById(R.id.music_item_des);
            this.bpmText = view.findViewById(R.id.music_item_bpm);
            this.selectIcon = view.findViewById(R.id.music_item_image_select);

            // In vipEnabled mode the menu is hidden and long press is never attached, but a plain
            // row tap still works.
            if (!vipEnabled) {
                this.menuButton.setOnClickListener(this);
                this.itemView.setOnLongClickListener(this);
            } else {
                menuButton.setVisibility(View.GONE);
            }
            this.itemView.setOnClickListener(this);
        }

        @Override
        public final void onStatusChanged(int i, String str) {
            if (AppConfig.FREE && DownloadDialog.instance != null) {
                DownloadDialog.instance.onStatusChanged(i, str);
            }
            if (Utils.objectsEqual(downloadTag, str)) {
                BaseDJMusicActivity activity = OnlineAudioAdapter.this.activity;
                DownloadProgressView view = downloadView;
                if (i != 0) {
                    if (i != 1) {
                        view.setState(0);
                        if (i == 2) {
                            // The dialog is tagged "UpdateVersion", all three buttons take the
                            // theme color, and the positive button gets a SettingsClickListener.
                            MaterialDialog.MaterialParams config = AdConfigFactory.buildBannerConfig(activity);
                            int accent = Utils.getActivityThemeColor(activity);
                            config.negativeColor = accent;
                            config.positiveColor = accent;
                            config.neutralColor = accent;
                            config.tag = "UpdateVersion";
                            config.title = activity.getString(R.string.update_for_resource);
                            config.message = activity.getString(R.string.update_for_resource_msg);
                            config.positiveText = activity.getString(R.string.update_now);
                            config.negativeText = activity.getString(R.string.cancel);
                            config.positiveListener = new SettingsClickListener(activity, 1);
                            MaterialDialog.showOrCreate(activity, config);
                        }
                    } else {
                        view.setState(0);
                        ToastUtils.showToastRes(activity, R.string.download_failed);
                    }
                } else {
                    view.setState(3);
                    ToastUtils.showToastRes(activity, R.string.download_succeed);
                }
            }
        }

        @Override
        public final void onDownloadStarted(String key) {
            if (AppConfig.FREE && DownloadDialog.instance != null) {
                DownloadDialog.instance.onDownloadStarted(key);
            }
            if (Utils.objectsEqual(downloadTag, key)) {
                DownloadProgressView view = downloadView;
                // A new start puts the view in state 2 with progress reset to zero.
                view.setState(2);
                view.setProgress(0.0f);
            }
        }

        @Override
        public final void onProgress(String tag, long progress, long total) {
            if (AppConfig.FREE && DownloadDialog.instance != null) {
                DownloadDialog.instance.onProgress(tag, progress, total);
            }
            if (Utils.objectsEqual(downloadTag, tag)) {
                DownloadProgressView view = downloadView;
                view.setState(2);
                // For example, 512 of 2048 gives 0.25. A total of 0 makes the float division
                // return Infinity or NaN rather than throw.
                float ratio = (float) progress / (float) total;
                view.setProgress(ratio);
            }
        }

        /**
         * Colors are reset first because holders are recycled and a previous highlight would
         * otherwise persist. maskA and maskB show whether player channel 0 or 1 holds this item.
         * The text is tinted only when the channel the activity's playerIndex selects is the one
         * playing it.
         */
        public final void refreshState() {
            titleText.setTextColor(-1);
            artistText.setTextColor(-1275068417);
            OnlineAudioAdapter adapter = OnlineAudioAdapter.this;
            boolean vipEnabled = adapter.vipEnabled;
            ImageView maskA = this.maskA;
            ImageView maskB = this.maskB;
            if (!vipEnabled) {
                boolean playingOnA = Utils.objectsEqual(item, PlayerManager.getInstance().getChannel(0).currentItem);
                ViewUtils.setHidden(maskA, !playingOnA);
                boolean playingOnB = Utils.objectsEqual(item, PlayerManager.getInstance().getChannel(1).currentItem);
                ViewUtils.setHidden(maskB, !playingOnB);

                int playerIndex = adapter.activity.playerIndex;
                if (playerIndex == 0 && maskA.getVisibility() == View.VISIBLE ||
                        playerIndex == 1 && maskB.getVisibility() == View.VISIBLE) {
                    titleText.setTextColor(highlightColor);
                    artistText.setTextColor(highlightColor);
                }
            } else {
                maskA.setVisibility(View.GONE);
                maskB.setVisibility(View.GONE);
            }

            // The check mark shows only outside vipEnabled mode, with a panel present and this
            // item in its selection.
            boolean selected = !vipEnabled &&
                    selectionManager != null &&
                    selectionManager.isItemSelected(item);
            ViewUtils.setHidden(selectIcon, !selected);
        }

         @Override
         public final void onClick(View v) {
             OnlineAudioAdapter adapter = OnlineAudioAdapter.this;
             AudioSelectionPanel panelManager = adapter.selectionManager;
             DownloadProgressView progressView = downloadView;
             // While the panel is visible, taps only change selection, and only rows whose
             // download view is in state 3 can be toggled.
             if (panelManager != null && panelManager.isVisible()) {
                 if (progressView.getState() != 3) {
                     ToastUtils.showToastRes(adapter.activity, R.string.download_song_tips);
                 } else {
                     if (adapter.selectionManager.isItemSelected(item)) {
                         AudioSelectionPanel panel = adapter.selectionManager;
                         AudioItem songItem = item;
                         // The tap edits selectedItems directly and then calls updateTitle, so the
                         // panel's title follows the new selection.
                         panel.selectedItems.remove(songItem);
                         panel.updateTitle();
                     } else {
                         AudioSelectionPanel panel = adapter.selectionManager;
                         AudioItem songItem = item;
                         panel.selectedItems.add(songItem);
                         panel.updateTitle();
                     }
                     refreshState();
                 }
             } else {
                 if (progressView.getState() != 3) {
                     // In FREE builds a locked item goes to the charge flow before connectivity is
                     // checked.
                     if (AppConfig.FREE && item.locked) {
                         AppConfig.doChargeOperation(adapter.activity);
                     } else if (!ActivityUtils.isNetworkAvailable(adapter.activity)) {
                         ToastUtils.showToastRes(adapter.activity, R.string.turn_on_internet_tips);
                     } else if (progressView.getState() == 0 && CommonUtils.isDebounceElapsed()) {
                         // State 1 is shown at once, before the task is queued, so a second tap
                         // fails the state-0 check.
                         progressView.setState(1);

                         AudioItem songItem = item;

                         SingleUrlTask task = new SingleUrlTask();
                         String str = "OnlineAudio" + songItem.id;
                         // The item is stored in pendingItems under the same key as the row tag,
                         // so it can be found by tag while the download runs.
                         AudioDownloadRegistry.pendingItems.put(str, songItem);
                         String itemUrl = songItem.downloadUrl;
                         task.key = str;
                         task.url = itemUrl;
                         task.key = (str != null) ? str : itemUrl;
                         MediaUtils mediautils = AudioDownloadRegistry.manager;
                         if (mediautils == null) {
                             mediautils = new MediaUtils();
                             AudioDownloadRegistry.manager = mediautils;
                         }
                         task.resolver = mediautils;
                         task.listener = this;
                         task.progress = 179;
                         task.path = "https://downloads.example/config/app_update.xml";
                         task.executor = ThreadPool.getDownloadExecutor();

                         // Callbacks for this task reach this holder, as its listener, under the
                         // task key.
                         DownloadCache.addTask(task);

                         // FREE builds also open a DownloadDialog carrying the tag and item. The
                         // callbacks above forward progress to DownloadDialog.instance.
                         if (AppConfig.FREE) {
                             String str1 = downloadTag;
                             AudioItem currentItem = item;
                             DownloadDialog dialog = new DownloadDialog();
                             Bundle bArgs = new Bundle();
                             bArgs.putString("DialogDownload_TAG", str1);
                             bArgs.putParcelable("DialogDownload_DATA", currentItem);
                             dialog.setArguments(bArgs);

                             FragmentManager manager = adapter.activity.getSupportFragmentManager();
                             dialog.show(manager, null);
                         }
                     }
                 } else {
                     // A downloaded row outside selection mode goes to itemListener, which is cast
                     // to OnItemClickListener. A null listener ignores the tap, and a listener not
                     // implementing the interface throws ClassCastException.
                     BaseDJFragment listener = adapter.itemListener;

                     if (listener != null) {
                         AudioItem songItem = item;
                         getAdapterPosition();

                         ((OnItemClickListener) listener).onItemClick(songItem, v);
                     }
                 }
             }
         }

         @Override
         public final boolean onLongClick(View v) {
            DownloadProgressView downloadView = this.downloadView;
            int state = downloadView.getState();
            OnlineAudioAdapter adapter = OnlineAudioAdapter.this;
            if (state != 3) {
                ToastUtils.showToastRes(adapter.activity, R.string.download_song_tips);
            } else {
                AudioSelectionPanel panel = adapter.selectionManager;
                if (panel != null && !panel.isVisible()) {
                    AudioSelectionPanel panel1 = adapter.selectionManager;
                    AudioItem item = this.item;
                    panel1.selectedItems.add(item);
                    panel1.updateTitle();
                    AudioSelectionPanel panel2 = adapter.selectionManager;
                    panel2.show();
                    refreshState();
                }
            }
            return true;
        }
    }

    /**
     * itemListener must implement this interface to receive taps on downloaded rows.
     */
    public interface OnItemClickListener {
        void onItemClick(AudioItem item, View view);
    }
}
