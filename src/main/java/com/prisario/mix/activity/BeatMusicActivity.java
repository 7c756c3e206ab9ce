/*
 * Hosts a grid of beat pads over a header that shows the selected track, a play/pause button and a
 * mic-record button with a running time. Each pad press animates its image and forwards the pad id
 * to the SamplerManager singleton. Playback uses the player held by the app-wide
 * PlaybackController, and recording uses the RecordManager recorder; the activity listens to both
 * from onViewCreated until onDestroy, and the header follows their callbacks. Which pad page is
 * shown is kept as the selected state of the toolbar button and survives recreation through the
 * "mNextPage" key.
 */
package com.prisario.mix.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.activity.j_2;
import androidx.annotation.NonNull;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.prisario.mix.activity.model.LibraryOptions;
import com.prisario.mix.base.BaseActivity;
import com.prisario.mix.data.AudioItem;
import com.un4seen.bass.helper.BassInitHelper;

import dj.music.mix.audio.effect.mixer.R;

import app.BeatItem;
import app.cynelix.CyneLixController;
import app.cynelix.PlayState;
import app.cynelix.model.PlaybackController;
import app.cynelix.model.SamplerManager;
import app.dialog3.SaveAudioDialog;
import app.effect.RecordManager;
import app.permission2.PermissionDialogHelper;
import app.player2.MusicPlayer;
import app.util3.CollectionUtils;
import app.util3.StatusBarUtils;
import app.util3.TimeUtils;

import java.util.ArrayList;
import java.util.List;

import audio.player.BassPlayer;
import audio.player.PlayErrorTask;
import audio.player.PlayerController;
import audio.player.StopTask;

import helper.ProGate;
import helper.SpringInterpolator;

import beat.BeatItems;
import status.ProStatus;
import permission.helper.PermissionsHelper;
import vc.PermissionRequest;
import vc.PermissionUtils;
import vc.RationaleDialog;
import x9.MicRecorder;
import x9.RecordHandler;
import decoration.GridSpacingDecoration;
import license.LicenseManager;

public class BeatMusicActivity extends BaseActivity implements View.OnClickListener, MusicPlayer.PlayerListener, RecordHandler.RecordListener {
    /**
     * The same array is used both to check and to request the permission, so the two steps always
     * agree on what is needed.
     */
    public static final String[] RECORD_PERMISSIONS = {"android.permission.RECORD_AUDIO"};
    /**
     * Its selected flag is the only record of which pad page is shown: it picks the BeatItems list
     * and is what gets saved.
     */
    public ImageView nextPageButton;
    public View headView;
    public TextView titleText;
    public RecyclerView recyclerView;
    public BeatAdapter adapter;
    public TextView timeText;
    public ImageView playPauseButton;
    public ImageView recordButton;
    /**
     * Shared across the app through PlaybackController, so its state can outlive this activity.
     */
    public MusicPlayer playerController;
    /**
     * Receives every pad press from BeatItemHolder.onTouch.
     */
    public SamplerManager pageState;

    @Override
    public boolean onStopped(int i, String str, String str2) {
        // Callbacks can arrive after the activity is gone; returning false then shows no dialog
        // and touches no views.
        if (isDestroyed()) return false;
        recordButton.setSelected(false);
        timeText.setVisibility(View.INVISIBLE);
        // Only a non-null third argument leads to the save dialog; the return value tells the
        // caller whether that dialog was shown.
        if (str2 != null) {
            SaveAudioDialog.newInstance(i, str, str2).show(getSupportFragmentManager(), null);
            return true;
        }
        return false;
    }

    @Override
    public void onTrackReleased(MusicPlayer controller) {
        // A released track is handled as "no track", so the title goes back to the select-music
        // prompt and play/pause is disabled.
        onTrackChanged(controller, null);
    }

    @Override
    public void onTimeChanged(int i) {
        timeText.setText(TimeUtils.formatDuration(i));
    }

    @Override
    public void onStarted() {
        timeText.setVisibility(View.VISIBLE);
        // Shows zero as soon as recording starts, before the first onTimeChanged tick arrives.
        timeText.setText(TimeUtils.formatDuration(0L));
    }

    @Override
    public void onProgressChanged(int i) {
    }

