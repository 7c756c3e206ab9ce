/*
 * Drives the app's audio tools from the home screen under Robolectric and checks the audio files
 * they write: trim with volume and speed, merge after a drag reorder, merge play mode, convert
 * (including a recreated render screen), the trim quit dialog, MP3 frame reading, and rename and
 * delete in the output list. home() launches the app, grants storage permissions, registers
 * ListingMediaStore as the media store provider and writes and lists WAV tracks, so it must run
 * before anything that uses homeScreen. Each open() records its ActivityController in the static
 * opened list, and closeScreens tears those down after each test. row() finds a track in the
 * picker through its search field, and click() clears CommonUtils.lastActionTime and idles the
 * main looper around each tap. samples() reads an output back as 16-bit PCM for the numeric
 * assertions.
 */
package com.prisario.ringtone.activity;

import static com.prisario.ringtone.activity.AudioTrimActivityTest.waitForStart;
import static com.prisario.ringtone.activity.AudioTrimActivityTest.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.media.MediaPlayer;
import android.media.PlaybackParams;
import android.net.Uri;
import android.os.Environment;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.prisario.mix.AppLauncher;
import com.prisario.ringtone.view.CustomSpinner;
import com.prisario.ringtone.view.MySeekBar;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import app.dialog.MergePlayModeDialog;
import app.dialog.SaveClipDialog;
import app.dialog.VolumeSpeedDialog;
import app.media2.ScanScheduler;
import app.ui.audio.MusicLibraryTest;
import app.util.CommonUtils;
import audio.codec.WavLoader;
import dj.music.mix.audio.effect.mixer.R;

