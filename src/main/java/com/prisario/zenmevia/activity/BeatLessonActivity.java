/*
 * Full-screen lesson screen that binds the engine's shared lesson controller to six visualizers
 * and a six-by-eight grid of beat items. onViewCreated picks the lesson from the launch intent,
 * colours every view from the current theme and registers the activity as the controller's
 * listener, which onDestroy clears. Tapping a beat item plays or stops that beat on its channel,
 * and tapping the start button resets the controller's timer and starts the first queued track.
 * onResume and onStop switch the visualizer effects on and off. Back press stops every channel
 * player and clears the queued tracks.
 */
package com.prisario.zenmevia.activity;

import app.audio.effects.VisualizerEffect;
import app.audio.BassAudioPlayer;
import app.audio.ZenmeViaEngine;
import app.audio.StopTask;
import app.audio.ThemeManager;
import lesson.LessonChannel;
import lesson.LessonController;
import lesson.LessonTimer;
import lesson.LessonTrack;
import app.preset.ThemePresets;
import app.score.AppUtils;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;

import androidx.appcompat.widget.Toolbar;
import androidx.appcompat.widget.j_2;

import com.prisario.zenmevia.activity.base.BaseBeatActivity;
import com.prisario.zenmevia.entity.Theme;
import com.prisario.zenmevia.view.LessonBeatItem;
import com.prisario.zenmevia.view.VisualizerView;

import dj.music.mix.audio.effect.mixer.R;

import java.util.ArrayList;

public class BeatLessonActivity extends BaseBeatActivity implements View.OnClickListener {
    public static final int DEFAULT_INDEX = 0;

    public Toolbar toolbar;
    /**
     * One view per channel; the index matches the channel index and the theme colour index.
     */
    public final VisualizerView[] visualizers = new VisualizerView[6];
    /**
     * Rows are channels and columns are audio indices; each item stores both so onClick can map a
     * tap back to playBeat.
     */
    public final LessonBeatItem[][] beatItems = new LessonBeatItem[6][8];
    public View startLayout;

    //engine
    public LessonController lessonController;

    @Override
    public final boolean isFullScreen() {
        return true;
    }

    @Override
    public final int getLayoutId() {
        return R.layout.activity_beat_lesson;
    }