    @Override
    public void onRecordingChanged(boolean recording) {
        recordButton.setSelected(recording);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_beat_music;
    }

    @Override
    public void onViewCreated(View view, Bundle bundle) {
        // 1. 初始化状态
        boolean isNextPage = false;
        // On recreation the saved page choice is restored; a fresh start always begins on the
        // first page (false).
        if (bundle != null) isNextPage = bundle.getBoolean("mNextPage", false);

        // 2. 初始化Toolbar和按钮
        StatusBarUtils.adjustViewHeightForStatusBar(view.findViewById(R.id.status_bar_space));
        Toolbar toolbar = view.findViewById(R.id.toolbar);
        toolbar.setNavigationIcon(R.drawable.vector_menu_back_my_creation);
        toolbar.setTitle(R.string.beat_music);
        toolbar.setNavigationOnClickListener(v -> onBackPressed());
        toolbar.inflateMenu(R.menu.menu_activity_beat_music);

        nextPageButton = (ImageView) toolbar.getMenu().findItem(R.id.menu_next_page).getActionView().findViewById(R.id.next_page);
        nextPageButton.setSelected(isNextPage);
        nextPageButton.setOnClickListener(this);

        // 3. 初始化头部视图
        headView = view.findViewById(R.id.activity_beat_music_head);
        titleText = headView.findViewById(R.id.btn_select_music_title);
        titleText.setEllipsize(TextUtils.TruncateAt.MARQUEE);
        timeText = headView.findViewById(R.id.btn_record_time);
        headView.findViewById(R.id.btn_select_music).setOnClickListener(this);
        playPauseButton = headView.findViewById(R.id.btn_play_pause);
        recordButton = headView.findViewById(R.id.btn_record);
        playPauseButton.setOnClickListener(this);
        recordButton.setOnClickListener(this);

        // 4. 初始化RecyclerView
        int itemSpace = (int) getResources().getDimension(R.dimen.beat_item_spacing);
        recyclerView = view.findViewById(R.id.recyclerview);
        // Wide layouts get 6 columns and others 3; updateSpanCount applies the same rule when the
        // width class changes.
        GridLayoutManager layoutManager = new GridLayoutManager(this, isWideLayout ? 6 : 3);
        recyclerView.addItemDecoration(new GridSpacingDecoration(layoutManager, itemSpace, itemSpace));
        recyclerView.setLayoutManager(layoutManager);
        adapter = new BeatAdapter();
        recyclerView.setAdapter(adapter);
        // Uses the button's selected state, already restored above, so a recreated activity shows
        // the same page.
        adapter.items = BeatItems.getItems(nextPageButton.isSelected());
        adapter.notifyDataSetChanged();

        // 5. 初始化播放器与状态同步
        playerController = PlaybackController.getInstance().player;
        // Only on a fresh start is playback stopped and the host's PlayState re-synced from the
        // player (current item and playing flag) before the notification is refreshed; a recreated
        // activity leaves the running player alone.
        if (bundle == null) {
            playerController.stopPlayback(false);
            AudioItem track = playerController.currentItem;
            boolean autoPlay = playerController.isPlaying();
            CyneLixController settings = playerController.playerHost;
            PlayState state = settings.state;
            state.currentItem = track;
            state.playing = autoPlay;
            settings.updateNotification();
        }
        // The controller comes from the app-wide PlaybackController, so this listener must be removed in
        // onDestroy.
        playerController.listeners.addListener(this);
        pageState = SamplerManager.getInstance();

        // 6. 初始化录音/播放回调
        RecordHandler session = RecordManager.getInstance().getRecorder();
        session.setListener(this);
        // This assumes the session is a MicRecorder; any other type throws
        // ClassCastException.
        MicRecorder recordingSession = (MicRecorder) session;
        // A recording may already be in progress, for example after a rotation, so the time is
        // shown at once from the session's current duration instead of waiting for the next tick.
        if (recordingSession.isRecording()) {
            timeText.setVisibility(View.VISIBLE);
            onTimeChanged(session.currentDuration);
        } else {
            timeText.setVisibility(View.INVISIBLE);
        }
        onRecordingChanged(recordingSession.running);

        // 7. 同步播放器选中音频
        onTrackChanged(playerController, playerController.currentItem);
        onPlayingChanged(playerController.isPlaying());

        // 8. 读取当前播放位置
        BassPlayer recorder = playerController.playbackController.player;
        if (recorder.seekPosition == -1) {
            synchronized (recorder.lock) {
                int playState = recorder.state;
                if (playState == 2 || playState == 3 || playState == 4 || playState == 6) {
                    BassInitHelper.getPosition(recorder.streamHandle);
                }
            }
        }

        if (recyclerView != null && headView != null) {
            recyclerView.post(new j_2(this, 5));
        }
    }

