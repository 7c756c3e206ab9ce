/*
 * Exercises the music scan against a fake media store registered for MediaStore's authority.
 * audioFile writes a small real file and inserts its row. The scan, started from the settings
 * screen or called directly on the scanner, copies those rows into the app's audio table. The
 * first test follows the user's path from settings to the scan screen's result and on to the
 * library's track page. The second checks which rows a scan counts, skips and keeps, and how a
 * second scan treats a changed id and a deleted file. startWithMediaStore must run before
 * audioFile, so the inserts reach the provider.
 */
package app.media2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Environment;
import android.os.SystemClock;
import android.provider.MediaStore;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.bumptech.glide.manager.b_2;
import com.prisario.mix.AppLauncher;
import com.prisario.mix.activity.ActivityAudioLibrary;
import com.prisario.mix.activity.SettingActivity;
import com.prisario.mix.data.AudioItem;
import com.prisario.mix.data.AudioItemSet;
import com.prisario.music.activity.ScanMusicActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

import app.db3.AudioDao;
import app.db3.PlaylistMapDao;
import app.events2.AudioPlaylistManager;
import app.util.CommonUtils;
import app.ui.audio.AudioListFragment;
import dj.music.mix.audio.effect.mixer.R;

/**
 * Music library: the scan reads the device's media store (here a provider holding the rows the
 * test inserts, for files the test creates) into the app's audio table, and the library lists it.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MediaScannerTest {

    /** The media store's audio table as the scanner queries it: the inserted rows. */
    public static final class MediaStoreRows extends ContentProvider {
        /**
         * Rows are kept in insertion order; re-inserting a path moves its row to the end.
         */
        final List<ContentValues> rows = new ArrayList<>();

        @Override public boolean onCreate() { return true; }
        @Override public String getType(Uri uri) { return null; }
        @Override public int update(Uri uri, ContentValues values, String where, String[] args) { return 0; }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            // Rows are keyed by their _data path: inserting a path already present replaces its
            // row, which is how the test gives a file a new id. Each inserted row needs _data and
            // _id, or this line or getAsLong fails.
            rows.removeIf(row -> row.getAsString("_data").equals(values.getAsString("_data")));
            rows.add(values);
            return ContentUris.withAppendedId(uri, values.getAsLong("_id"));
        }

        @Override
        public int delete(Uri uri, String where, String[] args) {
            // Treats the first selection argument as a path and ignores the where text; returns 1
            // if any row matched, 0 otherwise.
            return rows.removeIf(row -> row.getAsString("_data").equals(args[0])) ? 1 : 0;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String where, String[] args, String order) {
            // Selection and order are ignored: every row is returned, each requested column read
            // from the row by name, and a column the row lacks comes back as null.
            MatrixCursor cursor = new MatrixCursor(projection);
            for (ContentValues row : rows) {
                Object[] values = new Object[projection.length];
                for (int i = 0; i < projection.length; i++) {
                    values[i] = row.get(projection[i]);
                }
                cursor.addRow(values);
            }
            return cursor;
        }
    }

    /**
     * Writes a 64-byte file under external storage so it exists on disk, then inserts a row whose
     * _size and duration are the given values rather than the file's real ones, so the scan judges
     * by those numbers. date_added is in seconds; the first test expects 1_600_000_000 stored as
     * 1600000000000.
     */
    private static File audioFile(String path, long id, String title, long size, int duration) throws Exception {
        File file = new File(Environment.getExternalStorageDirectory(), path);
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(new byte[64]);
        }
        ContentValues values = new ContentValues();
        values.put("_id", id);
        values.put("title", title);
        values.put("_data", file.getAbsolutePath());
        values.put("_size", size);
        values.put("duration", duration);
        values.put("date_added", 1_600_000_000L);
        RuntimeEnvironment.getApplication().getContentResolver().insert(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, values);
        return file;
    }

    /**
     * Polls up to 20 s of uptime, advancing the main looper 100 ms per round and sleeping 10 ms;
     * on timeout it returns without failing.
     */
    private static void waitFor(Callable<Boolean> condition) throws Exception {
        long end = SystemClock.uptimeMillis() + 20_000;
        while (!condition.call() && SystemClock.uptimeMillis() < end) {
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
            Thread.sleep(10);
        }
    }

    /**
     * External storage is marked mounted, and the provider is registered under
     * MediaStore.AUTHORITY, so resolver calls on media URIs reach MediaStoreRows.
     */
    private static MediaStoreRows startWithMediaStore() throws Exception {
        AppLauncher.start();
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        return Robolectric.setupContentProvider(MediaStoreRows.class, MediaStore.AUTHORITY);
    }

    private static List<String> titles(List<AudioItem> items) {
        List<String> titles = new ArrayList<>();
        for (AudioItem item : items) {
            titles.add(item.title);
        }
        return titles;
    }

    /** The tap guard's time stays in the process; the next test's clock starts over. */
    @After
    public void clearTapGuard() {
        // With the stored time back at 0, the next test's early taps are not measured against this
        // test's last one.
        CommonUtils.lastActionTime = 0;
    }

    @Test
    public void scanMusicFromSettingsStoresDeviceAudioAndTheLibraryListsIt() throws Exception {
        startWithMediaStore();
        audioFile("Music/road.mp3", 101, "Road Song", 2_000_000, 180_000);

        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
        // The scan row starts ScanMusicActivity; Robolectric only records the intent, so it is
        // taken from the shadow and the activity is built from it by hand.
        settings.findViewById(R.id.preference_scan_library).performClick();
        ScanMusicActivity scan = Robolectric.buildActivity(ScanMusicActivity.class,
                shadowOf(settings).getNextStartedActivity()).setup().get();
        String scanning = scan.getString(R.string.scan_music_scanning);
        // The status text changes once the scan ends; its result is expected with 1 and 1 for the
        // single row inserted.
        waitFor(() -> !scanning.contentEquals(scan.statusView.getText()));
        assertEquals(scan.getString(R.string.scan_music_result, 1, 1), scan.statusView.getText().toString());

        // The library opens on its tracks page, which lists what the scan stored.
        ActivityAudioLibrary library = Robolectric.buildActivity(ActivityAudioLibrary.class).setup().get();
        List<AudioListFragment> tracks = new ArrayList<>();
        // The track pages sit in nested fragment managers and are created asynchronously, so the
        // search restarts on each poll until a page has a non-empty item list.
        waitFor(() -> {
            tracks.clear();
            collectTrackPages(library.getSupportFragmentManager(), tracks);
            return !tracks.isEmpty() && tracks.get(0).adapter.items != null && !tracks.get(0).adapter.items.isEmpty();
        });
        List<AudioItem> listed = tracks.get(0).adapter.items;
        AudioItem road = listed.get(titles(listed).indexOf("Road Song"));
        // audioFile put no artist, so Unknown is expected, and the date is date_added times 1000.
        assertEquals("Unknown 1600000000000", road.artist + " " + road.date);
    }

    /**
     * Walks fragment managers depth-first, collecting list fragments whose set type is -1, and
     * descends only into added fragments.
     */
    private static void collectTrackPages(FragmentManager manager, List<AudioListFragment> found) {
        for (Fragment fragment : manager.getFragments()) {
            if (fragment instanceof AudioListFragment && ((AudioListFragment) fragment).itemSet.type == -1) {
                found.add((AudioListFragment) fragment);
            }
            if (fragment.isAdded()) {
                collectTrackPages(fragment.getChildFragmentManager(), found);
            }
        }
    }

    @Test
    public void scanSkipsShortAndMissingFilesButKeepsRecordingsAndFollowsChanges() throws Exception {
        MediaStoreRows media = startWithMediaStore();
        // Four rows: a normal track, a short one with 500 ms and 5 KB, a short recording under
        // DJMusicPlayer/Output, and one whose file is deleted right after its row is inserted.
        File keep = audioFile("Music/keep.mp3", 201, "Keep", 2_000_000, 180_000);
        audioFile("Music/short.mp3", 202, "Short", 5_000, 500);
        File take = audioFile("DJMusicPlayer/Output/take1.wav", 203, "Take", 5_000, 500);
        audioFile("Music/gone.mp3", 204, "Gone", 2_000_000, 180_000).delete();

        // The missing file counts nowhere; the short one is left out; the app's own recording,
        // as short, stays and is titled by its file name.
        ScanResult first = ScanScheduler.getInstance().scanner.doScan(true);
        // Three files exist and count toward the total; Short is ignored; Keep and take1 are
        // added. take1's title is its file name, not the Take in its row.
        assertEquals("3 1 2", first.totalCount + " " + first.ignoreCount + " " + first.addCount);
        AudioPlaylistManager library = AudioPlaylistManager.getInstance();
        List<String> tracks = titles(library.getSortedItems(b_2.q(), true));
        assertTrue(tracks.contains("Keep") && !tracks.contains("Short") && !tracks.contains("Gone"));
        assertEquals("[take1]", titles(library.getSortedItems(b_2.p("Output"), true)).toString());

        // A file the media store lists under a new id keeps its row and playlist entries; a
        // deleted file leaves the library.
        AudioItem stored = library.getSortedItems(b_2.q(), true).get(tracks.indexOf("Keep"));
        // An unsaved playlist object is enough for addItemsToPlaylist here; its type is set only
        // later, for queryItems.
        AudioItemSet playlist = new AudioItemSet();
        playlist.modifiedTime = 1;
        PlaylistMapDao.getInstance().addItemsToPlaylist(Collections.singletonList(stored), playlist);
        // Re-inserting the same path under id 301 replaces the provider row; take1's file is
        // deleted while its row stays in the provider.
        audioFile("Music/keep.mp3", 301, "Keep", 2_000_000, 180_000);
        take.delete();
        ScanResult second = ScanScheduler.getInstance().scanner.doScan(true);
        // The second scan adds nothing and updates one row, the one whose id changed.
        assertEquals("0 1", second.addCount + " " + second.updateCount);
        assertEquals("[]", titles(library.getSortedItems(b_2.p("Output"), true)).toString());
        // Querying the playlist shows its entry now points at id 301 with the path unchanged.
        playlist.type = -6;
        List<AudioItem> listed = AudioDao.getInstance().queryItems(playlist);
        assertEquals(1, listed.size());
        assertEquals(301, listed.get(0).id);
        assertEquals(keep.getAbsolutePath(), listed.get(0).path);
    }
}
