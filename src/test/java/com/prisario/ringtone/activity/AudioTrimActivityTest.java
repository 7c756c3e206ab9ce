package com.prisario.ringtone.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Environment;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.prisario.mix.AppLauncher;
import com.prisario.ringtone.entity.Audio;
import com.prisario.ringtone.view.AudioOutputItemView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import app.audiooutput.AudioOutputFragment;
import app.dialog.DeleteConfirmDialog;
import app.dialog.SaveClipDialog;
import app.util.CommonUtils;
import audio.codec.WavLoader;
import dj.music.mix.audio.effect.mixer.R;

/**
 * Ringtone maker: the trim screen cuts the selection of a PCM WAV into a new file, which the
 * output screen lists.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AudioTrimActivityTest {

    static MediaStoreHost mediaStore;

    /**
     * Later tests in this JVM run on a new app clock: a click time of this one must not hold them back.
     * The screens it opened are closed: an output list left open reloads on a later test's outputs
     * and writes the duration it reads from their files (none under Robolectric) into their rows.
     */
    @After
    public void forgetLastClick() {
        CommonUtils.lastActionTime = 0L;
        for (ActivityController<?> screen : RingtoneMakerTest.opened) screen.pause().stop().destroy();
        RingtoneMakerTest.opened.clear();
    }

    @Test
    public void trimSavesSelectionAsListedOutput() throws Exception {
        saveCut(1, 8, R.string.ring_type_0, 1f);
        File cut = new File(Environment.getExternalStorageDirectory(), "DJMusicPlayer/Cut/cut.wav");
        Audio[] listed = new Audio[1];
        waitUntil(() -> {
            for (Audio output : (List<Audio>) new AudioOutputFragment().doInBackground(null)) {
                if (output.path.equals(cut.getPath())) listed[0] = output;
            }
            return listed[0] != null;
        });
        assertEquals(2000, listed[0].duration);
        // Its ring type comes back from the database, and the output screen's row names it
        assertEquals(8, listed[0].audioType);
        AudioOutputActivity outputs = RingtoneMakerTest.open((Intent) null, AudioOutputActivity.class);
        assertEquals(outputs.getString(R.string.ring_type_0), outputRow(outputs, cut).sizeText.getText().toString());

        // 500..2500 ms in whole frames of 1024 samples: frames 21 to 106
        WavLoader wav = new WavLoader();
        wav.parse(cut);
        assertEquals(86, wav.frameCount);
        assertEquals(44100, wav.sampleRate);
        ByteBuffer data = ByteBuffer.wrap(Files.readAllBytes(cut.toPath())).order(ByteOrder.LITTLE_ENDIAN);
        assertEquals((short) (21 * 1024), data.getShort(wav.frameOffsets[0]));
        assertEquals((short) (107 * 1024 - 1), data.getShort(data.capacity() - 2));
    }

    /** A cut saved as a notification is one in the media store, and the preview sets it as the default. */
    @Test
    public void notificationCutIsSetAsDefaultNotification() throws Exception {
        AudioTrimActivity trim = saveCut(1, 4, R.string.ring_type_1, 1f);
        Intent preview = waitForStart(trim, AudioPreviewActivity.class);
        Audio saved = preview.getParcelableExtra("audio");
        ContentValues row = mediaStore.rows.get(saved.id);
        assertEquals(1, (int) row.getAsInteger("is_notification"));
        assertEquals(0, (int) row.getAsInteger("is_alarm"));

        AudioPreviewActivity screen = RingtoneMakerTest.open(preview, AudioPreviewActivity.class);
        screen.findViewById(R.id.set_notification).performClick();
        Context app = RuntimeEnvironment.getApplication();
        Uri expected = ContentUris.withAppendedId(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, saved.id);
        waitUntil(() -> expected.equals(RingtoneManager.getActualDefaultRingtoneUri(app, RingtoneManager.TYPE_NOTIFICATION)));
        assertNull(RingtoneManager.getActualDefaultRingtoneUri(app, RingtoneManager.TYPE_ALARM));
    }

    /** The cut mode keeps the audio around the selection: 0..500 and 2500..3000 ms. */
    @Test
    public void cutModeKeepsAudioAroundSelection() throws Exception {
        AudioTrimActivity trim = saveCut(2, 8, R.string.ring_type_0, 1f);
        File cut = new File(Environment.getExternalStorageDirectory(), "DJMusicPlayer/Cut/cut.wav");
        waitForStart(trim, AudioPreviewActivity.class);

        WavLoader wav = new WavLoader();
        wav.parse(cut);
        assertEquals(21 + 21, wav.frameCount);
        ByteBuffer data = ByteBuffer.wrap(Files.readAllBytes(cut.toPath())).order(ByteOrder.LITTLE_ENDIAN);
        int start = wav.frameOffsets[0];
        assertEquals(0, data.getShort(start));
        assertEquals((short) (107 * 1024), data.getShort(start + 2 * 21 * 1024));
    }

    /**
     * The output list's select-all ticks the rows for its delete and share actions and a tap on a
     * row takes it out again; deleting the selection removes the file and its row.
     */
    @Test
    public void outputListSelectsAndDeletes() throws Exception {
        waitForStart(saveCut(1, 8, R.string.ring_type_0, 1f), AudioPreviewActivity.class);
        File cut = new File(Environment.getExternalStorageDirectory(), "DJMusicPlayer/Cut/cut.wav");
        AudioOutputActivity outputs = RingtoneMakerTest.open((Intent) null, AudioOutputActivity.class);
        AudioOutputItemView row = outputRow(outputs, cut);
        AudioOutputFragment list = (AudioOutputFragment) outputs.getCurrentFragment();
        outputs.onMenuItemClick(outputs.toolbar.getMenu().findItem(R.id.menu_select));
        list.selectCheckbox.performClick();
        ShadowLooper.idleMainLooper();
        row = outputRow(outputs, cut);
        assertTrue(row.checkBox.isSelected());
        assertTrue(list.selectedAudios.contains(row.audio));
        row.itemLayout.performClick();
        assertFalse(row.checkBox.isSelected());
        assertFalse(list.selectedAudios.contains(row.audio));

        row.itemLayout.performClick();
        // Robolectric answers isExternalStorageManager on the main thread alone: the files are
        // deleted as on a device with legacy storage
        ShadowEnvironment.setIsExternalStorageLegacy(true);
        CommonUtils.lastActionTime = 0L;
        outputs.onMenuItemClick(outputs.toolbar.getMenu().findItem(R.id.menu_delete));
        ShadowLooper.idleMainLooper();
        for (Fragment f : outputs.getSupportFragmentManager().getFragments()) {
            if (f instanceof DeleteConfirmDialog) f.getView().findViewById(R.id.dialog_button_ok).performClick();
        }
        waitUntil(() -> !cut.exists() && ((List<Audio>) new AudioOutputFragment().doInBackground(null)).stream()
                .noneMatch(output -> output.path.equals(cut.getPath())));
    }

    /** The output screen's row of the file, once the list shows it. */
    static AudioOutputItemView outputRow(AudioOutputActivity outputs, File file) throws InterruptedException {
        RecyclerView rows = outputs.findViewById(R.id.recyclerview);
        AudioOutputItemView[] row = new AudioOutputItemView[1];
        waitUntil(() -> {
            for (int i = 0; i < rows.getChildCount(); i++) {
                if (rows.getChildAt(i) instanceof AudioOutputItemView
                        && ((AudioOutputItemView) rows.getChildAt(i)).audio.path.equals(file.getPath())) {
                    row[0] = (AudioOutputItemView) rows.getChildAt(i);
                }
            }
            return row[0] != null;
        });
        return row[0];
    }

    /**
     * A trim at another volume is rendered by the save's progress dialog: its output is listed,
     * a notification in the database and the media store, the selection at half volume.
     */
    @Test
    public void volumeTrimIsListedWithItsType() throws Exception {
        AudioTrimActivity trim = saveCut(1, 4, R.string.ring_type_1, 0.5f);
        Audio saved = waitForStart(trim, AudioPreviewActivity.class).getParcelableExtra("audio");
        assertEquals(1, (int) mediaStore.rows.get(saved.id).getAsInteger("is_notification"));
        File cut = new File(Environment.getExternalStorageDirectory(), "DJMusicPlayer/Merge/cut.mp3");
        Audio listed = null;
        for (Audio output : (List<Audio>) new AudioOutputFragment().doInBackground(null)) {
            if (output.path.equals(cut.getPath())) listed = output;
        }
        assertEquals(1, listed.outputType);
        assertEquals(4, listed.audioType);
        assertEquals(2000, listed.duration);

        WavLoader wav = new WavLoader();
        wav.parse(cut);
        ByteBuffer data = ByteBuffer.wrap(Files.readAllBytes(cut.toPath())).order(ByteOrder.LITTLE_ENDIAN);
        assertEquals(2 * 2 * 44100, data.capacity() - wav.frameOffsets[0]);
        assertEquals(22050 / 2, data.getShort(wav.frameOffsets[0]), 1);
    }

    /**
     * Opens the trim screen on a 3 s WAV, selects 500..2500 ms in the mode and saves it as "cut"
     * of the type at the volume.
     */
    static AudioTrimActivity saveCut(int mode, int type, int typeName, float volume) throws Exception {
        AppLauncher.start();
        mediaStore = Robolectric.setupContentProvider(MediaStoreHost.class, MediaStore.AUTHORITY);
        // 3 s of 44.1 kHz mono, each sample its own index, so a cut shows where it came from
        File source = writeWav(new File(Environment.getExternalStorageDirectory(), "Music/tone.wav"), 3 * 44100);
        // Robolectric's media player decodes nothing: it is told the file's length
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(source.getPath()), new ShadowMediaPlayer.MediaInfo(3000, 0));
        Audio audio = new Audio();
        audio.id = 7;
        audio.title = "tone";
        audio.extension = "wav";
        audio.path = source.getPath();
        audio.duration = 3000;
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AudioTrimActivity.class).putExtra("audio", audio);
        AudioTrimActivity trim = RingtoneMakerTest.open(intent, AudioTrimActivity.class);
        waitUntil(() -> trim.waveView.getSoundFile() != null && !trim.editor.loading);

        trim.modeView.setMode(mode, true);
        trim.waveView.setLeftClipPosition(500, true);
        trim.waveView.setRightClipPosition(2500, true);
        trim.volume = volume;
        // A click of an earlier test in this JVM, at a later app time, must not debounce this one
        CommonUtils.lastActionTime = 0L;
        trim.findViewById(R.id.menu_save).performClick();
        ShadowLooper.idleMainLooper();
        SaveClipDialog dialog = null;
        for (Fragment f : trim.getSupportFragmentManager().getFragments()) {
            if (f instanceof SaveClipDialog) dialog = (SaveClipDialog) f;
        }
        dialog.updateType(type, typeName);
        dialog.nameEdit.setText("cut");
        dialog.getView().findViewById(R.id.dialog_button_ok).performClick();
        return trim;
    }

    static File writeWav(File file, int samples) throws Exception {
        file.getParentFile().mkdirs();
        ByteBuffer b = ByteBuffer.allocate(44 + samples * 2).order(ByteOrder.LITTLE_ENDIAN);
        b.put("RIFF".getBytes()).putInt(36 + samples * 2).put("WAVEfmt ".getBytes()).putInt(16)
                .putShort((short) 1).putShort((short) 1).putInt(44100).putInt(88200)
                .putShort((short) 2).putShort((short) 16).put("data".getBytes()).putInt(samples * 2);
        for (int i = 0; i < samples; i++) b.putShort((short) i);
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(b.array());
        }
        return file;
    }

    /** The screen's start of the next one (past others, such as a permission request). */
    static Intent waitForStart(Activity from, Class<?> next) throws InterruptedException {
        Intent[] started = new Intent[1];
        waitUntil(() -> {
            Intent intent = shadowOf(from).getNextStartedActivity();
            if (intent != null && intent.getComponent() != null
                    && intent.getComponent().getClassName().equals(next.getName())) started[0] = intent;
            return started[0] != null;
        });
        return started[0];
    }

    static void waitUntil(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 300 && !done.getAsBoolean(); i++) {
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
            Thread.sleep(10);
        }
        assertTrue(done.getAsBoolean());
    }

    /** The host's media store: a row's file is its relative path and name on shared storage. */
    public static class MediaStoreHost extends ContentProvider {
        final HashMap<Long, File> files = new HashMap<>();
        final HashMap<Long, ContentValues> rows = new HashMap<>();

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            long id = rows.size() + 1;
            rows.put(id, values);
            files.put(id, new File(Environment.getExternalStorageDirectory(),
                    values.getAsString("relative_path") + "/" + values.getAsString("_display_name")));
            return ContentUris.withAppendedId(uri, id);
        }

        @Override
        public ParcelFileDescriptor openFile(Uri uri, String mode) {
            try {
                File file = files.get(ContentUris.parseId(uri));
                file.getParentFile().mkdirs();
                return ParcelFileDescriptor.open(file, ParcelFileDescriptor.parseMode(mode));
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            files.remove(ContentUris.parseId(uri));
            return rows.remove(ContentUris.parseId(uri)) != null ? 1 : 0;
        }

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] p, String s, String[] a, String o) {
            return null;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public int update(Uri uri, ContentValues v, String s, String[] a) {
            return 0;
        }
    }
}