    /**
     * Request code 11112 is the one TorraDexActivity.start uses. A returned KEY_INDEX switches
     * the lesson, where an absent extra passes -1. A cancel or missing data stops the controller
     * instead.
     */
    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 11112) {
            if (lessonController != null) {
                if (resultCode == Activity.RESULT_OK && data != null) {
                    lessonController.setLesson(data.getIntExtra("KEY_INDEX", -1));
                } else {
                    lessonController.stop();
                }
            }
        }
    }

    @Override
    public final void onBackPressed() {
        if (lessonController != null) {
            // State goes back to 0, each player gets a StopTask on its own task queue, then the
            // timer queue and its pending callback are cleared along with the controller's tracks.
            lessonController.state = 0;
            for (LessonChannel channel : lessonController.channels) {
                BassAudioPlayer player = channel.player;
                // Going through the task queue puts the stop after any task already queued on that
                // player.
                player.taskQueue.execute(new StopTask(player));
            }
            LessonTimer timer = lessonController.timer;
            timer.tracks.clear();
            timer.handler.removeCallbacks(timer);
            lessonController.tracks.clear();
        }
        super.onBackPressed();
    }

    @Override
    public final void onStop() {
        if (lessonController != null) {
            // Effects are disabled here and re-enabled in onResume, so they run only while the
            // screen is between those two calls.
            for (VisualizerEffect effect : lessonController.effects) {
                effect.setEnabled(false);
            }
            lessonController.stop();
        }
        super.onStop();
    }

    @Override
    public final void onResume() {
        if (lessonController != null) {
            for (VisualizerEffect effect : lessonController.effects) {
                effect.setEnabled(true);
            }
        }
        super.onResume();
    }

    @Override
    public final void onDestroy() {
        // Reads the controller from the engine rather than the field; it is the same shared
        // instance, so the listener set in onViewCreated is cleared.
        ZenmeViaEngine.getInstance().lessonController.listener = null;
        super.onDestroy();
    }

    @Override
    public final void onViewCreated(View view, Bundle savedInstanceState) {
        lessonController = ZenmeViaEngine.getInstance().lessonController;
        // Only a fresh launch sets a lesson, defaulting to DEFAULT_INDEX; a recreated activity
        // stops the controller instead.
        if (savedInstanceState == null) {
            Intent intent = getIntent();
            int index = intent != null ? intent.getIntExtra("KEY_INDEX", DEFAULT_INDEX) : DEFAULT_INDEX;
            lessonController.setLesson(index);
        } else {
            lessonController.stop();
        }
        toolbar = view.findViewById(R.id.toolbar);
        toolbar.setNavigationIcon(R.drawable.vector_back_beat_maker);
        toolbar.setTitle(AppUtils.lessonTitle(this, lessonController.lessonIndex));
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Toolbar navigation goes through onBackPressed so the same stop-and-clear runs.
                BeatLessonActivity.this.onBackPressed();
            }
        });
        View visualizerGroup = view.findViewById(R.id.visualizer_group);
        visualizers[0] = visualizerGroup.findViewById(R.id.visualizer_0);
        visualizers[1] = visualizerGroup.findViewById(R.id.visualizer_1);
        visualizers[2] = visualizerGroup.findViewById(R.id.visualizer_2);
        visualizers[3] = visualizerGroup.findViewById(R.id.visualizer_3);
        visualizers[4] = visualizerGroup.findViewById(R.id.visualizer_4);
        visualizers[5] = visualizerGroup.findViewById(R.id.visualizer_5);

        View beatsLayout = view.findViewById(R.id.beats_layout);
        j_2.g(beatItems, beatsLayout);
        startLayout = view.findViewById(R.id.start_layout);
        View startBtn = startLayout.findViewById(R.id.start);
        startBtn.setOnClickListener(this);

        LessonChannel[] channels = lessonController.channels;
        Theme theme = ThemeManager.getInstance().theme;
        if (theme == null) {
            theme = ThemePresets.defaultTheme;
        }
        for (int i = 0; i < visualizers.length; i++) {
            visualizers[i].setProgressColor(theme.getColor(i));
        }
        // channels[i] is read for each of the six rows, so the controller must hold at least six
        // channels.
        for (int i = 0; i < beatItems.length; i++) {
            LessonBeatItem[] items = beatItems[i];
            LessonChannel channel = channels[i];
            // Each row uses its channel's theme colour, the same index as its visualizer, and
            // every item shows the channel title and starts idle.
            int rgb = theme.getColor(i);
            for (int j = 0; j < items.length; j++) {
                LessonBeatItem item = items[j];
                item.channelIndex = i;
                item.audioIndex = j;
                item.setChannelColor(rgb);
                item.setTitle(channel.title);
                item.setStateIdle();
                item.setOnClickListener(this);
            }
        }
        // Registered only after every view is bound.
        lessonController.listener = this;
    }

    @Override
    public void onClick(View v) {
        // Beat items and the start button share this handler; any view that is not a
        // LessonBeatItem is handled as the start button.
        if (v instanceof LessonBeatItem) {
            LessonBeatItem item = (LessonBeatItem) v;
            // Only items in state 1 react. The other items in the row are set idle, so after a tap
            // at most one item in that row is done.
            if (item.getSate() == 1) {
                // The modulo keeps the row index within the six rows; channel indices 0–5 pass
                // through unchanged.
                LessonBeatItem[] items = beatItems[item.getChannelIndex() % beatItems.length];
                for (LessonBeatItem lessonBeatItem : items) {
                    if (item != lessonBeatItem) {
                        lessonBeatItem.setStateIdle();
                    }
                }
                // A highlighted item plays its beat and marks the channel's visualizer playing;
                // otherwise the beat and visualizer are stopped.
                if (item.highlighted) {
                    item.setStateDone();
                    lessonController.playBeat(item.getChannelIndex(), item.getAudioIndex(), true);
                    visualizers[item.getChannelIndex()].setPlaying(true);
                } else {
                    item.setStateIdle();
                    lessonController.playBeat(item.getChannelIndex(), item.getAudioIndex(), false);
                    visualizers[item.getChannelIndex()].setPlaying(false);
                }
            }
            return;
        }
        LessonController controller = lessonController;
        // Acts only when the controller is not already in state 1, so repeated taps during a run
        // do nothing.
        if (controller.state != 1) {
            controller.state = 1;
            ArrayList<LessonTrack> tracks = controller.tracks;
            LessonTimer timer = controller.timer;
            ArrayList<LessonTrack> queue = timer.tracks;
            queue.clear();
            // The timer gets its own copy of the track list; totalBeats sums every track's beats,
            // so tracks of 8 and 16 beats give 32.
            queue.addAll(tracks);
            timer.totalBeats = 0;
            for (LessonTrack track : tracks) {
                timer.totalBeats += track.beats.length;
                // Hit records of every track are cleared so the new run counts from zero.
                track.hits.clear();
            }
            timer.trackIndex = 0;
            timer.beatIndex = 0;
            timer.hitCount = 0;
            timer.missCount = 0;
            Handler handler = timer.handler;
            // Any pending timer callback is removed first so an earlier post cannot fire into the
            // new run.
            handler.removeCallbacks(timer);
            if (!queue.isEmpty()) {
                LessonTrack first = queue.get(0);
                // The start time is taken just before the first track starts, and startTrack runs
                // only if the timer has an owning controller.
                timer.startTime = System.currentTimeMillis();
                LessonController owner = timer.controller;
                if (owner != null) {
                    owner.startTrack(first);
                }
            } else {
                // no tracks queued: run the timer after 5 seconds
                handler.removeCallbacks(timer);
                handler.postDelayed(timer, 5000L);
            }
            // Reports the new state, which is 1 at this point.
            controller.onStateChanged(controller.state);
        }
    }
}
