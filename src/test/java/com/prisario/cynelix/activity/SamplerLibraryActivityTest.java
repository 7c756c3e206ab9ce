package com.prisario.cynelix.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import app.cynelix.model.SamplerManager;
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

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import dj.music.mix.audio.effect.mixer.R;
import server.ContentServer;

/**
 * Drum pad sampler library: the list takes a newer catalogue from the content server, a served
 * group is downloaded from its row and then applied to the pads.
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

    @Test
    public void servedGroupDownloadsAndLoadsOntoPads() throws Exception {
        File site = new File(temp.getRoot(), "res.example/djplayer/cynelix");
        write(new File(site, "sampler_version.json"), "{\"version\":\"2\",\"interval\":24}");
        write(new File(site, "sampler_data.json"), "{\"server\":\"https://res.example/djplayer/cynelix/\","
                + "\"categories\":[{\"name\":\"One\",\"sort\":1,\"groups\":["
                + "{\"id\":7,\"name\":\"Seven\",\"author\":\"t\",\"locked\":false,\"sort\":1}]},"
                + "{\"name\":\"Two\",\"sort\":2,\"groups\":["
                + "{\"id\":8,\"name\":\"Eight\",\"author\":\"t\",\"locked\":false,\"sort\":1}]}]}");
        File group = new File(site, "group_7");
        for (String scene : new String[]{"A", "B"}) {
            for (String name : app.sampler2.SamplerBankLoader.DEFAULT_FILE_NAMES) {
                TestAudio.writeWav(new File(group, "audio/" + scene + "/" + name), 100);
            }
        }
        write(new File(group, "data.json"), "{\"bpm\":90}");
        TestAudio.writeWav(new File(group, "preview.mp3"), 100);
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
            assertTrue(TestAudio.waitUntil(() -> new File(((app.consent.Utils) app.cynelix.update.SamplerUpdateUtils
                    .getSampler()).resolvePath("https://res.example/djplayer/cynelix/group_7/data.json")).exists(), 20000));
            // The dialog's follow-up (preview length, the group's database row) runs on the pool.
            TestAudio.waitUntil(() -> false, 1000);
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
}
