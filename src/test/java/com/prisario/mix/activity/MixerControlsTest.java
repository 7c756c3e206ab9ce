package com.prisario.mix.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Notification;
import android.content.Intent;
import android.graphics.Rect;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.prisario.mix.AppLauncher;
import com.prisario.mix.TestAudio;
import com.prisario.mix.data.AudioItem;
import com.prisario.mix.service.DJMixerPlayService;
import com.prisario.mix.view.CustomSeekBar;
import com.un4seen.bass.BASS;
import com.un4seen.bass.BASS_FX;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.util.Collections;
import java.util.concurrent.TimeUnit;

import app.audio.effects.PanVolumeEffect;
import app.audio.effects.ParametricEqEffect;
import app.effect.AudioPlayer;
import app.effect.PlayerManager;
import app.effect.SoundPoolManager;
import app.effect.ui.EffectPanel;
import app.effect.ui.EqualizerPage;
import app.effect.ui.EqualizerPanel;
import app.effect.ui.SamplesPanel;
import dj.music.mix.audio.effect.mixer.R;
import sampler.playback.SamplerManager;

/**
 * The DJ mixer screen opened from home: its top row fits a landscape window, its faders and EQ bands drag, its
 * sampler's pads play, the notification pauses a deck.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MixerControlsTest {

    /** The decks and the sampler groups are the app's singletons: each test starts with new ones, as the app does. */
    @Before
    public void newPlayers() {
        PlayerManager.instance = null;
        SamplerManager.INSTANCE = null;
    }

    @org.junit.After
    public void stopDecks() throws InterruptedException {
        AppLauncher.stopDecks();
    }

    @Test
    public void fadersAndLeftTempoDrag() throws Exception {
        MainActivity main = openMixer();
        AudioPlayer left = play(main.leftPlayer, "left");
        AudioPlayer right = play(main.rightPlayer, "right");

        // The volume faders run bottom (0) to top (full): left to half, right to a quarter down.
        drag(main.findViewById(R.id.seekbar_volume_left), 0.5f);
        drag(main.findViewById(R.id.seekbar_volume_right), 0.75f);
        // The crossfader all the way right silences the left deck.
        drag(main.findViewById(R.id.seekbar_cross), 1f);
        assertTrue("mix", waitVolume(left, 0f) && waitVolume(right, 0.75f));
        assertEquals(1f, PlayerManager.getInstance().volume, 0.01f);
        assertEquals(0.5f, left.pitch, 0.01f);
        // Back to the middle: the left deck plays again at its fader's half.
        drag(main.findViewById(R.id.seekbar_cross), 0.5f);
        assertTrue("left back", waitVolume(left, 0.5f));

        // The left tempo bar, opened by its PITCH button, at three quarters speeds the left deck up.
        main.findViewById(R.id.pitch_layout_left).findViewById(R.id.pitch).performClick();
        drag(main.leftPitch.pitchSeekBar, 0.75f);
        float tempo = (PanVolumeEffect.rightGain(0.75f) - 1f) * 100f;
        BASS.FloatValue value = new BASS.FloatValue();
        assertTrue("tempo", TestAudio.waitUntil(() -> BASS.BASS_ChannelGetAttribute(left.engine.player.streamHandle,
                BASS_FX.BASS_ATTRIB_TEMPO, value) && Math.abs(value.value - tempo) < 0.5f && tempo > 0, 5_000));
    }

    @Test
    public void topRowOnScreenAndEqBandsDragOnBothDecks() throws Exception {
        RuntimeEnvironment.setQualifiers("w800dp-h480dp-land");
        MainActivity main = openMixer();
        // Each deck's tempo bar shows once its PITCH button is tapped.
        main.findViewById(R.id.pitch_layout_left).findViewById(R.id.pitch).performClick();
        main.findViewById(R.id.pitch_layout_right).findViewById(R.id.pitch).performClick();
        ShadowLooper.idleMainLooper();
        AppLauncher.save(main, 93);
        for (View deck : new View[]{main.findViewById(R.id.activity_main_layout_left), main.findViewById(R.id.activity_main_layout_right)}) {
            assertOnScreen(deck.findViewById(R.id.play_rotate));
        }
        for (int id : new int[]{R.id.title_left, R.id.waveView_left, R.id.wave_left, R.id.title_right, R.id.waveView_right,
                R.id.wave_right, R.id.record_layout}) {
            assertOnScreen(main.findViewById(id));
        }
        for (int id : new int[]{R.id.pitch_layout_left, R.id.pitch_layout_right}) {
            for (int part : new int[]{R.id.bpm_2, R.id.pitch_toggle, R.id.reset, R.id.ok, R.id.seekbar_pitch}) {
                assertOnScreen(main.findViewById(id).findViewById(part));
            }
        }
        // The crossfader's arrows sit at its two ends.
        View cross = main.findViewById(R.id.seekbar_cross);
        assertTrue(main.findViewById(R.id.arrow_left).getRight() <= cross.getLeft()
                && main.findViewById(R.id.arrow_right).getLeft() >= cross.getRight());

        // Each EQ band of each deck, dragged to its top, sets its deck's value: bands 1 to 3 the EQ gain to about +12 dB.
        for (EffectPanel deck : new EffectPanel[]{main.leftEffect, main.rightEffect}) {
            deck.eqButton.performClick();
            ShadowLooper.idleMainLooper();
            EqualizerPanel eq = deck.eqPanel;
            CustomSeekBar[] bands = {eq.bandSeekBar1, eq.bandSeekBar2, eq.bandSeekBar3, eq.bandSeekBar4};
            for (int i = 0; i < bands.length; i++) {
                assertOnScreen(bands[i]);
                assertTrue(bands[i].vertical);
                drag(bands[i], 1f);
            }
            ShadowLooper.idleMainLooper();
            AppLauncher.save(main, 94);
            ParametricEqEffect gains = eq.effectModel.getEffect(1);
            assertTrue("EQ gains", TestAudio.waitUntil(() -> gains.bands.get(0).params.fGain >= 11
                    && gains.bands.get(1).params.fGain >= 11 && gains.bands.get(2).params.fGain >= 11, 5_000));
            assertEquals(1f, eq.effectModel.getValues(2)[0], 0.02f);
        }
    }

    @Test
    public void samplerOpensWithBuiltInPadsThatPlay() throws Exception {
        MainActivity main = openMixer();
        main.leftDeck.samplerButton.performClick();
        ShadowLooper.idleMainLooper();
        AppLauncher.save(main, 92);
        SamplesPanel panel = main.leftEffect.samplerPanel;
        assertTrue(panel.view.isAttachedToWindow());
        SamplesPanel.SampleViewHolder page = (SamplesPanel.SampleViewHolder) panel.adapter.holders.get(0);
        TextView pad = page.buttons[0];
        assertEquals(View.VISIBLE, pad.getVisibility());

        // A pad plays its sound from the touch down on.
        long now = SystemClock.uptimeMillis();
        pad.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 5, 5, 0));
        SoundPoolManager sampler = panel.player;
        String url = (String) pad.getTag();
        assertTrue(pad.isPressed());
        assertEquals(BASS.BASS_ACTIVE_PLAYING, BASS.BASS_ChannelIsActive((Integer) sampler.handles.get(url)));
        assertTrue(sampler.playingPaths.contains(url));
    }

    @Test
    public void equalizerOpensOnFlatAtZeroDecibels() throws Exception {
        MainActivity main = openMixer();
        // The menu sheet's equalizer tile opens the pager; both decks start on the Flat preset.
        main.equalizerPager.setViewAttached(true, false);
        ShadowLooper.idleMainLooper();
        for (EqualizerPage page : new EqualizerPage[]{main.equalizerPager.leftEqualizer, main.equalizerPager.rightEqualizer}) {
            for (EqualizerPage.BandSlider band : page.bandSliders) {
                assertEquals("0", band.valueText.getText().toString());
                assertEquals(band.slider.getMax() / 2, band.slider.getProgress());
            }
        }
    }

    @Test
    public void notificationButtonPausesAndResumesDeck() throws Exception {
        MainActivity main = openMixer();
        AudioPlayer left = play(main.leftPlayer, "left");
        Application app = RuntimeEnvironment.getApplication();

        // The deck asked for the play service, which shows the notification; its button asks the
        // service again, through the button's pending intent.
        ServiceController<DJMixerPlayService> service = Robolectric.buildService(DJMixerPlayService.class, lastServiceIntent(app)).create();
        for (boolean playing : new boolean[]{false, true}) {
            ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
            Notification notification = shadowOf(service.get()).getLastForegroundNotification();
            notification.contentView.apply(app, null).findViewById(R.id.notify_play_pause_1).performClick();
            Intent button = lastServiceIntent(app);
            assertEquals("ACTION_PLAY_PAUSE_AUTO_MIX", button.getAction());
            service.withIntent(button).startCommand(0, 1);
            assertTrue("playing " + playing, TestAudio.waitUntil(() -> left.isPlaying() == playing
                    && BASS.BASS_ChannelIsActive(left.engine.player.streamHandle)
                    == (playing ? BASS.BASS_ACTIVE_PLAYING : BASS.BASS_ACTIVE_PAUSED), 5_000));
        }
        service.destroy();
    }

    /** Home's DJ Mixer entry opens the mixer screen. */
    private static MainActivity openMixer() throws Exception {
        Activity home = AppLauncher.start();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions("android.permission.READ_MEDIA_AUDIO",
                "android.permission.READ_EXTERNAL_STORAGE", "android.permission.WRITE_EXTERNAL_STORAGE");
        shadowOf(home).getNextStartedActivity();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        home.findViewById(R.id.card_dj_mixer).performClick();
        Intent next = AppLauncher.waitForNextScreen(home);
        shadowOf(home).getNextStartedActivity();
        return Robolectric.buildActivity(MainActivity.class, next).setup().get();
    }

    /** The library's "play" entry: a 30 s WAV track on the deck's queue, which loads and starts it. */
    private static AudioPlayer play(AudioPlayer deck, String title) throws Exception {
        AudioItem item = new AudioItem();
        item.id = deck.sessionId + 1;
        item.title = title;
        item.path = TestAudio.writeWav(new File(RuntimeEnvironment.getApplication().getFilesDir(), title + ".wav"), 30_000).getPath();
        deck.fxController.replaceItems(0, Collections.singletonList(item));
        assertTrue(title + " plays", TestAudio.waitUntil(() -> deck.isPlaying() && deck.currentItem != null
                && item.path.equals(deck.currentItem.path), 10_000));
        return deck;
    }

    /** Drags the bar's thumb, as drawn, to the point of its track that stands for the fraction. */
    private static void drag(CustomSeekBar bar, float fraction) throws Exception {
        ShadowLooper.idleMainLooper();
        AppLauncher.save((Activity) bar.getContext(), 99);
        float x = bar.thumbBounds.exactCenterX(), y = bar.thumbBounds.exactCenterY();
        float toX = bar.vertical ? x : bar.track.left + bar.track.width() * fraction;
        float toY = bar.vertical ? bar.track.bottom - bar.track.height() * fraction : y;
        long down = SystemClock.uptimeMillis();
        bar.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y, 0));
        for (int step = 1; step <= 4; step++) {
            bar.dispatchTouchEvent(MotionEvent.obtain(down, down + step * 20, MotionEvent.ACTION_MOVE,
                    x + (toX - x) * step / 4, y + (toY - y) * step / 4, 0));
        }
        bar.dispatchTouchEvent(MotionEvent.obtain(down, down + 100, MotionEvent.ACTION_UP, toX, toY, 0));
        assertEquals(fraction, bar.getProgress() / (float) bar.getMax(), 0.02f);
    }

    /** The view is shown, has a size, lies within the window and is not cut by its parents. */
    private static void assertOnScreen(View view) {
        AppLauncher.assertOnScreen(view);
        Rect shown = new Rect();
        assertTrue(view.getResources().getResourceEntryName(view.getId()) + " cut by its parents",
                view.getGlobalVisibleRect(shown) && shown.width() == view.getWidth() && shown.height() == view.getHeight());
    }

    private static boolean waitVolume(AudioPlayer deck, float volume) throws InterruptedException {
        BASS.FloatValue value = new BASS.FloatValue();
        return TestAudio.waitUntil(() -> BASS.BASS_ChannelGetAttribute(deck.engine.player.streamHandle, BASS.BASS_ATTRIB_VOL, value)
                && Math.abs(value.value - volume) < 0.02f, 5_000);
    }

    private static Intent lastServiceIntent(Application app) {
        Intent last = null;
        for (Intent intent = shadowOf(app).getNextStartedService(); intent != null; intent = shadowOf(app).getNextStartedService()) {
            last = intent;
        }
        return last;
    }
}