    @Override
    public void onDestroy() {
        // The null check covers a destroy that happens before onViewCreated has assigned the
        // controller.
        if (playerController != null) {
            playerController.listeners.removeListener(this);
        }
        // Clearing the recorder's listener stops the singleton from calling back into this
        // destroyed activity.
        RecordManager.getInstance().getRecorder().setListener(null);
        super.onDestroy();
    }

    @Override
    public void onPlayingChanged(boolean z) {
        playPauseButton.setSelected(z);
    }

    @Override
    public void onTrackChanged(MusicPlayer controller, AudioItem track) {
        if (track != null) {
            titleText.setText(track.title);
            titleText.requestFocus();
        } else {
            titleText.setText(R.string.select_music);
        }
        playPauseButton.setEnabled(track != null);
    }

    @Override
    @SuppressLint({"NewApi"})
    public void onActivityResult(int i, int i2, Intent intent) {
        super.onActivityResult(i, i2, intent);
        // An internal-audio recorder gets the first chance at the result. If it consumes it,
        // nothing else runs.
        if (RecordManager.getInstance().handleActivityResult(this, i, i2, intent)) {
            return;
        }
        // 123 is the request code used when launching the audio library from the select-music
        // button.
        if (i != 123) {
            return;
        }
        // A cancelled or empty result keeps the current track.
        if (i2 == RESULT_OK && intent != null) {
            AudioItem audioItem = (AudioItem) intent.getParcelableExtra("KEY_AUDIO_ITEM");
            if (audioItem != null) {
                MusicPlayer controller = playerController;
                // Load the file, record it as selected, then refresh the notification with it.
                controller.playbackController.load(audioItem.path, false, null);
                controller.currentItem = audioItem;
                controller.playerHost.state.currentItem = audioItem;
                controller.playerHost.updateNotification();
            }
        }
    }

    @Override
    public void onBackPressed() {
        // While recording, Back only stops the recording and stays on screen; a second Back stops
        // playback and leaves.
        if (((MicRecorder) RecordManager.getInstance().getRecorder()).running) {
            RecordManager.getInstance().getRecorder().stop();
        } else {
            playerController.stopPlayback(false);
            super.onBackPressed();
        }
    }

    public void showPermissionRationale(int i) {
        // Dialog type 1 asks again with R.string.permissions_record_again.
        new RationaleDialog(this, new PermissionDialogHelper(this, 1), i).show();
    }

