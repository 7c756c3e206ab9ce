package lesson;

import android.animation.ValueAnimator;
import android.content.ContentValues;
import android.content.Intent;
import android.view.View;

import app.audio.AudioChannel;
import app.audio.StopTask;
import app.audio.ZenmeViaEngine;
import app.audio.effects.VisualizerEffect;
import app.beat.db.TutorialDao;
import app.score.AppUtils;
import app.util3.LogUtils;

import com.prisario.zenmevia.activity.BeatLessonActivity;
import com.prisario.zenmevia.activity.BeatScoreActivity;
import com.prisario.zenmevia.entity.SamplerItem;
import com.prisario.zenmevia.entity.Tutorial;
import com.prisario.zenmevia.view.LessonBeatItem;
import com.prisario.zenmevia.view.VisualizerView;

import java.util.ArrayList;

/**
 * Runs a beat lesson on the engine's current project: six channels with their own players, the
 * lesson's tracks and the timer that walks through them. state is 0 (idle), 1 (running) or 2
 * (finished). The views are those of the attached BeatLessonActivity (listener).
 */
public final class LessonController {
    public final ZenmeViaEngine engine;
    public final LessonChannel[] channels = new LessonChannel[6];
    public final ArrayList<VisualizerEffect> effects = new ArrayList<>(6);
    public final ArrayList<LessonTrack> tracks = new ArrayList<>();
    public final LessonTimer timer = new LessonTimer(this);
    public BeatLessonActivity listener;
    public int lessonIndex;
    public int state;

    public LessonController(ZenmeViaEngine engine) {
        this.engine = engine;
        for (int i = 0; i < channels.length; i++) {
            LessonChannel channel = new LessonChannel(i);
            channels[i] = channel;
            // Effect 103 is each player's VisualizerEffect, as in the engine's tracks.
            VisualizerEffect effect = (VisualizerEffect) channel.player.effects.getEffect(103);
            // The effect passes its buffer size, not the channel, so each listener keeps its index.
            final int index = i;
            effect.listeners.addListener((size, spectrum) -> onSpectrum(index, spectrum));
            effects.add(effect);
        }
    }

    /**
     * Stops any run and loads lesson index on the engine's project: channel titles from its
     * tracks, and for each channel with pads one track. The lesson data holds no steps, so lesson
     * n asks for pad (n + i) of channel i, one bar long at the project's tempo. A negative index
     * keeps the current lesson.
     */
    public final void setLesson(int index) {
        stop();
        if (index < 0) {
            return;
        }
        lessonIndex = index;
        tracks.clear();
        int duration = (int) (240000.0f / engine.bpm);
        for (int i = 0; i < channels.length && i < engine.tracks.length; i++) {
            AudioChannel track = engine.tracks[i];
            channels[i].title = track.filePath;
            int size = track.items.size();
            if (size > 0) {
                tracks.add(new LessonTrack(i, new int[]{(index + i) % size}, duration));
            }
        }
        BeatLessonActivity activity = listener;
        if (activity != null) {
            activity.toolbar.setTitle(AppUtils.lessonTitle(activity, lessonIndex));
            for (int i = 0; i < activity.beatItems.length && i < channels.length; i++) {
                for (LessonBeatItem item : activity.beatItems[i]) {
                    item.setTitle(channels[i].title);
                    item.setStateIdle();
                }
            }
        }
    }

    /**
     * Ends a run: the timer's posts are dropped, every player stops, the pads go idle and state
     * returns to 0.
     */
    public final void stop() {
        state = 0;
        timer.handler.removeCallbacks(timer);
        for (LessonChannel channel : channels) {
            channel.player.taskQueue.execute(new StopTask(channel.player));
        }
        BeatLessonActivity activity = listener;
        if (activity != null) {
            for (LessonBeatItem[] items : activity.beatItems) {
                for (LessonBeatItem item : items) {
                    item.setStateIdle();
                }
            }
            for (VisualizerView view : activity.visualizers) {
                view.setPlaying(false);
            }
        }
        onStateChanged(state);
    }

    /**
     * A tapped pad sounds (looping) on its channel, or its channel stops when play is false. In a
     * run, tapping the pad the current beat asks for counts as a hit.
     */
    public final void playBeat(int channelIndex, int audioIndex, boolean play) {
        LessonChannel channel = channels[channelIndex];
        if (play) {
            ArrayList items = engine.tracks[channelIndex].items;
            if (audioIndex >= 0 && audioIndex < items.size()) {
                SamplerItem item = (SamplerItem) items.get(audioIndex);
                channel.player.loadAudio(item.getPath(), true);
            }
            LessonTrack track = timer.currentTrack();
            int beat = timer.beatIndex;
            if (state == 1 && track != null && track.channel == channelIndex
                    && beat < track.beats.length && track.beats[beat] == audioIndex
                    && !track.hits.contains(beat)) {
                track.hits.add(beat);
                timer.hitCount++;
            }
        } else {
            channel.player.taskQueue.execute(new StopTask(channel.player));
        }
    }

