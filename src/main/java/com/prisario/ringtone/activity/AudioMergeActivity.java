/*
 * Lets the user reorder, preview and configure a list of audio files, then hands them to a render
 * screen that merges them. On start it transcodes the shared pending list through
 * TranscodeManager. onBatchFinished writes the results back into that same list and calls
 * refreshMergeList, which suggests a free output name, rebuilds the seek bar's per-track durations
 * and loads the list into MergeController. Single rows preview through the PlaybackManager
 * singleton, and the whole merge previews through mixPlayer; starting one stops or resets the
 * other. The merge button packs each track plus the fade, volume and mode settings into an Intent.
 */
package com.prisario.ringtone.activity;

import app.score.StorageUtil;
import app.util.CommonUtils;
import app.util.StringUtils;
import app.util3.CollectionUtils;
import app.util3.EditTextUtils;
import app.util3.FileUtils;
import app.util3.StatusBarUtils;
import app.util3.TimeUtils;
import app.util3.ToastUtils;
import app.storage.ListTheme;
import app.viewtag.ViewTagManager;
import app.support.KeyboardVisibilityListener;
import app.core.FileNameFilters;
import app.dialog.FadeSettingDialog;
import app.dialog.MergeItemMoreDialog;
import app.dialog.MergePlayModeDialog;
import app.dialog.MergeVolumeDialog;
import app.mixer2.ClipboardEvents;
import app.mixer2.MergeController;
import app.mixer2.PlaybackManager;
import app.mixer2.TimedMessageHandler;
import app.mixer2.TrackPlayer;
import app.mixer2.TranscodeManager;
import app.model2.Position;
import app.ringtone.RingtoneUtils;
import ui.empty.EmptyStateView;
import dialog2.AudioListener;
import event.ConvertCountEvent;
import event.ItemPayload;
import event.PlaylistChangedEvent;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.PersistableBundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.prisario.music.view.SeekBar;
import com.prisario.ringtone.activity.base.BaseActivity;
import com.prisario.ringtone.entity.Audio;
import com.prisario.ringtone.entity.AudioSource;
import com.prisario.ringtone.view.MergeSeekBar;
import com.prisario.ringtone.view.MessageProgressBar;
import com.prisario.ringtone.view.SimplePlayImage;
import com.prisario.ringtone.view.recycle.MusicRecyclerView;
import com.prisario.ringtone.view.recycle.WrapContentLinearLayoutManager;

import dj.music.mix.audio.effect.mixer.R;

import app.adapter.BaseAdapter2;
import app.ui.drag.DragCallback;
import app.ui.drag.ItemMoveListener;
import app.wellabex.ItemDragListener;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

public class AudioMergeActivity extends BaseActivity implements View.OnClickListener, AudioListener, SeekBar.OnSeekBarChangeListener, TranscodeManager.TranscodeListener, MergeItemMoreDialog.ItemActionListener {
    /**
     * Static, so the value outlives this instance; the add button sets it to true just before the
     * screen goes back.
     */
    public static final AtomicBoolean exitRequested = new AtomicBoolean(false);

    public Toolbar toolbar;
    public MusicRecyclerView recyclerView;
    public AudioListAdapter audioAdapter;
    public EmptyStateView emptyView;
    public MessageProgressBar loadingProgressBar;
    public ImageView playPauseButton;
    public TextView mergeButton;
    public EditText fileNameEdit;
    public TextView durationText;
    public TextView currentTimeText;
    public MergeSeekBar mergeSeekBar;
    public LinearLayout advBannerLayout;
    public ItemTouchHelper itemTouchHelper;

    /**
     * Holds the TranscodeManager that converts the pending list. While its running flag is set the
     * merge button does nothing, and onBackPressed and onDestroy set its cancelled flag.
     */
    public TranscodeManager playbackManager;
    /**
     * Previews the whole merged list with playerA and playerB. Its mergeMode (0, 1 or 2) and
     * crossfadeMs also feed the play-mode dialog and the render Intent.
     */
    public MergeController mixPlayer;

    /**
     * fadeIn, fadeOut and volume are passed as they are to the fade and volume dialogs and to the
     * render Intent.
     */
    public float fadeIn = 0.0f;
    public float fadeOut = 0.0f;
    public float volume = 1.0f;
    /**
     * Set as mixPlayer.listener in initView; refreshMergeList calls it with 0 to reset the
     * position display after a reload.
     */
    public final ProgressUpdater progressUpdater = new ProgressUpdater(this);

    /**
     * One row bound to one Audio. Tapping the image previews it, the delete icon opens the item
     * menu, and touching the drag handle starts a drag by hand because long-press dragging is
     * turned off in initView.
     */
    public final class AudioItemViewHolder extends BaseAdapter2.BaseViewHolder implements ItemDragListener, View.OnClickListener, View.OnTouchListener {
        public Audio currentAudio;
        public final ImageView deleteButton;
        public final ImageView itemImage;
        public final SimplePlayImage playStateView;
        public final TextView subtitleText;
        public final TextView titleText;

