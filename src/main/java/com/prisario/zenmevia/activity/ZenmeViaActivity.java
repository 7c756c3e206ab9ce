/*
 * Runs the beat maker screen. initViews finds the views, builds the pad grid, volume panel, EQ
 * panel, ad holder and guide, and restores the selected tool tab. It then replays a
 * ProjectAppliedEvent and a ThemeHolder through onEvent, so the views start out matching the
 * engine and theme manager singletons. Button clicks go through onClick and tab changes through
 * onSelected, while the recorder callbacks drive the record button and timer. The engine's
 * activity field points here from the end of initViews until onDestroy clears it. onResume enables
 * effect 103 on each track chain and onStop disables it again.
 */
package com.prisario.zenmevia.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import app.core.AdHelper;
import app.consent.Utils;
import app.dialog3.SaveAudioDialog;
import app.dialog3.TutorialGuideDialog;
import app.audio.AudioChannel;
import app.audio.BassAudioPlayer;
import app.audio.ZenmeViaEngine;
import app.audio.EffectChain;
import app.audio.PauseTask;
import app.audio.SyncTask;
import app.audio.ThemeManager;
import app.beat.event.ProjectAppliedEvent;
import app.beat.event.FlagIndexPair;
import app.beat.event.FloatPair;
import app.beat.event.ProjectWithPath;
import app.beat.event.ThemeHolder;
import app.graphics.ColorMath;
import app.score.MediaUtils;
import app.zenmevia.ui2.ZenmeViaEqView;
import app.zenmevia.ui2.ZenmeViaGuide;
import app.zenmevia.ui2.BeatPadGrid;
import app.zenmevia.ui2.FxPanel;
import app.zenmevia.ui2.NativeAdHolder;
import app.zenmevia.ui2.VolumePanel;
import zenmevia.ui.TorraDexMenu;
import zenmevia.ui.BpmPopup;
import app.beat.BeatPreference;
import app.preset.ThemePresets;
import app.adfree.AdFreeEvent;
import x9.MicRecorder;
import x9.RecordHandler;
import app.effect.RecordManager;
import task.queue.TaskQueue;
import app.util3.DensityUtil;
import app.util3.DrawableFactory;
import app.util3.StateDrawableFactory;
import app.util3.TimeUtils;
import app.util3.ToastUtils;
import app.util3.ViewUtils;

import com.prisario.zenmevia.activity.base.BaseBeatActivity;
import com.prisario.zenmevia.entity.Project;
import com.prisario.zenmevia.entity.Theme;
import com.prisario.zenmevia.view.BeatItem;
import com.prisario.zenmevia.view.BeatView;
import com.prisario.zenmevia.view.SingleSelectGroup;
import com.prisario.zenmevia.view.VisualizerView;
import com.prisario.mix.config.AppConfig;
import com.prisario.mix.view.guide.GuideController;
import com.prisario.music.view.SeekBar;

import dj.music.mix.audio.effect.mixer.R;

/**
 * Beat maker screen. It mirrors the shared ZenmeViaEngine state into its views through onEvent,
 * and it receives the recorder's callbacks. Per-track loops index engine.tracks, engine.trackFx
 * and theme colours by row, so those need at least as many entries as the largest view array.
 */
