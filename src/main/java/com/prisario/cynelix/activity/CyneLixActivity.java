/*
 * Runs a drum-pad screen that ties a shared music player, the sampler manager and a recorder to
 * the views of one layout. onViewCreated wires the click listeners and builds the scene pager,
 * beat panel and music control bar. It then feeds the current BPM, recorder and player state into
 * the views by calling its own listener callbacks. After that, player and recorder callbacks keep
 * the music bar and record button in step, and sampler events update the title, BPM label and both
 * panels. The activity registers itself with the player listeners and the sampler manager on
 * creation and clears both in onDestroy; onResume restarts the sequencer ticker and onPause pauses
 * all pads.
 */
package com.prisario.cynelix.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.ViewFlipper;

import androidx.appcompat.widget.Toolbar;
import androidx.appcompat.widget.j_2;

import app.util.CommonUtils;
import app.util3.DensityUtil;
import app.util3.DrawableFactory;
import app.util3.ToastUtils;
import app.util3.TimeUtils;
import app.util3.StatusBarUtils;
import app.core.AdHelper;
import app.effect.RecordManager;
import app.player2.MusicPlayer;
import app.cynelix.event.SamplerSlot;
import app.cynelix.event.SamplerSelection;
import app.cynelix.model.PlaybackController;
import app.cynelix.model.SamplerManager;
import app.cynelix.model.SequencerTicker;
import app.cynelix.sampler.NightGrooveGroup;
import app.dialog3.SaveAudioDialog;
import cynelix.ui.BeatPanel;
import cynelix.ui.CyneLixPager;
import cynelix.ui.MusicControlBar;
import cynelix.ui.OpenTorraDexTask;
import task.queue.TaskQueue;
import x9.RecordHandler;
import x9.MicRecorder;

import com.prisario.cynelix.activity.base.BaseActivity;
import com.prisario.cynelix.entity.SamplerGroup;
import com.prisario.cynelix.view.ShineImageView;
import com.prisario.mix.data.AudioItem;
import com.prisario.music.view.SeekBar;
import com.lb.library.AndroidUtil;
import com.lb.library.translucent.TranslucentBarLinearLayout;

import dj.music.mix.audio.effect.mixer.R;

/**
 * Acts as the click handler for the screen's controls, as a listener on the shared player, and as
 * the record listener, so one object keeps all of these views consistent.
 */
public class CyneLixActivity extends BaseActivity implements View.OnClickListener, MusicPlayer.PlayerListener, RecordHandler.RecordListener {
    public MusicControlBar musicPanel;
    public MusicPlayer player;
    public TextView libraryTitle;
    public ViewFlipper viewFlipper;
    public ImageView toggleIcon;
    public TextView bpmText;
    public ShineImageView recordIcon;
    public TextView recordTime;
    public View sceneView;
    public View deleteView;
    public CyneLixPager sceneController;
    public BeatPanel beatPanel;

    @Override
    public final int getLayoutId() {
        return R.layout.activity_drum_pad;
    }