    /**
     * Offers the track's pad for the timer's current beat and runs the timer when its time is up.
     */
    public final void startTrack(LessonTrack track) {
        BeatLessonActivity activity = listener;
        int beat = timer.beatIndex;
        if (activity != null && beat < track.beats.length) {
            activity.beatItems[track.channel][track.beats[beat]].setStateWaiting(track.duration);
        }
        timer.handler.removeCallbacks(timer);
        timer.handler.postDelayed(timer, track.duration);
    }

    /**
     * A pad still waiting when its beat is over goes back to idle.
     */
    public final void endBeat(LessonTrack track, int beat) {
        BeatLessonActivity activity = listener;
        if (activity != null && beat < track.beats.length) {
            LessonBeatItem item = activity.beatItems[track.channel][track.beats[beat]];
            if (item.getSate() == 1) {
                item.setStateIdle();
            }
        }
    }

    /**
     * After the last beat: the score is the share of beats hit. It is kept as the lesson's last
     * (and best, when higher) and saved in the lesson's row of the tutorial table, where
     * BeatTutorialActivity reads scores and unlocks. A locked next lesson opens, by a row of its
     * own, once the score passes half; only an open one is offered as next. The score is shown by
     * BeatScoreActivity, whose answer comes back to the activity under request code 11112.
     */
    public final void finish() {
        state = 2;
        onStateChanged(state);
        float score = timer.totalBeats > 0 ? (float) timer.hitCount / timer.totalBeats : 0.0f;
        float best = score;
        Tutorial next = null;
        for (Tutorial tutorial : engine.tutorials) {
            if (tutorial.getIndex() == lessonIndex) {
                tutorial.setLast(score);
                best = Math.max(tutorial.getBest(), score);
                tutorial.setBest(best);
            } else if (tutorial.getIndex() == lessonIndex + 1) {
                next = tutorial;
            }
        }
        long samplerId = engine.getProject().getSamplerId();
        saveScore(samplerId, lessonIndex, score, best);
        int nextIndex = -1;
        if (next != null && next.getState() == 0 && AppUtils.isAboveHalf(score)) {
            TutorialDao.getInstance().saveTutorial(samplerId, next.getIndex(), 0.0f, 0.0f);
            next.setState(2);
        }
        if (next != null && next.getState() != 0) {
            nextIndex = next.getIndex();
        }
        BeatLessonActivity activity = listener;
        if (activity != null) {
            Intent intent = new Intent(activity, BeatScoreActivity.class);
            intent.putExtra("KEY_SCORE", score);
            intent.putExtra("KEY_BEST", best);
            intent.putExtra("KEY_CURRENT_INDEX", lessonIndex);
            intent.putExtra("KEY_NEXT_INDEX", nextIndex);
            activity.startActivityForResult(intent, 11112);
        }
    }

    /**
     * The tutorial table holds one row a lesson (unique s_id and t_index): an attempt updates it,
     * the first one inserts it.
     */
    private static void saveScore(long samplerId, int index, float last, float best) {
        TutorialDao dao = TutorialDao.getInstance();
        ContentValues values = new ContentValues();
        values.put("last", last);
        values.put("best", best);
        int updated = 0;
        try {
            updated = dao.getDatabase().update("tutorial", values, "s_id = ? and t_index = ?",
                    new String[]{String.valueOf(samplerId), String.valueOf(index)});
        } catch (Exception e) {
            boolean debug = LogUtils.DEBUG;
        } finally {
            dao.release();
        }
        if (updated == 0) {
            dao.saveTutorial(samplerId, index, last, best);
        }
    }

    /**
     * The start button shows only while no run is going on.
     */
    public final void onStateChanged(int state) {
        BeatLessonActivity activity = listener;
        if (activity != null && activity.startLayout != null) {
            activity.startLayout.setVisibility(state == 1 ? View.GONE : View.VISIBLE);
        }
    }

    /**
     * The level of channel trackIndex moves its visualizer, as the engine does for its tracks.
     */
    public final void onSpectrum(int trackIndex, float[] spectrum) {
        BeatLessonActivity activity = listener;
        if (activity == null || trackIndex < 0 || trackIndex >= activity.visualizers.length) {
            return;
        }
        VisualizerView view = activity.visualizers[trackIndex];
        ValueAnimator animator = view.animator;
        if (animator.isRunning()) {
            animator.cancel();
        }
        animator.setFloatValues(view.currentValue, spectrum[0]);
        animator.start();
    }
}
