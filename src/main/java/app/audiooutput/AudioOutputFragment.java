/*
 * Shows audio rows read from the audio table as a selectable list, and keeps each row in step with
 * playback and a background task queue. runAsync is called from onViewReady and onRefresh;
 * doInBackground reads the rows and onAsyncResult installs a list in the adapter, counts
 * selectable rows and switches between the list and the empty view. Playback and task callbacks
 * find an Audio's data index with indexOf, convert it through sectionManager.shiftForAd, and send
 * a partial payload (ItemPayload, Integer or ProgressEvent) that the payload overload of
 * onBindViewHolder applies without a full rebind. Selection lives in selectedAudios,
 * selectableCount and each Audio's sourceType, and is changed by selectAudio, selectAll and the
 * header checkbox. Listeners added to PlaybackManager and TaskManager in onViewReady are removed
 * in onDestroyView.
 */
package app.audiooutput;

import app.core.NativeAdManager;
import app.mixer2.PlaybackManager;
import app.mixer2.SinglePlayer;
import app.score.StorageUtil;
import app.support.MediaUtils;
import app.util3.CollectionUtils;
import app.util3.TimeUtils;
import app.viewtag.ViewTagManager;

import android.content.ContentValues;
import android.database.Cursor;
import android.graphics.Color;
import android.media.MediaMetadataRetriever;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.prisario.ringtone.activity.AudioOutputActivity;
import com.prisario.ringtone.entity.Audio;
import com.prisario.ringtone.view.AudioOutputItemView;

import dialog2.AudioListener;
import dialog2.ThemedFragment;

import dj.music.mix.audio.effect.mixer.R;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import event.ItemPayload;
import event.ProgressEvent;

import database.AudioDao;
import database.AudioManager2;
import database.AudioRepository;

import ringtone.task.TaskManager;

import ui.empty.EmptyStateView;

public class AudioOutputFragment extends ThemedFragment implements AudioListener, TaskManager.TaskListener, AudioOutputItemView.ItemCheckListener, View.OnClickListener  {

    /**
     * Picks the query in doInBackground: 0 selects rows with output_type 1, 2, 3, 5 or 6, and any
     * other value selects output_type 4. onViewReady overwrites it from the "type" argument and
     * keeps 0 when the key is absent.
     */
    public int audioType = 0;
    public View selectLayout;
    public TextView selectSize;
    public TextView selectCount;
    public ImageView selectCheckbox;
    /**
     * Created on the first selectAudio call, so it is null until a row is selected or deselected.
     * Membership is tested with contains, so it relies on Audio.equals, and an audio already
     * present is not added again.
     */
    public ArrayList selectedAudios;
    /**
     * Counts rows in state 0, or in state 2 that are not TaskManager's current audio. It is
     * recomputed on every load, and selectAudio compares against it to tick the header checkbox
     * when the last selectable row is picked one at a time.
     */
    public int selectableCount = 0;
    /** The row count when a delete of the selection was asked for. */
    public int pendingPosition;

    @Override
    public final int getLayoutId() {
        return R.layout.fragment_audio_output;
    }


    /**
     * Reads each cursor row with AudioDao.readAudio, newest date first. An exception stops the
     * read and returns the rows collected so far, possibly none, and the cursor and database are
     * closed in finally in every case. The param is not used.
     */
    @Override
    public final Object doInBackground(Object param) {
        AudioDao audioDao = AudioRepository.getAudioDao();
        int type = audioType;
        ArrayList<Audio> result = new ArrayList<>();
        Cursor cursor = null;

        try {
            String sql = "select * from audio where "
                    + (type == 0
                    ? "(output_type = 1 or output_type = 2 or output_type =3 or output_type =5 or output_type =6)"
                    : "output_type = 4") + " order by date desc";
            cursor = audioDao.openDatabase().rawQuery(sql, null);
            // An empty cursor skips the loop, so an empty list is returned rather than null.
            if (cursor != null && cursor.getCount() > 0) {
                while (cursor.moveToNext()) {
                    Audio audio = AudioDao.readAudio(cursor);
                    result.add(audio);
                }
            }
        } catch (Exception e) {
        } finally {
            StorageUtil.closeQuietly(cursor);
            audioDao.closeDatabase();
        }
        return result;
    }

