package app.mixer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.view.View;

import com.bumptech.glide.manager.b_2;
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

import app.core.LocalPreference;
import app.db3.AudioDao;
import app.dialog3.AutoMixTimeDialog;
import app.effect.PlayerManager;
import app.events2.AudioPlaylistManager;
import dj.music.mix.audio.effect.mixer.R;
import player.AudioPlayer;

/** The auto mixer screen plays the decks' tracks and crossfades from one to the next. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AutoMixerTest {

    /**
     * The decks, mixer and recorder are the app's singletons: each test starts with new ones, as the app does.
     * The mixer queues the library's tracks after the decks' ones: the tracks and outputs that other
     * tests left in the app's database (their files gone) are taken out, so the decks' tracks are all it mixes.
     */
    @org.junit.Before
    public void newPlayers() {
        PlayerManager.instance = null;
        AudioDao.getInstance().deleteItems(AudioPlaylistManager.getInstance().getSortedItems(b_2.q(), true));
    }

    /** The clock starts again with each test but the settings' click guard keeps its last time: let it go. */
    @org.junit.After
    public void clearClickGuard() throws InterruptedException {
        app.util.CommonUtils.lastActionTime = 0L;
        AppLauncher.stopDecks();
    }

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

    @Test
    public void pauseHoldsCrossfadeAndResumeFinishesIt() throws Exception {
        AppLauncher.start();
        Application app = RuntimeEnvironment.getApplication();
        String[] titles = {"first", "second"};
        for (int deck = 0; deck < 2; deck++) {
            AudioItem item = new AudioItem();
            item.id = deck + 1;
            item.title = titles[deck];
            item.path = TestAudio.writeWav(new File(app.getFilesDir(), titles[deck] + ".wav"), 30_000).getPath();
            PlayerManager.getInstance().getChannel(deck).fxController.replaceItems(0, Collections.singletonList(item));
        }
        // A 10 s crossfade, as the settings store it.
        LocalPreference.getInstance().putInt(10_000, "auto_mix_transfer_duration");
        ActivityAutoMixer screen = Robolectric.buildActivity(ActivityAutoMixer.class).setup().get();
        AutoMixer mixer = screen.mixController;
        AudioPlayer first = mixer.player1;
        AudioPlayer second = mixer.player2;
        assertTrue("mixing", TestAudio.waitUntil(() -> mixer.translating && first.isPlaying() && second.isPlaying(), 10_000));

        // The screen's pause stops both players and holds the crossfade where it is.
        screen.playPauseButton.performClick();
        assertTrue("paused", TestAudio.waitUntil(() -> !first.isPlaying() && !second.isPlaying(), 5_000));
        float held = second.volume;
        ShadowLooper.idleMainLooper(30, TimeUnit.SECONDS);
        assertTrue(mixer.translating);
        assertEquals(held, second.volume, 0f);
        assertTrue(held > 0f && held < 1f);

        // Play resumes both and the crossfade goes on from there to the swap, within the time it had left.
        screen.playPauseButton.performClick();
        long resumed = android.os.SystemClock.uptimeMillis();
        assertTrue("resumed", TestAudio.waitUntil(() -> first.isPlaying() && second.isPlaying() || !mixer.translating, 5_000));
        assertTrue("mixed over", TestAudio.waitUntil(() -> !mixer.translating, 10_000));
        assertTrue(android.os.SystemClock.uptimeMillis() - resumed <= (long) ((1f - held) * 10_000) + 500);
        assertSame(second, mixer.currentPlayer);
        assertEquals(1f, second.volume, 0f);
        assertTrue("first paused", TestAudio.waitUntil(() -> !first.isPlaying() && second.isPlaying(), 5_000));
    }
}
