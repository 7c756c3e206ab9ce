/*
 * Runs the two-deck mixing screen. It builds the left and right UI panels and registers itself
 * with each deck's player, effect manager, loop controller, cue controller, waveform loader and
 * visualizer. Each callback is routed to one side, either by comparing its source with the stored
 * references or by session id 0 or 1. initViews does the wiring and then calls the callbacks once
 * by hand, so the views show the current engine state; onDestroy removes the same registrations.
 * It also runs a record toggle through the shared recorder, shows the elapsed time, and queues a
 * save dialog when recording stops.
 */
package com.prisario.mix.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.y0_2;

import app.adfree.AdFreeEvent;
import dialog.ActionRunnable;
import app.audio.ZenmeViaEngine;
import com.prisario.mix.base.BaseDJMusicActivity;
import com.prisario.mix.config.AppConfig;
import com.prisario.mix.data.AudioItem;
import com.prisario.mix.view.CustomSeekBar;
import com.prisario.mix.view.RotateAlbumView;
import com.prisario.mix.view.ShineImageView;
import com.prisario.mix.view.WaveProgressView;
import com.prisario.mix.view.WaveView;
import com.prisario.mix.view.guide.GuideController;
import cue.CueController;
import cue.CuePoint;
import cue.LoopController;
import cue.LoopState;
import app.dialog3.SaveAudioDialog;
import dj.music.mix.audio.effect.mixer.R;
import app.audio.effects.VisualizerEffect;
import app.effect.AudioPlayer;
import app.effect.EffectManager;
import app.effect.PitchSettings;
import app.effect.PlayerManager;
import app.effect.RecordManager;
import app.events.AudioItemPathPair;
import app.events.AudioItemTitle;
import events.PitchChangedEvent;
import app.events.TimeModeChangedEvent;
import app.audio.effects.PanVolumeEffect;
import app.events.ToggleState;
import app.flags.BitFlags;
import app.effect.ui.DeckControls;
import app.effect.ui.EffectPanel;
import app.effect.ui.EqualizerPager;
import app.effect.ui.GuideSteps;
import app.effect.ui.MixerPanel;
import app.effect.ui.NativeAdsController;
import app.effect.ui.PitchPanel;
import app.effect.ui.TurntablePanel;
import app.effect.ui.WavePanel;
import audio.player.PlaybackListener;
import app.playqueue.MusicQueueController;
import app.playqueue.PlayQueue;
import app.core.LocalPreference;
import x9.MicRecorder;
import x9.RecordHandler;
import task.queue.TaskQueue;
import app.thread.ThreadPool;
import app.util3.TimeUtils;
import app.util3.ToastUtils;
import app.waveform.WaveformData;
import app.waveform.WaveformLoader;

import java.util.ArrayList;

/**
 * Every listener interface implemented here is served for both decks. Each callback picks its side
 * first and then updates only that side's panels; a source that matches neither side is ignored.
 */
