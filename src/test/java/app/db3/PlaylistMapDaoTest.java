/*
 * Drives playlist storage end to end through the app's own screens and helpers under Robolectric.
 * The first test inserts tracks with AudioDao, creates a playlist through its dialog and fills it
 * through the track picker. It then removes one track through the item menu and renames and
 * deletes the playlist through dialogs, checking each step against the Playlists tab's list and
 * the playlist's sorted items. The second test saves a deck's queue, adds tracks directly through
 * PlaylistMapDao, then deletes a library track and checks that it leaves the playlists. Both tests
 * call AppLauncher.start first, and asynchronous work is awaited by polling with waitFor.
 */
package app.db3;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;
import android.os.SystemClock;
import android.widget.EditText;

import androidx.fragment.app.DialogFragment;

import com.bumptech.glide.manager.b_2;
import com.prisario.mix.AppLauncher;
import com.prisario.mix.activity.ActivityAudioItemSelect;
import com.prisario.mix.activity.ActivityAudioLibrary;
import com.prisario.mix.data.AudioItem;
import com.prisario.mix.data.AudioItemSet;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

import app.dialog3.NewPlaylistDialog;
import app.playqueue.MusicQueueController;
import app.dialog3.PlaylistDeleteDialog;
import app.dialog3.PlaylistRenameDialog;
import app.events2.AudioPlaylistManager;
import app.menu.AudioItemMenu;
import app.ui.audio.AudioSetFragment;
import dj.music.mix.audio.effect.mixer.R;
import popup.PopupMenuItem;