        public AudioItemViewHolder(View view) {
            super(view);
            View dragView = view.findViewById(R.id.item_drag);
            this.itemImage = view.findViewById(R.id.item_image);
            this.deleteButton = view.findViewById(R.id.item_delete);
            this.playStateView = view.findViewById(R.id.item_state);
            this.titleText = view.findViewById(R.id.item_title);
            this.subtitleText = view.findViewById(R.id.item_subtitle);
            this.itemImage.setOnClickListener(this);
            this.deleteButton.setOnClickListener(this);
            dragView.setOnTouchListener(this);
        }

        @Override
        public final void onItemClear() {
            this.itemView.setAlpha(1.0f);
        }

        @Override
        public final void onItemSelected() {
            // onItemClear restores full alpha, and bindItem does too, so a recycled view never
            // keeps the dimmed drag look.
            this.itemView.setAlpha(0.3f);
        }

        /**
         * Three cases. If the row is not current, or is current but at its start, it shows the
         * audio's own icon and hides the indicator. If it is current and playing, it shows the
         * pause icon and starts the indicator, invalidating only when it was not already
         * animating. If it is current and paused, it shows the audio's icon and leaves the
         * indicator visible but frozen. Example: (true, false, false) gives a still, visible
         * indicator.
         */
        public final void setPlayState(boolean isCurrent, boolean isStart, boolean isPlaying) {
            ImageView imageView = this.itemImage;
            SimplePlayImage animImageView = this.playStateView;
            if (!isCurrent || isStart) {
                imageView.setImageResource(StorageUtil.getAudioIconRes(this.currentAudio));
                animImageView.animating = false;
                // 8 is View.GONE and 0 is View.VISIBLE.
                animImageView.setVisibility(8);
                return;
            }
            animImageView.setVisibility(0);
            if (isPlaying) {
                imageView.setImageResource(R.drawable.vector_main_pause);
                if (!animImageView.animating) {
                    animImageView.animating = true;
                    animImageView.invalidate();
                    return;
                }
                return;
            }
            imageView.setImageResource(StorageUtil.getAudioIconRes(this.currentAudio));
            animImageView.animating = false;
        }

        @Override
        public final void onClick(View v) {
            final AudioMergeActivity activity = AudioMergeActivity.this;
            if (v == this.itemImage) {
                // Both merge-preview players are reset first so the merged preview and the row
                // preview never sound together.
                MergeController mixer = activity.mixPlayer;
                mixer.playerA.onReset();
                mixer.playerB.onReset();
                // A different audio is loaded into the shared player; tapping the same audio again
                // toggles play and pause.
                if (!this.currentAudio.equals(PlaybackManager.getInstance().getCurrentAudio())) {
                    PlaybackManager.getInstance().setAudio(this.currentAudio);
                    return;
                } else {
                    PlaybackManager.getInstance().togglePlay();
                    return;
                }
            } else if (v == this.deleteButton) {
                // The adapter position is read at click time, and the activity becomes the
                // listener so the dialog's item actions come back to it.
                MergeItemMoreDialog newInstance = MergeItemMoreDialog.newInstance(2, getAdapterPosition(), this.currentAudio);
                newInstance.listener = activity;
                newInstance.show(activity.getSupportFragmentManager(), null);
            }
        }

        @Override
        public final boolean onTouch(View view, MotionEvent event) {
            final AudioMergeActivity activity = AudioMergeActivity.this;
            // Only ACTION_DOWN (0) starts a drag, and never while the list is laying out or
            // animating, so a drag cannot begin on a row whose position is still changing.
            // Returning true consumes the down event.
            if (activity.recyclerView.isComputingLayout() || activity.recyclerView.getItemAnimator().isRunning() || event.getAction() != 0) {
                return false;
            }
            if (!activity.recyclerView.getItemAnimator().isRunning()) {
                activity.itemTouchHelper.startDrag(this);
            }
            return true;
        }
    }

    /**
     * Binds rows from the shared pending list. A bind with payloads only updates the play state,
     * while a full bind also sets the title and subtitle.
     */
    public final class AudioListAdapter extends BaseAdapter2 implements ItemMoveListener {
        /**
         * This is the playlist's own list object, not a copy. Swaps here reorder the shared
         * playlist, and changes made through ClipboardEvents show up in this adapter.
         */
        public final ArrayList audioList = ClipboardEvents.getInstance().pendingItems;
        public final LayoutInflater inflater;
        /**
         * -1 means no row is selected. onItemMoved keeps this value pointing at the same audio
         * across swaps.
         */
        public int selectedPosition = -1;

        AudioListAdapter() {
            this.inflater = AudioMergeActivity.this.getLayoutInflater();
        }

        @Override
        public final int getDataCount() {
            return CollectionUtils.sizeOf(this.audioList);
        }

