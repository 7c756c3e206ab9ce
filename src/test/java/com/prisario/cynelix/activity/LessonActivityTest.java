package com.prisario.cynelix.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import androidx.recyclerview.widget.RecyclerView;

import app.cynelix.model.SamplerManager;
import app.cynelix.sampler.NightGrooveGroup;
import app.sampler2.SamplerBankLoader;
import app.database2.TutorialDao;

import com.prisario.cynelix.entity.Tutorial;
import com.prisario.mix.AppLauncher;
import com.prisario.mix.TestAudio;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import java.util.List;
import java.util.concurrent.TimeUnit;

import dj.music.mix.audio.effect.mixer.R;

/**
 * Drum pad lessons of the built-in group: the list opens lesson 01, the lesson is played by
 * pressing the pads it marks, the score screen shows the score, and a passing score unlocks
 * lesson 02 while a failing one leaves it locked.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LessonActivityTest {

    private static TutorialActivity openList() throws Exception {
        TutorialActivity list = Robolectric.buildActivity(TutorialActivity.class).setup().get();
        assertTrue(TestAudio.waitUntil(() -> list.adapter.items != null, 10000));
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        return list;
    }

    /** Plays the lesson at `position` of the list, pressing `keys` 500 ms apart; returns the score screen's intent. */
    private static Intent play(TutorialActivity list, int position, int... keys) throws Exception {
        RecyclerView recycler = list.findViewById(R.id.recyclerview);
        TutorialActivity.TutorialViewHolder holder =
                (TutorialActivity.TutorialViewHolder) recycler.findViewHolderForAdapterPosition(position);
        holder.playButton.performClick();
        Intent open = shadowOf(list).getNextStartedActivity();
        LessonActivity lesson = Robolectric.buildActivity(LessonActivity.class, open).setup().get();
        lesson.findViewById(R.id.play).performClick();
        // The tracker times taps by the wall clock and is run by the looper's clock: the taps are
        // 500 ms of wall time apart, and the looper runs the attempt's time once they are done
        // (run between the taps, work that other tests left on it could delay them).
        long first = System.currentTimeMillis();
        for (int i = 0; i < keys.length; i++) {
            long wait = first + 500L * i - System.currentTimeMillis();
            if (wait > 0) {
                Thread.sleep(wait);
            }
            lesson.onPadButtonClick(lesson.padButtons[keys[i]]);
        }
        ShadowLooper.idleMainLooper(500L * keys.length, TimeUnit.MILLISECONDS);
        Intent[] score = new Intent[1];
        // The screen also asks for the notification permission; the score screen is what counts.
        assertTrue(TestAudio.waitUntil(() -> {
            Intent next = shadowOf(lesson).getNextStartedActivity();
            if (next != null && next.getComponent() != null
                    && ScoreActivity.class.getName().equals(next.getComponent().getClassName())) {
                score[0] = next;
            }
            return score[0] != null;
        }, 10000));
        return score[0];
    }

    @Test
    public void lessonScoresAndUnlocksTheNext() throws Exception {
        AppLauncher.start();
        // An earlier test of the process may have left another group on the pads (the start
        // restores the saved one): the lessons here are the built-in group's.
        SamplerManager.getInstance().applyGroup(NightGrooveGroup.nightGroove,
                new SamplerBankLoader(RuntimeEnvironment.getApplication(), NightGrooveGroup.nightGroove).loadBank());
        TutorialDao.getInstance().getDatabase().delete("tutorial", null, null);
        TutorialDao.getInstance().closeDatabase();
        List<Tutorial> lessons = SamplerManager.getInstance().tutorials;

        TutorialActivity list = openList();
        assertEquals(2, lessons.get(0).getState());
        assertEquals(0, lessons.get(1).getState());
        // Lesson 01 asks for pads 1, 2, 3, 4 (key indices 0..3); a wrong pad (B) fails it.
        Intent failed = play(list, 0, 0, 10, 10, 10);
        assertTrue(failed.getFloatExtra("KEY_SCORE", -1) < 0.5f);
        assertEquals(-1, failed.getIntExtra("KEY_NEXT_INDEX", 0));
        list = openList();
        assertEquals(0, lessons.get(1).getState());

        Intent passed = play(list, 0, 0, 1, 2, 3);
        float score = passed.getFloatExtra("KEY_SCORE", -1);
        assertTrue("score " + score, score >= 0.5f);
        assertEquals(score, passed.getFloatExtra("KEY_BEST", -1), 0.0001f);
        assertEquals(1, passed.getIntExtra("KEY_NEXT_INDEX", -1));
        ScoreActivity scoreScreen = Robolectric.buildActivity(ScoreActivity.class, passed).setup().get();
        assertNotNull(scoreScreen.findViewById(R.id.next));
        assertEquals(android.view.View.VISIBLE, scoreScreen.findViewById(R.id.next).getVisibility());

        list = openList();
        assertEquals(1, lessons.get(0).getState());
        assertEquals(2, lessons.get(1).getState());
        assertEquals(score, lessons.get(0).getBest(), 0.0001f);
    }
}
