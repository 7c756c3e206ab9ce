package com.prisario.mix.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.prisario.mix.AppLauncher;
import com.prisario.mix.TestAudio;
import com.prisario.mix.data.AudioItem;
import com.un4seen.bass.BASS;
import com.un4seen.bass.BASS_FX;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.util.Collections;

import app.audio.effects.AutoWahEffect;
import app.audio.effects.BiquadFilterEffect;
import app.audio.effects.EchoEffect;
import app.audio.effects.PanVolumeEffect;
import app.audio.effects.ParametricEqEffect;
import app.effect.AudioPlayer;
import app.effect.ui.EqualizerPanel;
import app.effect.ui.FxPanel;
import app.effect.PlayerManager;
import dj.music.mix.audio.effect.mixer.R;

/** The mixer screen's left deck: a track is loaded and played; its tempo, EQ and FX are set from the screen's controls. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MainActivityDeckTest {

    /** The decks, mixer and recorder are the app's singletons: each test starts with new ones, as the app does. */
    @org.junit.Before
    public void newPlayers() {
        PlayerManager.instance = null;
    }

    @org.junit.After
    public void stopDecks() throws InterruptedException {
        AppLauncher.stopDecks();
    }

    @Test
    public void deckPlaysTrackWithTempoAndFx() throws Exception {
        AppLauncher.start();
        File wav = TestAudio.writeWav(new File(RuntimeEnvironment.getApplication().getFilesDir(), "deck.wav"), 10_000);
        MainActivity main = Robolectric.buildActivity(MainActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), MainActivity.class)).setup().get();
        AudioPlayer deck = main.leftPlayer;

        // The library's "play" entry puts the track on the deck's queue, which loads and starts it.
        AudioItem item = new AudioItem();
        item.id = 1;
        item.title = "deck";
        item.path = wav.getPath();
        deck.fxController.replaceItems(0, Collections.singletonList(item));
        // A queue that an earlier test left may still be playing while the new track loads.
        assertTrue("deck plays", TestAudio.waitUntil(() -> deck.currentItem != null && wav.getPath().equals(deck.currentItem.path)
                && deck.isPlaying() && BASS.BASS_ChannelGetLength(deck.engine.player.streamHandle, 0) == 10_000 * 441 / 10 * 4, 10_000));
        int channel = deck.engine.player.streamHandle;
        assertEquals(BASS.BASS_ACTIVE_PLAYING, BASS.BASS_ChannelIsActive(channel));
        assertEquals(10_000 * 441 / 10 * 4, BASS.BASS_ChannelGetLength(channel, 0));
        assertEquals(10_000, deck.getPosition2());

        // Pitch panel: the tempo bar at three quarters speeds the channel up.
        main.leftPitch.onProgressChanged(main.leftPitch.pitchSeekBar, main.leftPitch.pitchSeekBar.getMax() * 3 / 4, true);
        float tempo = (PanVolumeEffect.rightGain(0.75f) - 1f) * 100f;
        BASS.FloatValue value = new BASS.FloatValue();
        assertTrue("tempo set", TestAudio.waitUntil(() -> BASS.BASS_ChannelGetAttribute(channel, BASS_FX.BASS_ATTRIB_TEMPO, value)
                && Math.abs(value.value - tempo) < 0.01f && tempo > 0, 5_000));

        // EQ panel: the filter knob (effect 2) puts a filter on the channel, the low knob (effect 1)
        // the three-band EQ.
        main.leftEffect.eqButton.performClick();
        EqualizerPanel eq = main.leftEffect.eqPanel;
        eq.onProgressChanged(eq.bandSeekBar4, eq.bandSeekBar4.getMax() / 4, true);
        eq.onProgressChanged(eq.bandSeekBar3, eq.bandSeekBar3.getMax(), true);
        BiquadFilterEffect filter = deck.effectManager.getEffect(2);
        ParametricEqEffect bands = deck.effectManager.getEffect(1);
        assertTrue("filter and EQ on the channel", TestAudio.waitUntil(() -> filter.filter.handle != 0
                && BASS.BASS_FXGetParameters(filter.filter.handle, new BASS_FX.BASS_BFX_BQF())
                && bands.bands.get(0).handle != 0 && bands.bands.get(0).params.fGain == 12, 5_000));

        // FX panel: the lock turns the selected effect (auto wah) on; "next" moves the FX to echo.
        main.leftEffect.fxButton.performClick();
        FxPanel fx = main.leftEffect.fxPanel;
        fx.lockButton.performClick();
        AutoWahEffect wah = deck.effectManager.getEffect(5);
        EchoEffect echo = deck.effectManager.getEffect(6);
        assertTrue("auto wah on the channel", TestAudio.waitUntil(() -> wah.params.handle != 0
                && BASS.BASS_FXGetParameters(wah.params.handle, new BASS_FX.BASS_BFX_AUTOWAH()), 5_000));
        fx.view.findViewById(R.id.fx_next).performClick();
        assertTrue("echo replaces auto wah", TestAudio.waitUntil(() -> echo.params.handle != 0 && wah.params.handle == 0
                && BASS.BASS_FXGetParameters(echo.params.handle, new BASS_FX.BASS_BFX_ECHO4()), 5_000));

        // The deck's play button pauses the channel.
        main.leftDeck.playPauseButton.performClick();
        assertTrue("paused", TestAudio.waitUntil(() -> BASS.BASS_ChannelIsActive(channel) == BASS.BASS_ACTIVE_PAUSED, 5_000));
    }

    @Test
    public void deckMovesOnAfterUnreadableAndEndedTracks() throws Exception {
        AppLauncher.start();
        File dir = RuntimeEnvironment.getApplication().getFilesDir();
        File bad = new File(dir, "bad.wav");
        java.nio.file.Files.write(bad.toPath(), new byte[]{1, 2, 3, 4, 5, 6, 7, 8});
        String[] paths = {bad.getPath(), TestAudio.writeWav(new File(dir, "short.wav"), 1_000).getPath(),
                TestAudio.writeWav(new File(dir, "long.wav"), 10_000).getPath()};
        java.util.List<AudioItem> items = new java.util.ArrayList<>();
        for (int i = 0; i < paths.length; i++) {
            AudioItem item = new AudioItem();
            item.id = i + 1;
            item.title = new File(paths[i]).getName();
            item.path = paths[i];
            items.add(item);
        }
        MainActivity main = Robolectric.buildActivity(MainActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), MainActivity.class)).setup().get();
        AudioPlayer deck = main.leftPlayer;
        deck.fxController.replaceItems(0, items);
        // The unreadable file fails to load and the deck says so (state 7 lasts only until the
        // retry, so its toast is what a slow poll still sees); two seconds on, the deck goes on to
        // the next track.
        String playError = main.getString(dj.music.mix.audio.effect.mixer.R.string.play_error);
        assertTrue("error", TestAudio.waitUntil(() -> org.robolectric.shadows.ShadowToast.showedToast(playError), 10_000));
        assertTrue("next after error", TestAudio.waitUntil(() -> deck.isPlaying() && "short.wav".equals(deck.currentItem.title), 10_000));
        // At the end of that track the deck plays the one after it.
        assertTrue("next after end", TestAudio.waitUntil(() -> deck.isPlaying() && "long.wav".equals(deck.currentItem.title), 10_000));
        assertEquals(10_000, deck.getPosition2());
    }

    @Test
    public void shuffleWithLoopOffPlaysEachTrackOnce() throws Exception {
        AppLauncher.start();
        File dir = RuntimeEnvironment.getApplication().getFilesDir();
        java.util.List<AudioItem> items = new java.util.ArrayList<>();
        for (int i = 0; i < 2; i++) {
            AudioItem item = new AudioItem();
            item.id = i + 1;
            item.title = "shuffle" + i + ".wav";
            item.path = TestAudio.writeWav(new File(dir, item.title), 3_000).getPath();
            items.add(item);
        }
        MainActivity main = Robolectric.buildActivity(MainActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), MainActivity.class)).setup().get();
        AudioPlayer deck = main.leftPlayer;
        // The deck's loop button set to shuffle with loop off (mode 2): the queue plays through once.
        deck.fxController.setPlayMode(new app.playqueue.ShufflePlayMode<>(2));
        try {
            deck.fxController.replaceItems(0, items);
            assertTrue("first plays", TestAudio.waitUntil(() -> deck.isPlaying() && "shuffle0.wav".equals(deck.currentItem.title), 10_000));
            // At its end the deck goes on to the other track rather than stopping.
            assertTrue("second after the first", TestAudio.waitUntil(() -> deck.isPlaying() && "shuffle1.wav".equals(deck.currentItem.title), 10_000));
        } finally {
            // The mode is stored: the default (in order, loop all) is put back for the other tests.
            deck.fxController.setPlayMode(new app.playqueue.SequentialPlayMode<>(1, 1));
        }
    }
}