    /**
     * Holder for rows that are not view type 5000; all row state lives in the AudioOutputItemView
     * it wraps.
     */
    public final class AudioItemViewHolder extends RecyclerView.ViewHolder {

        public AudioItemViewHolder(View itemView) {
            super(itemView);
        }
    }


    public EmptyStateView emptyState;
    public AudioOutputAdapter adapter;
    public NativeAdManager sectionManager;


    /**
     * sectionManager and the adapter have to exist before runAsync and onAudioSelected, because
     * both reach the adapter and shiftForAd. The TaskManager listener is added only when absent,
     * while PlaybackManager.addListener is called every time.
     */
    @Override
    public final void onViewReady(View view, LayoutInflater layoutInflater, Bundle savedInstanceState) {
        sectionManager = new NativeAdManager(activity);
        sectionManager.enabled = true;

        Bundle bundle = getArguments();
        if (bundle != null) {
            audioType = bundle.getInt("type", audioType);
        }
        View recyclerViewLayout = view.findViewById(R.id.recyclerview_layout);
        recyclerViewLayout.setBackgroundColor(Color.TRANSPARENT);
        selectLayout = view.findViewById(R.id.select_layout);

        this.selectSize = (TextView) view.findViewById(R.id.select_size);
        this.selectCount = (TextView) view.findViewById(R.id.select_count);
        this.selectSize = (TextView) view.findViewById(R.id.select_size);
        this.selectCheckbox = (ImageView) view.findViewById(R.id.select_checkbox);
        this.selectCheckbox.setOnClickListener(this);
        RecyclerView recyclerView = (RecyclerView)view.findViewById(R.id.recyclerview);
        recyclerView.setLayoutManager(new LinearLayoutManager(activity, LinearLayoutManager.VERTICAL, false));
        recyclerView.setHasFixedSize(true);
        recyclerView.setItemAnimator(null);
        adapter = new AudioOutputAdapter(layoutInflater);
        recyclerView.setAdapter(adapter);
        // showEmpty and showList in onAsyncResult switch between the RecyclerView and this stub.
        emptyState = new EmptyStateView(recyclerView, (ViewStub) view.findViewById(R.id.layout_list_empty));
        emptyState.emptyImageRes = R.drawable.music_empty_image;
        emptyState.emptyText = getString(R.string.music_empty);
        runAsync(null);
        onAudioSelected(PlaybackManager.getInstance().getCurrentAudio());
        PlaybackManager.getInstance().addListener(this);
        ArrayList listeners = TaskManager.getInstance().listeners;
        if (!listeners.contains(this)) {
            listeners.add(this);
        }
    }

    /**
     * Only unticks the header checkbox; the finished audio is not looked at and no rows are
     * reloaded here.
     */
    @Override
    public final void onTaskFinished(Audio audio) {
        this.selectCheckbox.setSelected(false);
    }

    @Override
    public final void onTaskPrepare() {
    }

    /**
     * Sends the progress as an Integer payload to the row found by Audio.equals, so only the
     * progress bar and its text change; 42 shows "42 %". The item-count check avoids indexOf when
     * the adapter has no rows, and audios that are not listed give -1 and are ignored.
     */
    @Override
    public final void onTaskProgress(int progress, Audio audio) {
        int index = adapter.getItemCount() <= 0 ? -1 : adapter.audios.indexOf(audio);
        if (index != -1) {
            adapter.notifyItemChanged(sectionManager.shiftForAd(index), Integer.valueOf(progress));
        }
    }

    @Override
    public final void onTaskError(Audio audio) {
    }

