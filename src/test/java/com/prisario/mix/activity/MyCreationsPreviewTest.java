/*
 * For each of three home entries, writes a three-second WAV into that entry's folder, inserts it
 * into the audio database, and opens that entry's recordings list. It then finds the row for that
 * file and clicks it, and checks that the preview popup starts playing and that its play button
 * pauses it. One home activity serves all three rounds, and each round takes the next activity it
 * started. The popup checked is the last one in BasePopupWindow.openPopups; it is dismissed at the
 * end of each round.
 */
package com.prisario.mix.activity;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.manager.b_2;
import com.prisario.mix.AppLauncher;
import com.prisario.mix.TestAudio;
import com.prisario.mix.data.AudioItem;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.util.concurrent.TimeUnit;

import app.db3.AudioDao;
import app.menu.AudioPreviewPopup;
import app.util.CommonUtils;
import dj.music.mix.audio.effect.mixer.R;
import popup.BasePopupWindow;

/** My creations: in each list (DJ mixer, beat music, beat maker) a recording plays in its preview popup. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MyCreationsPreviewTest {

    @After
    public void clearTapGuard() {
        // Zeroes the static tap time so the clicks in the next test start from a clean value.
        CommonUtils.lastActionTime = 0;
    }

    @Test
    public void recordingInEachListPlaysFromItsPreview() throws Exception {
        Activity home = AppLauncher.start();
        // Robolectric reports permissions as denied unless granted, so the audio and storage
        // permissions are granted before any screen reads files.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions("android.permission.READ_MEDIA_AUDIO",
                "android.permission.READ_EXTERNAL_STORAGE", "android.permission.WRITE_EXTERNAL_STORAGE");
        // Discards the activity home started on launch, so each round's call returns the list that
        // the entry tap opens.
        shadowOf(home).getNextStartedActivity();
        // The two arrays are paired by index: entries[0] goes with "Output", entries[1] with
        // "Beat" and entries[2] with "ZenmeVia", and the loop bound comes from entries.
        int[] entries = {R.id.item_dj_mixer, R.id.item_beat_music, R.id.item_beat_maker};
        String[] folders = {"Output", "Beat", "ZenmeVia"};
        for (int i = 0; i < entries.length; i++) {
            // A finished recording, as the library scan stores it.
            File wav = TestAudio.writeWav(new File(b_2.w(folders[i]), "take" + i + ".wav"), 3_000);
            AudioItem take = new AudioItem();
            take.path = wav.getPath();
            take.title = "take" + i;
            take.duration = 3_000;
            take.size = wav.length();
            take.folder = wav.getParent();
            take.artist = "Unknown";
            take.album = "Unknown";
            // The item is inserted before its entry is tapped, so it is already stored when the
            // list first loads.
            AudioDao.getInstance().insertItem(take);
            // The host's MediaPlayer plays only sources it is told of: the test tells it this one's length.
            ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(wav.getPath()), new ShadowMediaPlayer.MediaInfo(3_000, 0));

            ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
            home.findViewById(entries[i]).performClick();
            AppLauncher.waitForNextScreen(home);
            ActivityMyRecording list = Robolectric.buildActivity(ActivityMyRecording.class,
                    shadowOf(home).getNextStartedActivity()).setup().get();
            // Waits up to ten seconds but only for a non-empty list; whether this take is among
            // the items is settled by the row search below.
            assertTrue(folders[i] + " lists its recording", TestAudio.waitUntil(() -> list.adapter.items != null
                    && !list.adapter.items.isEmpty(), 10_000));
            RecyclerView rows = list.recyclerView;
            // A RecyclerView attaches no child rows until it is measured and laid out, so without
            // this pass getChildCount would be 0 and nothing would be clicked.
            rows.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
            rows.layout(0, 0, 1080, 1920);
            for (int row = 0; row < rows.getChildCount(); row++) {
                RecyclerView.ViewHolder holder = rows.getChildViewHolder(rows.getChildAt(row));
                // Rows are matched by file path, so only the row for this round's take is clicked.
                if (holder instanceof ActivityMyRecording.RecordingViewHolder
                        && wav.getPath().equals(((ActivityMyRecording.RecordingViewHolder) holder).audioItem.path)) {
                    holder.itemView.performClick();
                }
            }
            ShadowLooper.idleMainLooper();

            // The popup plays the recording as it opens; its play button pauses it.
            AudioPreviewPopup preview = (AudioPreviewPopup) BasePopupWindow.openPopups.get(BasePopupWindow.openPopups.size() - 1);
            // Both the selected play button and the engine's state must agree before the preview
            // counts as playing, and again below as paused.
            assertTrue(folders[i] + " preview plays", TestAudio.waitUntil(() -> preview.playButton.isSelected()
                    && preview.previewPlayer.engine.state == 3, 10_000));
            preview.window.getContentView().findViewById(R.id.dialog_music_play).performClick();
            assertTrue(folders[i] + " preview paused", TestAudio.waitUntil(() -> !preview.playButton.isSelected()
                    && preview.previewPlayer.engine.state == 4, 10_000));
            // Dismissing closes this round's popup before the next entry is opened.
            preview.window.dismiss();
        }
    }
}