/**
 * Playlists in SQLite, as the library's dialogs, track picker, item menu and Playlists tab use
 * them: each of them must reach the same playlist row.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PlaylistMapDaoTest {

    /**
     * Inserts one library row per title with path /music/<title>.mp3 and fixed folder, artist and
     * album, and returns the items in argument order; addTracks("Alpha", "Bravo") stores
     * /music/Alpha.mp3 and /music/Bravo.mp3. The returned objects are the ones passed to
     * insertItem, so anything it sets on them is visible to callers.
     */
    private static List<AudioItem> addTracks(String... titles) {
        List<AudioItem> items = new ArrayList<>();
        for (String title : titles) {
            AudioItem item = new AudioItem();
            item.title = title;
            item.path = "/music/" + title + ".mp3";
            item.folder = "/music";
            item.artist = "Unknown";
            item.album = "Unknown";
            AudioDao.getInstance().insertItem(item);
            items.add(item);
        }
        return items;
    }

    /** The Playlists tab's entry of that name (null when not listed), its track count in count. */
    private static AudioItemSet listed(String name) {
        // The fragment is never attached, so audioSetType is set here to the same -6 passed to
        // newInstance, and doInBackground runs directly on the test thread, giving the database's
        // current state with no waiting.
        AudioSetFragment tab = AudioSetFragment.newInstance(-6);
        tab.audioSetType = -6;
        // The cast is unchecked; the first set whose title matches exactly is returned, so with
        // duplicate names only the earliest listed one is found.
        for (AudioItemSet set : (List<AudioItemSet>) tab.doInBackground(null)) {
            if (set.title.equals(name)) {
                return set;
            }
        }
        return null;
    }

    private static List<String> tracks(AudioItemSet playlist) {
        List<String> titles = new ArrayList<>();
        // Reads the playlist's tracks in the manager's sorted order and reduces them to titles, so
        // assertions can compare plain lists such as [Charlie, Delta].
        for (AudioItem item : AudioPlaylistManager.getInstance().getSortedItems(playlist, true)) {
            titles.add(item.title);
        }
        return titles;
    }

    /**
     * Polls until the condition holds or 20 s of uptime pass, advancing the main looper 100 ms per
     * round so posted and delayed work runs, and sleeping 10 ms so background threads progress. On
     * timeout it returns without failing; the assertions that follow are what fail.
     */
    private static void waitFor(Callable<Boolean> condition) throws Exception {
        long end = SystemClock.uptimeMillis() + 20_000;
        while (!condition.call() && SystemClock.uptimeMillis() < end) {
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
            Thread.sleep(10);
        }
    }

    /**
     * Shows the dialog in the library, idles the main looper so its view exists before requireView
     * is called, types the name when text is not null, then clicks OK. The delete dialog is passed
     * null because no name is typed for it.
     */
    private static void confirm(ActivityAudioLibrary library, DialogFragment dialog, String text) {
        dialog.show(library.getSupportFragmentManager(), null);
        ShadowLooper.idleMainLooper();
        if (text != null) {
            ((EditText) dialog.requireView().findViewById(R.id.new_playlist_edittext)).setText(text);
        }
        dialog.requireView().findViewById(R.id.dialog_button_ok).performClick();
    }

    /**
     * The rename and delete dialogs read the playlist from the "AudioItemSet" argument;
     * setArguments replaces any arguments the dialog already had.
     */
    private static <T extends DialogFragment> T withPlaylist(T dialog, AudioItemSet playlist) {
        Bundle args = new Bundle();
        args.putParcelable("AudioItemSet", playlist);
        dialog.setArguments(args);
        return dialog;
    }

    @Test
    public void newPlaylistTakesPickedTracksAndIsRenamedAndDeletedFromTheLibrary() throws Exception {
        AppLauncher.start();
        List<AudioItem> items = addTracks("Alpha", "Bravo");
        ActivityAudioLibrary library = Robolectric.buildActivity(ActivityAudioLibrary.class).setup().get();
        shadowOf(library).clearNextStartedActivities(); // the notification permission request

        // The new playlist dialog creates the row and opens the track picker for it.
        confirm(library, new NewPlaylistDialog(), "Road");
        Intent picker = AppLauncher.waitForNextScreen(library);
        ActivityAudioItemSelect select = Robolectric.buildActivity(ActivityAudioItemSelect.class, picker).setup().get();
        // The picker fills its list asynchronously; select-all before the adapter has items would
        // select nothing.
        waitFor(() -> select.adapter.items != null);
        select.selectionToolbar.getMenu().performIdentifierAction(R.id.menu_select_all, 0);
        select.selectionToolbar.getMenu().performIdentifierAction(R.id.menu_done, 0);
        // The playlist is read back only after the picker is finishing.
        waitFor(select::isFinishing);
        // The expected contents are whatever the picker listed, since select-all took every row;
        // other rows in the database may be among them, which is why Alpha and Bravo are checked
        // with containsAll.
        List<String> picked = new ArrayList<>();
        for (AudioItem item : select.adapter.items) {
            picked.add(item.title);
        }
        AudioItemSet road = listed("Road");
        assertEquals(picked.size(), road.count);
        // Full equality also checks that the playlist's sorted order matches the picker's order.
        assertEquals(picked, tracks(road));
        assertTrue(picked.containsAll(Arrays.asList("Alpha", "Bravo")));

        // The item menu's "remove from list" takes one track out.
        new AudioItemMenu(library, road, items, items.get(0), false).onItemSelected(PopupMenuItem.create(R.string.remove_from_list));
        // tracks(road) is re-read on every poll; afterwards the count must drop by exactly one.
        waitFor(() -> !tracks(road).contains("Alpha"));
        assertEquals(picked.size() - 1, tracks(road).size());

        confirm(library, withPlaylist(new PlaylistRenameDialog(), road), "Night");
        waitFor(() -> listed("Night") != null);
        // The old name must be gone from the tab once the new one appears.
        assertNull(listed("Road"));

        // The tab's current set for Night is passed, not road, whose title field is still Road.
        confirm(library, withPlaylist(new PlaylistDeleteDialog(), listed("Night")), null);
        // The dialog deletes the row, then its track mappings.
        waitFor(() -> listed("Night") == null && tracks(road).isEmpty());
        assertNull(listed("Night"));
        // road still names the same playlist, so an empty list shows that its track mappings went
        // as well.
        assertEquals("[]", tracks(road).toString());
    }

    @Test
    public void deckQueueAndRepeatedAddsUseThePlaylistRows() throws Exception {
        AppLauncher.start();
        List<AudioItem> items = addTracks("Charlie", "Delta");

        // A deck's queue is saved under its own playlist id (-8 for deck 1) and the queue page
        // reads it back through the same set.
        MusicQueueController deck = new MusicQueueController(0);
        deck.queue.items.addAll(items);
        deck.saver.run();
        // Filling the queue and running the saver directly stores deck 0's queue; the set for deck
        // 1 must stay empty, so the two queues are kept apart.
        waitFor(() -> tracks(b_2.o(0)).size() == 2);
        assertEquals("[Charlie, Delta]", tracks(b_2.o(0)).toString());
        assertEquals("[]", tracks(b_2.o(1)).toString());

        // Adding to a listed playlist skips what it already holds and repeats in the list.
        AudioItemSet playlist = listed("Default");
        List<AudioItem> twice = new ArrayList<>(items);
        twice.add(items.get(0));
        // twice holds Charlie, Delta, Charlie: the repeat is skipped, so 2 are added; adding both
        // again returns 0 because the playlist already holds them.
        assertEquals(2, PlaylistMapDao.getInstance().addItemsToPlaylist(twice, playlist));
        assertEquals(0, PlaylistMapDao.getInstance().addItemsToPlaylist(items, playlist));
        assertTrue(tracks(playlist).containsAll(Arrays.asList("Charlie", "Delta")));

        // A track whose file is gone leaves the library and every playlist with it.
        AudioDao.getInstance().deleteItems(items.subList(0, 1));
        // No waitFor here: the checks expect deleteItems to have dropped the track's playlist
        // entries by the time it returns.
        assertEquals("[Delta]", tracks(b_2.o(0)).toString());
        assertFalse(tracks(playlist).contains("Charlie"));
    }
}