    /**
     * Recounts selectableCount from zero. Rows already in selectedAudios get sourceType, the
     * rows' selected flag, 1 again, so a reload keeps the selection; this relies on Audio.equals.
     */
    @Override
    public final void onAsyncResult(Object params, Object results) {
        selectableCount = 0;
        List<Audio> audios = (List<Audio>)results;
        if(selectedAudios!=null && selectedAudios.size()>0) {
            for (Audio audio : audios) {
                if (selectedAudios.contains(audio)) {
                    audio.sourceType = 1;
                }
                int state = audio.state;
                // finished items, and interrupted ones that are not being processed now, can be selected
                if(state==0 || (state==2 && !TaskManager.getInstance().getCurrentAudio().equals(audio))){
                    selectableCount++;
                }
            }
        }else{
            for (Audio audio : audios) {
                int state = audio.state;
                if(state==0 || (state==2 && !TaskManager.getInstance().getCurrentAudio().equals(audio))){
                    selectableCount++;
                }
            }
        }
        adapter.audios = audios;
        adapter.notifyDataSetChanged();
        // With no rows, the select bar is hidden, and if this fragment is the activity's current
        // page its menu is rebuilt; onCreateOptionsMenu then leaves the toolbar menu empty because
        // the item count is 0. Otherwise the current page refreshes the toolbar and the selected
        // count, which is 0 before anything has been selected.
        if(adapter.getItemCount()==0){
            emptyState.showEmpty();
            AudioOutputActivity audioOutputActivity = (AudioOutputActivity)activity;
            if(audioOutputActivity.getCurrentFragment() == AudioOutputFragment.this)
            audioOutputActivity.getCurrentFragment().onCreateOptionsMenu(audioOutputActivity.toolbar.getMenu(), audioOutputActivity.getMenuInflater());
            selectLayout.setVisibility(View.GONE);
        }else{
            AudioOutputActivity audioOutputActivity = (AudioOutputActivity)activity;
            if(audioOutputActivity.getCurrentFragment() == AudioOutputFragment.this) {
                audioOutputActivity.updateToolbar();
                int selCountTmp = selectedAudios != null ? selectedAudios.size() : 0;
                audioOutputActivity.updateSelectedCount(selCountTmp);
            }
            emptyState.showList();
        }
    }

    /**
     * Repaints in two steps. The previously current row gets ItemPayload(false, true, false), then
     * currentIndex is looked up for the new audio and that row gets the player's live atStart and
     * playing flags. An audio that is not listed sets currentIndex to -1, so nothing more is
     * repainted. With no rows, currentIndex keeps its old value and that row is notified again.
     */
    @Override
    public final void onAudioSelected(Audio audio) {
        if (adapter.currentIndex != -1) {
            adapter.notifyItemChanged(sectionManager.shiftForAd(adapter.currentIndex), new ItemPayload(false, true, false));
        }
        if (adapter.getItemCount() > 0) {
            adapter.currentIndex = adapter.audios.indexOf(audio);
        }
        if (adapter.currentIndex != -1) {
            SinglePlayer player = PlaybackManager.getInstance().player;
            adapter.notifyItemChanged(sectionManager.shiftForAd(adapter.currentIndex), new ItemPayload(true, player.atStart, player.isPlaying()));
        }
    }

    /**
     * Sends ProgressEvent(total, progress) to the playing audio's row. The payload bind moves the
     * slider and writes "position/duration" with TimeUtils.formatDuration.
     */
    @Override
    public final void onProgressChanged2(int total, int progress) {
        Audio audio = PlaybackManager.getInstance().getCurrentAudio();
        int index = adapter.getItemCount() <= 0 ? -1 : adapter.audios.indexOf(audio);
        if (index != -1) {
            adapter.notifyItemChanged(sectionManager.shiftForAd(index), new ProgressEvent(total, progress));
        }
    }

