package com.prisario.mix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.prisario.mix.activity.HomeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;

import dj.music.mix.audio.effect.mixer.R;

/** The app, opened from the launcher, reaches the home screen and shows its entries. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStartTest {

    @Test
    public void startReachesHomeScreen() throws Exception {
        Activity screen = AppLauncher.start();

        assertEquals(HomeActivity.class, screen.getClass());
        for (int entry : new int[]{R.id.card_dj_mixer, R.id.card_beat_music, R.id.card_beat_maker,
                R.id.card_ringtone_cutter, R.id.menu_setting}) {
            assertTrue(screen.findViewById(entry).isShown());
        }
        assertTrue(new File(AppLauncher.SCREENS, "4-HomeActivity.png").isFile());
    }
}