/**
 * Ringtone maker from the home screen, on tracks that the media store lists: the trim's volume and
 * speed, its quit dialog and an MP3's frames, a merge of three reordered tracks, a convert (also
 * across a recreated screen), and the output list's rename and delete.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class RingtoneMakerTest {

    /**
     * Every track the tests write and every output they check lies under this directory.
     */
    static File root() {
        return Environment.getExternalStorageDirectory();
    }

    /** The screens a test opened; closed after it, so that they hear nothing of later tests. */
    static final List<ActivityController<?>> opened = new ArrayList<>();

    /**
     * opened is static and so outlives a test; clearing it keeps screens from piling up across
     * tests in one JVM.
     */
    @After
    public void closeScreens() {
        // Reset as click() does before each tap, so a click time from one test never carries into
        // the next.
        CommonUtils.lastActionTime = 0L;
        // Each screen goes through pause, stop and destroy in the order it was opened.
        for (ActivityController<?> screen : opened) screen.pause().stop().destroy();
        opened.clear();
    }

    /** Robolectric's media player has no playback params (null); a device's player has them. */
    @Implements(MediaPlayer.class)
    public static class PlayerWithParams extends ShadowMediaPlayer {
        @Implementation
        protected PlaybackParams getPlaybackParams() {
            // A default PlaybackParams instead of null, so code that reads the player's params
            // gets an object it can use.
            return new PlaybackParams();
        }
    }

    @Test
    @Config(shadows = PlayerWithParams.class)
    public void volumeDialogSetsVolumeAndSpeedOfSavedCut() throws Exception {
        // Home, then the ringtone cutter card, then the picker row "tone" (a 3 s WAV, since home
        // gets one title), then the trim screen the tap starts.
        AudioTrimActivity trim = open(tap(row(open(home("tone"), R.id.card_ringtone_cutter, AudioSelectActivity.class), "tone")),
                AudioTrimActivity.class);
        // The clip positions and the dialogs below need the sound file loaded and the editor idle.
        waitUntil(() -> trim.waveView.getSoundFile() != null && !trim.editor.loading);
        click(trim.findViewById(R.id.audio_editor_volume));
        VolumeSpeedDialog volume = dialog(trim, VolumeSpeedDialog.class);
        ((MySeekBar) volume.getView().findViewById(R.id.volume_seekBar)).setProgress(120);
        // Five taps on speed_add must bring the dialog's speed to exactly 1.5 for the assertion
        // below to hold.
        for (int i = 0; i < 5; i++) volume.getView().findViewById(R.id.speed_add).performClick();
        assertEquals("1.5", String.valueOf(volume.speed));
        volume.getView().findViewById(R.id.save).performClick();

        // Saves 500..2500 ms as "fast"; the preview screen starting marks the save as finished.
        save(trim, "fast");
        waitForStart(trim, AudioPreviewActivity.class);
        // 500..2500 ms at 1.5x: 1333 ms; each sample (its index) at 120%
        File cut = new File(root(), "DJMusicPlayer/Merge/fast.mp3");
        short[] pcm = samples(cut);
        // 2000 ms of source at 1.5x lasts 1333.3 ms, and 2000 / 1.5 × 44.1 gives exactly 58800
        // samples.
        assertEquals(58800, pcm.length);
        // The cut starts 500 ms in, at source index 0.5 × 44100 = 22050; at 120% volume that
        // sample is 26460, allowed to differ by 1.
        assertEquals(22050 * 1.2, pcm[0], 1);
        // At 1.5x, output index 2 reads source offset 2 × 1.5 = 3, so source index 22053, scaled
        // by 1.2.
        assertEquals(22053 * 1.2, pcm[2], 1);
    }

    @Test
    public void mergeOfThreeReorderedTracksIsOneOutput() throws Exception {
        // With three titles home() makes "one" 1 s, "two" 2 s and "three" 3 s long.
        AudioSelectActivity select = open(home("one", "two", "three"), R.id.card_audio_merge, AudioSelectActivity.class);
        // Picks the tracks in this order, which the merge list then shows.
        for (String title : new String[]{"one", "two", "three"}) tap(row(select, title));
        click(select.findViewById(R.id.next));
        AudioMergeActivity merge = open(select, AudioMergeActivity.class);
        RecyclerView list = merge.recyclerView;
        // The list has to be visible and have all three rows bound before any titles are read.
        waitUntil(() -> list.getVisibility() == View.VISIBLE && titles(list).size() == 3);
        assertEquals("[one, two, three]", titles(list).toString());

        // The first track dragged by its handle below the second
        View handle = list.getChildAt(0).findViewById(R.id.item_drag);
        int[] at = new int[2];
        // Window coordinates, because the touch events are sent through the root view, which takes
        // window positions.
        handle.getLocationInWindow(at);
        // Touches 5 px inside the handle's corner; rowHeight scales the drag distance.
        float x = at[0] + 5, y = at[1] + 5, rowHeight = list.getChildAt(0).getHeight();
        long down = SystemClock.uptimeMillis();
        // Every event shares this down time so the view system treats them as one gesture.
        handle.getRootView().dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y, 0));
        // The drag goes down in steps of 0.4, 0.8 and 1.1 row heights, ending just past the second
        // row; 20 ms of main-looper time after each step lets the list act on the move before the
        // next one.
        for (float move : new float[]{0.4f, 0.8f, 1.1f}) {
            handle.getRootView().dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(),
                    MotionEvent.ACTION_MOVE, x, y + move * rowHeight, 0));
            ShadowLooper.idleMainLooper(20, TimeUnit.MILLISECONDS);
        }
        // Lifting the finger at the last position ends the drag.
        handle.getRootView().dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(),
                MotionEvent.ACTION_UP, x, y + 1.1f * rowHeight, 0));
        // Dragging "one" below "two" gives the order two, one, three.
        waitUntil(() -> titles(list).toString().equals("[two, one, three]"));

        merge.fileNameEdit.setText("joined");
        click(merge.mergeButton);
        // The merge button starts the render screen, which starts the preview once the output is
        // written.
        AudioRenderActivity render = open(merge, AudioRenderActivity.class);
        waitForStart(render, AudioPreviewActivity.class);
        // 2 + 1 + 3 s, each track from its start (its samples are their index)
        short[] pcm = samples(new File(root(), "DJMusicPlayer/Merge/joined.mp3"));
        // 2 + 1 + 3 = 6 s of output at 44100 Hz.
        assertEquals(6 * 44100, pcm.length);
        // Index 44100 is inside "two" (the first 88200 samples), whose value there is its index
        // 44100, which wraps to -21436 as a short.
        assertEquals((short) 44100, pcm[44100], 1);
        // "one" starts at 2 × 44100, back at its index 0.
        assertEquals(0, pcm[2 * 44100], 1);
        // The last sample of the 1 s track "one" holds 44099, which also wraps when cast to short.
        assertEquals((short) 44099, pcm[3 * 44100 - 1], 1);
        // "three" starts at 3 × 44100, again from index 0.
        assertEquals(0, pcm[3 * 44100], 1);
    }

    @Test
    public void mergePlayModeStaysWhenItsDialogIsConfirmedAgain() throws Exception {
        // Two titles give "one" 1 s and "two" 2 s long.
        AudioSelectActivity select = open(home("one", "two"), R.id.card_audio_merge, AudioSelectActivity.class);
        for (String title : new String[]{"one", "two"}) tap(row(select, title));
        click(select.findViewById(R.id.next));
        AudioMergeActivity merge = open(select, AudioMergeActivity.class);

        // Mute between the tracks, its bar moved one step by the arrow key
        click(merge.findViewById(R.id.audio_editor_play_mode));
        MergePlayModeDialog mode = dialog(merge, MergePlayModeDialog.class);
        // Runs 200 ms of pending main-looper work before the dialog's controls are touched.
        ShadowLooper.idleMainLooper(200, TimeUnit.MILLISECONDS);
        click(mode.muteSwitch);
        // One DPAD_RIGHT press moves the mute bar one step above zero, so the gap below is
        // positive.
        mode.muteSeekBar.onKeyDown(KeyEvent.KEYCODE_DPAD_RIGHT, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_RIGHT));
        click(mode.getView().findViewById(R.id.enter_tv));
        // Confirming with mute on leaves the player in merge mode 1 with a crossfade gap set.
        assertEquals(1, merge.mixPlayer.mergeMode);
        int gap = merge.mixPlayer.crossfadeMs;
        assertTrue(gap > 0);

        // Opened again and confirmed as it stands
        click(merge.findViewById(R.id.audio_editor_play_mode));
        MergePlayModeDialog again = dialog(merge, MergePlayModeDialog.class);
        ShadowLooper.idleMainLooper(200, TimeUnit.MILLISECONDS);
        // Confirmed without touching anything, the dialog must hand back the mode and gap it
        // opened with, not values of its own.
        click(again.getView().findViewById(R.id.enter_tv));
        assertEquals(1, merge.mixPlayer.mergeMode);
        assertEquals(gap, merge.mixPlayer.crossfadeMs);
    }

    @Test
    public void convertScreenConvertsWavAndRefusesOtherFormat() throws Exception {
        // One title, so "wave" is a 3 s WAV.
        home("wave");
        File mp3 = new File(root(), "Music/song.mp3");
        // 20000 zero bytes named .mp3 and listed as 3000 ms: a track that fails to convert.
        Files.write(mp3.toPath(), new byte[20000]);
        listed(mp3, 3000);
        // Nothing in the app opens the picker for convert (type 5): it is opened as such
        AudioSelectActivity select = open(new android.content.Intent(RuntimeEnvironment.getApplication(),
                AudioSelectActivity.class).putExtra("type", 5), AudioSelectActivity.class);
        // Both the WAV and the fake MP3 are picked.
        tap(row(select, "wave"));
        tap(row(select, "song"));
        AudioRenderActivity render = convertPicked(select);

        // Only one track converts, so the preview gets a convertNumber of 1 (0 if the extra is
        // missing).
        assertEquals(1, waitForStart(render, ConvertPreviewActivity.class).getIntExtra("convertNumber", 0));
        // The failed track is reported by a toast that names its output and appends convert_fail.
        assertEquals("Audio Converter_song " + render.getString(R.string.convert_fail), ShadowToast.getTextOfLatestToast());
        // The 3 s WAV comes out whole: 3 × 44100 samples.
        assertEquals(3 * 44100, samples(new File(root(), "DJMusicPlayer/Convert/Audio Converter_wave.wav")).length);
        assertFalse(new File(root(), "DJMusicPlayer/Convert/Audio Converter_song.wav").exists());
    }

    @Test
    public void convertOfTwoTracksOfOneTitleKeepsBothOutputs() throws Exception {
        home("wave");
        // A second track that the media store also titles "wave", 1 s long
        listed(AudioTrimActivityTest.writeWav(new File(root(), "Music/wave.2.wav"), 44100), 1000);
        AudioSelectActivity select = open(new android.content.Intent(RuntimeEnvironment.getApplication(),
                AudioSelectActivity.class).putExtra("type", 5), AudioSelectActivity.class);
        // Used only to run the search and wait for a "wave" row; every row with that title is
        // collected below.
        row(select, "wave");
        RecyclerView rows = select.audioFragment.recyclerView;
        List<View> waves = new ArrayList<>();
        for (int i = 0; i < rows.getChildCount(); i++) {
            TextView name = rows.getChildAt(i).findViewById(R.id.item_title);
            if (name != null && "wave".equals(name.getText().toString())) waves.add(rows.getChildAt(i));
        }
        assertEquals(2, waves.size());
        // Taps both rows, picking the 3 s track and the 1 s track.
        for (View wave : waves) tap(wave);
        AudioRenderActivity render = convertPicked(select);

        assertEquals(2, waitForStart(render, ConvertPreviewActivity.class).getIntExtra("convertNumber", 0));
        File first = new File(root(), "DJMusicPlayer/Convert/Audio Converter_wave.wav");
        // The second output with the same title gets "_1" added so it does not overwrite the
        // first.
        File second = new File(root(), "DJMusicPlayer/Convert/Audio Converter_wave_1.wav");
        assertTrue(second.exists());
        // 3 s + 1 s = 4 × 44100 samples between the two files, whichever one holds which.
        assertEquals(4 * 44100, samples(first).length + samples(second).length);
    }

    @Test
    public void convertRowsStayWhenItsScreenIsRecreated() throws Exception {
        // Three titles give 1 s, 2 s and 3 s tracks.
        home("wave", "beep", "tone");
        AudioSelectActivity select = open(new android.content.Intent(RuntimeEnvironment.getApplication(),
                AudioSelectActivity.class).putExtra("type", 5), AudioSelectActivity.class);
        for (String title : new String[]{"wave", "beep", "tone"}) tap(row(select, title));
        convertPicked(select);
        // Turned while the tracks convert one after another
        ActivityController<?> screen = opened.get(opened.size() - 1);
        // Recreated while the tracks convert; get() now returns the new instance.
        screen.recreate();
        Activity again = (Activity) screen.get();

        // The recreated screen still lists all three tracks.
        assertEquals(3, ((RecyclerView) again.findViewById(R.id.recyclerview)).getAdapter().getItemCount());
        assertEquals(3, waitForStart(again, ConvertPreviewActivity.class).getIntExtra("convertNumber", 0));
    }

    @Test
    public void trimQuitDialogCancelStaysAndQuitLeaves() throws Exception {
        AudioTrimActivity trim = open(tap(row(open(home("tone"), R.id.card_ringtone_cutter, AudioSelectActivity.class), "tone")),
                AudioTrimActivity.class);
        waitUntil(() -> trim.waveView.getSoundFile() != null && !trim.editor.loading);
        // A 500..2500 ms clip, so there is an edit that the quit dialog can ask about.
        trim.waveView.setLeftClipPosition(500, true);
        trim.waveView.setRightClipPosition(2500, true);
        click(trim.findViewById(R.id.menu_more));
        // Picks the menu's copy item through the helper shared with MusicLibraryTest.
        MusicLibraryTest.pick(R.string.audio_editor_copy);

        // On the app's first trim its guide is open, and back closes that first
        if (trim.getSupportFragmentManager().getBackStackEntryCount() > 0) trim.onBackPressed();
        // Back now shows the quit dialog instead of leaving the screen.
        trim.onBackPressed();
        // Cancel closes the dialog and keeps the screen open.
        ShadowDialog.getLatestDialog().findViewById(R.id.common_dialog_negative).performClick();
        assertFalse(trim.isFinishing());
        trim.onBackPressed();
        // Confirming quits, so the screen is finishing.
        ShadowDialog.getLatestDialog().findViewById(R.id.common_dialog_positive).performClick();
        assertTrue(trim.isFinishing());
    }

    @Test
    public void trimReadsAnMp3ByItsFrameHeaders() throws Exception {
        // Sets up the app and the store; the "wave" track is not used here.
        home("wave");
        // 100 silent MPEG-1 layer III frames, 128 kbit/s at 44100 Hz: 417 bytes each
        byte[] frames = new byte[100 * 417];
        // 417 = 144 × 128000 / 44100 = 417.96, rounded down, for frames without padding; each
        // frame is a 4-byte header followed by zero bytes.
        for (int at = 0; at < frames.length; at += 417) {
            frames[at] = (byte) 0xFF;
            frames[at + 1] = (byte) 0xFB;
            frames[at + 2] = (byte) 0x90;
            frames[at + 3] = 0x64;
        }
        File mp3 = new File(root(), "Music/song.mp3");
        Files.write(mp3.toPath(), frames);
        // 100 frames × 1152 samples / 44100 Hz = 2612 ms.
        listed(mp3, 2612);
        // homeScreen is the screen that home("wave") launched above.
        AudioTrimActivity trim = open(tap(row(open(homeScreen, R.id.card_ringtone_cutter, AudioSelectActivity.class), "song")),
                AudioTrimActivity.class);
        waitUntil(() -> trim.waveView.getSoundFile() != null && !trim.editor.loading);

        // One frame per header found means the reader moved from header to header by each frame's
        // length.
        assertEquals(100, trim.waveView.getSoundFile().frameCount);
    }

    @Test
    public void outputStaysListedAfterRenameAndLeavesWhenDeleted() throws Exception {
        // One title, so "beep" is a 3 s WAV.
        AudioTrimActivity trim = open(tap(row(open(home("beep"), R.id.card_ringtone_cutter, AudioSelectActivity.class), "beep")),
                AudioTrimActivity.class);
        waitUntil(() -> trim.waveView.getSoundFile() != null && !trim.editor.loading);
        // Saves 500..2500 ms as "clip" and waits for its preview, so the output exists before the
        // list is opened.
        save(trim, "clip");
        waitForStart(trim, AudioPreviewActivity.class);

        // Opens the output list from the home screen's ringtone item.
        AudioOutputActivity outputs = open(homeScreen, R.id.item_ringtone, AudioOutputActivity.class);
        RecyclerView list = outputs.findViewById(R.id.recyclerview);
        // Waits for the saved clip to appear among the bound rows.
        waitUntil(() -> outputNames(list).contains("clip"));
        click(outputRow(list, "clip").findViewById(R.id.list_item_more));
        click(dialog(outputs, app.dialog.ItemMoreDialog.class).getView().findViewById(R.id.menu_item_rename));
        app.dialog.RenameAudioDialog rename = dialog(outputs, app.dialog.RenameAudioDialog.class);
        rename.editText.setText("ring");
        rename.getView().findViewById(R.id.dialog_button_ok).performClick();
        // The rename keeps the file in its folder with its extension; this is the path that has to
        // appear.
        File renamed = new File(root(), "DJMusicPlayer/Cut/ring.wav");
        // The file must exist under its new name and the dialog must be gone before the scan.
        waitUntil(() -> renamed.exists() && !rename.isAdded());
        // The rescan that the rename asks for, run now rather than after its delay
        ScanScheduler.getInstance().scanner.doScan(true);

        // A new output screen, so its list comes from the rescanned store and not from the old
        // screen's state.
        AudioOutputActivity again = open(homeScreen, R.id.item_ringtone, AudioOutputActivity.class);
        RecyclerView rows = again.findViewById(R.id.recyclerview);
        // "ring" has to be a bound row, and "clip" must be gone from the adapter, including rows
        // that are not on screen.
        waitUntil(() -> outputNames(rows).contains("ring") && !listed(again).contains("clip"));
        click(outputRow(rows, "ring").findViewById(R.id.list_item_more));
        click(dialog(again, app.dialog.ItemMoreDialog.class).getView().findViewById(R.id.menu_item_delete));
        // Confirming the delete has to remove both the file and the list entry.
        click(dialog(again, app.dialog.DeleteConfirmDialog.class).getView().findViewById(R.id.dialog_button_ok));
        waitUntil(() -> !renamed.exists() && !listed(again).contains("ring"));
    }

    /** The names the output screen's list holds. */
    static List<String> listed(AudioOutputActivity outputs) {
        // Reads the adapter's data rather than the views, so rows scrolled out of view count too.
        List<String> names = new ArrayList<>();
        for (com.prisario.ringtone.entity.Audio audio : ((app.audiooutput.AudioOutputFragment) outputs.getCurrentFragment()).adapter.audios) {
            names.add(audio.getFullName());
        }
        return names;
    }

    static Activity homeScreen;

    /** Starts the app on a device whose media store lists a 3 s WAV of each title under Music. */
    static Activity home(String... titles) throws Exception {
        // Keeps the launched screen in homeScreen for tests that open further screens from it.
        homeScreen = AppLauncher.start();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions("android.permission.READ_MEDIA_AUDIO",
                "android.permission.READ_EXTERNAL_STORAGE", "android.permission.WRITE_EXTERNAL_STORAGE");
        // Takes the screen the launch started off the home screen's queue of started activities.
        shadowOf(homeScreen).getNextStartedActivity();
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // Robolectric answers isExternalStorageManager on the main thread alone: files are renamed
        // and deleted as on a device with legacy storage
        ShadowEnvironment.setIsExternalStorageLegacy(true);
        // From here on the app's media store queries, inserts, updates and deletes go to
        // ListingMediaStore, so it must be registered before any track is listed.
        Robolectric.setupContentProvider(ListingMediaStore.class, MediaStore.AUTHORITY);
        // One title gets 3 s; several get 1, 2, 3 s and so on, in order.
        int seconds = titles.length == 1 ? 3 : 1;
        for (String title : titles) {
            // seconds++ applies after the multiplication: the first of three titles is 44100
            // samples and 1000 ms, and the next is 2 s.
            listed(AudioTrimActivityTest.writeWav(new File(root(), "Music/" + title + ".wav"), seconds * 44100), seconds++ * 1000);
        }
        return homeScreen;
    }

    /** The media store lists the file (the device's scanner found it) and the app's scan reads it in. */
    static void listed(File file, int millis) {
        // Gives Robolectric's player a duration for this path, which it otherwise has no
        // information about.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(file.getPath()), new ShadowMediaPlayer.MediaInfo(millis, 0));
        ContentValues row = new ContentValues();
        // The title is the name up to its first dot, so "wave.2.wav" and "wave.wav" share a title.
        row.put("title", file.getName().replaceAll("\\..*", ""));
        row.put("relative_path", "Music");
        row.put("_display_name", file.getName());
        row.put("duration", millis);
        // A fixed added date, so every row has the same one.
        row.put("date_added", 1_600_000_000L);
        RuntimeEnvironment.getApplication().getContentResolver().insert(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, row);
        // Runs the app's scan at once so its own list takes in the new row.
        ScanScheduler.getInstance().scanner.doScan(true);
    }

    /** Taps the view on the screen and opens the screen it starts. */
    /** Goes on from the picker to convert its picked tracks to the second format, and opens the render screen. */
    private AudioRenderActivity convertPicked(AudioSelectActivity select) throws Exception {
        // Leaves the picker with its picked tracks for the convert screen.
        click(select.findViewById(R.id.next));
        AudioConvertActivity convert = open(select, AudioConvertActivity.class);
        CustomSpinner format = convert.findViewById(R.id.format_select_sp);
        format.performClick();
        // The spinner's popup list exists only once performClick has opened it.
        ListView formats = format.popup.listView;
        // Position 1, the second format; the tests then expect .wav outputs.
        formats.performItemClick(formats.getChildAt(1), 1, 1);
        // Convert is pressed only after the task manager's running flag drops.
        waitUntil(() -> !convert.convertTaskManager.running.get());
        click(convert.findViewById(R.id.convert_view));
        AudioRenderActivity render = open(convert, AudioRenderActivity.class);
        return render;
    }

    static <T extends Activity> T open(Activity from, int viewId, Class<T> next) throws Exception {
        // Advances the main looper one second so the from screen's pending work runs before the
        // click.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        click(from.findViewById(viewId));
        return open(from, next);
    }

    static <T extends Activity> T open(Activity from, Class<T> next) throws Exception {
        // waitForStart returns the intent that from started, and that intent is used to build the
        // next screen.
        return open(waitForStart(from, next), next);
    }

    static <T extends Activity> T open(android.content.Intent intent, Class<T> next) {
        // setup() takes the screen through create, start and resume; the controller is kept so
        // closeScreens can tear it down.
        ActivityController<T> screen = Robolectric.buildActivity(next, intent).setup();
        opened.add(screen);
        return screen.get();
    }

    static void click(View view) {
        // Cleared before each click so that a recent click time cannot hold back this one; the
        // idle afterwards runs what the click posted.
        CommonUtils.lastActionTime = 0L;
        view.performClick();
        ShadowLooper.idleMainLooper();
    }

    static Activity tap(View row) {
        click(row);
        // The screen that holds the row, so a tap can be passed straight to open(from, next).
        return (Activity) row.getContext();
    }

    /** The picker's row of the track, searched for by its title. */
    static View row(AudioSelectActivity select, String title) throws Exception {
        // Opens the picker's search and filters by the title, so the row is among the bound
        // children.
        click(select.findViewById(R.id.menu_search));
        select.searchEdit.setText(title);
        View[] row = new View[1];
        // Polls the bound rows until a title matches exactly; if several match, the last one is
        // kept.
        waitUntil(() -> {
            RecyclerView rows = select.audioFragment.recyclerView;
            for (int i = 0; i < rows.getChildCount(); i++) {
                TextView name = rows.getChildAt(i).findViewById(R.id.item_title);
                if (name != null && title.equals(name.getText().toString())) row[0] = rows.getChildAt(i);
            }
            return row[0] != null;
        });
        return row[0];
    }

    /** The merge list's titles in the list's order. */
    static List<String> titles(RecyclerView list) {
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            // Looks rows up by adapter position rather than by child index, so the titles come out
            // in data order even while children are laid out differently.
            RecyclerView.ViewHolder row = list.findViewHolderForAdapterPosition(i);
            if (row != null) titles.add(((TextView) row.itemView.findViewById(R.id.item_title)).getText().toString());
        }
        return titles;
    }

    /**
     * Reads only bound rows; rows without a name view are skipped.
     */
    static List<String> outputNames(RecyclerView list) {
        List<String> names = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView name = list.getChildAt(i).findViewById(R.id.list_item_text_name);
            if (name != null) names.add(name.getText().toString());
        }
        return names;
    }

    static View outputRow(RecyclerView list, String name) {
        // The index in outputNames matches the child index only while every child has a name view.
        return list.getChildAt(outputNames(list).indexOf(name));
    }

    static <T extends Fragment> T dialog(androidx.fragment.app.FragmentActivity screen, Class<T> type) {
        // Idles first so that committed fragment transactions have run; the first fragment of the
        // type wins, and if none is found the test fails.
        ShadowLooper.idleMainLooper();
        for (Fragment f : screen.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f)) return type.cast(f);
        }
        throw new AssertionError("no " + type.getSimpleName());
    }

    /** Saves the trim screen's 500..2500 ms as the name. */
    static void save(AudioTrimActivity trim, String name) {
        // The same 500..2500 ms clip that the volume test's sample counts are worked out from.
        trim.waveView.setLeftClipPosition(500, true);
        trim.waveView.setRightClipPosition(2500, true);
        click(trim.findViewById(R.id.menu_save));
        SaveClipDialog save = dialog(trim, SaveClipDialog.class);
        save.nameEdit.setText(name);
        save.getView().findViewById(R.id.dialog_button_ok).performClick();
    }

    /** The 16-bit samples of a WAV file. */
    static short[] samples(File file) throws Exception {
        WavLoader wav = new WavLoader();
        // Parses the header to find where the sample data starts.
        wav.parse(file);
        ByteBuffer data = ByteBuffer.wrap(Files.readAllBytes(file.toPath())).order(ByteOrder.LITTLE_ENDIAN);
        // frameOffsets[0] is taken as the start of the samples; everything after it is read as
        // little-endian 16-bit values.
        data.position(wav.frameOffsets[0]);
        // An odd trailing byte is dropped by the division.
        short[] pcm = new short[data.remaining() / 2];
        data.asShortBuffer().get(pcm);
        return pcm;
    }

    /**
     * A device's media store: it lists each file with its path and size, a new display name
     * renames the file and a deleted row takes its file with it.
     */
    public static class ListingMediaStore extends AudioTrimActivityTest.MediaStoreHost {
        @Override
        public Cursor query(Uri uri, String[] projection, String where, String[] args, String order) {
            // A query without a projection gets no cursor at all.
            if (projection == null) return null;
            MatrixCursor cursor = new MatrixCursor(projection);
            // One cursor row per stored row; _id, _data and _size come from the id and the current
            // file, so a rename or a write shows up at once, and every other column comes from the
            // inserted values.
            for (Long id : rows.keySet()) {
                File file = files.get(id);
                Object[] values = new Object[projection.length];
                for (int i = 0; i < projection.length; i++) {
                    String column = projection[i];
                    values[i] = column.equals("_id") ? id : column.equals("_data") ? file.getPath()
                            : column.equals("_size") ? file.length() : rows.get(id).get(column);
                }
                cursor.addRow(values);
            }
            return cursor;
        }

        /**
         * Ids apart from those of the other tests' stores: the app keeps its rows by these ids, and
         * its players may still hold this test's audios when the next test runs.
         */
        @Override
        public Uri insert(Uri uri, ContentValues values) {
            // The first insert gets 1001; ids grow with the row count, and that stays unique only
            // while no row has been deleted.
            long id = 1000 + rows.size() + 1;
            rows.put(id, values);
            // The file sits under root at relative_path/_display_name, which is where home() and
            // listed() write it.
            files.put(id, new File(root(), values.getAsString("relative_path") + "/" + values.getAsString("_display_name")));
            return ContentUris.withAppendedId(uri, id);
        }

        @Override
        public int delete(Uri uri, String where, String[] args) {
            // Removes the first row whose id ends the URI or whose path equals args[0], deleting
            // its file; it returns as soon as it removes anything, so the key set is not iterated
            // again after the change.
            for (Long id : rows.keySet()) {
                if (uri.getLastPathSegment().equals(String.valueOf(id)) || args != null && files.get(id).getPath().equals(args[0])) {
                    files.remove(id).delete();
                    rows.remove(id);
                    return 1;
                }
            }
            // No row matched, so nothing is deleted.
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String where, String[] args) {
            long id = ContentUris.parseId(uri);
            File file = files.get(id);
            if (file == null) return 0;
            // Renames inside the same folder to the new display name, keeping the file's record at
            // the same id.
            File renamed = new File(file.getParentFile(), values.getAsString("_display_name"));
            // A missing file is not renamed, but its record still moves to the new name.
            if (file.exists()) file.renameTo(renamed);
            files.put(id, renamed);
            // Merges the new values, so later queries return the new display name.
            rows.get(id).putAll(values);
            return 1;
        }
    }
}
