package com.prisario.zenmevia.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import app.audio.ZenmeViaEngine;
import app.beat.db.TutorialDao;
import app.util.CommonUtils;

import com.prisario.mix.AppLauncher;
import com.prisario.mix.TestAudio;
import com.prisario.zenmevia.entity.Tutorial;
import com.prisario.zenmevia.view.LessonBeatItem;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowLooper;

import java.util.List;
import java.util.concurrent.TimeUnit;

import dj.music.mix.audio.effect.mixer.R;

/**
 * Beat maker lessons of the default project: the list opens lesson 1, the run offers one pad per
 * channel, and the score is saved where the list reads it, a pass opening lesson 2.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class BeatLessonActivityTest {

    private static BeatTutorialActivity openList() throws Exception {
        BeatTutorialActivity list = Robolectric.buildActivity(BeatTutorialActivity.class).setup().get();
        assertTrue(TestAudio.waitUntil(() -> list.lessonAdapter.lessons != null, 10000));
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        return list;
    }

    /** Runs lesson 1 from the list, tapping each offered pad when tap is set; returns the score screen's intent. */
    private static Intent play(BeatTutorialActivity list, boolean tap) throws Exception {
        RecyclerView recycler = list.findViewById(R.id.recyclerview);
        recycler.findViewHolderForAdapterPosition(0).itemView.performClick();
        // Taken off the list's queue, so that a later run sees its own click's screen.
        AppLauncher.waitForNextScreen(list);
        Intent open = shadowOf(list).getNextStartedActivity();
        assertEquals(BeatLessonActivity.class.getName(), open.getComponent().getClassName());
        BeatLessonActivity lesson = Robolectric.buildActivity(BeatLessonActivity.class, open).setup().get();
        shadowOf(lesson).clearNextStartedActivities(); // the notification permission request
        lesson.findViewById(R.id.start).performClick();
        // Each beat's pad waits one bar (2000 ms at the project's 120 bpm) and pulses meanwhile:
        // with the host's frames paused, the pulse keeps to the looper's clock as on a device
        // (else a frame request runs the whole animation at once, moving the clock past the beat).
        ShadowChoreographer.setPaused(true);
        for (int step = 0; step < 300 && shadowOf(lesson).peekNextStartedActivity() == null; step++) {
            for (LessonBeatItem[] row : lesson.beatItems) {
                for (LessonBeatItem pad : row) {
                    if (tap && pad.getSate() == 1) {
                        pad.performClick();
                    }
                }
            }
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        }
        Intent score = shadowOf(lesson).getNextStartedActivity();
        assertEquals(BeatScoreActivity.class.getName(), score.getComponent().getClassName());
        return score;
    }

    /** The score screen that the lesson ends on; it offers the next lesson only after a pass. */
    private static BeatScoreActivity scoreScreen(Intent score) {
        return Robolectric.buildActivity(BeatScoreActivity.class, score).setup().get();
    }

    @Test
    public void scoreIsSavedAndOnlyAPassOpensTheNextLesson() throws Exception {
        AppLauncher.start();
        TutorialDao.getInstance().getDatabase().delete("tutorial", null, null);
        TutorialDao.getInstance().release();
        List<Tutorial> lessons = ZenmeViaEngine.getInstance().tutorials;

        BeatTutorialActivity list = openList();
        assertEquals(2, lessons.get(0).getState());
        assertEquals(0, lessons.get(1).getState());
        Intent missed = play(list, false);
        assertEquals(0.0f, missed.getFloatExtra("KEY_SCORE", -1), 0.0f);
        assertEquals(-1, missed.getIntExtra("KEY_NEXT_INDEX", 0));
        assertEquals(View.GONE, scoreScreen(missed).findViewById(R.id.next).getVisibility());
        openList();
        assertEquals(0, lessons.get(1).getState());

        Intent passed = play(list, true);
        assertEquals(1.0f, passed.getFloatExtra("KEY_SCORE", -1), 0.0f);
        assertEquals(1, passed.getIntExtra("KEY_NEXT_INDEX", -1));
        assertEquals(View.VISIBLE, scoreScreen(passed).findViewById(R.id.next).getVisibility());
        openList();
        assertEquals(1, lessons.get(0).getState());
        assertEquals(2, lessons.get(1).getState());
        assertEquals(1.0f, lessons.get(0).getBest(), 0.0f);
    }

    /** Later tests in this JVM run on a new app clock: a click time of this one must not hold them back. */
    @After
    public void forgetLastClick() {
        CommonUtils.lastActionTime = 0L;
    }
}
