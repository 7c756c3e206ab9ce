package app.mixer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.view.View;

import com.prisario.mix.AppLauncher;
import com.prisario.mix.TestAudio;
import com.prisario.mix.activity.ActivityAutoMixer;
import com.prisario.mix.activity.ActivityAutoMixerSetting;
import com.prisario.mix.data.AudioItem;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.util.Collections;
import java.util.concurrent.TimeUnit;

import app.dialog3.AutoMixTimeDialog;
import app.effect.PlayerManager;
import dj.music.mix.audio.effect.mixer.R;
import player.AudioPlayer;

/** The auto mixer screen plays the decks' tracks and crossfades from one to the next. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AutoMixerTest {

    @Test
    public void mixCrossfadesToNextTrack() throws Exception {
        AppLauncher.start();
        Application app = RuntimeEnvironment.getApplication();
        // Settings: the crossfade is set to its shortest, 1 s, through the time dialog.
        ActivityAutoMixerSetting settings = Robolectric.buildActivity(ActivityAutoMixerSetting.class).setup().get();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        settings.transferDurationItem.performClick();
        ShadowLooper.idleMainLooper();
        AutoMixTimeDialog dialog = (AutoMixTimeDialog) settings.getSupportFragmentManager().getFragments().get(0);
        dialog.seekBar.setProgress(0);
        dialog.getView().findViewById(R.id.dialog_button_ok).performClick();

        // The two decks hold the tracks that the mixer's queue starts from.
        String[] titles = {"first", "second"};
        for (int deck = 0; deck < 2; deck++) {
            AudioItem item = new AudioItem();
            item.id = deck + 1;
            item.title = titles[deck];
            item.path = TestAudio.writeWav(new File(app.getFilesDir(), titles[deck] + ".wav"), 5_000).getPath();
            PlayerManager.getInstance().getChannel(deck).fxController.replaceItems(0, Collections.singletonList(item));
        }

        ActivityAutoMixer screen = Robolectric.buildActivity(ActivityAutoMixer.class).setup().get();
        AutoMixer mixer = screen.mixController;
        assertEquals(1000, mixer.transferDuration);
        AudioPlayer first = mixer.player1;
        AudioPlayer second = mixer.player2;
        // The first track plays on the first player; within the end time of its end the second is
        // loaded on the other player and faded in over 1 s, after which the players swap.
        assertTrue("mixed over", TestAudio.waitUntil(() -> mixer.currentPlayer == second && !mixer.translating
                && second.isPlaying() && !first.isPlaying(), 10_000));
        assertSame(first, mixer.nextPlayer);
        assertEquals("first", first.currentItem.title);
        assertEquals("second", second.currentItem.title);
        assertEquals(1f, second.volume, 0f);
        assertEquals(0f, first.volume, 0f);
        // The screen was told: the second track is the current one and no mix is shown.
        assertEquals("second", screen.mixAudioTitle1.getText().toString());
        assertEquals(View.GONE, screen.mixAudioTitle2.getVisibility());
        assertEquals(View.VISIBLE, screen.startTranslationButton.getVisibility());
    }
}
