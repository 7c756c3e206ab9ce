/*
 * Starts the app from the launcher through AppLauncher and checks where it lands: the home screen,
 * with its five entries shown and its screenshot written. A second test checks the guide's page
 * indicator height on each page of an xxhdpi device, and it also starts the app first, so that the
 * first-start screens are already behind it.
 */
package com.prisario.mix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import androidx.recyclerview.widget.RecyclerView;

import com.prisario.guide.activity.GuideActivity;
import com.prisario.mix.activity.HomeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;

import dj.music.mix.audio.effect.mixer.R;
import pager.GuidePagerAdapter;

/** The app, opened from the launcher, reaches the home screen and shows its entries. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStartTest {

    @Test
    public void startReachesHomeScreen() throws Exception {
        // The start saves each screen as n-Name.png, counting from 1, so the file checked below is
        // there only if home is the fourth screen reached.
        Activity screen = AppLauncher.start();

        assertEquals(HomeActivity.class, screen.getClass());
        for (int entry : new int[]{R.id.card_dj_mixer, R.id.card_beat_music, R.id.card_beat_maker,
                R.id.card_ringtone_cutter, R.id.menu_setting}) {
            assertTrue(screen.findViewById(entry).isShown());
        }
        assertTrue(new File(AppLauncher.SCREENS, "4-HomeActivity.png").isFile());
    }

    /** On a phone's screen (density 3) the dots of every guide page are 4 dp in radius: 24 px tall. */
    @Test
    @Config(qualifiers = "xxhdpi")
    public void guideDotsKeepTheirSizeOnEveryPage() throws Exception {
        AppLauncher.start();
        GuideActivity guide = Robolectric.buildActivity(GuideActivity.class).setup().get();
        // Idling lays out the pager's pages, so each page's holder and its measured indicator can
        // be read.
        ShadowLooper.idleMainLooper();
        RecyclerView pages = (RecyclerView) guide.viewPager.getChildAt(0);
        for (int page = 0; page < guide.adapter.getItemCount(); page++) {
            GuidePagerAdapter.PageHolder holder = (GuidePagerAdapter.PageHolder) pages.findViewHolderForAdapterPosition(page);
            // A dot of 4 dp radius is 8 dp tall, and at density 3 that is 8 × 3 = 24 px.
            assertEquals("page " + page, 24, holder.indicator.getMeasuredHeight());
        }
    }
}