    @Override
    public final void onViewCreated(View view, Bundle savedInstanceState) {
        // The player comes from the PlaybackController singleton rather than being created here,
        // which is why the listener added below is removed again in onDestroy.
        player = PlaybackController.getInstance().player;
        player.listeners.addListener(this);
        TranslucentBarLinearLayout root = view.findViewById(R.id.root_layout);
        root.setNavigationBarColor(0x0dffffff);
        StatusBarUtils.adjustViewHeightForStatusBar(view.findViewById(R.id.status_bar_space));
        Toolbar toolbar = view.findViewById(R.id.toolbar);
        toolbar.setNavigationIcon(R.drawable.vector_back);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        View titleLayout = toolbar.findViewById(R.id.title_layout);

        View selectSampler = titleLayout.findViewById(R.id.select_sampler);
        libraryTitle = selectSampler.findViewById(R.id.library_title);
        SamplerGroup group = SamplerManager.getInstance().group;
        // When no sampler group has been chosen yet, the title falls back to
        // NightGrooveGroup.nightGroove, so a null group never reaches getName().
        libraryTitle.setText((group == null ? NightGrooveGroup.nightGroove : group).getName());
        selectSampler.setBackground(DrawableFactory.createRippleStroke(DensityUtil.dpToPx(this, 4.0f), DensityUtil.dpToPx(this, 1.0f), 0x26ffffff, 0xff1e1f21, 0x33ffffff));
        selectSampler.setOnClickListener(this);

        titleLayout.findViewById(R.id.tutorial).setOnClickListener(this);

        View controlLayout = view.findViewById(R.id.control_layout);
        controlLayout.findViewById(R.id.select_music).setOnClickListener(this);

        View scene = controlLayout.findViewById(R.id.toggle);
        scene.setOnClickListener(this);
        toggleIcon = scene.findViewById(R.id.toggle_icon);
        bpmText = scene.findViewById(R.id.toggle_bpm);
        View record = controlLayout.findViewById(R.id.record);
        record.setOnClickListener(this);
        recordIcon = record.findViewById(R.id.record_icon);
        recordTime = record.findViewById(R.id.record_time);
        sceneView = controlLayout.findViewById(R.id.scene);
        deleteView = controlLayout.findViewById(R.id.delete);

        viewFlipper = view.findViewById(R.id.viewFlipper);


        // The pager receives savedInstanceState so it can restore the "scene" flag written in
        // onSaveInstanceState. The pager handles clicks on the scene button and the beat panel
        // handles clicks on the delete button.
        sceneController = new CyneLixPager(this, view, (ImageView) sceneView.findViewById(R.id.scene_icon), savedInstanceState);
        beatPanel = new BeatPanel(this, view);
        sceneView.setOnClickListener(sceneController);
        deleteView.setOnClickListener(beatPanel);

        musicPanel = new MusicControlBar(this, player, view);
        // The flipper starts on child 0 unless a saved "displayIndex" exists; updateSceneView must
        // run after setDisplayedChild so the scene and delete buttons match the child shown.
        int display = 0;
        if (savedInstanceState != null) {
            display = savedInstanceState.getInt("displayIndex", 0);
        }
        viewFlipper.setDisplayedChild(display);
        updateSceneView();
        // Passes the current BPM through onEvent as a SamplerSlot to fill the BPM label, so a BPM
        // of 120 shows "120 BPM".
        onEvent(new SamplerSlot(SamplerManager.getInstance().bpm));

        RecordHandler recorder = RecordManager.getInstance().getRecorder();
        recorder.setListener(this);
        // A recording may still be running when the screen is created again, so the elapsed time
        // is shown in that case instead of the "record" label.
        if (recorder.isRecording()) {
            onTimeChanged(recorder.currentDuration);
        } else {
            recordTime.setText(R.string.record);
        }
        onRecordingChanged(((MicRecorder) recorder).running);

        // Replays track, play state and position so the music bar reflects a track that was loaded
        // before this screen opened.
        MusicPlayer player = this.player;
        onTrackChanged(player, player.currentItem);
        onPlayingChanged(this.player.isPlaying());
        onProgressChanged(this.player.getPosition());

        // onDestroy sets this reference back to null.
        SamplerManager.getInstance().activity = this;
        PlaybackController.getInstance().started = false;
    }

