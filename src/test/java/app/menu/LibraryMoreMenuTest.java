/*
 * Checks that the library's Analyse songs action writes a BPM back to a song: a WAV with 120 bpm
 * tone bursts is built and inserted as a library row, and the Songs page is polled until that row
 * shows 120.
 */
package app.menu;

import static org.junit.Assert.assertTrue;

import androidx.fragment.app.Fragment;

import com.prisario.mix.AppLauncher;
import com.prisario.mix.TestAudio;
import com.prisario.mix.activity.ActivityAudioLibrary;
import com.prisario.mix.data.AudioItem;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;

import app.db3.AudioDao;
import app.ui.audio.AudioLibraryFragment;
import app.ui.audio.AudioListFragment;
import dj.music.mix.audio.effect.mixer.R;

/** The music library's more menu: "Analyse songs" finds the songs' BPM and the Songs page shows it. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LibraryMoreMenuTest {

    /**
     * JUnit creates this folder before each test and deletes it afterwards.
     */
    @Rule
    public TemporaryFolder temp = new TemporaryFolder();

    /** 12 s of 50 ms tone bursts every 500 ms: a 120 bpm beat. */
    private File beat(String name) throws Exception {
        // Takes a 12 s WAV from TestAudio and silences all but the first 2205 frames of every
        // 22050, which at 44100 Hz is 50 ms of tone every 500 ms. The 44 offset skips the header
        // and frames are 4 bytes, so frame 2205 clears bytes 8864 to 8867.
        File file = TestAudio.writeWav(temp.newFile(name), 12000);
        byte[] wav = Files.readAllBytes(file.toPath());
        // The bound keeps each four-byte fill inside the array.
        for (int frame = 0; 48 + frame * 4 <= wav.length; frame++) {
            if (frame % 22050 >= 2205) {
                Arrays.fill(wav, 44 + frame * 4, 48 + frame * 4, (byte) 0);
            }
        }
        Files.write(file.toPath(), wav);
        return file;
    }

    /**
     * Searches only the library fragment's direct child pages for a Songs page (set type -1) whose
     * list is loaded; returns null until the title appears.
     */
    private static AudioItem listed(AudioLibraryFragment library, String title) {
        for (Fragment page : library.getChildFragmentManager().getFragments()) {
            if (page instanceof AudioListFragment && ((AudioListFragment) page).itemSet.type == -1 && ((AudioListFragment) page).adapter.items != null) {
                for (AudioItem item : ((AudioListFragment) page).adapter.items) {
                    if (item.title.equals(title)) {
                        return item;
                    }
                }
            }
        }
        return null;
    }

    @Test
    public void analyseSongsFindsTheirBpm() throws Exception {
        AppLauncher.start();
        AudioItem song = new AudioItem();
        song.title = "Beat120";
        song.path = beat("beat120.wav").getAbsolutePath();
        song.folder = temp.getRoot().getAbsolutePath();
        song.artist = "Unknown";
        song.album = "Unknown";
        AudioDao.getInstance().insertItem(song);
        ActivityAudioLibrary activity = Robolectric.buildActivity(ActivityAudioLibrary.class).setup().get();
        AudioLibraryFragment library = (AudioLibraryFragment) activity.getSupportFragmentManager().findFragmentById(R.id.audio_fragment_container);
        // The menu is used only once the Songs page lists the inserted row.
        assertTrue(TestAudio.waitUntil(() -> listed(library, "Beat120") != null, 10000));

        activity.findViewById(R.id.menu_more).performClick();
        // Idling shows the more menu's popup, so tapMenuRow can find the Analyse songs row.
        ShadowLooper.idleMainLooper();
        AppLauncher.tapMenuRow(R.string.analyse_songs);
        // The analysis stores the BPM and the Songs page reloads with it.
        assertTrue(TestAudio.waitUntil(() -> listed(library, "Beat120").bpm == 120f, 30000));
    }
}
