/*
 * Builds a crossfader bar inside a bare activity and steps it through thumb positions and deck
 * play states, checking that its arrow animator exists only at 0 with the right deck alone
 * playing, or at the maximum with the left deck alone playing.
 */
package com.prisario.mix.view;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.app.Activity;
import android.app.Application;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The crossfader's arrow animates only while one deck alone plays and the thumb sits at its end. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class CrossFadeSeekBarTest {

    @Test
    public void arrowAnimatesOnlyWhileOneDeckPlaysAtItsEnd() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        CrossFadeSeekBar bar = new CrossFadeSeekBar(activity, null);
        activity.setContentView(bar);

        bar.applyProgress(0, true);
        bar.setRightPlaying(true);
        assertNotNull(bar.animator2);

        // Both decks playing drops the animator even though the thumb still sits at 0.
        bar.setLeftPlaying(true);
        assertNull(bar.animator2);

        bar.setLeftPlaying(false);
        // Mid-range, one deck alone playing still gets no animator.
        bar.applyProgress(bar.getMax() / 2, true);
        assertNull(bar.animator2);

        bar.applyProgress(bar.getMax(), true);
        // At the maximum, the right deck alone gives none; switching to the left deck alone brings
        // the animator back.
        assertNull(bar.animator2);
        bar.setRightPlaying(false);
        bar.setLeftPlaying(true);
        assertNotNull(bar.animator2);
    }
}