    @Override
    public final void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Stores the shown flipper child under "displayIndex", the key onViewCreated reads back.
        if (viewFlipper != null) {
            outState.putInt("displayIndex", viewFlipper.getDisplayedChild());
        }
        if (sceneController != null) {
            // Saves the scene button state; CyneLixPager receives savedInstanceState on creation.
            outState.putBoolean("scene", sceneController.sceneToggle.isSelected());
        }
    }

    @Override
    public final void onResume() {
        SamplerManager sampler = SamplerManager.getInstance();
        // The ticker restarts only when pads are active and it is not already running. Setting
        // running before posting keeps a second onResume from posting the same ticker twice.
        if (sampler.hasActivePads()) {
            SequencerTicker ticker = sampler.sequencer;
            if (!ticker.running) {
                ticker.running = true;
                ticker.handler.getHandler().post(ticker);
            }
        }
        super.onResume();
    }

    @Override
    public final void onPause() {
        // Pauses every pad while the screen is hidden; onResume restarts the sequencer.
        SamplerManager.getInstance().pauseAll();
        super.onPause();
    }

    @Override
    public final void onDestroy() {
        if (player != null) {
            player.listeners.removeListener(this);
        }
        SamplerManager.getInstance().activity = null;
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.select_sampler:
                // The sampler library opens from the callback given to
                // AdHelper.showInterstitialThen.
                AdHelper.showInterstitialThen(this, () -> startActivity(new Intent(CyneLixActivity.this, SamplerLibraryActivity.class)));
                break;
            case R.id.tutorial:
                // With no tutorials a toast is shown. While recording, the click pauses the
                // recorder instead of opening the tutorial screen.
                if (!SamplerManager.getInstance().tutorials.isEmpty()) {
                    RecordHandler recorder = RecordManager.getInstance().getRecorder();
                    if (recorder.isRecording()) {
                        recorder.pause();
                    } else {
                        AndroidUtil.start(this, TutorialActivity.class);
                    }
                } else {
                    ToastUtils.showToastRes(this, R.string.tutorial_empty_tips);
                }
                break;
            case R.id.select_music:
                // The library opens only when CommonUtils.isDebounceElapsed() permits it, and then
                // only with audio permission.
                if (CommonUtils.isDebounceElapsed()) {
                    OpenTorraDexTask task = new OpenTorraDexTask(musicPanel);
                    musicPanel.activity.runWithStoragePermission(task);
                }
                break;
            case R.id.record:
                // Recording starts with the title "Beat" and this activity as the listener, and
                // only after runWithStoragePermission runs the task.
                runWithStoragePermission(new Runnable() {
                    @Override
                    public void run() {
                        RecordManager.getInstance().startRecording(CyneLixActivity.this, "Beat", CyneLixActivity.this);
                    }
                });
                break;
            case R.id.toggle:
                // showNext moves to the next flipper child, wrapping after the last one, and the
                // buttons are then updated to match.
                viewFlipper.showNext();
                updateSceneView();
                break;
        }
    }

    public final void updateSceneView() {
        // On child 0 the scene button is shown and the toggle icon is selected only while the
        // sampler plays. On any other child the delete button is shown and the icon is always
        // selected.
        if (viewFlipper.getDisplayedChild() == 0) {
            SamplerManager sampler = SamplerManager.getInstance();
            boolean playing = sampler.isPlaying();
            toggleIcon.setSelected(playing);
            sceneView.setVisibility(View.VISIBLE);
            deleteView.setVisibility(View.GONE);
        } else {
            sceneView.setVisibility(View.GONE);
            deleteView.setVisibility(View.VISIBLE);
            toggleIcon.setSelected(true);
        }
    }

    @Override
    public final void onTimeChanged(int time) {
        recordTime.setText(TimeUtils.formatDuration(time));
    }

    @Override
    public final void onStarted() {
        recordTime.setText(TimeUtils.formatDuration(0L));
    }

    @Override
    public final boolean onStopped(final int duration, final String title, final String path) {
        // Once the activity is destroyed, no views are touched and false is returned. A null path
        // resets the button but also returns false; true is returned only when the save dialog has
        // been queued.
        if (destroyed) {
            return false;
        }
        recordIcon.setSelected(false);
        recordTime.setText(R.string.record);
        if (path == null) {
            return false;
        }
        // The save dialog is queued through runTask under a named task instead of being shown
        // directly from the callback.
        runTask(new TaskQueue.NamedTask("onRecordCompletion-CyneLix") {
            @Override
            public void run() {
                SaveAudioDialog.newInstance(duration, title, path).show(getSupportFragmentManager(), null);
            }
        });
        return true;
    }

    @Override
    public final void onPlayingChanged(boolean isPlaying) {
        musicPanel.playPauseButton.setSelected(isPlaying);
    }

    @Override
    public final void onProgressChanged(int position) {
        SeekBar seekBar = musicPanel.progressBar;
        // Position updates are skipped while the user holds the seek bar, so a drag is not
        // overwritten by playback progress.
        if (!seekBar.isPressed()) {
            seekBar.setProgress(position);
        }
    }

    @Override
    public final void onTrackChanged(MusicPlayer player, AudioItem item) {
        MusicControlBar panel = musicPanel;
        ImageView cover = panel.albumView;
        View playButton = panel.playPauseButton;
        TextView title = panel.titleView;
        SeekBar seekBar = panel.progressBar;
        // With a track, the seek bar is enabled with the player's duration as its max. The title
        // is selected and focused, and the play button is enabled. Without a track, the bar is
        // disabled with a max of 100, the title shows the default label and the cover is reset.
        if (item != null) {
            seekBar.setEnabled(true);
            seekBar.setMax(player.playbackController.player.duration);
            seekBar.setProgress(0);
            title.setText(item.title);
            title.setSelected(true);
            title.requestFocus();
            playButton.setEnabled(true);
            j_2.j(cover, j_2.f(item), R.drawable.vector_default_music);
            return;
        }
        seekBar.setEnabled(false);
        seekBar.setMax(100);
        seekBar.setProgress(0);
        title.setText(R.string.music);
        playButton.setEnabled(false);
        j_2.i(cover, R.drawable.vector_default_music);
    }

    @Override
    public final void onTrackReleased(MusicPlayer player) {
        // A released track is shown the same way as no track.
        onTrackChanged(player, null);
    }

    @Override
    @SuppressLint("NewApi")
    public final void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (RecordManager.getInstance().handleActivityResult(this, requestCode, resultCode, data)) {
            return;
        }
        // Request code 123 is handled only when the recorder did not claim the result. The
        // returned "KEY_AUDIO_ITEM" is loaded without autoplay, stored as the current item on both
        // the player and its host state, and the notification and timer are then refreshed.
        if (requestCode == 123) {
            if (resultCode == RESULT_OK && data != null) {
                AudioItem music = data.getParcelableExtra("KEY_AUDIO_ITEM");
                if (music != null) {
                    PlaybackController.getInstance().init();
                    MusicPlayer player = this.player;
                    player.playbackController.load(music.path, false, null);
                    player.currentItem = music;
                    player.playerHost.state.currentItem = music;
                    player.playerHost.updateNotification();
                    player.timer.start();
                }
            }
        }
    }

    @Override
    public final void onEvent(Object any) {
        // A SamplerSlot only updates the BPM label from its index. A SamplerSelection resets the
        // screen to child 0, turns the scene toggle off, returns the pager to page 0, and
        // refreshes pads, sequencer and BPM picker with the manager's BPM.
        if (any instanceof SamplerSlot) {
            bpmText.setText(((SamplerSlot) any).index + " BPM");
        } else if (any instanceof SamplerSelection) {
            SamplerGroup group = ((SamplerSelection) any).group;
            libraryTitle.setText(group.getName());
            SamplerManager sampler = SamplerManager.getInstance();
            bpmText.setText(sampler.bpm + " BPM");
            viewFlipper.setDisplayedChild(0);
            updateSceneView();
            sceneController.sceneToggle.setSelected(false);
            sceneController.pager.setCurrentItem(0);
            sceneController.refreshPads();
            int bpm = SamplerManager.getInstance().bpm;
            beatPanel.bpmPicker.setSelectBpm(bpm);
            beatPanel.refreshSequencer();
            beatPanel.refreshPads();
        }
    }

    @Override
    public final void onBackPressed() {
        // While recording, back only pauses the recording and stays on screen. Otherwise the
        // recorder listener is cleared and playback stops before the activity finishes.
        RecordHandler recorder = RecordManager.getInstance().getRecorder();
        if (((MicRecorder) recorder).running) {
            RecordManager.getInstance().getRecorder().pause();
            return;
        }
        RecordManager.getInstance().getRecorder().setListener(null);
        player.stopPlayback(true);
        super.onBackPressed();
    }

    @Override
    public final void onRecordingChanged(boolean recording) {
        // The record button shines and shows as selected only while recording.
        recordIcon.setShine(recording);
        recordIcon.setSelected(recording);
    }
}
