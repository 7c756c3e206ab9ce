package app.effect;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.media.AudioRecord;

import androidx.fragment.app.Fragment;

import com.prisario.mix.AppLauncher;
import com.prisario.mix.TestAudio;
import com.prisario.mix.activity.MainActivity;
import com.prisario.mix.data.AudioItem;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.RandomAccessFile;
import java.util.Collections;

import app.core.LocalPreference;
import app.dialog3.SaveAudioDialog;
import dj.music.mix.audio.effect.mixer.R;
import x9.RecordHandler;

/** Recording on the mixer screen: its record button starts and stops a recording into a file. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = RecordManagerTest.Microphone.class)
public class RecordManagerTest {

    /**
     * The device's microphone: as on a device, its minimum buffer holds whole frames (Robolectric's
     * own gives 22050 bytes, which AudioRecord refuses for 16-bit stereo), and it gives silence at
     * its real pace.
     */
    @Implements(AudioRecord.class)
    public static class Microphone {
        /** How many times faster than real time the microphone gives its audio. */
        static int speed = 1;

        @Implementation
        protected static int native_get_min_buff_size(int sampleRate, int channelCount, int audioFormat) {
            return 4096;
        }

        @Implementation
        protected int native_start(int syncEvent, int sessionId) {
            return 0;
        }

        @Implementation
        protected int native_read_in_byte_array(byte[] audioData, int offsetInBytes, int sizeInBytes, boolean isBlocking) {
            try {
                Thread.sleep(sizeInBytes * 1000L / (44100 * 4) / speed);
            } catch (InterruptedException ignored) {
            }
            return sizeInBytes;
        }
    }

    @org.junit.After
    public void realTime() throws InterruptedException {
        Microphone.speed = 1;
        AppLauncher.stopDecks();
    }

    /** Starts the app, sets the record options as the settings' dialog stores them and opens the mixer with a deck playing. */
    static MainActivity openMixer(int recordFormat) throws Exception {
        AppLauncher.start();
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions("android.permission.READ_MEDIA_AUDIO", "android.permission.READ_EXTERNAL_STORAGE",
                "android.permission.WRITE_EXTERNAL_STORAGE", "android.permission.RECORD_AUDIO");
        LocalPreference.getInstance().putInt(0, "key_record_type");
        LocalPreference.getInstance().putInt(recordFormat, "key_record_format");
        MainActivity main = Robolectric.buildActivity(MainActivity.class, new Intent(app, MainActivity.class)).setup().get();
        AudioItem item = new AudioItem();
        item.id = 1;
        item.title = "deck";
        item.path = TestAudio.writeWav(new File(app.getFilesDir(), "deck.wav"), 10_000).getPath();
        main.leftPlayer.fxController.replaceItems(0, Collections.singletonList(item));
        assertTrue("deck active", TestAudio.waitUntil(main.leftPlayer::isActive, 10_000));
        return main;
    }

    static Fragment saveDialog(MainActivity main) {
        for (Fragment fragment : main.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof SaveAudioDialog) {
                return fragment;
            }
        }
        return null;
    }

    /** The decks, mixer and recorder are the app's singletons: each test starts with new ones, as the app does. */
    @org.junit.Before
    public void newPlayers() {
        PlayerManager.instance = null;
        RecordManager.instance = null;
    }

    @Test
    public void recordButtonRecordsIntoFile() throws Exception {
        MainActivity main = openMixer(0);
        main.findViewById(R.id.record_layout).performClick();
        RecordHandler recorder = RecordManager.getInstance().getRecorder();
        assertTrue("recording", TestAudio.waitUntil(() -> recorder.isRecording() && main.recordIcon.isSelected()
                && recorder.currentDuration >= 1500, 10_000));
        assertEquals("Output", recorder.outputPath);

        main.findViewById(R.id.record_layout).performClick();
        // The screen is told the file and offers to save it.
        assertTrue("reported", TestAudio.waitUntil(() -> saveDialog(main) != null, 10_000));
        Fragment dialog = saveDialog(main);
        String path = dialog.getArguments().getString("KEY_PATH");
        assertNotNull(path);
        assertEquals("Output", dialog.getArguments().getString("KEY_OUT_FOLDER"));
        assertTrue(dialog.getArguments().getInt("KEY_DURATION") >= 1500);
        assertFalse(recorder.isRecording());
        assertFalse(main.recordIcon.isSelected());
        try (RandomAccessFile wav = new RandomAccessFile(path, "r")) {
            assertTrue(path, path.endsWith(".wav") && wav.length() >= 44 + 1500 * 44100L * 4 / 1000);
        }
    }

    @Test
    public void recordingEndsAtLimitAndOnEncoderFailure() throws Exception {
        // The limit set in the settings (5 minutes, the shortest) ends the recording and the file is reported.
        Microphone.speed = 50;
        MainActivity main = openMixer(0);
        RecordManager.getInstance().recordLimit = 5;
        main.findViewById(R.id.record_layout).performClick();
        RecordHandler recorder = RecordManager.getInstance().getRecorder();
        assertTrue("stopped at the limit", TestAudio.waitUntil(() -> saveDialog(main) != null, 20_000));
        int duration = saveDialog(main).getArguments().getInt("KEY_DURATION");
        assertTrue(String.valueOf(duration), duration >= 300_000 && duration < 360_000);
        assertFalse(recorder.isRecording());

        // MP3, which the encoder here can't write: the recording fails, the screen is reset and the
        // recorder is free again.
        saveDialog(main).getParentFragmentManager().beginTransaction().remove(saveDialog(main)).commitNow();
        LocalPreference.getInstance().putInt(1, "key_record_format");
        main.findViewById(R.id.record_layout).performClick();
        assertTrue("failed", TestAudio.waitUntil(() -> "Failed".equals(ShadowToast.getTextOfLatestToast()), 10_000));
        TestAudio.waitUntil(() -> false, 500);
        assertFalse(recorder.isRecording());
        assertFalse(main.recordIcon.isSelected());
        assertEquals(main.getString(R.string.rec_en), main.recordTime.getText().toString());
        assertEquals(null, saveDialog(main));
    }
}