    /**
     * Dispatches on view id for the header buttons and the toolbar's next-page button.
     */
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.btn_play_pause) {
            boolean playing = playerController.isPlaying();
            PlayerController player = playerController.playbackController;
            // Both playback actions are queued on the player's executor as tasks rather than run
            // inline. When the player is not playing and LicenseManager reports no activation, the
            // click does nothing.
            if (playing) {
                player.executor.execute(new StopTask(player, null));
                return;
            }
            if (LicenseManager.getInstance().isActivated()) {
                player.executor.execute(new PlayErrorTask(player));
            }
        } else if (id == R.id.btn_record) {
            // Without RECORD_AUDIO, ask with request code 12306 (dialog type 1 asks with
            // R.string.permissions_record_ask). handlePermissionResult either starts recording or
            // shows the rationale.
            if (!PermissionUtils.hasPermissions(this, RECORD_PERMISSIONS)) {
                PermissionUtils.request(new PermissionRequest(PermissionsHelper.create(this), RECORD_PERMISSIONS, 12306, new PermissionDialogHelper(this, 1)));
                return;
            }
            RecordManager.getInstance().startRecording(this, "Beat", this);
        } else if (id == R.id.btn_select_music) {
            // Non-pro users get no response; pro users still pass through ProGate before the
            // library opens with request code 123, whose result onActivityResult loads.
            if (!ProStatus.isPro()) return;
            ProGate.runWithCheck(this, () -> {
                LibraryOptions libraryOptions = new LibraryOptions("Beat", false);
                ActivityAudioLibrary.launch(this, libraryOptions, 123, false);
            });
        } else if (id == R.id.next_page) {
            // Toggling the selection also switches the page, and onSaveInstanceState persists it.
            view.setSelected(!view.isSelected());
            adapter.items = BeatItems.getItems(view.isSelected());
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void handlePermissionResult(int i, ArrayList arrayList) {
        // The permission is checked again here instead of reading the result list, so recording
        // starts only if it is actually granted now.
        if (PermissionUtils.hasPermissions(this, RECORD_PERMISSIONS)) {
            RecordManager.getInstance().startRecording(this, "Beat", this);
        } else {
            // The request code is handed on to the rationale dialog.
            showPermissionRationale(i);
        }
    }

    @Override
    public void updateSpanCount(boolean z) {
        if (recyclerView != null) {
            RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
            if ((layoutManager instanceof GridLayoutManager)) {
                ((GridLayoutManager) layoutManager).setSpanCount(z ? 6 : 3);
            }
            // Item decorations cache spacing per column, so they must be recomputed after the span
            // count changes; e.g. moving from 3 to 6 columns changes each item's edge offsets.
            recyclerView.invalidateItemDecorations();
            if (recyclerView != null && headView != null) {
                recyclerView.post(new j_2(this, 5));
            }
        }
    }

    @Override
    public void onSaveInstanceState(Bundle bundle) {
        super.onSaveInstanceState(bundle);
        // The key must match the one read in onViewCreated, or the page choice is lost on
        // recreation.
        bundle.putBoolean("mNextPage", nextPageButton.isSelected());
    }

    /**
     * The activity replaces items directly and calls notifyDataSetChanged itself; the adapter
     * never notifies on its own.
     */
    public final class BeatAdapter extends RecyclerView.Adapter {
        public final LayoutInflater inflater;
        public List<BeatItem> items;

        public BeatAdapter() {
            // Uses the enclosing activity's inflater, so the adapter only works as an inner
            // instance of this activity.
            this.inflater = getLayoutInflater();
        }

        public int getItemCount() {
            return CollectionUtils.sizeOf(items);
        }

        @NonNull
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
            return new BeatItemHolder(inflater.inflate(R.layout.activity_beat_music_item, viewGroup, false));
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, int i) {
            BeatItemHolder beatItemHolder = (BeatItemHolder) viewHolder;
            // The bound item is kept on the holder because recycled holders change items, and
            // onTouch must send the id of the pad now shown.
            beatItemHolder.item = items.get(i);
            beatItemHolder.itemImage.setImageResource(beatItemHolder.item.iconRes);
        }
    }

    public final class BeatItemHolder extends RecyclerView.ViewHolder implements View.OnTouchListener {
        public final ImageView itemImage;
        public BeatItem item;
        public ScaleAnimation pressAnimation;

        public BeatItemHolder(View view) {
            super(view);
            itemImage = view.findViewById(R.id.item_image);
            itemImage.setOnTouchListener(this);
        }

        /**
         * Each holder builds its animation lazily on the first press and reuses it afterwards.
         */
        public boolean onTouch(View view, MotionEvent motionEvent) {
            // A beat fires on press, not on release. Returning true
            // for every event consumes the whole gesture, so no click handling runs on the image.
            if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
                if (pressAnimation == null) {
                    // The image scales about its own centre
                    // (0.5, 0.5). It grows from 90% to full size over 1000 ms.
                    pressAnimation = new ScaleAnimation(0.9f, 1.0f, 0.9f, 1.0f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
                    pressAnimation.setDuration(1000);
                    pressAnimation.setInterpolator(new SpringInterpolator());
                    pressAnimation.setRepeatMode(Animation.REVERSE);
                }
                // Clearing first restarts the scale from 90% on rapid repeated presses instead of
                // letting the previous run finish.
                view.clearAnimation();
                view.startAnimation(pressAnimation);
                // Every press is forwarded to the sampler with the bound pad's id and false as the
                // second argument.
                pageState.onPadPressed(item.id, false);
            }
            return true;
        }
    }
}
