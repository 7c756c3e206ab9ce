package com.prisario.cynelix.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import app.cynelix.model.SamplerManager;
import app.dialog2.DownloadDialog;
import app.util.CommonUtils;

import com.prisario.cynelix.entity.SamplerItem;
import com.prisario.mix.AppLauncher;
import com.prisario.mix.TestAudio;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.concurrent.TimeUnit;

import dj.music.mix.audio.effect.mixer.R;
import server.ContentServer;

/**
 * Drum pad sampler library: the list takes a newer catalogue from the content server, a served
 * group is downloaded from its row, its star makes it a favourite, and it is applied to the pads; a
 * group whose files are missing shows the download dialog's failed layout, and its retry downloads
 * them once served.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SamplerLibraryActivityTest {

    @Rule
    public TemporaryFolder temp = new TemporaryFolder();

    public static void write(File file, String text) throws Exception {
        file.getParentFile().mkdirs();
        Files.write(file.toPath(), text.getBytes(StandardCharsets.UTF_8));
    }

    private static View groupRow(SamplerLibraryActivity library, long id) {
        RecyclerView categories = library.findViewById(R.id.recyclerview);
        for (int i = 0; i < categories.getChildCount(); i++) {
            RecyclerView groups = categories.getChildAt(i).findViewById(R.id.recyclerview_child);
            for (int j = 0; groups != null && j < groups.getChildCount(); j++) {
                View row = groups.getChildAt(j);
                if (((cynelix.ui.SamplerGroupHolder) groups.getChildViewHolder(row)).group.getId() == id) {
                    return row;
                }
            }
        }
        return null;
    }

    private static View star(SamplerLibraryActivity library, long id) {
        View row = groupRow(library, id);
        return ((cynelix.ui.SamplerGroupHolder) ((RecyclerView) row.getParent()).getChildViewHolder(row)).favoriteButton;
    }

    /**
     * Serves the catalogue (the same in each test: the app keeps a catalogue version it has read
     * once in the process), and returns the served site's folder.
     */
    private File serveCatalogue() throws Exception {
        File site = new File(temp.getRoot(), "res.example/djplayer/cynelix");
        write(new File(site, "sampler_version.json"), "{\"version\":\"2\",\"interval\":24}");
        write(new File(site, "sampler_data.json"), "{\"server\":\"https://res.example/djplayer/cynelix/\","
                + "\"categories\":[{\"name\":\"One\",\"sort\":1,\"groups\":["
                + "{\"id\":7,\"name\":\"Seven\",\"author\":\"t\",\"locked\":false,\"sort\":1}]},"
                + "{\"name\":\"Two\",\"sort\":2,\"groups\":["
                + "{\"id\":8,\"name\":\"Eight\",\"author\":\"t\",\"locked\":false,\"sort\":1}]}]}");
        return site;
    }

    /** Serves the files of group `id`. */
    private static void serveGroup(File site, int id) throws Exception {
        File group = new File(site, "group_" + id);
        for (String scene : new String[]{"A", "B"}) {
            for (String name : app.sampler2.SamplerBankLoader.DEFAULT_FILE_NAMES) {
                TestAudio.writeWav(new File(group, "audio/" + scene + "/" + name), 100);
            }
        }
        write(new File(group, "data.json"), "{\"bpm\":90}");
        TestAudio.writeWav(new File(group, "preview.mp3"), 100);
    }

    private static boolean downloaded(int id) {
        return new File(((app.consent.Utils) app.cynelix.update.SamplerUpdateUtils.getSampler())
                .resolvePath("https://res.example/djplayer/cynelix/group_" + id + "/data.json")).exists();
    }

    @Test
    public void servedGroupDownloadsAndLoadsOntoPads() throws Exception {
        serveGroup(serveCatalogue(), 7);
        ContentServer server = ContentServer.start(temp.getRoot(), 0);
        System.setProperty("content.server", server.url());
        try {
            AppLauncher.start();
            app.library.data.SamplerManager.getInstance().categories.clear();
            SamplerLibraryActivity library = Robolectric.buildActivity(SamplerLibraryActivity.class).setup().get();
            assertTrue(TestAudio.waitUntil(() -> groupRow(library, 7) != null && groupRow(library, 8) != null, 20000));

            // Group 7 downloads from its row; a second tap loads it onto the pads.
            CommonUtils.lastActionTime = 0;
            groupRow(library, 7).performClick();
            assertTrue(TestAudio.waitUntil(() -> downloaded(7), 20000));
            // The dialog's follow-up (preview length, the group's database row) runs on the pool.
            TestAudio.waitUntil(() -> false, 1000);
            // The downloaded group's star adds it to the favourites, and a second tap takes it out.
            for (boolean favourite : new boolean[]{true, false}) {
                CommonUtils.lastActionTime = 0;
                star(library, 7).performClick();
                assertTrue(TestAudio.waitUntil(() -> star(library, 7).isSelected() == favourite
                        && app.library.data.SamplerManager.getFavoriteIds().contains(7L) == favourite, 10000));
            }
            CommonUtils.lastActionTime = 0;
            groupRow(library, 7).performClick();
            SamplerManager pads = SamplerManager.getInstance();
            assertTrue(TestAudio.waitUntil(() -> pads.group != null && pads.group.getId() == 7, 20000));
            assertEquals(90, pads.bpm);
            SamplerItem first = (SamplerItem) pads.sequencer.getPad(0).tempFile;
            assertTrue(first.getPath(), new File(first.getPath()).isFile());
            assertTrue(library.isFinishing());
        } finally {
            System.clearProperty("content.server");
            server.stop();
        }
    }

    @Test
    public void missingGroupFilesShowFailedLayoutAndRetryDownloads() throws Exception {
        File site = serveCatalogue();
        ContentServer server = ContentServer.start(temp.getRoot(), 0);
        System.setProperty("content.server", server.url());
        try {
            // The library is opened as a user does: home's Beat Music, then the pads' sampler button.
            Activity home = AppLauncher.start();
            app.library.data.SamplerManager.getInstance().categories.clear();
            ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
            home.findViewById(R.id.card_beat_music).performClick();
            Activity pads = Robolectric.buildActivity(CyneLixActivity.class, AppLauncher.waitForNextScreen(home)).setup().get();
            pads.findViewById(R.id.select_sampler).performClick();
            SamplerLibraryActivity library = Robolectric.buildActivity(SamplerLibraryActivity.class,
                    AppLauncher.waitForNextScreen(pads)).setup().get();
            assertTrue(TestAudio.waitUntil(() -> groupRow(library, 8) != null, 20000));
            AppLauncher.save(library, 0);

            // The group's files are not served: the download dialog shows its failed layout.
            CommonUtils.lastActionTime = 0;
            groupRow(library, 8).performClick();
            library.getSupportFragmentManager().executePendingTransactions();
            DownloadDialog dialog = (DownloadDialog) library.getSupportFragmentManager().getFragments().stream()
                    .filter(f -> f instanceof DownloadDialog).findFirst().get();
            assertTrue(TestAudio.waitUntil(() -> dialog.failedLayout.isShown(), 20000));

            // Once they are served, its retry downloads them. A user's retry comes after the failed
            // download's file tasks have ended and left the manager; one still held is not run again.
            app.download.DownloadManager manager = (app.download.DownloadManager) app.download.task.DownloadCache.getManager();
            assertTrue(TestAudio.waitUntil(() -> {
                synchronized (manager.lock) {
                    return manager.taskMap.keySet().stream().noneMatch(url -> url.contains("/group_8/"));
                }
            }, 20000));
            serveGroup(site, 8);
            dialog.failedLayout.findViewById(R.id.retry_download).performClick();
            assertTrue(TestAudio.waitUntil(() -> downloaded(8), 20000));
        } finally {
            System.clearProperty("content.server");
            server.stop();
        }
    }
}
