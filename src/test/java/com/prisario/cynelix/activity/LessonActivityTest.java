package com.prisario.cynelix.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import app.cynelix.model.SamplerManager;
import app.cynelix.sampler.NightGrooveGroup;
import app.sampler2.SamplerBankLoader;
import app.database2.TutorialDao;
import app.score.AppUtils;

import com.prisario.cynelix.entity.Tutorial;
import com.prisario.mix.AppLauncher;
import com.prisario.mix.TestAudio;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import java.util.List;
import java.util.concurrent.TimeUnit;

import dj.music.mix.audio.effect.mixer.R;

/**
 * Drum pad lessons of the built-in group: the list (from home's Beat Music) opens lesson 01, the
 * lesson is played by touching the pads it marks on the screen, the score screen shows the score,
 * and a passing score unlocks lesson 02, which the score screen's Next opens, while a failing one
 * leaves it locked.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LessonActivityTest {

    private static TutorialActivity openList(Intent open) throws Exception {
        TutorialActivity list = Robolectric.buildActivity(TutorialActivity.class, open).setup().get();
        assertTrue(TestAudio.waitUntil(() -> list.adapter.items != null, 10000));
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        return list;
    }

    /** Touches the view at its centre, which must lie on the screen, as a finger does. */
    private static void touch(Activity activity, View view) {
        View screen = activity.getWindow().getDecorView();
        int[] at = new int[2];
        view.getLocationInWindow(at);
        float x = at[0] + view.getWidth() / 2f;
        float y = at[1] + view.getHeight() / 2f;
        assertTrue("on screen at " + x + "," + y, view.isShown() && view.getHeight() > 0 && x < screen.getWidth() && y < screen.getHeight());
        long now = SystemClock.uptimeMillis();
        screen.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        screen.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, x, y, 0));
    }

    /** The lesson screen of the last run. */
    private static LessonActivity lesson;

    /** Plays the lesson at `position` of the list, touching the pads of `keys` 500 ms apart; returns the score screen's intent. */
    private static Intent play(TutorialActivity list, int position, int... keys) throws Exception {
        RecyclerView recycler = list.findViewById(R.id.recyclerview);
        TutorialActivity.TutorialViewHolder holder =
                (TutorialActivity.TutorialViewHolder) recycler.findViewHolderForAdapterPosition(position);
        holder.playButton.performClick();
        Intent open = shadowOf(list).getNextStartedActivity();
        LessonActivity lesson = Robolectric.buildActivity(LessonActivity.class, open).setup().get();
        LessonActivityTest.lesson = lesson;
        AppLauncher.save(lesson, 0);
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
            touch(lesson, lesson.padButtons[keys[i]]);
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

    /** A phone's window: the four rows of square pads take their width's height. */
    @Test
    @Config(qualifiers = "w360dp-h640dp")
    public void lessonScoresAndUnlocksTheNext() throws Exception {
        Activity home = AppLauncher.start();
        // An earlier test of the process may have left another group on the pads (the start
        // restores the saved one): the lessons here are the built-in group's.
        SamplerManager.getInstance().applyGroup(NightGrooveGroup.nightGroove,
                new SamplerBankLoader(RuntimeEnvironment.getApplication(), NightGrooveGroup.nightGroove).loadBank());
        TutorialDao.getInstance().getDatabase().delete("tutorial", null, null);
        TutorialDao.getInstance().closeDatabase();
        List<Tutorial> lessons = SamplerManager.getInstance().tutorials;

        // The lesson list is opened as a user does: home's Beat Music, then the pads' tutorial button.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        home.findViewById(R.id.card_beat_music).performClick();
        Activity pads = Robolectric.buildActivity(CyneLixActivity.class, AppLauncher.waitForNextScreen(home)).setup().get();
        pads.findViewById(R.id.tutorial).performClick();
        TutorialActivity list = openList(shadowOf(pads).getNextStartedActivity());
        assertEquals(2, lessons.get(0).getState());
        assertEquals(0, lessons.get(1).getState());
        // Lesson 01 asks for pads 1, 2, 3, 4 (key indices 0..3); a wrong pad (B) fails it.
        Intent failed = play(list, 0, 0, 10, 10, 10);
        assertTrue(failed.getFloatExtra("KEY_SCORE", -1) < 0.5f);
        assertEquals(-1, failed.getIntExtra("KEY_NEXT_INDEX", 0));
        list = openList(null);
        assertEquals(0, lessons.get(1).getState());

        Intent passed = play(list, 0, 0, 1, 2, 3);
        float score = passed.getFloatExtra("KEY_SCORE", -1);
        assertTrue("score " + score, score >= 0.5f);
        assertEquals(score, passed.getFloatExtra("KEY_BEST", -1), 0.0001f);
        assertEquals(1, passed.getIntExtra("KEY_NEXT_INDEX", -1));
        // The score screen's Next hands its result back to the lesson screen (the host's part:
        // Robolectric delivers no result by itself), which loads lesson 02.
        ScoreActivity scoreScreen = Robolectric.buildActivity(ScoreActivity.class, passed).setup().get();
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
        AppLauncher.save(scoreScreen, 0);
        touch(scoreScreen, scoreScreen.findViewById(R.id.next));
        ShadowLooper.idleMainLooper();
        assertTrue(scoreScreen.isFinishing());
        shadowOf(lesson).receiveResult(passed, shadowOf(scoreScreen).getResultCode(), shadowOf(scoreScreen).getResultIntent());
        assertEquals(1, lesson.controller.tutorialIndex);
        assertEquals(AppUtils.lessonTitle(lesson, 1), lesson.titleView.getText().toString());

        list = openList(null);
        assertEquals(1, lessons.get(0).getState());
        assertEquals(2, lessons.get(1).getState());
        assertEquals(score, lessons.get(0).getBest(), 0.0001f);
    }
}