public class MainActivity extends BaseDJMusicActivity implements View.OnClickListener, PlaybackListener,
        RecordHandler.RecordListener, LoopController.LoopListener, CueController.CueListener,
        EffectManager.EffectListener, VisualizerEffect.SpectrumListener {

    /**
     * Waveform loaders of channels 0 and 1. initViews sets their activity field to this screen and
     * onDestroy sets it back to null.
     */
    public WaveformLoader leftWaveform;
    public WaveformLoader rightWaveform;
    public WavePanel leftWavePanel;
    public WavePanel rightWavePanel;

    /**
     * Engine objects for channel 0 and channel 1, taken from the player manager in initViews. They
     * stay null until then, and onDestroy tests leftPlayer to tell whether any registration
     * happened.
     */
    public AudioPlayer leftPlayer;
    public LoopController leftLoop;
    public CueController leftCues;
    public AudioPlayer rightPlayer;
    public LoopController rightLoop;
    public CueController rightCues;

    /**
     * Per-side UI panels, each built in initViews from the same parent view. The boolean argument
     * is true for the left side and false for the right.
     */
    public DeckControls leftDeck;
    public DeckControls rightDeck;
    public PitchPanel leftPitch;
    public PitchPanel rightPitch;
    public MixerPanel leftMixer;
    public MixerPanel rightMixer;
    public EffectPanel leftEffect;
    public EffectPanel rightEffect;
    /**
     * Effect managers of the two players. The visualizers below are slot 13 of each manager.
     */
    public EffectManager leftEffects;
    public EffectManager rightEffects;
    public VisualizerEffect leftVisualizer;
    public VisualizerEffect rightVisualizer;

    public NativeAdsController adsController;
    public EqualizerPager equalizerPager;
    public GuideSteps guideSteps;
    /**
     * The record icon's selected state mirrors whether recording is running; recordTime shows the
     * formatted elapsed time or the idle label.
     */
    public ImageView recordIcon;
    public TextView recordTime;
    public int recordSeconds;

    @Override
    public final boolean isFullScreen() {
        return true;
    }

    @Override
    public final void initViews(View rootView, Bundle savedInstanceState) {
        // 首次创建时刷新两个播放队列
        if (savedInstanceState == null) {
            // For each channel, an enabled queue controller is notified at once with code 1 and a
            // result made from two false flags. A disabled one instead gets an ActionRunnable with
            // code 6, executed on the shared thread pool.
            AudioPlayer[] channels = PlayerManager.getInstance().channels;
            MusicQueueController leftQueue = channels[0].fxController;
            if (leftQueue.enabled) {
                leftQueue.notifyQueueChanged(1, PlayQueue.QueueResult.of(false, false));
            } else {
                ThreadPool.getInstance().execute(new ActionRunnable(leftQueue, 6));
            }
            MusicQueueController rightQueue = channels[1].fxController;
            if (rightQueue.enabled) {
                rightQueue.notifyQueueChanged(1, PlayQueue.QueueResult.of(false, false));
            } else {
                ThreadPool.getInstance().execute(new ActionRunnable(rightQueue, 6));
            }
        }
        // All later lookups hang off this container or the root view, so the layout must define
        // these ids or findViewById returns null and the constructors below fail.
        ViewGroup container = rootView.findViewById(R.id.main_container);
        container.findViewById(R.id.menu_back).setOnClickListener(this);
        equalizerPager = new EqualizerPager(this, container);
        // 上面
        View topLayout = container.findViewById(R.id.top_layout);
        View topContainer = topLayout.findViewById(R.id.top_layout_wave);
        // Both wave panels and both pitch panels share one parent view and differ only by the side
        // flag.
        leftWavePanel = new WavePanel(this, topContainer, true);
        rightWavePanel = new WavePanel(this, topContainer, false);
        leftPitch = new PitchPanel(this, topLayout, true);
        rightPitch = new PitchPanel(this, topLayout, false);
        // 录音
        View recordLayout = topLayout.findViewById(R.id.record_layout);
        // A click on the record area reaches onClick, which starts recording when a deck is
        // active.
        recordLayout.setOnClickListener(this);
        recordIcon = recordLayout.findViewById(R.id.record_icon);
        recordTime = recordLayout.findViewById(R.id.record_time);
        // 中间
        View middleLayout = container.findViewById(R.id.activity_main_middle_layout);
        leftMixer = new MixerPanel(this, middleLayout, true);
        rightMixer = new MixerPanel(this, middleLayout, false);
        leftEffect = new EffectPanel(this, container, true);
        rightEffect = new EffectPanel(this, container, false);

        // 广告
        adsController = new NativeAdsController(container);

        // 底部
        View bottomLayout = rootView.findViewById(R.id.bottom_layout);
        // Each deck control gets its own side's effect panel and the single shared ads controller.
        leftDeck = new DeckControls(this, bottomLayout, true, leftEffect, adsController);
        rightDeck = new DeckControls(this, bottomLayout, false, rightEffect, adsController);

        // The back-link from effect panel to deck can only be set once both objects exist, which
        // is why it follows their construction.
        leftEffect.activePanel = leftDeck;
        rightEffect.activePanel = rightDeck;

        // 开启引导
        guideSteps = new GuideSteps(this, rootView);

        // 配置播放器
        leftPlayer = PlayerManager.getInstance().getChannel(0);
        rightPlayer = PlayerManager.getInstance().getChannel(1);

        // Every registration in this block has a matching removal in onDestroy; a listener added
        // here without a removal there stays attached to the engine objects after the screen is
        // gone.
        leftPlayer.listeners.addListener(this);
        rightPlayer.listeners.addListener(this);

        leftEffects = leftPlayer.effectManager;
        rightEffects = rightPlayer.effectManager;

        leftEffects.listeners.addListener(this);
        rightEffects.listeners.addListener(this);

        leftLoop = leftPlayer.bassEffect;
        rightLoop = rightPlayer.bassEffect;

        leftLoop.listeners.addListener(this);
        rightLoop.listeners.addListener(this);

        leftCues = leftPlayer.pitchEffect;
        rightCues = rightPlayer.pitchEffect;

        // The cue listener lists are plain collections rather than the listener holders used
        // above, so the contains check is what keeps this screen from being added twice and
        // getting every cue change twice.
        if (!leftCues.listeners.contains(this))
            leftCues.listeners.add(this);
        if (!rightCues.listeners.contains(this))
            rightCues.listeners.add(this);

        leftWaveform = PlayerManager.getInstance().getChannel(0).loopController;
        rightWaveform = PlayerManager.getInstance().getChannel(1).loopController;

        // 添加监听器
        leftWaveform.activity = this;
        rightWaveform.activity = this;

        // Slot 13 of each effect manager is cast to VisualizerEffect; the cast throws
        // ClassCastException if that slot holds another effect type.
        leftVisualizer = (VisualizerEffect) leftEffects.getEffect(13);
        rightVisualizer = (VisualizerEffect) rightEffects.getEffect(13);
        leftVisualizer.listeners.addListener(this);
        rightVisualizer.listeners.addListener(this);

        // 手动触发回调以实现 UI 同步
        applyWaveformData(leftWaveform.data);
        applyWaveformData(rightWaveform.data);
        onItemChanged(leftPlayer, leftPlayer.fxController.getCurrentItem());
        onItemChanged(rightPlayer, rightPlayer.fxController.getCurrentItem());
        onPlayingChanged(leftPlayer, leftPlayer.isPlaying());
        onPlayingChanged(rightPlayer, rightPlayer.isPlaying());
        onProgressChanged(leftPlayer, leftPlayer.getPosition2(), leftPlayer.getState());
        onProgressChanged(rightPlayer, rightPlayer.getPosition2(), rightPlayer.getState());

        onEffectUpdated(leftEffects, leftEffects.getEffectFlags());
        onEffectUpdated(rightEffects, rightEffects.getEffectFlags());

        onLoopChanged(leftPlayer.sessionId, leftLoop.loopState);
        onLoopChanged(rightPlayer.sessionId, rightLoop.loopState);
        onCuesChanged(leftCues, leftCues.cueList, leftCues.currentCue);
        onCuesChanged(rightCues, rightCues.cueList, rightCues.currentCue);

        // 检查后台录制状态
        ZenmeViaEngine.getInstance().stopPlayback();
        // A recording still running with output tag "Output", the same tag onClick passes, is
        // re-attached to this screen and its current duration is shown. Any other running
        // recording is stopped.
        RecordHandler recorder = RecordManager.getInstance().getRecorder();
        if (recorder.isRecording()) {
            if ("Output".equals(recorder.outputPath)) {
                recorder.setListener(this);
                onTimeChanged(recorder.currentDuration);
            } else {
                recorder.stop();
            }
        }
        // The icon state is read from the recorder's running flag after the possible stop above,
        // so a recording stopped here shows as not recording.
        onRecordingChanged(((MicRecorder) recorder).running);

        // Posting places the runnable on the main thread's queue, so it runs after initViews has
        // returned.
        rootView.post(new y0_2(this, 5));

        // 标记引导已显示
        if (savedInstanceState == null && !LocalPreference.getInstance().getBoolean("show_guide", false)) {
            LocalPreference.getInstance().putBoolean("show_guide", true);
        }
    }

    @Override
    public final int getLayoutId() {
        return R.layout.activity_main;
    }

    @Override
    public final void onSpectrum(int sessionId, float[] frequencyTable) {
        if (sessionId == 0) {
            leftMixer.updateVisualizer(sessionId, frequencyTable);
        } else {
            rightMixer.updateVisualizer(sessionId, frequencyTable);
        }
    }

    @Override
    public final void onPlayingChanged(AudioPlayer player, boolean isPlaying) {
        if (player == leftPlayer) {
            leftWavePanel.waveView.setPlaying(isPlaying);
            leftEffect.rotatePanel.albumView.setRotateEnable(isPlaying);
            leftMixer.visualizer.setPlaying(isPlaying);
            leftMixer.volumeSeekBar.setShine(isPlaying);
            if (leftDeck.crossFadeSeekBar != null)
                leftDeck.crossFadeSeekBar.setLeftPlaying(isPlaying);

            ShineImageView button = this.leftDeck.playPauseButton;
            button.setSelected(isPlaying);
            // The first time a deck plays while its play button is shining, the preference is
            // stored (true for left, false for right) and the shine is turned off. Later plays
            // find shining false and skip this step.
            if (isPlaying && button.shining) {
                LocalPreference.getInstance().setPlayPauseShine(true, false);
                button.setShine(false);
            }
        } else if (player == rightPlayer) {
            rightWavePanel.waveView.setPlaying(isPlaying);
            rightEffect.rotatePanel.albumView.setRotateEnable(isPlaying);
            rightMixer.visualizer.setPlaying(isPlaying);
            rightMixer.volumeSeekBar.setShine(isPlaying);
            if (leftDeck.crossFadeSeekBar != null)
                leftDeck.crossFadeSeekBar.setRightPlaying(isPlaying);
            ShineImageView button = this.rightDeck.playPauseButton;
            button.setSelected(isPlaying);
            if (isPlaying && button.shining) {
                LocalPreference.getInstance().setPlayPauseShine(false, false);
                button.setShine(false);
            }
        }
    }

    @Override
    public final void onItemChanged(Object obj) {
        super.onItemChanged(obj);
        if (obj instanceof AudioItemPathPair) {
            leftWavePanel.onItemChanged(obj);
            rightWavePanel.onItemChanged(obj);
        } else if (obj instanceof TimeModeChangedEvent) {
            onProgressChanged(leftPlayer, leftPlayer.getPosition2(), leftPlayer.getState());
            onProgressChanged(rightPlayer, rightPlayer.getPosition2(), rightPlayer.getState());
        } else if (obj instanceof PitchChangedEvent) {
            // For a pitch event, each side's tempo goes through PanVolumeEffect.leftGain and is
            // written to its effect manager as parameter 4 with 0. The panel is then refreshed
            // from the engine.
            float leftValue = PanVolumeEffect.leftGain(leftPitch.tempo);
            leftPitch.effectManager.setValue(leftValue, 4, 0);
            leftPitch.refreshFromEngine();
            // The seek bar range is pitchRange times 12, truncated. For example, 0.5 gives 6, so
            // the bar spans -6 to 6; 0.05 gives 0.6, which truncates to 0 and is raised to 1, so
            // the scale never collapses to zero width.
            int leftRange = (int) (PitchSettings.getInstance().pitchRange * 12.0F);
            if (leftRange <= 0) {
                leftRange = 1;
            }
            CustomSeekBar leftSeekBar = leftPitch.pitchSeekBar;
            leftSeekBar.scaleMin = -leftRange;
            leftSeekBar.scaleMax = leftRange;

            float rightValue = PanVolumeEffect.leftGain(rightPitch.tempo);
            rightPitch.effectManager.setValue(rightValue, 4, 0);
            rightPitch.refreshFromEngine();
            int rightRange = (int) (PitchSettings.getInstance().pitchRange * 12.0F);
            if (rightRange <= 0) {
                rightRange = 1;
            }
            CustomSeekBar rightSeekBar = rightPitch.pitchSeekBar;
            rightSeekBar.scaleMin = -rightRange;
            rightSeekBar.scaleMax = rightRange;
        } else if (obj instanceof AudioItemTitle) {
            // Only a deck whose current item equals the event's item gets the new title and album
            // refresh. When the same item is loaded on both decks, both are updated.
            final AudioItemTitle itemTitle = (AudioItemTitle) obj;
            final AudioItem audioItem = itemTitle.item;
            final String title = itemTitle.title;
            TurntablePanel leftTurntable = this.leftEffect.rotatePanel;
            AudioItem leftItem = leftTurntable.deck.fxController.getCurrentItem();
            if (audioItem.equals(leftItem)) {
                leftItem.title = title;
                androidx.appcompat.widget.j_2.k(leftTurntable.albumView, leftItem);
            }
            TurntablePanel rightTurntable = this.rightEffect.rotatePanel;
            AudioItem rightItem = rightTurntable.deck.fxController.getCurrentItem();
            if (audioItem.equals(rightItem)) {
                rightItem.title = title;
                androidx.appcompat.widget.j_2.k(rightTurntable.albumView, rightItem);
            }
        } else if (obj instanceof ToggleState) {
            // An enabled toggle refreshes the left turntable's rotation duration; a disabled one
            // refreshes the right.
            if (((ToggleState) obj).enabled) {
                leftEffect.rotatePanel.updateRotateDuration();
            } else {
                rightEffect.rotatePanel.updateRotateDuration();
            }
        } else if (obj instanceof AdFreeEvent) {
            // The ad-free event hides both ad layouts only when AppConfig.FREE is false; with FREE
            // set, the event changes nothing.
            if (!AppConfig.FREE) {
                adsController.leftAdsLayout.setVisibility(View.GONE);
                adsController.rightAdsLayout.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public final boolean dispatchTouchEvent(MotionEvent ev) {
        if (guideSteps != null) {
            guideSteps.guideController.handleTouch(ev);
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public final void onStarted() {
        recordTime.setText(TimeUtils.formatDuration(0L));
    }

    @Override
    public final void onTimeChanged(int duration) {
        String timeText = TimeUtils.formatDuration(duration);
        recordTime.setText(timeText);
    }

    @Override
    public final void onItemChanged(AudioPlayer player, AudioItem item) {
        if (player == leftPlayer) {
            leftWavePanel.updateTitle(player, item);
            leftPitch.refreshFromEngine();
            TurntablePanel turntable = leftEffect.rotatePanel;
            boolean dragEnable = com.bumptech.glide.manager.b_2.D(item);
            RotateAlbumView albumView = turntable.albumView;
            albumView.setRotateDegrees(0.0F);
            albumView.setDragEnable(dragEnable);
            androidx.appcompat.widget.j_2.k(albumView, item);
            if (com.bumptech.glide.manager.b_2.D(item)) {
                LocalPreference.getInstance().setShowAddMusicShine(true, false);
                leftMixer.addMusicButton.setShine(false);
            }
            leftDeck.updateState(player, item);
            // The named task posts a WaveLevelsRequest carrying the session id and item.
            // recordIcon is only a view to post on, so the request runs on the main thread.
            runTask(new TaskQueue.NamedTask("loadAudioSample-0") {
                @Override
                public void run() {
                    int sessionId = player.sessionId;
                    MainActivity activity = MainActivity.this;
                    activity.recordIcon.post(new androidx.appcompat.widget.WaveLevelsRequest(activity, sessionId, item));
                }
            });
        } else if (player == rightPlayer) {
            rightWavePanel.updateTitle(player, item);
            rightPitch.refreshFromEngine();
            TurntablePanel turntable = rightEffect.rotatePanel;
            boolean dragEnable = com.bumptech.glide.manager.b_2.D(item);
            RotateAlbumView albumView = turntable.albumView;
            albumView.setRotateDegrees(0.0F);
            albumView.setDragEnable(dragEnable);
            androidx.appcompat.widget.j_2.k(albumView, item);
            if (com.bumptech.glide.manager.b_2.D(item)) {
                LocalPreference.getInstance().setShowAddMusicShine(false, false);
                rightMixer.addMusicButton.setShine(false);
            }
            rightDeck.updateState(player, item);
            runTask(new TaskQueue.NamedTask("loadAudioSample-1") {
                @Override
                public void run() {
                    int sessionId = player.sessionId;
                    MainActivity activity = MainActivity.this;
                    activity.recordIcon.post(new androidx.appcompat.widget.WaveLevelsRequest(activity, sessionId, item));
                }
            });
        }
    }

    @Override
    public final void onBind(EffectManager effectManager) {
        if (effectManager == leftEffects) {
            leftEffect.refreshParams(effectManager);
            equalizerPager.leftEqualizer.refreshFromSettings(effectManager);
        } else if (effectManager == rightEffects) {
            rightEffect.refreshParams(effectManager);
            equalizerPager.rightEqualizer.refreshFromSettings(effectManager);
        }
    }

    @Override
    public final void onRecordingChanged(boolean recording) {
        recordIcon.setSelected(recording);
    }

    @Override
    public final boolean onStopped(final int duration, final String folder, final String path) {
        // The record UI is reset and the save dialog queued only while the screen is not destroyed
        // and a path exists. Returning true reports that the dialog was scheduled; every other case
        // returns false.
        if (!destroyed) {
            recordIcon.setSelected(false);
            recordTime.setText(R.string.rec_en);
            if (path != null) {
                runTask(new TaskQueue.NamedTask("onRecordCompletion-Main") {
                    @Override
                    public void run() {
                        // The dialog receives the duration, folder and path captured when
                        // recording stopped, not values read later.
                        SaveAudioDialog.newInstance(duration, folder, path).show(getSupportFragmentManager(), null);
                    }
                });
                return true;
            }
        }
        return false;
    }

    @SuppressLint("NewApi")
    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (RecordManager.getInstance().handleActivityResult(this, requestCode, resultCode, data)) {
            return;
        }
        if (requestCode == 0) {
            adsController.showAds(true);
        } else if (requestCode == 1) {
            adsController.showAds(false);
        }
    }

    @Override
    public final void onBackPressed() {
        if (guideSteps != null) {
            com.android.billingclient.api.u_2.b = false;
            GuideController controller = guideSteps.guideController;
            if (controller.guideView.getVisibility() == View.VISIBLE) {
                controller.dismiss();
                return;
            }
        }
        if (getSupportFragmentManager().getBackStackEntryCount() != 0) {
            super.onBackPressed();
        } else if (equalizerPager.view.getParent() == equalizerPager.container) {
            equalizerPager.setViewAttached(false, false);
        } else if (((MicRecorder) RecordManager.getInstance().getRecorder()).running) {
            RecordManager.getInstance().getRecorder().stop();
        } else {
            RecordManager.getInstance().getRecorder().setListener(null);
            super.onBackPressed();
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.menu_back) {
            onBackPressed();
            return;
        }
        if (id == R.id.record_layout) {
            // Recording starts only when at least one deck is active; otherwise a tip toast is
            // shown. The start runs inside the storage permission wrapper with tag "Output", the
            // value initViews checks to re-attach a running recording.
            if (leftPlayer.isActive() || rightPlayer.isActive()) {
                runWithStoragePermission(new Runnable() {
                    @Override
                    public void run() {
                        RecordManager.getInstance().startRecording(MainActivity.this, "Output", MainActivity.this);
                    }
                });
            } else {
                ToastUtils.showToastRes(this, R.string.record_prepare_tips);
            }
        }
    }

    @Override
    public final void onLoopChanged(int sessionId, LoopState state) {
        if (sessionId == 0) {
            WaveView waveView = leftWavePanel.waveView;
            waveView.showSelection = state.looping;
            waveView.selectionStart = state.loopStart;
            waveView.selectionEnd = state.loopEnd;
            waveView.invalidate();
            int color = state.looping ? leftEffect.themeColor : leftEffect.primaryColor;
            leftEffect.loopButton.setTextColor(color);
            if (leftEffect.loopPanel != null)
                leftEffect.loopPanel.updateLoop(sessionId, state);
        } else if (sessionId == 1) {
            WaveView waveView = rightWavePanel.waveView;
            waveView.showSelection = state.looping;
            waveView.selectionStart = state.loopStart;
            waveView.selectionEnd = state.loopEnd;
            waveView.invalidate();
            int color = state.looping ? rightEffect.themeColor : rightEffect.primaryColor;
            rightEffect.loopButton.setTextColor(color);
            if (rightEffect.loopPanel != null)
                rightEffect.loopPanel.updateLoop(sessionId, state);
        }
    }

    /**
     * The capacity field picks the side: 0 for left, 1 for right, any other value is ignored.
     * Positions reset to 0 whenever a different array instance arrives; arrays are compared by
     * reference, so a new array with identical content still resets playback position. Null levels
     * clear both views.
     */
    public final void applyWaveformData(WaveformData waveformData) {
        if (waveformData.capacity == 0) {
            float[] samples = waveformData.levels;
            WaveView waveView = leftWavePanel.waveView;
            WaveProgressView progressView = leftWavePanel.progressView;
            if (samples != null) {
                if (progressView.samples != samples) {
                    progressView.position = 0;
                }
                progressView.samples = samples;
                progressView.invalidate();
                float[] newSamples = waveformData.levels;
                if (waveView.samples != newSamples || newSamples == null) {
                    waveView.position = 0;
                }
                waveView.samples = newSamples;
                waveView.invalidate();
            } else {
                progressView.position = 0;
                progressView.samples = null;
                progressView.invalidate();
                waveView.position = 0;
                waveView.samples = null;
                waveView.invalidate();
            }
            // The analyzed BPM is passed on whether or not levels were present.
            leftPitch.setAnalyzedBpm(waveformData.bpm);
        } else if (waveformData.capacity == 1) {
            float[] samples = waveformData.levels;
            WaveView waveView = rightWavePanel.waveView;
            WaveProgressView progressView = rightWavePanel.progressView;
            if (samples != null) {
                if (progressView.samples != samples) {
                    progressView.position = 0;
                }
                progressView.samples = samples;
                progressView.invalidate();
                float[] newSamples = waveformData.levels;
                if (waveView.samples != newSamples || newSamples == null) {
                    waveView.position = 0;
                }
                waveView.samples = newSamples;
                waveView.invalidate();
            } else {
                progressView.position = 0;
                progressView.samples = null;
                progressView.invalidate();
                waveView.position = 0;
                waveView.samples = null;
                waveView.invalidate();
            }
            rightPitch.setAnalyzedBpm(waveformData.bpm);
        }
    }

    @Override
    public final void onCuesChanged(CueController controller, ArrayList cues, CuePoint activeCue) {
        if (controller == leftCues) {
            leftWavePanel.updateWaveData(controller, cues, activeCue);
            boolean hasCue = false;
            for (Object cue : leftEffect.colorSet.cueList) {
                if (((CuePoint) cue).position >= 0) {
                    hasCue = true;
                    break;
                }
            }
            int color = hasCue ? leftEffect.themeColor : leftEffect.primaryColor;
            leftEffect.cuesButton.setTextColor(color);
            if (leftEffect.cuesPanel != null)
                leftEffect.cuesPanel.refreshCues(controller, cues, activeCue);
        } else if (controller == rightCues) {
            rightWavePanel.updateWaveData(controller, cues, activeCue);
            boolean hasCue = false;
            for (Object cue : rightEffect.colorSet.cueList) {
                if (((CuePoint) cue).position >= 0) {
                    hasCue = true;
                    break;
                }
            }
            int color = hasCue ? rightEffect.themeColor : rightEffect.primaryColor;
            rightEffect.cuesButton.setTextColor(color);
            if (rightEffect.cuesPanel != null)
                rightEffect.cuesPanel.refreshCues(controller, cues, activeCue);
        }
    }

    @Override
    public final void onEffectUpdated(EffectManager effectManager, int mask) {
        if (effectManager == leftEffects) {
            leftPitch.pitchToggle.setSelected(BitFlags.hasFlag(mask, 2));
            leftEffect.updateButtonColors(effectManager, mask);
        } else if (effectManager == rightEffects) {
            rightPitch.pitchToggle.setSelected(BitFlags.hasFlag(mask, 2));
            rightEffect.updateButtonColors(effectManager, mask);
        }
    }

    @Override
    public final void onProgressChanged(AudioPlayer player, int positionMs, int playbackState) {
        if (player == leftPlayer) {
            leftWavePanel.updateTime(player, positionMs, playbackState);
        } else if (player == rightPlayer) {
            rightWavePanel.updateTime(player, positionMs, playbackState);
        }
    }

    @Override
    public final void onDestroy() {
        if (leftPlayer != null) {
            leftPlayer.listeners.removeListener(this);
            rightPlayer.listeners.removeListener(this);
            leftEffects.listeners.removeListener(this);
            rightEffects.listeners.removeListener(this);
            leftLoop.listeners.removeListener(this);
            rightLoop.listeners.removeListener(this);
            leftCues.listeners.remove(this);
            rightCues.listeners.remove(this);
            leftWaveform.activity = null;
            rightWaveform.activity = null;
            leftVisualizer.listeners.removeListener(this);
            rightVisualizer.listeners.removeListener(this);
            RecordHandler recorder = RecordManager.getInstance().getRecorder();
            if (recorder.listenerRef != null && recorder.listenerRef.get() == this) {
                recorder.setListener(null);
            }
        }
        super.onDestroy();
    }

    @Override
    public final void onRestart() {
        super.onRestart();
        if (leftPlayer != null && rightPlayer != null) {
            onProgressChanged(leftPlayer, leftPlayer.getPosition2(), leftPlayer.getState());
            onProgressChanged(rightPlayer, rightPlayer.getPosition2(), rightPlayer.getState());
        }
    }

    @Override
    public final void onResume() {
        super.onResume();
        PlayerManager playerManager = PlayerManager.getInstance();
        boolean[] needResume = playerManager.channelActive;
        for (int i = 0; i < playerManager.channels.length; i++) {
            if (needResume[i]) {
                playerManager.channels[i].resume();
                needResume[i] = false;
            }
        }
    }

    @Override
    public final void onStart() {
        super.onStart();
        leftVisualizer.setEnabled(true);
        rightVisualizer.setEnabled(true);
    }

    @Override
    public final void onStop() {
        // The visualizers are turned off before the base class stops the activity.
        leftVisualizer.setEnabled(false);
        rightVisualizer.setEnabled(false);
        super.onStop();
    }
}