        @Override
        public final void bindItem(BaseAdapter2.BaseViewHolder viewHolder, int position) {
            AudioItemViewHolder holder = (AudioItemViewHolder) viewHolder;
            Audio data = (Audio) this.audioList.get(position);
            holder.currentAudio = data;
            holder.itemView.setAlpha(1.0f);
            holder.titleText.setText(data.getFullName());
            AudioMergeActivity context = AudioMergeActivity.this;
            Audio audio = holder.currentAudio;
            holder.subtitleText.setText(RingtoneUtils.getRingtoneInfo(context, audio));
            PlaybackManager manager = PlaybackManager.getInstance();
            // The play state is taken from the PlaybackManager singleton, so a row that is rebound
            // or recycled matches current playback.
            boolean isAudioEquals = holder.currentAudio.equals(manager.getCurrentAudio());
            boolean isAtStart = manager.player.atStart;
            holder.setPlayState(isAudioEquals, isAtStart, manager.player.isPlaying());
        }

        @Override
        public final BaseViewHolder createViewHolder(ViewGroup parent) {
            return new AudioItemViewHolder(this.inflater.inflate(R.layout.activity_audio_merger_item, parent, false));
        }

        @Override
        public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position, List payloads) {
            // When payloads are present, only ItemPayload entries act, each updating the play
            // icon; other payload types are ignored, and no full rebind happens.
            if (!payloads.isEmpty()) {
                Iterator it = payloads.iterator();
                while (it.hasNext()) {
                    Object payload = it.next();
                    if (payload instanceof ItemPayload) {
                        ItemPayload data = (ItemPayload) payload;
                        ((AudioItemViewHolder) holder).setPlayState(data.isCurrent, data.atStart, data.playing);
                    }
                }
                return;
            }
            // A full bind uses the holder's layout position rather than the position argument.
            bindItem((BaseAdapter2.BaseViewHolder) holder, holder.getLayoutPosition());
        }

