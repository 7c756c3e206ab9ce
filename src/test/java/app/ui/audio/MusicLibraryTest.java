/*
 * Drives the music library end to end under Robolectric. openLibrary writes five WAV files with
 * matching MediaStore rows, opens the mixer and settings from home, runs the scan, then opens the
 * library from the left deck's add-music button on the Songs tab. Tests act on the library's tabs,
 * sets, search, sort menu, queue and selection panel by tapping views and popup rows, polling with
 * waitFor for lists that fill later. Every activity controller opened is kept in SCREENS, so
 * leaveNoState can destroy them newest first and remove the five tracks from the shared database.
 */
package app.ui.audio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.graphics.Color;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.manager.b_2;
import com.prisario.mix.AppLauncher;
import com.prisario.mix.TestAudio;
import com.prisario.mix.activity.ActivityAudioItemSelect;
import com.prisario.mix.activity.ActivityAudioLibrary;
import com.prisario.mix.activity.ActivityAudioSetSelect;
import com.prisario.mix.activity.MainActivity;
import com.prisario.mix.activity.SettingActivity;
import com.prisario.mix.data.AudioItem;
import com.prisario.mix.data.AudioItemSet;
import com.prisario.music.activity.ScanMusicActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.TreeSet;
import java.util.concurrent.TimeUnit;

import app.core.LocalPreference;
import app.db3.AudioDao;
import app.dialog3.BpmSaveTask;
import app.effect.PlayerManager;
import app.events2.AudioPlaylistManager;
import app.media2.MediaScannerTest;
import app.playqueue.MusicQueueController;
import app.util.CommonUtils;
import dj.music.mix.audio.effect.mixer.R;
import popup.BasePopupWindow;
import popup.ListPopupWindow;
import popup.PopupMenuItem;

