package com.prisario.zenmevia.activity;

import static com.prisario.cynelix.activity.SamplerLibraryActivityTest.write;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import app.audio.ThemeManager;
import app.audio.ZenmeViaEngine;
import app.beat.BeatPreference;
import app.db3.AudioDao;
import app.preset.ProjectPresets;
import app.preset.ThemePresets;
import app.util.CommonUtils;

import com.prisario.mix.AppLauncher;
import com.prisario.mix.TestAudio;
import com.prisario.mix.data.AudioItem;
import com.prisario.zenmevia.entity.Theme;
import com.prisario.zenmevia.view.BeatItem;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.util.concurrent.TimeUnit;

import dj.music.mix.audio.effect.mixer.R;
import popup.BasePopupWindow;
import popup.ListPopupWindow;
import project.ProjectLoader;
import server.ContentServer;

/**
 * Beat maker screens opened from home's Beat Maker: themes (preset and custom), the beat library's
 * tabs and a served beat set downloaded and opened as the current project.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class BeatMakerScreensTest {

    @Rule
    public TemporaryFolder temp = new TemporaryFolder();

    /** Starts the app and opens the beat maker from the home screen's card. */
    public static ZenmeViaActivity openFromHome() throws Exception {
        Activity home = AppLauncher.start();
        shadowOf(home).getNextStartedActivity();
        // Past the double-tap guard (a click time an earlier test left may lie ahead of this app clock).
        CommonUtils.lastActionTime = 0;
        home.findViewById(R.id.card_beat_maker).performClick();
        return (ZenmeViaActivity) next(home);
    }

    /** Builds the screen that from asked to open. */
    private static Activity next(Activity from) throws Exception {
        Intent intent = AppLauncher.waitForNextScreen(from);
        shadowOf(from).getNextStartedActivity();
        return Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent).setup().get();
    }

    /** Picks an entry of the beat maker's "more" menu. */
    private static Activity fromMenu(ZenmeViaActivity maker, int position) throws Exception {
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        maker.findViewById(R.id.menu_more).performClick();
        ListPopupWindow<?> menu = (ListPopupWindow<?>) BasePopupWindow.openPopups.get(BasePopupWindow.openPopups.size() - 1);
        menu.listView.performItemClick(null, position, position);
        return next(maker);
    }

    private static void tapTab(Activity screen, int id, int index) {
        ((ViewGroup) screen.findViewById(id)).getChildAt(index).performClick();
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
    }

    private static RecyclerView shownList(TorraDexActivity library) {
        Fragment shown = library.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
        return shown.requireView().findViewById(R.id.recyclerview);
    }

    /** Touches the view at its centre, as a finger does. */
    private static void touch(Activity screen, View view) {
        AppLauncher.assertOnScreen(view);
        int[] at = new int[2];
        view.getLocationInWindow(at);
        float x = at[0] + view.getWidth() / 2f;
        float y = at[1] + view.getHeight() / 2f;
        long now = SystemClock.uptimeMillis();
        View window = screen.getWindow().getDecorView();
        window.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        window.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, x, y, 0));
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
    }

    /** On a phone turned to landscape (as the beat screens ask), the maker's controls lie within the window and work by touch. */
    @Test
    public void makerControlsWorkByTouchInLandscape() throws Exception {
        Activity home = AppLauncher.start();
        shadowOf(home).getNextStartedActivity();
        CommonUtils.lastActionTime = 0;
        home.findViewById(R.id.card_beat_maker).performClick();
        Intent open = AppLauncher.waitForNextScreen(home);
        shadowOf(home).getNextStartedActivity();
        RuntimeEnvironment.setQualifiers("w760dp-h360dp-land");
        ZenmeViaActivity maker = Robolectric.buildActivity(ZenmeViaActivity.class, open).setup().get();
        AppLauncher.save(maker, 1);
        for (BeatItem[] row : maker.cyneLixPanel.beatItems) {
            for (BeatItem pad : row) {
                AppLauncher.assertOnScreen(pad);
            }
        }
        AppLauncher.assertOnScreen(maker.recordButton);
        touch(maker, maker.toolGroup.getChildAt(3));
        assertEquals(3, maker.toolGroup.getSelectIndex());
        // Edit shows the FX toggles and board beside the pads; Pads hides them again.
        AppLauncher.save(maker, 2);
        for (View fx : new View[] {maker.toggleButtons.toggleViews[5], maker.toggleButtons.fxBoard, maker.toggleButtons.holdView, maker.cyneLixPanel.beatItems[5][7]}) {
            AppLauncher.assertOnScreen(fx);
        }
        touch(maker, maker.toolGroup.getChildAt(0));
        assertFalse(maker.toggleButtons.fxBoard.isShown());

        // A pad plays its sample and play/pause pauses it; the pad, tapped twice more, plays and stops.
        ZenmeViaEngine engine = ZenmeViaEngine.getInstance();
        touch(maker, maker.cyneLixPanel.beatItems[5][2]);
        assertEquals(2, engine.tracks[5].lastIndex);
        assertEquals(1, engine.playState);
        touch(maker, maker.playPauseButton);
        assertEquals(2, engine.playState);
        touch(maker, maker.cyneLixPanel.beatItems[5][2]);
        touch(maker, maker.cyneLixPanel.beatItems[5][2]);
        assertEquals(0, engine.playState);
    }

    /** Back while the tutorial guide shows closes the guide and stays on the beat maker. */
    @Test
    public void backClosesTheGuideFirst() throws Exception {
        ZenmeViaActivity maker = openFromHome();
        // As the guide dialog's start button does.
        maker.tutorialGuide.guide.start();
        assertEquals(View.VISIBLE, maker.tutorialGuide.guide.guideView.getVisibility());
        maker.onBackPressed();
        assertEquals(View.GONE, maker.tutorialGuide.guide.guideView.getVisibility());
        assertFalse(maker.isFinishing());
    }

    /** The beat screens ask for landscape, where the theme pager centres one page. */
    @Test
    @Config(qualifiers = "+land")
    public void presetAndCustomThemeApplyAndAreKept() throws Exception {
        ZenmeViaActivity maker = openFromHome();
        BeatThemeActivity themes = (BeatThemeActivity) fromMenu(maker, 1);
        assertTrue(TestAudio.waitUntil(() -> themes.themeAdapter.themes != null, 10000));
        // A preset other than the current one: a first tap brings its page to the centre, a second applies it.
        int target = themes.viewPager.getCurrentItem() == 1 ? 2 : 1;
        Theme preset = themes.themeAdapter.themes.get(target);
        RecyclerView pages = (RecyclerView) themes.viewPager.getChildAt(0);
        pages.findViewHolderForAdapterPosition(target).itemView.performClick();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        pages.findViewHolderForAdapterPosition(target).itemView.performClick();
        assertEquals(preset, ThemeManager.getInstance().theme);
        assertEquals(preset.getId(), BeatPreference.getInstance().getLong("theme_id", -1));
        assertTrue(themes.isFinishing());

        // The custom theme editor starts from the applied preset; a palette colour on channel 0, then save.
        BeatThemeActivity again = (BeatThemeActivity) fromMenu(maker, 1);
        assertTrue(TestAudio.waitUntil(() -> again.themeAdapter.themes != null, 10000));
        int presets = again.themeAdapter.themes.size();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        again.findViewById(R.id.menu_custom).performClick();
        BeatThemeCustomActivity custom = (BeatThemeCustomActivity) next(again);
        assertEquals(preset, custom.originalTheme);
        RecyclerView palette = custom.findViewById(R.id.recyclerView);
        int cell = custom.presetColors[0] == custom.editedTheme.getColor(0) ? 1 : 0;
        palette.findViewHolderForAdapterPosition(cell).itemView.findViewById(R.id.color).performClick();
        custom.findViewById(R.id.menu_save).performClick();
        assertTrue(TestAudio.waitUntil(() -> !ThemePresets.getThemes().contains(ThemeManager.getInstance().theme), 10000));
        Theme saved = ThemeManager.getInstance().theme;
        assertEquals(custom.presetColors[cell], saved.getColor(0));
        assertEquals(saved.getId(), BeatPreference.getInstance().getLong("theme_id", -1));
        // The theme list reloads from the database with it.
        assertTrue(TestAudio.waitUntil(() -> again.themeAdapter.themes.size() == presets + 1, 10000));
        assertTrue(again.themeAdapter.themes.contains(saved));
    }

    @Test
    public void libraryTabsListProjectsAndRecords() throws Exception {
        ZenmeViaActivity maker = openFromHome();
        // A recording in the beat maker's folder, entered into the audio table as the media scan does.
        File record = TestAudio.writeWav(new File(com.bumptech.glide.manager.b_2.w("ZenmeVia"), "Beat 1.wav"), 500);
        AudioItem item = new AudioItem();
        item.title = "Beat 1";
        item.path = record.getPath();
        item.folder = record.getParent();
        item.artist = "Unknown";
        item.album = "Unknown";
        assertTrue(AudioDao.getInstance().insertItem(item));

        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        maker.findViewById(R.id.menu_library).performClick();
        TorraDexActivity library = (TorraDexActivity) next(maker);
        tapTab(library, R.id.tab_group, 1);
        assertTrue(TestAudio.waitUntil(() -> shownList(library).getChildCount() > 0, 10000));
        // The current project's row carries the mark.
        RecyclerView projects = shownList(library);
        int position = ((app.torradex.ProjectsFragment.ProjectAdapter) projects.getAdapter()).filtered.indexOf(ZenmeViaEngine.getInstance().getProject());
        assertTrue(position >= 0);
        projects.scrollToPosition(position);
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        assertEquals(View.VISIBLE, ((app.torradex.ProjectsFragment.ProjectViewHolder) projects.findViewHolderForAdapterPosition(position)).checkbox.getVisibility());

        tapTab(library, R.id.tab_group, 2);
        assertTrue(TestAudio.waitUntil(() -> shownList(library).getChildCount() == 1, 10000));
        assertEquals(2, library.tabGroup.getSelectIndex());
        tapTab(library, R.id.tab_group, 3);
        assertTrue(library.getSupportFragmentManager().findFragmentById(R.id.fragment_container) instanceof app.torradex.BeatSettingsFragment);
        AudioDao.getInstance().deleteItems(java.util.Collections.singletonList(item));
    }

    private static View groupRow(TorraDexActivity library, long id) {
        RecyclerView groups = shownList(library);
        for (int i = 0; i < groups.getChildCount(); i++) {
            View row = groups.getChildAt(i);
            if (((app.torradex.TorraDexFragment.GroupViewHolder) groups.getChildViewHolder(row)).group.getId() == id) {
                return row;
            }
        }
        return null;
    }

    @Test
    public void servedBeatSetDownloadsAndOpensAsCurrentProject() throws Exception {
        File site = new File(temp.getRoot(), "res.example/djplayer/beat");
        write(new File(site, "sampler_version.json"), "{\"version\":\"2\",\"interval\":24}");
        write(new File(site, "sampler_data.json"), "{\"server\":\"https://res.example/djplayer/beat/\",\"samplers\":["
                + "{\"id\":7,\"name\":\"Seven\",\"category\":\"Pop\",\"bpm\":100,\"locked\":false,\"sort\":1}]}");
        File group = new File(site, "group_7");
        for (String[] row : ProjectLoader.SAMPLE_FILES) {
            for (String name : row) {
                TestAudio.writeWav(new File(group, name), 100);
            }
        }
        write(new File(group, "data.json"), "{\"channelNames\":[\"One\",\"Two\",\"Three\",\"Four\",\"Five\",\"Six\"]}");
        TestAudio.writeWav(new File(group, "preview.mp3"), 100);
        ContentServer server = ContentServer.start(temp.getRoot(), 0);
        System.setProperty("content.server", server.url());
        try {
            ZenmeViaActivity maker = openFromHome();
            // The library loads its list on an open that finds it empty (an earlier test may have filled it).
            update.SamplerManager.getInstance().listeners.clear();
            ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
            maker.findViewById(R.id.menu_library).performClick();
            TorraDexActivity library = (TorraDexActivity) next(maker);
            assertTrue(TestAudio.waitUntil(() -> groupRow(library, 7) != null, 20000));

            // Its row opens the download dialog, which downloads the set and then offers to open it.
            CommonUtils.lastActionTime = 0;
            groupRow(library, 7).performClick();
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
            dialog.DownloadBeatDialog download = null;
            for (Fragment fragment : library.getSupportFragmentManager().getFragments()) {
                if (fragment instanceof dialog.DownloadBeatDialog) {
                    download = (dialog.DownloadBeatDialog) fragment;
                }
            }
            View open = download.openView;
            assertTrue(TestAudio.waitUntil(() -> open.getVisibility() == View.VISIBLE, 20000));
            open.performClick();
            ZenmeViaEngine engine = ZenmeViaEngine.getInstance();
            assertTrue(TestAudio.waitUntil(() -> engine.getProject().getSamplerId() == 7 && library.isFinishing(), 20000));
            assertNotEquals(1L, engine.getProject().getId());
            assertEquals(engine.getProject().getId(), BeatPreference.getInstance().getLong("project_id", -1));
            assertEquals("One", engine.tracks[0].filePath);
            assertTrue(new File(((com.prisario.zenmevia.entity.SamplerItem) engine.tracks[5].items.get(7)).getPath()).isFile());
        } finally {
            // Later tests of this JVM start warm, on the engine's project: the built-in one again
            // (this one's files go with the temporary folder).
            Context app = RuntimeEnvironment.getApplication();
            ZenmeViaEngine.getInstance().applyProject(app, ProjectPresets.defaultProject, new ProjectLoader(app, ProjectPresets.defaultProject).load());
            System.clearProperty("content.server");
            server.stop();
        }
    }

    /** Later tests in this JVM run on a new app clock: a click time of this one must not hold them back. */
    @After
    public void forgetLastClick() {
        CommonUtils.lastActionTime = 0L;
    }
}