        @Override
        public final void onItemMoved(int fromPosition, int toPosition) {
            ArrayList list = this.audioList;
            // Indexes outside the list, including -1, are ignored. Example: if the selected row is
            // 2, swapping 2 and 3 moves the selection to 3, and swapping 1 and 2 moves it to 1.
            if (fromPosition < CollectionUtils.sizeOf(list)
                    && toPosition < CollectionUtils.sizeOf(list)
                    && fromPosition > -1
                    && toPosition > -1) {
                Collections.swap(list, fromPosition, toPosition);
                int i = this.selectedPosition;
                if (i == fromPosition) {
                    this.selectedPosition = toPosition;
                } else if (i == toPosition) {
                    this.selectedPosition = fromPosition;
                }
                AudioMergeActivity activity = AudioMergeActivity.this;
                // Every accepted swap rebuilds the suggested name, the seek bar durations and the
                // mixer in the new order.
                activity.refreshMergeList(list);
            }
        }
    }

    @Override
    public final int getLayoutId() {
        return R.layout.activity_audio_merger;
    }

    @Override
    public final void initView(View view, Bundle savedInstanceState) {
        StatusBarUtils.adjustViewHeightForStatusBar(view.findViewById(R.id.status_bar_space));
        this.toolbar = view.findViewById(R.id.toolbar);
        this.toolbar.setNavigationIcon(R.drawable.vector_search_clear);
        this.toolbar.setTitle(R.string.main_title_name_library);
        this.toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View it) {
                AudioMergeActivity.this.onBackPressed();
            }
        });

        this.loadingProgressBar = findViewById(R.id.loading);
        this.fileNameEdit = findViewById(R.id.title);
        this.durationText = findViewById(R.id.duration);
        this.currentTimeText = findViewById(R.id.current_time);
        this.playPauseButton = findViewById(R.id.play_pause);
        this.playPauseButton.setOnClickListener(this);
        this.mergeSeekBar = findViewById(R.id.seekBar);
        this.mergeSeekBar.setOnSeekBarChangeListener(this);
        findViewById(R.id.add).setOnClickListener(this);
        this.mergeButton = findViewById(R.id.merge);
        this.mergeButton.setOnClickListener(this);

        this.recyclerView = findViewById(R.id.recyclerview);
        // A vertical layout (1) that is not reversed.
        this.recyclerView.setLayoutManager(new WrapContentLinearLayoutManager(this, 1, false));
        this.audioAdapter = new AudioListAdapter();
        this.recyclerView.setAdapter(this.audioAdapter);
        DragCallback callback = new DragCallback();
        // Drags start only from AudioItemViewHolder.onTouch on the drag handle.
        callback.longPressDragEnabled = false;
        ItemTouchHelper touchHelper = new ItemTouchHelper(callback);
        this.itemTouchHelper = touchHelper;
        touchHelper.attachToRecyclerView(this.recyclerView);

        // Switches between the list and the inflated empty-state stub.
        EmptyStateView emptyView = new EmptyStateView(this.recyclerView, (ViewStub) view.findViewById(R.id.layout_list_empty));
        this.emptyView = emptyView;
        emptyView.emptyImageRes = R.drawable.ringtone_empty;
        emptyView.emptyText = getString(R.string.music_null);

        // The mixer and its listener must exist before refreshMergeList runs, because that method
        // loads mixPlayer and calls progressUpdater.
        this.mixPlayer = new MergeController();
        this.mixPlayer.listener = this.progressUpdater;

        this.playbackManager = new TranscodeManager();
        ArrayList listeners = this.playbackManager.listeners;
        // The contains check keeps the activity from being registered twice, which would deliver
        // each callback twice.
        if (!listeners.contains(this)) {
            listeners.add(this);
        }
        // Progress arrives through onItemStart, onItemFinished and onItemFailed, and the converted
        // list through onBatchFinished.
        this.playbackManager.startTranscode(ClipboardEvents.getInstance().pendingItems);

        // Marks the row of any audio that is already loaded in the shared player.
        onAudioSelected(PlaybackManager.getInstance().getCurrentAudio());
        // Sets the title count and the merge button state; if the pending list is empty, this
        // finishes the activity at once.
        onDataChanged(new ConvertCountEvent(ClipboardEvents.getInstance().pendingItems.size()));

        // Removed again in onDestroy, so the singleton stops calling into this activity.
        PlaybackManager.getInstance().addListener(this);
        // The name is capped at 120 characters, and FileNameFilters is applied to the typed text.
        EditTextUtils.setMaxLength(this.fileNameEdit, 120);
        FileNameFilters.applyFilter(this.fileNameEdit);
        this.fileNameEdit.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public final boolean onTouch(View v, MotionEvent event) {
                // On finger-up the whole name is selected so it can be replaced in one go.
                // Returning false lets the field's normal focus and cursor handling run.
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    AudioMergeActivity activity = AudioMergeActivity.this;
                    activity.fileNameEdit.setSelectAllOnFocus(true);
                    activity.fileNameEdit.selectAll();
                }
                return false;
            }
        });

        this.advBannerLayout = view.findViewById(R.id.main_adv_banner_layout);
        // The banner is hidden while the soft keyboard is shown and shown again when it is hidden.
        final KeyboardVisibilityListener keyboardListener = new KeyboardVisibilityListener(view);
        KeyboardVisibilityListener.KeyboardListener listener = new KeyboardVisibilityListener.KeyboardListener() {
            @Override
            public final void onKeyboardShown(int height) {
                AudioMergeActivity.this.advBannerLayout.setVisibility(View.GONE);
            }

            @Override
            public final void onKeyboardHidden() {
                AudioMergeActivity.this.advBannerLayout.setVisibility(View.VISIBLE);
            }
        };
        keyboardListener.listeners.add(listener);

        view.findViewById(R.id.audio_editor_fade).setOnClickListener(this);
        view.findViewById(R.id.audio_editor_volume).setOnClickListener(this);
        view.findViewById(R.id.audio_editor_play_mode).setOnClickListener(this);
    }

    @Override
    public final void onClick(View v) {
        int id = v.getId();
        switch (id) {
            case R.id.merge:
                // Merging needs the debounce to have elapsed and no transcoding running; otherwise
                // the click falls through and does nothing.
                if (CommonUtils.isDebounceElapsed() && !this.playbackManager.running.get()) {
                    String fileName = EditTextUtils.getTrimmedText(this.fileNameEdit, false);
                    if (TextUtils.isEmpty(fileName)) {
                        ToastUtils.showToastRes(this, R.string.filename_null);
                        return;
                    }

                    // Example: the name "mix" checks the output directory plus "mix.mp3", and an
                    // existing file is rejected with a toast.
                    String outputPath = StorageUtil.getOutputDirectory() + fileName + ".mp3";
                    if (FileUtils.exists2(outputPath)) {
                        ToastUtils.showToastRes(this, R.string.edit_input_name_repeat);
                        return;
                    }

                    if (!TextUtils.isEmpty(fileName)) {
                        // Any "?" becomes "_" in the name sent to the render screen.
                        fileName = fileName.replace("?", "_");
                    }

                    // Both previews stop before the render screen opens.
                    this.mixPlayer.playerA.onReset();
                    this.mixPlayer.playerB.onReset();
                    PlaybackManager.getInstance().stopPlayer();

                    ArrayList sourceList = new ArrayList();
                    // Sources follow the pending list's order. Each carries the path with 1.0f,
                    // the track's duration as pts and its own volume as gain.
                    for (Audio audio : (ArrayList<Audio>) ClipboardEvents.getInstance().pendingItems) {
                        AudioSource audioSource = new AudioSource(audio.path, 1.0f);
                        audioSource.pts = audio.duration;
                        audioSource.gain = audio.volume;
                        sourceList.add(audioSource);
                    }
                    int mode = this.mixPlayer.mergeMode;
                    // Milliseconds become seconds; for example, 1500 ms is sent as 1.5f.
                    float secs = this.mixPlayer.crossfadeMs / 1000.0f;
                    float fadeT = this.fadeIn;
                    float fadeO = this.fadeOut;
                    float vol = this.volume;

                    // These extra keys must match those read by AudioRenderActivity.
                    Intent intent = new Intent(this, AudioRenderActivity.class);
                    intent.putExtra("type", 1);
                    intent.putExtra("audioSourceList", sourceList);
                    intent.putExtra("fileName", fileName);
                    intent.putExtra("fadeIn", fadeT);
                    intent.putExtra("fadeOut", fadeO);
                    intent.putExtra("volume", vol);
                    intent.putExtra("playMode", mode);
                    intent.putExtra("intervalTime", secs);
                    startActivity(intent);
                    return;
                }
                break;
            case R.id.play_pause:
                // Row preview always stops first. Mode 1 reads the seek bar position: outside a
                // segment it stops the timer, resets remainingMs to crossfadeMs and ticks playerA;
                // inside one it stops a running timer or starts a stopped one. Mode 0 ticks
                // playerA. Mode 2 ticks both players when the active player is prepared and its
                // absolute position (offset plus current position) is in a segment, and otherwise
                // ticks only the active player. Any other mode does nothing.
                PlaybackManager.getInstance().stopPlayer();
                MergeController mixer = this.mixPlayer;
                int mode = mixer.mergeMode;
                TimedMessageHandler player = mixer.playerA;
                if (mode == 1) {
                    int progress = this.mergeSeekBar.getProgress();
                    if (mixer.mergeMode == 1) {
                        if (!mixer.isInSegment(progress)) {
                            mixer.stopTimer();
                            mixer.remainingMs = mixer.crossfadeMs;
                            player.tick();
                            return;
                        } else if (mixer.progressTimer != null) {
                            mixer.stopTimer();
                            return;
                        } else {
                            mixer.startTimer();
                            return;
                        }
                    } else {
                        return;
                    }
                } else if (mode == 0) {
                    player.tick();
                    return;
                } else if (mode == 2) {
                    TrackPlayer trackPlayer = mixer.activePlayer;
                    int progress = (trackPlayer == null
                            || !trackPlayer.prepared
                            || !mixer.isInSegment(mixer.offset + trackPlayer.getCurrentPosition()))
                                    ? 0
                                    : 1;
                    if (progress != 0) {
                        player.tick();
                        mixer.playerB.tick();
                        return;
                    }
                    mixer.activePlayer.tick();
                    return;
                } else {
                    return;
                }
            case R.id.add:
                // Sets the static flag before leaving this screen.
                exitRequested.set(true);
                onBackPressed();
                return;
            case R.id.audio_editor_fade:
                if (CommonUtils.isDebounceElapsed()) {
                    // Opens the fade dialog with the current fade values.
                    FadeSettingDialog.newInstance(this.fadeIn, this.fadeOut).show(getSupportFragmentManager(), null);
                    return;
                }
                break;
            case R.id.audio_editor_volume:
                if (CommonUtils.isDebounceElapsed()) {
                    float currentVol = this.volume;
                    // The dialog receives the current volume through its arguments under the
                    // "volume" key.
                    MergeVolumeDialog dialog = new MergeVolumeDialog();
                    Bundle args = new Bundle();
                    args.putFloat("volume", currentVol);
                    dialog.setArguments(args);
                    dialog.show(getSupportFragmentManager(), null);
                    return;
                }
                break;
            case R.id.audio_editor_play_mode:
                if (CommonUtils.isDebounceElapsed()) {
                    // The current mode and the interval in seconds go to the dialog under the same
                    // keys used in the render Intent.
                    int currentMode = this.mixPlayer.mergeMode;
                    float interval = this.mixPlayer.crossfadeMs / 1000.0f;
                    Bundle args = new Bundle();
                    args.putInt("playMode", currentMode);
                    args.putFloat("intervalTime", interval);
                    MergePlayModeDialog dialog = new MergePlayModeDialog();
                    dialog.setArguments(args);
                    dialog.show(getSupportFragmentManager(), null);
                    return;
                }
                break;
        }
    }

    @Override
    public final void onProgressChanged2(int duration, int position) {
    }

    @Override
    public final void onItemStart(Audio audio) {
        // Shows the loading bar with the item name and 0, plus a "%" sign appended after the
        // formatted string.
        this.loadingProgressBar.setVisibility(View.VISIBLE);
        this.loadingProgressBar.setShowMessage(true);
        this.loadingProgressBar.setMessage(
                getString(R.string.transcode_progress, audio.getFullName(), 0) + "%");
    }

    @Override
    public final void onItemFinished(int progress, Audio audio) {
        // Updates the same message with the progress the manager reports for this item.
        this.loadingProgressBar.setMessage(
                getString(R.string.transcode_progress, audio.getFullName(), progress) + "%");
    }

    @Override
    public final void onItemFailed(Audio audio) {
        // Hides the loading bar; a null audio gets a generic error toast instead of a named one.
        this.loadingProgressBar.setVisibility(View.GONE);
        if (audio != null) {
            ToastUtils.showToast(
                    this,
                    0,
                    getString(R.string.transcode_failed, audio.getFullName()));
        } else {
            ToastUtils.showToastRes(this, R.string.transcode_unknown_error);
        }
    }

    @Override
    public final void onBatchFinished(ArrayList list) {
        // Clears and refills the shared list object in place, so the adapter, which holds that
        // same object, sees the converted items. It then broadcasts the new count and reloads the
        // mixer.
        this.loadingProgressBar.setVisibility(View.GONE);
        ClipboardEvents playlist = ClipboardEvents.getInstance();
        playlist.pendingItems.clear();
        playlist.pendingItems.addAll(list);
        playlist.notifyEvent(new ConvertCountEvent(playlist.pendingItems.size()));
        refreshMergeList(list);
    }

    @Override
    public final void onAllFinished() {
        this.loadingProgressBar.setVisibility(View.GONE);
    }

    @Override
    public final void onDataChanged(Object data) {
        // The title shows the count, and merging is enabled only for two or more items. Example: a
        // count of 1 disables the button and gives it one of two fixed colors chosen by the
        // theme's dark-highlight flag; a count of 2 enables it with the theme's hint color.
        if (data instanceof ConvertCountEvent) {
            int selectedCount = ((ConvertCountEvent) data).count;
            this.toolbar.setTitle(getString(R.string.merger_select_file, String.valueOf(selectedCount)));
            this.mergeButton.setEnabled(selectedCount > 1);
            ListTheme tagStore = ViewTagManager.getInstance().getTagStore();
            TextView textView = this.mergeButton;
            textView
                    .setTextColor(
                            textView.isEnabled()
                                    ? tagStore.getHintColor()
                                    : tagStore.isDarkHighlight() ? 1711276032 : 1308622847);
            this.audioAdapter.notifyDataSetChanged();
            // An empty list shows the empty state and closes the screen.
            if (CollectionUtils.sizeOf(this.audioAdapter.audioList) == 0) {
                this.emptyView.showEmpty();
                finish();
                return;
            }
            this.emptyView.showList();
            return;
        }
        if (data instanceof PlaylistChangedEvent) {
            PlaylistChangedEvent event = (PlaylistChangedEvent) data;
            ClipboardEvents pl = ClipboardEvents.getInstance();
            // Copies the event's type and data into the shared playlist before reloading, so the
            // reload reads the updated items.
            pl.type = event.type;
            pl.setData(event.data);
            refreshMergeList(ClipboardEvents.getInstance().pendingItems);
        }
    }

    @Override
    public final void applySystemBarStyle(ListTheme tag) {
        super.applySystemBarStyle(tag);
        // Recolors the seek bar with the theme's accent color after the base style is applied.
        this.mergeSeekBar.setProgressColor(tag.getAccentColor());
        this.mergeSeekBar.setThumbColor(-1);
    }

    /**
     * Callers pass a non-null list. A non-empty list gets a suggested name
     * "<count>FilesMerged_<yyyyMMdd>"; if that .mp3 exists, "_1", "_2" and so on are tried in
     * turn. Example: with 3 files, if "3FilesMerged_<date>.mp3" exists, it tries
     * "3FilesMerged_<date>_1". An empty list keeps the current name but still resets the seek bar
     * durations and the mixer.
     */
    public final void refreshMergeList(ArrayList list) {
        if (list != null && list.size() != 0) {
            String path = StorageUtil.getOutputDirectory();
            String baseTitle = list.size()
                    + "FilesMerged_"
                    + TimeUtils.formatDate(new Date().getTime(), "yyyyMMdd");
            String filePath = StringUtils.concat3(path, baseTitle, ".mp3");
            int count = 1;
            String title = baseTitle;
            // Append a numeric suffix until no file with that name exists
            while (new File(filePath).exists()) {
                title = baseTitle + "_" + count;
                filePath = StringUtils.concat3(path, title, ".mp3");
                count++;
            }
            this.fileNameEdit.setText(title);
        }
        // Durations are added in list order, so the seek bar's sections line up with the mixer's
        // tracks.
        ArrayList durations = new ArrayList(list.size());
        Iterator it = list.iterator();
        while (it.hasNext()) {
            durations.add(Integer.valueOf(((Audio) it.next()).duration));
        }
        this.mergeSeekBar.setDurationList(durations);
        this.mixPlayer.load(list, true);
        // Resets the time labels and the thumb to the start of the reloaded list.
        this.progressUpdater.updateProgress(0);
    }

    @Override
    public final void onRestoreInstanceState(Bundle savedInstanceState, PersistableBundle persistentState) {
        // A restore through this persistable-state overload closes the screen instead of
        // rebuilding it.
        super.onRestoreInstanceState(savedInstanceState, persistentState);
        finish();
    }

    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request 100 that comes back with RESULT_OK reloads the list.
        if (requestCode == 100 && resultCode == RESULT_OK) {
            refreshMergeList(ClipboardEvents.getInstance().pendingItems);
        }
    }

    @Override
    public final void onPlayStateChanged(boolean isPlaying) {
        // Only the current audio's row is updated, through a payload bind. If that audio is not in
        // the list, nothing changes, and with duplicates indexOf marks only the first match.
        PlaybackManager manager = PlaybackManager.getInstance();
        AudioListAdapter adapter = this.audioAdapter;
        Audio audio = manager.getCurrentAudio();
        boolean isAtStart = manager.player.atStart;
        if (CollectionUtils.sizeOf(adapter.audioList) > 0) {
            int index = adapter.audioList.indexOf(audio);
            if (index != -1) {
                adapter.notifyItemChanged(index, new ItemPayload(true, isAtStart, isPlaying));
            }
        }
    }

    @Override
    public final void onBackPressed() {
        // After the base handling, row preview is cleared, both merge players are reset and
        // transcoding is flagged as cancelled. The null checks cover calls made before initView
        // created these objects.
        super.onBackPressed();
        PlaybackManager.getInstance().clearAudio();
        MergeController mixer = this.mixPlayer;
        if (mixer != null) {
            mixer.playerA.onReset();
            mixer.playerB.onReset();
        }
        TranscodeManager transcodeManager = this.playbackManager;
        if (transcodeManager != null) {
            transcodeManager.cancelled = true;
        }
    }

    @Override
    public final void onDestroy() {
        // Unregisters from both managers and cuts the mixer's links back to this activity. It
        // drops the mixer's queued handler messages, clears each player's merger reference and
        // releases the players, so nothing calls into a destroyed activity.
        super.onDestroy();
        PlaybackManager.getInstance().removeListener(this);
        PlaybackManager.getInstance().clearAudio();
        if (this.mixPlayer != null) {
            MergeController mixer = this.mixPlayer;
            mixer.listener = null;
            Handler handler = mixer.progressHandler;
            if (handler != null) {
                handler.removeCallbacksAndMessages(null);
            }
            if (mixer.playerA != null) {
                mixer.playerA.merger = null;
                mixer.playerA.release();
            }
            if (mixer.playerB != null) {
                mixer.playerB.merger = null;
                mixer.playerB.release();
            }
        }
        TranscodeManager transcodeManager = this.playbackManager;
        if (transcodeManager != null) {
            transcodeManager.listeners.remove(this);
            this.playbackManager.cancelled = true;
        }
    }

    @Override
    public final void onPause() {
        // Both kinds of preview stop whenever the screen leaves the foreground.
        super.onPause();
        PlaybackManager.getInstance().stopPlayer();
        MergeController mixer = this.mixPlayer;
        if (mixer != null) {
            mixer.playerA.onReset();
            mixer.playerB.onReset();
        }
    }

    @Override
    public final void onProgressChanged(SeekBar seekBar, int progress, boolean isUser) {
    }

    @Override
    public final void onStartTrackingTouch(SeekBar seekBar) {
        MergeController mixer = this.mixPlayer;
        if (mixer != null) {
            int progress = seekBar.getProgress();
            // Holds mixer.lock for the whole seek, so mixer fields are read and changed together
            // with any other code that locks it.
            synchronized (mixer.lock) {
                // Pending what==2 messages on both player handlers are dropped before
                // repositioning.
                mixer.playerA.handler.removeMessages(2);
                mixer.playerB.handler.removeMessages(2);
                // An empty mixer list leaves everything as it is.
                if (mixer.audios.isEmpty()) {
                    return;
                }
                // Fast path for modes 0 and 1 when playerA is prepared. In mode 0, or in mode 1
                // outside a gap, a position whose value minus offset falls within [0,
                // playerA.getDuration()] just seeks playerA. Playback resumes if the timer had
                // been running.
                if (mixer.mergeMode != 2
                        && mixer.playerA.prepared
                        && (mixer.mergeMode != 1 || !mixer.isInSegment(progress))) {
                    // Example (mode 0): offset 3000, playerA duration 5000 and progress 4000 give
                    // pos 1000, so playerA seeks there. Progress 2000 gives -1000, which falls
                    // through to the full search below with the timer already stopped.
                    boolean isTimerRunning = mixer.progressTimer != null;
                    mixer.stopTimer();
                    int pos = progress - mixer.offset;
                    if (pos >= 0 && pos <= mixer.playerA.getDuration()) {
                        mixer.playerA.seekTo(pos);
                        if (isTimerRunning && !mixer.playerA.isPlaying()) {
                            mixer.playerA.tick();
                            return;
                        }
                        return;
                    }
                }
                // If no track contains the position, currentIndex and inSegmentOffset stay 0.
                mixer.currentIndex = 0;
                int accumulatedOffset = 0;
                int inSegmentOffset = 0;
                int i = 0;
                // Find the track that contains the seek position
                while (i < mixer.audios.size()) {
                    int duration = ((Audio) mixer.audios.get(i)).duration;
                    int segmentEnd = mixer.mergeMode == 1
                            ? accumulatedOffset + mixer.crossfadeMs + duration
                            : accumulatedOffset + duration;
                    if (progress < accumulatedOffset || progress >= segmentEnd) {
                        accumulatedOffset += duration;
                        if (mixer.mergeMode == 1) {
                            accumulatedOffset += mixer.crossfadeMs;
                        } else if (mixer.mergeMode == 2) {
                            accumulatedOffset -= mixer.crossfadeMs;
                        }
                        i++;
                    } else {
                        // In mode 2, a position in a segment that is not on the last track selects
                        // the next track as current, so playerA plays the previous track and
                        // playerB the current one.
                        if (mixer.mergeMode == 2
                                && mixer.isInSegment(progress)
                                && i != mixer.audios.size() - 1) {
                            mixer.currentIndex = i + 1;
                        } else {
                            mixer.currentIndex = i;
                        }
                        inSegmentOffset = progress - accumulatedOffset;
                        break;
                    }
                }
                if (mixer.mergeMode == 2) {
                    if (mixer.isInSegment(progress)) {
                        boolean isPlaying = mixer.isPlaying();
                        // Both overlapping tracks get the same inSegmentOffset and keep the
                        // mixer's current playing state.
                        mixer.playSegment(mixer.currentIndex - 1, isPlaying, inSegmentOffset, mixer.playerA);
                        mixer.playSegment(mixer.currentIndex, isPlaying, inSegmentOffset, mixer.playerB);
                        return;
                    }
                    // Outside a segment, the play state is read from the active player before both
                    // players are reset, so playback resumes only if it was already running.
                    boolean isPlaying = mixer.activePlayer.isPlaying();
                    mixer.playerA.onReset();
                    mixer.playerB.onReset();
                    mixer.playSegment(mixer.currentIndex, isPlaying, inSegmentOffset, mixer.activePlayer);
                } else if (mixer.mergeMode == 0) {
                    mixer.playSegment(
                            mixer.currentIndex,
                            mixer.playerA.isPlaying(),
                            inSegmentOffset,
                            mixer.playerA);
                } else if (mixer.mergeMode == 1) {
                    // Mode 1 scans mixer.segments for a range [row, column) that holds the
                    // position.
                    mixer.computeOffset(mixer.currentIndex);
                    boolean isTimerRunning = mixer.progressTimer != null;
                    mixer.stopTimer();
                    boolean inSegment = false;
                    int[] segment = null;
                    int i2 = 0;
                    while (true) {
                        if (i2 >= mixer.segments.size()) {
                            break;
                        }
                        Position position = (Position) mixer.segments.get(i2);
                        if (progress < position.column && progress >= position.row) {
                            inSegment = true;
                            segment = new int[]{position.row, position.column};
                            break;
                        }
                        i2++;
                    }
                    if (inSegment) {
                        // Example: row 3000, column 4000 and progress 3400 leave remainingMs at
                        // 600. A playing playerA is reset and the timer restarts; otherwise the
                        // position stays paused.
                        mixer.remainingMs = segment[1] - progress;
                        if (mixer.playerA.isPlaying()) {
                            mixer.playerA.onReset();
                            mixer.startTimer();
                            return;
                        }
                        return;
                    }
                    // Outside every segment, remainingMs is reset to a full crossfadeMs, and
                    // playback resumes if either the timer or playerA was running.
                    mixer.remainingMs = mixer.crossfadeMs;
                    mixer.playSegment(
                            mixer.currentIndex,
                            isTimerRunning || mixer.playerA.isPlaying(),
                            inSegmentOffset,
                            mixer.playerA);
                }
            }
        }
    }

    @Override
    public final void onStopTrackingTouch() {
    }

    @Override
    public final void onAudioSelected(Audio audio) {
        AudioListAdapter adapter = this.audioAdapter;
        ArrayList list = adapter.audioList;
        if (adapter.selectedPosition != -1) {
            adapter.notifyItemChanged(
                    adapter.selectedPosition, new ItemPayload(false, true, false));
        }
        if (CollectionUtils.sizeOf(list) > 0) {
            adapter.selectedPosition = list.indexOf(audio);
        }
        if (adapter.selectedPosition != -1) {
            PlaybackManager manager = PlaybackManager.getInstance();
            adapter.notifyItemChanged(
                    adapter.selectedPosition,
                    new ItemPayload(true, manager.player.atStart, manager.player.isPlaying()));
        }
    }
}