    /**
     * The row is found again with indexOf instead of currentIndex, and gets the new playing flag
     * with the player's current atStart.
     */
    @Override
    public final void onPlayStateChanged(boolean playing) {
        PlaybackManager playbackManager = PlaybackManager.getInstance();
        Audio audio = playbackManager.getCurrentAudio();
        boolean atStart = playbackManager.player.atStart;
        int index = adapter.getItemCount() <= 0 ? -1 : adapter.audios.indexOf(audio);
        if (index != -1) {
            adapter.notifyItemChanged(sectionManager.shiftForAd(index), new ItemPayload(true, atStart, playing));
        }
    }

    /**
     * Reloads the whole list through runAsync. The selection survives because onAsyncResult sets
     * sourceType 1 again on rows still in selectedAudios.
     */
    @Override
    public final void onRefresh() {
        runAsync(null);
    }

    /**
     * Adapter positions and indices into audios differ. sectionManager converts between them:
     * toAdPosition gives the row count, toDataPosition is used when binding and shiftForAd when
     * notifying a data index. currentIndex is a data index and is -1 when no listed audio is
     * current.
     */
    public final class AudioOutputAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        public final LayoutInflater inflater;
        public List<Audio> audios;
        public int currentIndex = -1;
        public boolean selectMode = false;

        public AudioOutputAdapter(LayoutInflater layoutInflater) {
            this.inflater = layoutInflater;
        }
        @Override
        public final int getItemViewType(int position) {
            // 5000 marks the ad rows
            return sectionManager.isAdPosition(position)
                    ? 5000
                    : super.getItemViewType(position);
        }

