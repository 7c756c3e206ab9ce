/*
 * Starts the app to its home screen, then taps each entry in turn and checks two things: the
 * started intent names the screen listed in the table, and that screen, built from the same
 * intent, stays open. The same home activity serves every tap, so each started intent is taken off
 * its queue before the next tap.
 */
package com.prisario.mix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.prisario.cynelix.activity.CyneLixActivity;
import com.prisario.mix.activity.ActivityMyRecording;
import com.prisario.mix.activity.MainActivity;
import com.prisario.mix.activity.RemoveAdsActivity;
import com.prisario.mix.activity.SettingActivity;
import com.prisario.ringtone.activity.AudioOutputActivity;
import com.prisario.ringtone.activity.AudioSelectActivity;
import com.prisario.zenmevia.activity.ZenmeViaActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

import dj.music.mix.audio.effect.mixer.R;

/** Each entry of the home screen opens its screen, and that screen comes up. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class HomeEntriesTest {

    @Test
    public void eachEntryOpensItsScreen() throws Exception {
        Activity home = AppLauncher.start();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions("android.permission.READ_MEDIA_AUDIO",
                "android.permission.READ_EXTERNAL_STORAGE", "android.permission.WRITE_EXTERNAL_STORAGE");
        // start() can return while its last screen still holds an intent it did not follow, such
        // as a system screen; taking that intent off keeps it from being read as the first entry's
        // screen.
        shadowOf(home).getNextStartedActivity();
        Object[][] entries = {
                {R.id.card_dj_mixer, MainActivity.class},
                {R.id.card_beat_music, CyneLixActivity.class},
                {R.id.card_beat_maker, ZenmeViaActivity.class},
                {R.id.card_ringtone_cutter, AudioSelectActivity.class},
                {R.id.item_dj_mixer, ActivityMyRecording.class},
                {R.id.item_ringtone, AudioOutputActivity.class},
                {R.id.menu_setting, SettingActivity.class},
                {R.id.menu_vip, RemoveAdsActivity.class},
        };
        for (Object[] entry : entries) {
            // Past the home screen's double-tap guard.
            ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
            home.findViewById((Integer) entry[0]).performClick();
            Intent next = AppLauncher.waitForNextScreen(home);
            shadowOf(home).getNextStartedActivity();
            assertEquals(((Class<?>) entry[1]).getName(), next.getComponent().getClassName());

            // Built from the very intent that home sent, so the screen gets whatever extras the
            // entry put on it.
            Activity screen = Robolectric.buildActivity(((Class<?>) entry[1]).asSubclass(Activity.class), next).setup().get();
            assertFalse(screen.isFinishing());
        }
    }
}