/**
 * The music library as a user reaches it: home → settings → scan stores the device's five tracks
 * (three artists, two albums, two folders), and home → mixer → the left deck's add-music button
 * opens the library on them.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MusicLibraryTest {
    /** Title, folder, artist, album, seconds, megabytes. */
    private static final Object[][] TRACKS = {
            {"Amber", "Rock", "Ana", "North", 240, 1},
            {"Birch", "Rock", "Ben", "North", 120, 5},
            {"Cedar", "Rock", "Cleo", "South", 300, 2},
            {"Dune", "Jazz", "Ana", "South", 180, 4},
            {"Ember", "Jazz", "Ben", "North", 90, 3},
    };
    /**
     * Controllers of every activity opened through open; static so the cleanup after each test can
     * reach them, and cleared once they are destroyed.
     */
    private static final List<ActivityController<?>> SCREENS = new ArrayList<>();
    /**
     * The titles of TRACKS; assertions filter through this list, so tracks that other tests leave
     * in the database do not disturb orders or counts.
     */
    private static final List<String> MINE = Arrays.asList("Amber", "Birch", "Cedar", "Dune", "Ember");

    /**
     * Set by openLibrary; its left deck's add-music button is what opens the library.
     */
    private MainActivity mixer;

    /** The decks are the app's singletons: each test starts with new ones, as the app does. */
    @Before
    public void newPlayers() {
        // With the static cleared, PlayerManager.getInstance in this test does not hand back the
        // previous test's decks.
        PlayerManager.instance = null;
    }

    /**
     * The app's database and preferences outlive a test in this process: the tracks leave the
     * library and its playlists, the library reopens on Songs, and the tap guard's time is reset.
     * The screens opened are closed, so their lists no longer reload on later tests' library changes.
     */
    @After
    public void leaveNoState() throws InterruptedException {
        AppLauncher.stopDecks();
        // Destroyed newest first, so each screen goes before the one that opened it, as a back
        // stack unwinds.
        for (int i = SCREENS.size() - 1; i >= 0; i--) {
            SCREENS.get(i).pause().stop().destroy();
        }
        SCREENS.clear();
        // Only this file's five tracks are collected; anything else in the database is left as it
        // was.
        List<AudioItem> mine = new ArrayList<>();
        // Filters the full sorted list by title, because deleteItems below is given the matching
        // item objects.
        for (AudioItem item : AudioPlaylistManager.getInstance().getSortedItems(b_2.q(), true)) {
            if (MINE.contains(item.title)) {
                mine.add(item);
            }
        }
        AudioDao.getInstance().deleteItems(mine);
        // Index 1 is the Songs tab, the same one openLibrary selects, so the next test's library
        // starts there.
        LocalPreference.getInstance().setInt(1, "audio_page_index");
        // Zero puts the last action far in the past, so the next test's first tap is not taken for
        // a double tap.
        CommonUtils.lastActionTime = 0;
    }

    /**
     * Waits for the intent that `from` starts, checks that it targets `type`, then builds that
     * activity with the same intent through its full setup.
     */
    private static <T extends Activity> T open(Activity from, Class<T> type) throws Exception {
        Intent next = AppLauncher.waitForNextScreen(from);
        // Takes the started intent off the shadow's queue, so a later open from the same screen
        // sees only the intent started after it.
        shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), next.getComponent().getClassName());
        ActivityController<T> screen = Robolectric.buildActivity(type, next).setup();
        SCREENS.add(screen);
        return screen.get();
    }

    /**
     * Fails the test unless the condition turns true within 20,000 ms.
     */
    private static void waitFor(java.util.function.BooleanSupplier condition) throws Exception {
        assertTrue(TestAudio.waitUntil(condition, 20_000));
    }

    /** A tap past the app's double-tap guard. */
    private static void tap(View view) {
        // Advancing the main looper by a second before the click is what clears the guard; the
        // idle after it runs whatever the click posted.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        view.performClick();
        ShadowLooper.idleMainLooper();
    }

    private ActivityAudioLibrary openLibrary() throws Exception {
        Activity home = AppLauncher.start();
        // Grants both the newer audio-read permission and the older storage pair, whichever one
        // the app checks.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions("android.permission.READ_MEDIA_AUDIO",
                "android.permission.READ_EXTERNAL_STORAGE", "android.permission.WRITE_EXTERNAL_STORAGE");
        // Discards whatever home started on launch, so the first open below sees only the mixer's
        // intent.
        shadowOf(home).getNextStartedActivity();
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // Registers the test MediaStore provider under the real authority, so the inserts below
        // and the scan read the same rows.
        Robolectric.setupContentProvider(MediaScannerTest.MediaStoreRows.class, MediaStore.AUTHORITY);
        // Each track gets a WAV file at Music/<folder>/<title>.wav and a MediaStore row pointing
        // at it; the ids run from 901 to 905.
        for (int i = 0; i < TRACKS.length; i++) {
            Object[] t = TRACKS[i];
            File file = TestAudio.writeWav(new File(Environment.getExternalStorageDirectory(),
                    "Music/" + t[1] + "/" + t[0] + ".wav"), 200);
            ContentValues values = new ContentValues();
            values.put("_id", 901 + i);
            values.put("title", (String) t[0]);
            values.put("_data", file.getAbsolutePath());
            values.put("artist", (String) t[2]);
            values.put("album", (String) t[3]);
            // Duration goes in as milliseconds and size as bytes: Amber's 240 seconds become
            // 240000 and its 1 MB becomes 1,000,000.
            values.put("duration", (Integer) t[4] * 1000);
            values.put("_size", (Integer) t[5] * 1_000_000);
            // Added dates rise by one per row, so the tracks' date order is their order in TRACKS.
            values.put("date_added", 1_600_000_000L + i);
            RuntimeEnvironment.getApplication().getContentResolver().insert(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, values);
        }

        // Home opens the mixer first; settings is then opened from the same home screen, and the
        // mixer is used again once the scan is done.
        tap(home.findViewById(R.id.card_dj_mixer));
        mixer = open(home, MainActivity.class);
        tap(home.findViewById(R.id.menu_setting));
        SettingActivity settings = open(home, SettingActivity.class);
        tap(settings.findViewById(R.id.preference_scan_library));
        ScanMusicActivity scan = open(settings, ScanMusicActivity.class);
        // The scan counts as done once the status text leaves its scanning message, whatever it
        // reads afterwards.
        String scanning = scan.getString(R.string.scan_music_scanning);
        waitFor(() -> !scanning.contentEquals(scan.statusView.getText()));

        tap(mixer.findViewById(R.id.add_music_left));
        ActivityAudioLibrary library = open(mixer, ActivityAudioLibrary.class);
        // The library reopens on the tab last left: the user picks Songs.
        libraryFragment(library).tabLayout.getTabAt(1).select();
        // The Songs page's adapter exists only after the tab is shown, so the wait covers both the
        // adapter and its content.
        waitFor(() -> tracksPage(library).adapter != null && titles(tracksPage(library).adapter.items).containsAll(MINE));
        return library;
    }

    /**
     * Finds the library page among the activity's fragments and fails the test if none is
     * attached.
     */
    private static AudioLibraryFragment libraryFragment(ActivityAudioLibrary library) {
        for (Fragment fragment : library.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof AudioLibraryFragment) {
                return (AudioLibraryFragment) fragment;
            }
        }
        throw new AssertionError("no library page");
    }

    /**
     * Index 1 of the pager's fragments is the Songs list; the set tabs used later are 2 to 5.
     */
    private static AudioListFragment tracksPage(ActivityAudioLibrary library) {
        return (AudioListFragment) libraryFragment(library).pagerAdapter.fragments.get(1);
    }

    /**
     * The fragment currently in the audio container, where an opened set or the search screen sits
     * above the tabs.
     */
    private static Fragment top(Activity activity) {
        return ((androidx.fragment.app.FragmentActivity) activity).getSupportFragmentManager().findFragmentById(R.id.audio_fragment_container);
    }

    /** My tracks among the titles, in their order (earlier tests may leave others). */
    private static List<String> titles(List<AudioItem> items) {
        List<String> titles = new ArrayList<>();
        // A null list reads as empty, so waits can poll before an adapter has loaded.
        for (AudioItem item : items == null ? Collections.<AudioItem>emptyList() : items) {
            if (MINE.contains(item.title)) {
                titles.add(item.title);
            }
        }
        return titles;
    }

    private static View row(RecyclerView list, int position) {
        // Lays the list out at 1080 by 4000 pixels first, so a holder exists for the position; a
        // row below that height would have none.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 4000);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /** Taps the row of the open popup that bears this title. */
    public static void pick(int title) {
        // The newest entry of openPopups is taken as the popup just shown.
        ListPopupWindow<?> popup = (ListPopupWindow<?>) BasePopupWindow.openPopups.get(BasePopupWindow.openPopups.size() - 1);
        for (int i = 0; i < popup.items.size(); i++) {
            // Rows are matched by their title resource id, not by the text shown.
            if (((PopupMenuItem) popup.items.get(i)).titleResId == title) {
                // The idle after the click runs the row's action before the caller continues.
                popup.listView.performItemClick(null, i, i);
                ShadowLooper.idleMainLooper();
                return;
            }
        }
        throw new AssertionError("no row " + title);
    }

    /** Opens the set of that title from the library's tab, as its row is tapped; back to the tabs after. */
    private static AudioListFragment openSet(ActivityAudioLibrary library, int tab, String title) throws Exception {
        AudioLibraryFragment page = libraryFragment(library);
        page.tabLayout.getTabAt(tab).select();
        AudioSetFragment sets = (AudioSetFragment) page.pagerAdapter.fragments.get(tab);
        // Set lists fill later, so this waits until the named set is present before tapping its
        // row.
        waitFor(() -> sets.adapter.audioSets != null && setIndex(sets, title) >= 0);
        tap(row(sets.recyclerView, setIndex(sets, title)));
        // Tapping a set puts that set's track list at the top of the audio container.
        AudioListFragment opened = (AudioListFragment) top(library);
        waitFor(() -> opened.adapter.items != null);
        // The toolbar title confirms that the opened list is the requested set.
        assertEquals(title, ((TextView) opened.toolbar.findViewById(R.id.title)).getText().toString());
        return opened;
    }

    /**
     * Returns the set's position, or -1 while it is absent, so waits can poll until it appears.
     */
    private static int setIndex(AudioSetFragment sets, String title) {
        for (int i = 0; i < sets.adapter.audioSets.size(); i++) {
            if (title.equals(sets.adapter.audioSets.get(i).title)) {
                return i;
            }
        }
        return -1;
    }

    private static int rowOf(AudioListFragment list, String title) {
        return rowOf(list.adapter.items, title);
    }

    /**
     * Unlike setIndex, a missing title fails at once, because callers expect the track to be
     * listed.
     */
    private static int rowOf(List<AudioItem> items, String title) {
        for (int i = 0; i < items.size(); i++) {
            if (title.equals(items.get(i).title)) {
                return i;
            }
        }
        throw new AssertionError("no row " + title);
    }

    @Test
    public void libraryFromTheMixerShowsItsTabsAndEachSetListsItsTracks() throws Exception {
        ActivityAudioLibrary library = openLibrary();
        AppLauncher.save(library, 91);
        AudioLibraryFragment page = libraryFragment(library);
        // The message carries both heights and the fragment list, to show which part failed to lay
        // out.
        assertTrue(page.toolbar.getHeight() + " " + page.tabLayout.getHeight() + " " + library.getSupportFragmentManager().getFragments(), page.toolbar.getHeight() > 0 && page.tabLayout.getHeight() > 0);
        assertTrue(tracksPage(library).recyclerView.getChildCount() > 0);

        // An artist, an album and a folder each open on their own tracks.
        Object[][] sets = {{2, "Ana", "[Amber, Dune]"}, {3, "South", "[Cedar, Dune]"}, {4, "Jazz", "[Dune, Ember]"}};
        for (Object[] set : sets) {
            AudioListFragment opened = openSet(library, (Integer) set[0], (String) set[1]);
            AppLauncher.save(library, 92);
            assertTrue(opened.toolbar.getHeight() > 0);
            // A TreeSet sorts the titles before printing, so the check does not depend on the
            // list's order.
            assertEquals(set[2], new TreeSet<>(titles(opened.adapter.items)).toString());
            // Back pops the opened set, so the next openSet starts from the tabs.
            library.onBackPressed();
            ShadowLooper.idleMainLooper();
        }

        // A playlist's "add songs" opens the track picker on every track.
        AudioListFragment playlist = openSet(library, 5, "Default");
        tap(playlist.toolbar.findViewById(R.id.menu_more));
        pick(R.string.add_songs);
        ActivityAudioItemSelect picker = open(library, ActivityAudioItemSelect.class);
        waitFor(() -> titles(picker.adapter.items).containsAll(MINE));
        AppLauncher.save(picker, 93);
        assertTrue(picker.selectionToolbar.getHeight() > 0 && picker.recyclerView.getChildCount() > 0);
    }

    @Test
    public void aWordFindsItsTracks() throws Exception {
        ActivityAudioLibrary library = openLibrary();
        tap(libraryFragment(library).toolbar.findViewById(R.id.menu_search));
        SearchFragment search = (SearchFragment) top(library);
        ShadowLooper.idleMainLooper(200, TimeUnit.MILLISECONDS);
        EditText box = search.searchView.getEditText();
        AppLauncher.assertOnScreen(box);
        box.setText("ber");
        // Substring matching gives Amber and Ember for "ber"; the wait is on the count because
        // results arrive after the text is set.
        waitFor(() -> titles(search.searchAdapter.items).size() == 2);
        assertEquals("[Amber, Ember]", new TreeSet<>(titles(search.searchAdapter.items)).toString());
        ShadowLooper.idleMainLooper();
        AppLauncher.save(library, 96);
        // Checks that the first result row's title is actually drawn on screen.
        AppLauncher.assertOnScreen(search.recyclerView.getChildAt(0).findViewById(R.id.music_item_title));
    }

    @Test
    public void theSearchBoxShowsTheTypedWordReadably() throws Exception {
        ActivityAudioLibrary library = openLibrary();
        tap(libraryFragment(library).toolbar.findViewById(R.id.menu_search));
        EditText box = ((SearchFragment) top(library)).searchView.getEditText();
        box.setText("ber");
        // The typed word is drawn at least as strongly as the hint it replaces.
        assertTrue(Color.alpha(box.getCurrentTextColor()) >= Color.alpha(box.getCurrentHintTextColor()));
    }


    @Test
    public void aPlaylistFilledFromItsPickerShowsItsNewCount() throws Exception {
        ActivityAudioLibrary library = openLibrary();
        AudioListFragment playlist = openSet(library, 5, "Default");
        // The playlist's count before adding, since earlier tests may have left tracks in it; the
        // later check is relative to this.
        int before = playlist.itemSet.count;
        tap(playlist.toolbar.findViewById(R.id.menu_more));
        pick(R.string.add_songs);
        ActivityAudioItemSelect picker = open(library, ActivityAudioItemSelect.class);
        waitFor(() -> titles(picker.adapter.items).containsAll(MINE));
        for (String title : new String[]{"Amber", "Cedar"}) {
            // Each tap on a picker row selects that track.
            tap(row(picker.recyclerView, rowOf(picker.adapter.items, title)));
        }
        picker.recyclerView.requestLayout();
        ShadowLooper.idleMainLooper();
        AppLauncher.save(picker, 97);
        // Done on the selection toolbar adds the picked tracks to the playlist and closes the
        // picker.
        picker.selectionToolbar.getMenu().performIdentifierAction(R.id.menu_done, 0);
        waitFor(picker::isFinishing);
        assertEquals(library.getString(R.string.add_to_list_succeed), ShadowToast.getTextOfLatestToast());

        library.onBackPressed();
        ShadowLooper.idleMainLooper();
        AudioSetFragment lists = (AudioSetFragment) libraryFragment(library).pagerAdapter.fragments.get(5);
        // Two tracks are added, so a count of 3 before means the row must read 5, a space, then
        // the songs string.
        String count = (before + 2) + " " + library.getString(R.string.songs);
        waitFor(() -> {
            int at = setIndex(lists, "Default");
            // The list is laid out again on every poll, because the row's count text changes only
            // after the playlists reload.
            return at >= 0 && count.contentEquals(((TextView) row(lists.recyclerView, at).findViewById(R.id.music_item_count)).getText());
        });
        lists.recyclerView.requestLayout();
        ShadowLooper.idleMainLooper();
        AppLauncher.save(library, 98);
    }

    @Test
    public void eachSortRowOrdersByItsValue() throws Exception {
        ActivityAudioLibrary library = openLibrary();
        AudioListFragment tracks = tracksPage(library);
        // The BPM each track's analysis stored.
        float[] bpm = {128, 90, 100, 140, 110};
        for (AudioItem item : new ArrayList<>(tracks.adapter.items)) {
            if (MINE.contains(item.title)) {
                // Run inline, so every value is stored before the first sort is picked.
                new BpmSaveTask(item, bpm[MINE.indexOf(item.title)]).run();
            }
        }
        // Orders derived from TRACKS: durations 90, 120, 180, 240, 300 give Ember, Birch, Dune,
        // Amber, Cedar; album North before South; BPM from 90 up to 140.
        Object[][] rows = {
                {R.string.sort_duration, Arrays.asList("Ember", "Birch", "Dune", "Amber", "Cedar")},
                {R.string.sort_album, Arrays.asList("Amber", "Birch", "Ember", "Cedar", "Dune")},
                {R.string.sort_bpm, Arrays.asList("Birch", "Cedar", "Ember", "Amber", "Dune")},
                {R.string.sort_name, MINE},
        };
        for (Object[] row : rows) {
            List<String> order = (List<String>) row[1];
            List<String> reversed = new ArrayList<>(order);
            Collections.reverse(reversed);
            // Each sort row is reached through the toolbar's more menu, then the sort-by submenu.
            tap(libraryFragment(library).toolbar.findViewById(R.id.menu_more));
            pick(R.string.sort_by);
            pick((Integer) row[0]);
            // Picked again, a row flips its direction: either way the order is that value's.
            waitFor(() -> titles(tracks.adapter.items).equals(order) || titles(tracks.adapter.items).equals(reversed));
        }
    }

    @Test
    public void addToQueueAndPlayNextPutTracksOnTheDecksQueue() throws Exception {
        ActivityAudioLibrary library = openLibrary();
        // The queue controller of channel 0, the left deck.
        MusicQueueController deck = PlayerManager.getInstance().getChannel(0).fxController;
        // The mixer loads the deck's saved queue, which then takes edits.
        waitFor(() -> deck.enabled);
        AudioListFragment tracks = tracksPage(library);
        // A plain tap on a track row opens the popup from which the queue actions are picked.
        tap(row(tracks.recyclerView, rowOf(tracks, "Amber")));
        pick(R.string.add_to_queue);
        // Add to queue appends, so Amber must be the last item.
        assertEquals("Amber", deck.queue.items.get(deck.queue.items.size() - 1).title);
        tap(row(tracks.recyclerView, rowOf(tracks, "Birch")));
        pick(R.string.play_next);
        // Play next inserts directly after the current index.
        assertEquals("Birch", deck.queue.items.get(deck.queue.index + 1).title);
    }

    @Test
    public void aSelectionIsAddedToAPlaylistFromThePickerWhichClosesAndIsDeleted() throws Exception {
        ActivityAudioLibrary library = openLibrary();
        AudioListFragment tracks = tracksPage(library);
        AudioSelectionPanel panel = tracks.pageHolder.audioSelectionView;
        // A long press starts the selection, and the plain tap that follows adds Cedar to it.
        row(tracks.recyclerView, rowOf(tracks, "Amber")).performLongClick();
        tap(row(tracks.recyclerView, rowOf(tracks, "Cedar")));
        // The panel's title reports the selection's size, here 2.
        assertEquals(library.getString(R.string.items_selected, 2), panel.toolbar.getTitle().toString());
        AppLauncher.save(library, 94);
        panel.toolbar.getMenu().performIdentifierAction(R.id.menu_add_to_list, 0);
        ActivityAudioSetSelect picker = open(library, ActivityAudioSetSelect.class);
        AudioSetFragment lists = (AudioSetFragment) top(picker);
        waitFor(() -> lists.adapter.audioSets != null && setIndex(lists, "Default") >= 0);
        AppLauncher.save(picker, 95);
        assertTrue(picker.findViewById(R.id.toolbar).getHeight() > 0);
        // Tapping the playlist adds the selection to it and finishes the picker.
        tap(row(lists.recyclerView, setIndex(lists, "Default")));
        waitFor(picker::isFinishing);
        // The playlist is reopened from its tab to confirm that both tracks were added.
        assertTrue(titles(openSet(library, 5, "Default").adapter.items).containsAll(Arrays.asList("Amber", "Cedar")));
        library.onBackPressed();
        ShadowLooper.idleMainLooper();

        // Delete takes the selection's files and rows away. (The host lists no storage volume,
        // which the storage check reads: it gets the device's one.)
        ShadowEnvironment.addExternalDir(Environment.getExternalStorageDirectory().getPath());
        // Back to Songs, the list on which the deletion is checked.
        libraryFragment(library).tabLayout.getTabAt(1).select();
        ShadowLooper.idleMainLooper();
        row(tracks.recyclerView, rowOf(tracks, "Dune")).performLongClick();
        tap(row(tracks.recyclerView, rowOf(tracks, "Ember")));
        panel.toolbar.getMenu().performIdentifierAction(R.id.menu_delete, 0);
        ShadowLooper.idleMainLooper();
        // The confirmation dialog is found by its tag.
        DialogFragment dialog = (DialogFragment) library.getSupportFragmentManager().findFragmentByTag("DialogAudioItemDelete");
        tap(dialog.requireView().findViewById(R.id.dialog_button_ok));
        // Only Dune and Ember are deleted, so Amber, Birch and Cedar remain, in this order.
        waitFor(() -> titles(tracks.adapter.items).equals(Arrays.asList("Amber", "Birch", "Cedar")));
        // The file itself is gone from storage, not only its database row.
        assertFalse(new File(Environment.getExternalStorageDirectory(), "Music/Jazz/Dune.wav").exists());
    }
}
