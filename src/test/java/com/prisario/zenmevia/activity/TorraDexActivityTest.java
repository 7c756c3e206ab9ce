/*
 * Drives the beat maker's library screen by building it straight onto a chosen tab with an intent
 * extra, then working its row menus. One test copies the first project through its menu and checks
 * that the list grows by one. The other enters a recording into the audio table, renames it
 * through its menu, and checks that the rename dialog opens and the soft keyboard comes up. Both
 * tests wait on asynchronous list loading before touching rows.
 */
package com.prisario.zenmevia.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.view.inputmethod.InputMethodManager;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.manager.b_2;
import com.prisario.mix.AppLauncher;
import com.prisario.mix.TestAudio;
import com.prisario.mix.data.AudioItem;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;

import app.db3.AudioDao;
import app.dialog3.RenameAudioDialog;
import app.torradex.ProjectsFragment;
import app.torradex.RecordsFragment;
import dj.music.mix.audio.effect.mixer.R;

/** The beat maker's library: a project's menu copies it; a recording's rename dialog brings up the keyboard. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class TorraDexActivityTest {

    /**
     * Builds and sets up the screen on the given tab; the tests below expect tab 1 to hold the
     * projects fragment and tab 2 the recordings fragment, which they look up by tag.
     */
    private static TorraDexActivity open(int tab) {
        Intent intent = new Intent().putExtra("KEY_TAB_INDEX", tab);
        return Robolectric.buildActivity(TorraDexActivity.class, intent).setup().get();
    }

    @Test
    public void projectMenuCopiesTheProject() throws Exception {
        // The app is started first, and then the library is built directly instead of being
        // reached by navigation.
        AppLauncher.start();
        TorraDexActivity screen = open(1);
        ProjectsFragment projects = (ProjectsFragment) screen.getSupportFragmentManager().findFragmentByTag("ProjectsFragment");
        // Projects load asynchronously, so this waits up to 10 s for a non-empty list; without it,
        // get(0) below could fail.
        assertTrue(TestAudio.waitUntil(() -> projects.adapter.projects != null && !projects.adapter.projects.isEmpty(), 10000));
        // Count and name are taken before the copy, so that, for example, 3 projects become 4 and
        // row 0 still carries this name.
        int before = projects.adapter.projects.size();
        String name = projects.adapter.projects.get(0).getName();

        RecyclerView list = screen.findViewById(R.id.recyclerview);
        ((ProjectsFragment.ProjectViewHolder) list.findViewHolderForAdapterPosition(0)).menuMore.performClick();
        // Runs pending main-thread work so the row's popup menu is showing before its row is
        // tapped.
        ShadowLooper.idleMainLooper();
        AppLauncher.tapMenuRow(R.string.copy);
        assertTrue(TestAudio.waitUntil(() -> projects.adapter.projects.size() == before + 1, 10000));
        assertEquals(name, projects.adapter.projects.get(0).getName());
    }

    @Test
    public void renameDialogBringsUpTheKeyboard() throws Exception {
        AppLauncher.start();
        // The recording goes into the audio table before the screen opens, so the records tab
        // lists it.
        AudioItem take = new AudioItem();
        take.title = "Take";
        take.folder = b_2.p("ZenmeVia").description;
        take.path = TestAudio.writeWav(new File(take.folder, "Take.wav"), 300).getAbsolutePath();
        take.artist = "Unknown";
        take.album = "Unknown";
        AudioDao.getInstance().insertItem(take);
        TorraDexActivity screen = open(2);
        RecordsFragment records = (RecordsFragment) screen.getSupportFragmentManager().findFragmentByTag("RecordsFragment");
        RecyclerView list = screen.findViewById(R.id.recyclerview);
        // Waits for both the filtered data and a bound row at position 0, since the click needs
        // that row's view.
        assertTrue(TestAudio.waitUntil(() -> records.adapter.filtered != null && !records.adapter.filtered.isEmpty()
                && list.findViewHolderForAdapterPosition(0) != null, 10000));

        list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.menu_more).performClick();
        ShadowLooper.idleMainLooper();
        AppLauncher.tapMenuRow(R.string.rename);
        // Lets the dialog fragment's transaction commit before the fragment list is searched.
        ShadowLooper.idleMainLooper();
        assertTrue(screen.getSupportFragmentManager().getFragments().stream().anyMatch(f -> f instanceof RenameAudioDialog));
        InputMethodManager input = (InputMethodManager) screen.getSystemService(Context.INPUT_METHOD_SERVICE);
        // Shortly after the dialog opens, the keyboard comes up for its name field.
        assertTrue(TestAudio.waitUntil(() -> shadowOf(input).isSoftInputVisible(), 5000));
    }
}