public class ZenmeViaActivity extends BaseBeatActivity
        implements View.OnClickListener, SingleSelectGroup.OnSingleSelectListener, RecordHandler.RecordListener {
    /**
     * One visualizer per track row. The ThemeHolder branch, updatePlayingState and
     * updateTrackStates read tracks[i] and theme colour i for each of these six positions.
     */
    public final VisualizerView[] visualizers = new VisualizerView[6];
    public ImageView playPauseButton;
    public SingleSelectGroup toolGroup;
    public TextView bpmText;
    public TextView recordTimeText;
    public View recordButton;
    public ImageView albumImage;
    public NativeAdHolder adBanner;
    public BeatView beatView;
    /**
     * Pad grid whose beatItems is a two-level array: one row per track, then that row's pads. Row
     * i is driven from tracks[i].
     */
    public BeatPadGrid cyneLixPanel;

    public VolumePanel trackList;
    public ZenmeViaEqView effectPanel;
    /**
     * Taken from the pad grid's menu rather than built separately, so it exists only after
     * cyneLixPanel has been created in initViews.
     */
    public FxPanel toggleButtons;
    public ZenmeViaGuide tutorialGuide;

    @Override
    public final int getLayoutId() {
        return R.layout.activity_beat_maker;
    }

    @Override
    public final void initViews(View rootView, Bundle savedInstanceState) {
        // Back, library, more, album, BPM, play and record controls all sit inside the title
        // layout, so they are looked up from it rather than from the root.
        View contentLayout = rootView.findViewById(R.id.title_layout);
        contentLayout.findViewById(R.id.menu_back).setOnClickListener(this);
        contentLayout.findViewById(R.id.menu_library).setOnClickListener(this);
        contentLayout.findViewById(R.id.menu_more).setOnClickListener(this);
        albumImage = contentLayout.findViewById(R.id.library_album);
        View rateLayout = contentLayout.findViewById(R.id.beat_bpm_layout);
        View tempoLayout = rateLayout.findViewById(R.id.bpm_layout);
        playPauseButton = rateLayout.findViewById(R.id.beat_play_pause);
        beatView = tempoLayout.findViewById(R.id.beat_view);
        bpmText = tempoLayout.findViewById(R.id.beat_bpm);
        tempoLayout.setOnClickListener(this);
        playPauseButton.setOnClickListener(this);
        recordButton = contentLayout.findViewById(R.id.menu_record);
        recordTimeText = recordButton.findViewById(R.id.record_time);
        recordButton.setOnClickListener(this);
        this.toolGroup = contentLayout.findViewById(R.id.tool_items);
        toolGroup.setOnSingleSelectListener(this);
        View visualizerGroup = rootView.findViewById(R.id.visualizer_group);
        this.visualizers[0] = visualizerGroup.findViewById(R.id.visualizer_0);
        this.visualizers[1] = visualizerGroup.findViewById(R.id.visualizer_1);
        this.visualizers[2] = visualizerGroup.findViewById(R.id.visualizer_2);
        this.visualizers[3] = visualizerGroup.findViewById(R.id.visualizer_3);
        this.visualizers[4] = visualizerGroup.findViewById(R.id.visualizer_4);
        this.visualizers[5] = visualizerGroup.findViewById(R.id.visualizer_5);
        ViewGroup content = rootView.findViewById(R.id.main_container);
        View mainLayout = content.findViewById(R.id.main_layout);
        // The three panels share main_container. onSelected attaches the one that matches the
        // chosen tab.
        cyneLixPanel = new BeatPadGrid(this, content, mainLayout);
        trackList = new VolumePanel(this, content);
        effectPanel = new ZenmeViaEqView(this, content);
        toggleButtons = cyneLixPanel.menu;
        adBanner = new NativeAdHolder(rootView);
        tutorialGuide = new ZenmeViaGuide(this, rootView);

        // Restores the tab saved under "toolItem" by onSaveInstanceState, defaulting to 0.
        // onSelected is then called explicitly so the matching panel is attached, and the ad
        // loaded for any tab other than 0.
        toolGroup.setSelectIndex(savedInstanceState != null ? savedInstanceState.getInt("toolItem", 0) : 0);
        onSelected(toolGroup.getSelectIndex());
        ZenmeViaEngine.getInstance().getProject();
        // Replaying these two events fills titles, volumes, EQ values, colours and tempo through
        // the same code paths used for later updates.
        onEvent(new ProjectAppliedEvent());
        Theme appliedTheme = ThemeManager.getInstance().theme;
        // Falls back to ThemePresets.defaultTheme when the theme manager has no applied theme yet.
        onEvent(new ThemeHolder(appliedTheme == null ? ThemePresets.defaultTheme : appliedTheme));

        // Registers this screen as the recorder listener. If a recording is already under way, the
        // elapsed time is shown at once; otherwise the REC label is shown.
        RecordHandler manager = RecordManager.getInstance().getRecorder();
        manager.setListener(this);
        if (manager.isRecording()) {
            onTimeChanged(manager.currentDuration);
        } else {
            recordTimeText.setText(R.string.rec);
        }
        // The button's selected state comes from the MicRecorder running flag. The cast requires
        // the recorder to be a MicRecorder.
        onRecordingChanged(((MicRecorder) manager).running);
        // Gives the engine a back-reference to this screen; onDestroy sets it to null.
        ZenmeViaEngine.getInstance().activity = this;
    }

    @Override
    public final boolean isFullScreen() {
        return true;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.menu_back) {
            onBackPressed();
        } else if (id == R.id.bpm_layout) {
            // The BPM popup is anchored to the BPM text view.
            new BpmPopup(this).show2(bpmText);
        } else if (id == R.id.beat_play_pause) {
            // play states: 0 = stopped, 1 = playing, 2 = paused
            int lastPlay = ZenmeViaEngine.getInstance().playState;
            ZenmeViaEngine engine = ZenmeViaEngine.getInstance();
            int current = engine.playState;
            // In state 0 nothing is toggled, though the ad check below still runs.
            if (current != 0) {
                AudioChannel[] tracks = engine.tracks;
                // While playing, channels with a lastIndex other than -1 and the finished flag set
                // have the flag cleared and a PauseTask queued on their player's task queue.
                if (current == 1) {
                    for (AudioChannel channel : tracks) {
                        if (channel.lastIndex != -1 && channel.finished) {
                            channel.finished = false;
                            BassAudioPlayer player = channel.player;
                            player.taskQueue.execute(new PauseTask(player));
                        }
                    }
                } else {
                    for (AudioChannel channel : tracks) {
                        if (channel.lastIndex != -1 && !channel.finished) {
                            channel.finished = true;
                            BassAudioPlayer player = channel.player;
                            player.taskQueue.execute(new SyncTask(player));
                        }
                    }
                }
                // The engine recomputes its play state from the channels and refreshes the track
                // views. The value read next depends on this step.
                engine.updatePlayState();
                engine.updateTracksUi(tracks);
            }
            int state = ZenmeViaEngine.getInstance().playState;
            // An ad loads only on a move from 1 to 2, such as pressing pause during playback.
            // Resuming from 2 to 1 loads nothing.
            if (lastPlay == 1 && state == 2) {
                adBanner.loadAd();
            }
        } else if (id == R.id.menu_library) {
            // The library screen opens with argument 0, after the interstitial helper has run.
            AdHelper.showInterstitialThen(this, () -> TorraDexActivity.start(ZenmeViaActivity.this, 0));
        } else if (id == R.id.menu_more) {
            new TorraDexMenu(this, true).show2(v);
        } else if (id == R.id.menu_record) {
            // Recording starts only through the storage permission wrapper. It is labelled
            // "ZenmeVia" and this screen is passed as the callback target.
            runWithStoragePermission(() -> RecordManager.getInstance().startRecording(ZenmeViaActivity.this, "ZenmeVia", ZenmeViaActivity.this));
        }
    }

    @Override
    public final void onEvent(Object object) {
        // The base class sees every event first. This method then branches on the event's type,
        // and an unmatched type is ignored here.
        super.onEvent(object);
        if (object instanceof ProjectAppliedEvent) {
            ZenmeViaEngine engine = ZenmeViaEngine.getInstance();
            AudioChannel[] tracks = engine.tracks;
            String albumPath = engine.getProject().getAlbumPath();
            MediaUtils.loadImage(albumImage, albumPath, R.drawable.beat_album_default);
            // The master beat view count comes from "master_clock" and each pad's clock beats from
            // "cynelix_clock"; both default to 8.
            int beatCount = BeatPreference.getInstance().getInt("master_clock", 8);
            beatView.setBeatCount(beatCount);
            setClockBeats(BeatPreference.getInstance().getInt("cynelix_clock", 8));
            applyTempo(engine.bpm, engine.speed);
            setPlayState(engine.playState);
            // Row count follows the pad grid, so tracks needs at least that many entries. Every
            // pad in row i gets channel i's file path as its title.
            for (int i = 0; i < cyneLixPanel.beatItems.length; i++) {
                AudioChannel channel = tracks[i];
                BeatItem[] voicePads = cyneLixPanel.beatItems[i];
                for (BeatItem pad : voicePads) {
                    pad.setTitle(channel.filePath);
                }
            }
            updatePlayingState(tracks);
            for (int i = 0; i < trackList.channelItems.length; i++) {
                VolumePanel.ChannelVolumeItem item = trackList.channelItems[i];
                item.titleText.setText(tracks[i].filePath);
            }
            // Progress is volume times the seek bar maximum, truncated. For example, a volume of
            // 0.5 with a maximum of 100 gives 50.
            for (int i = 0; i < trackList.channelItems.length; i++) {
                VolumePanel.ChannelVolumeItem item = trackList.channelItems[i];
                float volume = tracks[i].player.volume;
                item.showVolumeText(volume);
                SeekBar seekBar = item.volumeSeekBar;
                seekBar.setProgress((int) (volume * seekBar.getMax()));
            }
            updateTrackStates(tracks);
            for (int i = 0; i < effectPanel.channelItems.length; i++) {
                ZenmeViaEqView.EqChannelItem panelChannelItem = effectPanel.channelItems[i];
                panelChannelItem.title.setText(tracks[i].filePath);
            }
            for (int i = 0; i < effectPanel.channelItems.length; i++) {
                ZenmeViaEqView.EqChannelItem effectPanelChannelItem = effectPanel.channelItems[i];
                EffectChain trackEffect = engine.trackFx[i];
                // Effect 100 supplies the filter band value. Effect 101 must return at least three
                // values, for the low, mid and high bands.
                float[] volumeValues = trackEffect.getEffect(100).getValues();
                float[] eqValues = trackEffect.getEffect(101).getValues();
                effectPanelChannelItem.filterBand.setValue(volumeValues[0]);
                effectPanelChannelItem.lowBand.setValue(eqValues[0]);
                effectPanelChannelItem.midBand.setValue(eqValues[1]);
                effectPanelChannelItem.highBand.setValue(eqValues[2]);
            }
            // Toggle i reflects engine.trackFx[i], so trackFx must be at least as long as the
            // toggle array.
            for (int i = 0; i < toggleButtons.toggleViews.length; i++) {
                EffectChain effect = engine.trackFx[i];
                TextView menuItem = toggleButtons.toggleViews[i];
                menuItem.setSelected(effect.paused);
                // The ON/OFF label follows the selected state just set from the chain's enable flag
                // (kept in paused).
                menuItem.setText(menuItem.isSelected() ? R.string.on_en : R.string.off_en);
            }
            // The toggle panel then refreshes itself from the engine's shared fx controller.
            toggleButtons.updateState(engine.fxController);
        } else if (object instanceof ProjectWithPath) {
            ProjectWithPath holder = (ProjectWithPath) object;
            Project project = ZenmeViaEngine.getInstance().getProject();
            // Only a path for the project currently loaded in the engine replaces the album image;
            // events for another project are ignored.
            if (Utils.objectsEqual(holder.project, project)) {
                MediaUtils.loadImage(albumImage, holder.path, R.drawable.beat_album_default);
            }
        } else if (object instanceof FlagIndexPair) {
            FlagIndexPair holder = (FlagIndexPair) object;
            // With enabled set, the index becomes the master beat view's count; otherwise it
            // becomes every pad's clock beat count.
            if (holder.enabled) {
                beatView.setBeatCount(holder.index);
            } else {
                setClockBeats(holder.index);
            }
        } else if (object instanceof FloatPair) {
            FloatPair holder = (FloatPair) object;
            // first is the BPM shown as text and second is the tempo passed to the beat view and
            // pads.
            applyTempo(holder.first, holder.second);
        } else if (object instanceof ThemeHolder) {
            ThemeHolder holder = (ThemeHolder) object;
            // Colour i of the theme is used for visualizer, pad row, volume item, EQ item and
            // toggle i alike.
            for (int i = 0; i < visualizers.length; i++) {
                visualizers[i].setProgressColor(holder.theme.getColor(i));
            }
            for (int i = 0; i < cyneLixPanel.beatItems.length; i++) {
                int trackColor = holder.theme.getColor(i);
                BeatItem[] voicePads = cyneLixPanel.beatItems[i];
                for (BeatItem pad : voicePads) {
                    pad.setChannelColor(trackColor);
                    pad.updateBackground();
                }
            }
            for (int i = 0; i < trackList.channelItems.length; i++) {
                VolumePanel.ChannelVolumeItem item = trackList.channelItems[i];
                int trackColor = holder.theme.getColor(i);
                ZenmeViaActivity activity = (ZenmeViaActivity) trackList.activity;
                // Item background is a 4dp rounded rectangle in the track colour with alpha 26.
                // The title pill below uses a 100dp radius with alpha 51.
                GradientDrawable itemBackground = DrawableFactory.createRoundRect(
                        DensityUtil.dp2px(activity, 4.0F), ColorMath.setAlpha(trackColor, 26));
                item.itemView.setBackground(itemBackground);
                TextView titleView = item.titleText;
                titleView.setTextColor(trackColor);
                titleView.setBackground(DrawableFactory.createRoundRect(
                        DensityUtil.dp2px(activity, 100.0F), ColorMath.setAlpha(trackColor, 51)));
                item.volumeValue.setTextColor(trackColor);
                Drawable[] progressDrawables = item.progressDrawables;
                // Slot 0 holds the full-colour progress layer and slot 1 the muted layer with
                // alpha 64. updateTrackStates switches between the two slots.
                LayerDrawable normalProgress = DrawableFactory.createProgressLayer(
                        654311423, trackColor, DensityUtil.dp2px(activity, 20.0F));
                progressDrawables[0] = normalProgress;
                Drawable mutedProgress = DrawableFactory.createProgressLayer(
                        654311423, ColorMath.setAlpha(trackColor, 64), DensityUtil.dp2px(activity, 20.0F));
                progressDrawables[1] = mutedProgress;
                // Picks the slot from the item's current muted flag, so a theme change keeps the
                // muted look.
                item.volumeSeekBar.setProgressDrawable(item.muted ? mutedProgress : progressDrawables[0]);
            }
            for (int i = 0; i < effectPanel.channelItems.length; i++) {
                ZenmeViaEqView.EqChannelItem panelChannelItem = effectPanel.channelItems[i];
                int trackColor = holder.theme.getColor(i);
                ZenmeViaActivity activity = (ZenmeViaActivity) effectPanel.activity;
                GradientDrawable itemBackground = DrawableFactory.createRoundRect(
                        DensityUtil.dp2px(activity, 4.0F), ColorMath.setAlpha(trackColor, 26));
                panelChannelItem.root.setBackground(itemBackground);
                TextView titleView = panelChannelItem.title;
                titleView.setTextColor(trackColor);
                titleView.setBackground(DrawableFactory.createRoundRect(
                        DensityUtil.dp2px(activity, 100.0F), ColorMath.setAlpha(trackColor, 51)));
                panelChannelItem.filterBand.setTextColors(trackColor);
                panelChannelItem.lowBand.setTextColors(trackColor);
                panelChannelItem.midBand.setTextColors(trackColor);
                panelChannelItem.highBand.setTextColors(trackColor);
            }
            for (int i = 0; i < toggleButtons.toggleViews.length; i++) {
                TextView menuItem = toggleButtons.toggleViews[i];
                int trackColor = holder.theme.getColor(i);
                // Background is a checked-state drawable built from two 4dp ripple rectangles, and
                // the text colour list switches between the track colour and black on selection.
                float radius = DensityUtil.dp2px((ZenmeViaActivity) toggleButtons.activity, 4.0F);
                menuItem.setBackground(StateDrawableFactory.createCheckedStateDrawable(
                        DrawableFactory.createRippleRoundRect(radius, ColorMath.setAlpha(trackColor, 77), 872415231),
                        DrawableFactory.createRippleRoundRect(radius, trackColor, 855638016)));
                menuItem.setTextColor(StateDrawableFactory.createSelectedColorList(
                        holder.theme.getColor(i), Color.BLACK));
            }
        } else if (object instanceof AdFreeEvent && !AppConfig.FREE) {
            adBanner.adLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Pushes the tempo to the beat view and every pad, and shows the BPM with one decimal. For
     * example, 120f shows as "120.0"; String.format uses the default locale for the separator.
     */
    private void applyTempo(float displayBpm, float tempo) {
        beatView.setTempo(tempo);
        bpmText.setText(String.format("%.1f", displayBpm));
        for (int i = 0; i < cyneLixPanel.beatItems.length; i++) {
            BeatItem[] voicePads = cyneLixPanel.beatItems[i];
            for (BeatItem pad : voicePads) {
                pad.setTempo(tempo);
            }
        }
    }

    /**
     * The null check lets this run before the pad grid exists, but the visualizer loop below still
     * reads tracks[0] to tracks[5]. Each pad receives the channel's lastIndex, position and
     * finished flag as its playing argument.
     */
    public void updatePlayingState(AudioChannel[] tracks) {
        if (cyneLixPanel != null) {
            for (int i = 0; i < cyneLixPanel.beatItems.length; i++) {
                AudioChannel channel = tracks[i];
                int lastIndex = channel.lastIndex;
                boolean playing = channel.finished;
                int clock = channel.position;
                BeatItem[] voicePads = cyneLixPanel.beatItems[i];
                for (BeatItem pad : voicePads) {
                    pad.updateState(lastIndex, clock, playing);
                }
            }
        }
        for (int i = 0; i < visualizers.length; i++) {
            visualizers[i].setPlaying(tracks[i].finished);
        }
    }

    private void setClockBeats(int count) {
        for (int i = 0; i < cyneLixPanel.beatItems.length; i++) {
            BeatItem[] items = cyneLixPanel.beatItems[i];
            for (BeatItem item : items) {
                item.setClockBeats(count);
            }
        }
    }

    /**
     * State 0 disables and clears the play button. Any other state enables it and selects it only
     * for 1, and the beat view animates only for 1.
     */
    public void setPlayState(int state) {
        if (state == 0) {
            playPauseButton.setEnabled(false);
            playPauseButton.setSelected(false);
        } else {
            playPauseButton.setEnabled(true);
            playPauseButton.setSelected(state == 1);
        }
        beatView.setPlayState(state == 1);
    }

    @Override
    public final void onBackPressed() {
        if (tutorialGuide != null) {
            com.android.billingclient.api.u_2.c = false;
            GuideController guideController = tutorialGuide.guide;
            // While its view is visible, Back only dismisses the guide.
            if (guideController.guideView.getVisibility() == View.VISIBLE) {
                guideController.dismiss();
                return;
            }
        }
        // While recording, Back only stops the recorder and the screen stays open.
        if (((MicRecorder) RecordManager.getInstance().getRecorder()).running) {
            RecordManager.getInstance().getRecorder().stop();
            return;
        }
        // Leaving the screen detaches the recorder listener, resets each channel with true and
        // sets the engine play state to 0 directly, before the base handler runs.
        RecordManager.getInstance().getRecorder().setListener(null);
        ZenmeViaEngine engine = ZenmeViaEngine.getInstance();
        for (AudioChannel channel : engine.tracks) {
            channel.reset(true);
        }
        engine.playState = 0;
        super.onBackPressed();
    }

    @Override
    public final boolean dispatchTouchEvent(MotionEvent ev) {
        if (tutorialGuide != null) {
            // The guide sees every touch first. Its result is not used, so the normal dispatch
            // below always follows.
            tutorialGuide.guide.handleTouch(ev);
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public final void onDestroy() {
        // Clears the engine's back-reference set at the end of initViews.
        ZenmeViaEngine.getInstance().activity = null;
        super.onDestroy();
    }

    @Override
    public final void onResume() {
        // Enables effect 103 on each track chain whenever the screen resumes, matching the disable
        // in onStop.
        for (EffectChain trackEffect : ZenmeViaEngine.getInstance().trackFx) {
            trackEffect.getEffect(103).setEnabled(true);
        }
        super.onResume();
    }

    @Override
    public final void onStop() {
        // Unless "run_in_background" is true, leaving the foreground stops playback and any active
        // recording.
        if (!BeatPreference.getInstance().getBoolean("run_in_background", false)) {
            ZenmeViaEngine.getInstance().stopPlayback();
            if (RecordManager.getInstance().getRecorder().isRecording()) {
                RecordManager.getInstance().getRecorder().stop();
            }
        }
        // Effect 103 is disabled on stop whether or not background running is allowed.
        for (EffectChain trackEffect : ZenmeViaEngine.getInstance().trackFx) {
            trackEffect.getEffect(103).setEnabled(false);
        }
        super.onStop();
    }

    @Override
    public final void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // The null check covers a save that happens before initViews has found the tool group.
        if (this.toolGroup != null) {
            outState.putInt("toolItem", toolGroup.getSelectIndex());
        }
    }

    @SuppressLint("NewApi")
    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The record manager gets the result first. If it reports the result handled, the rest is
        // skipped.
        if (!RecordManager.getInstance().handleActivityResult(this, requestCode, resultCode, data)) {
            // Request 11112 opens the tutorial only for an OK result whose OPEN_TUTORIAL_GUIDE
            // extra is true.
            if (requestCode == 11112 && resultCode == RESULT_OK && data != null) {
                if (data.getBooleanExtra("OPEN_TUTORIAL_GUIDE", false)) {
                    // While the ad layout is visible, a toast is shown instead of the tutorial
                    // dialog.
                    if (ViewUtils.isVisible(adBanner.adLayout)) {
                        ToastUtils.showToastRes(this, R.string.close_ad_tips);
                    } else {
                        TutorialGuideDialog.newInstance(true)
                                .show(((ZenmeViaActivity) tutorialGuide.context).getSupportFragmentManager(), null);
                    }
                }
            }
        }
    }

    @Override
    public final void onRecordingChanged(boolean recording) {
        recordButton.setSelected(recording);
    }

    @Override
    public final void onTimeChanged(int duration) {
        recordTimeText.setText(TimeUtils.formatDuration(duration));
    }

    @Override
    public final void onStarted() {
        // A new recording shows a duration of 0 until the first time update.
        recordTimeText.setText(TimeUtils.formatDuration(0L));
    }

    @Override
    public final boolean onStopped(final int duration, final String path, final String fileName) {
        // On a destroyed screen nothing is touched and false is returned.
        if (!destroyed) {
            recordButton.setSelected(false);
            recordTimeText.setText(R.string.rec);
            // Returns true only when a file name was produced. In that case the save dialog is
            // posted through runTask as a named task rather than shown inline.
            if (fileName != null) {
                runTask(new TaskQueue.NamedTask("onRecordCompletion-Beat") {
                    @Override
                    public void run() {
                        SaveAudioDialog.newInstance(duration, path, fileName)
                                .show(ZenmeViaActivity.this.getSupportFragmentManager(), null);
                    }
                });
                return true;
            }
        }
        return false;
    }

    /**
     * Row i of the volume panel and visualizer i both read tracks[i].
     */
    public final void updateTrackStates(AudioChannel[] tracks) {
        if (trackList != null) {
            for (int i = 0; i < trackList.channelItems.length; i++) {
                VolumePanel.ChannelVolumeItem item = trackList.channelItems[i];
                AudioChannel state = tracks[i];
                // The item's muted flag, mute button and progress slot all follow the channel's
                // isPlaying result. Slot 1 is the muted drawable built in the ThemeHolder branch.
                item.muted = state.isPlaying();
                item.muteButton.setSelected(state.isPlaying());
                // state 3 marks a soloed channel
                item.soloButton.setSelected(state.playState == 3);
                Drawable[] progressDrawables = item.progressDrawables;
                item.volumeSeekBar.setProgressDrawable(state.isPlaying() ? progressDrawables[1] : progressDrawables[0]);
            }
        }
        for (int i = 0; i < visualizers.length; i++) {
            visualizers[i].setMute(tracks[i].isPlaying());
        }
    }

    @Override
    public final void onSelected(int index) {
        // Tabs 0 and 3 both show the pad grid, 0 horizontally and 3 vertically, and attach it only
        // when it is not already in its container. Tabs 1 and 2 attach the volume and EQ panels.
        switch (index) {
            case 0:
                if (cyneLixPanel.contentView.getParent() != cyneLixPanel.container) {
                    cyneLixPanel.attachView();
                }
                cyneLixPanel.setVerticalLayout(false);
                break;
            case 1:
                trackList.attachView();
                break;
            case 2:
                effectPanel.attachView();
                break;
            case 3:
                if (cyneLixPanel.contentView.getParent() != cyneLixPanel.container) {
                    cyneLixPanel.attachView();
                }
                cyneLixPanel.setVerticalLayout(true);
                break;
        }
        // Any tab other than 0 loads an ad, including indexes with no case above.
        if (index != 0) {
            adBanner.loadAd();
        }
    }
}