        @Override
        public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            if (viewType == 5000) {
                return new NativeAdManager.AdViewHolder(sectionManager.createBanner());
            }
            return new AudioItemViewHolder(inflater.inflate(R.layout.fragment_audio_output_item, parent, false));
        }

        /**
         * Partial updates skip AdViewHolder rows, and each payload type changes only its own part
         * of the row. When several payloads are queued for one row, they are applied in order. An
         * empty list falls back to the full bind.
         */
        @Override
        public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position, List<Object> payloads) {
            if (!payloads.isEmpty()) {
                if (holder instanceof NativeAdManager.AdViewHolder) return;
                for (Object payload : payloads) {

                    if (payload instanceof ItemPayload) {
                        ItemPayload itemPayload = (ItemPayload) payload;
                        ((AudioOutputItemView) holder.itemView).updatePlayState(itemPayload.isCurrent, itemPayload.atStart, itemPayload.playing);
                    } else if (payload instanceof Integer ) {
                        Integer progress = (Integer)payload;
                        AudioOutputItemView itemView = (AudioOutputItemView)holder.itemView;
                        itemView.progressBar.setProgress(progress);
                        itemView.progressText.setText( progress + " %");
                    }else if(payload instanceof ProgressEvent){
                        ProgressEvent progressEvent = (ProgressEvent)payload;
                        AudioOutputItemView itemView = (AudioOutputItemView)holder.itemView;
                        int total = progressEvent.duration;
                        int progress = progressEvent.position;
                        itemView.progressSlider.setProgress(progress);
                        String text = TimeUtils.formatDuration(progress) + "/" + TimeUtils.formatDuration(total);
                        itemView.timeLabel.setText(text);
                    }
                }
            }else{
                this.onBindViewHolder(holder, position);
            }
        }

        /**
         * Converts the data count with toAdPosition. Callers treat a result of 0 or less as "no
         * rows" before they touch audios.
         */
        @Override
        public final int getItemCount() {
            return sectionManager.toAdPosition(CollectionUtils.sizeOf(audios));
        }
        /**
         * Binds only AudioItemViewHolder rows. A row is shown as processing with selection off
         * unless its state is 0, or 2 and not TaskManager's current audio. For example, state 1 is
         * processing, state 2 while current is processing, and state 0 is selectable. A selectable
         * state-2 row is repaired here: its duration is read from the file and stored, and its
         * state is set to 0 in AudioManager2 and in memory, so the repair runs once per row.
         */
        @Override
        public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            if (holder instanceof AudioItemViewHolder) {
                ViewTagManager manager = ViewTagManager.getInstance();
                manager.applyTags(holder.itemView, manager.getTagStore(), null);
                AudioOutputItemView audioItemView = (AudioOutputItemView) holder.itemView;
                Audio audio = audios.get(sectionManager.toDataPosition(position));
                boolean selectMode = this.selectMode;
                audioItemView.audio = audio;
                audioItemView.editMode = selectMode;
                audioItemView.nameText.setText(audio.getFullName());
                int state = audio.state;
                if(state!=0 && (state!=2 || TaskManager.getInstance().getCurrentAudio().equals(audioItemView.audio))){
                    audioItemView.setSelectMode(false);
                    audioItemView.setProcessingState(true);
                }else{
                    audioItemView.setSelectMode(true);
                    audioItemView.setProcessingState(false);
                    audioItemView.playIcon.setOnClickListener(audioItemView);
                    // an interrupted item that is no longer processed: read its duration from the file and mark it finished
                    if(audio.state==2 && !TaskManager.getInstance().getCurrentAudio().equals(audioItemView.audio)) {
                        long duration = 0;
                        String path = audio.path;
                        if (path != null && !path.isEmpty()) {
                            MediaMetadataRetriever retriever = null;
                            try {
                                retriever = new MediaMetadataRetriever();
                                retriever.setDataSource(path);
                                String time = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
                                // A missing duration makes parseLong throw. The catch leaves
                                // duration at 0, and that 0 is then stored.
                                duration = Long.parseLong(time);
                            } catch (Exception ex) {
                                ex.printStackTrace();
                            } finally {
                                try {
                                    if (retriever != null) {
                                        retriever.release();
                                    }
                                } catch (IOException e) {
                                }
                            }
                        }
                        audio.duration = (int)duration;
                        AudioManager2.getInstance().updateDuration(audio.duration, audioItemView.audio);
                        ContentValues values = new ContentValues();
                        values.put("state", Integer.valueOf(0));
                        AudioManager2.getInstance().update(audioItemView.audio.id, values);
                        audioItemView.audio.state = 0;
                    }
                    audioItemView.timeText.setText(TimeUtils.formatDuration(audio.duration));
                    // audioType 8 maps to ring_type_0, 4 to ring_type_1, 2 to ring_type_2, and
                    // anything else to ring_type_3.
                    audioItemView.sizeText.setText(audio.audioType==8?audioItemView.context.getString(R.string.ring_type_0):audioItemView.context.getString(audio.audioType==4?R.string.ring_type_1:audio.audioType==2?R.string.ring_type_2:R.string.ring_type_3));
                    // The slider range is the stored duration, and the positions later sent in
                    // ProgressEvent are drawn against it.
                    audioItemView.progressSlider.setMax(audio.duration);
                    audioItemView.progressSlider.setOnSeekBarChangeListener(audioItemView);
                    PlaybackManager playbackManager = PlaybackManager.getInstance();
                    // Play state is worked out per row from equals with the current audio, so a
                    // recycled view does not keep another row's icon.
                    boolean playing = audio.equals(playbackManager.getCurrentAudio());
                    audioItemView.updatePlayState(playing, playbackManager.player.atStart, playbackManager.player.isPlaying());
                }
                ((AudioOutputItemView) holder.itemView).setOnItemCheckListener(AudioOutputFragment.this);
            }
        }
    }

    /**
     * Touches only selectable rows, using the same state test as selectableCount. Each gets
     * sourceType 1 or 0 and passes through selectAudio with single false, so the header checkbox
     * is not changed there when selecting. Rows already selected are not added twice. A full
     * rebind then shows the new check marks.
     */
    public final void selectAll(boolean select) {
        Iterator iterator = adapter.audios.iterator();
        while (iterator.hasNext()) {
            Audio audio = (Audio)iterator.next();
            int state = audio.state;
            if(state==0 || (state==2 && !TaskManager.getInstance().getCurrentAudio().equals(audio))){
                audio.sourceType = select ? 1 : 0;
                this.selectAudio(select, audio, false);
            }
        }
        adapter.notifyDataSetChanged();
    }

    /**
     * Adds or removes the audio, then sums size over every selected audio and updates the
     * activity's count, the "selected/total" label and the size text. For example, 2 of 5 rows
     * selected with sizes 1000 and 2000 give "2/5" and the formatted size of 3000. The total
     * counts all rows, selectable or not. Any deselect unticks the header checkbox; with single
     * true, selecting the row that brings the count to selectableCount ticks it.
     */
    public final void selectAudio(boolean select, Audio audio, boolean single) {
        if (this.selectedAudios == null) {
            this.selectedAudios = new ArrayList();
        }

        if (select) {
            if (!this.selectedAudios.contains(audio)) {
                this.selectedAudios.add(audio);
                if (single && this.selectedAudios.size() == this.selectableCount) {
                    this.selectCheckbox.setSelected(true);
                }
            }
        } else {

            this.selectedAudios.remove(audio);
            this.selectCheckbox.setSelected(false);
        }
        long size=0;
        for (Audio audio1 : (ArrayList<Audio>)selectedAudios) {
            size+=audio1.size;
        }

        ((AudioOutputActivity) activity).updateSelectedCount(selectedAudios.size());
        this.selectCount.setText(selectedAudios.size() + "/" + CollectionUtils.sizeOf(this.adapter.audios));
        if(selectedAudios.size()==0) {
            this.selectSize.setText("0 B" + " " + getString(R.string.selectd));
        }else{
            this.selectSize.setText(MediaUtils.formatFileSizeUpper(activity,size) + " " + getString(R.string.selectd));
        }
    }

    /**
     * Entering select mode shows the bar only when rows exist and resets the labels to "0/N" and
     * "0 B", but selectedAudios is not cleared. The full rebind lets every item view pick up
     * editMode.
     */
    public final void setSelectMode(boolean selectMode) {
        if(selectMode) {
            if(adapter.getItemCount()>0){
                selectLayout.setVisibility(View.VISIBLE);
            }
            selectCount.setText("0/" + CollectionUtils.sizeOf(adapter.audios));
            selectSize.setText("0 B" + " " + getString(R.string.selectd));
        }else {
            selectLayout.setVisibility(View.GONE);
        }
        adapter.selectMode = selectMode;
        adapter.notifyDataSetChanged();
    }

    /**
     * Rewrites only the count label, and uses 0 when nothing has ever been selected.
     */
    @Override
    public final void onCancel() {
        selectCount.setText((selectedAudios == null ? 0 : selectedAudios.size()) + "/" + CollectionUtils.sizeOf(adapter.audios));
    }


    @Override
    public final void onClick(View v) {
        if (v.getId() == R.id.select_checkbox) {
            // Toggles first, so selectAll receives the checkbox's new state.
            this.selectCheckbox.setSelected(!this.selectCheckbox.isSelected());
            selectAll(this.selectCheckbox.isSelected());
        }
    }

    /**
     * The menu is always cleared first. The normal menu is inflated only when the adapter exists
     * and has rows, so before onViewReady creates the adapter the menu stays empty.
     */
    @Override
    public final void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        menu.clear();
        if (adapter != null && adapter.getItemCount() == 0) {
            menu.clear();
        }else if(adapter != null){
            inflater.inflate(R.menu.menu_activity_audio_output_normal, menu);
        }
    }
    /**
     * Undoes the registrations made in onViewReady so playback and task callbacks no longer reach
     * this fragment's views, and calls releaseAds on sectionManager when it exists.
     */
    @Override
    public final void onDestroyView() {
        if (sectionManager != null) {
            sectionManager.releaseAds();
        }
        PlaybackManager.getInstance().removeListener(this);
        TaskManager.getInstance().listeners.remove(this);
        super.onDestroyView();
    }
}
