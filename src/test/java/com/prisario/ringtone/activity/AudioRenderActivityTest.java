package com.prisario.ringtone.activity;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.os.Environment;
import android.provider.MediaStore;

import com.prisario.mix.AppLauncher;
import com.prisario.ringtone.entity.Audio;
import com.prisario.ringtone.entity.AudioSource;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import app.audiooutput.AudioOutputFragment;
import app.util.CommonUtils;
import audio.codec.WavLoader;

/**
 * Ringtone maker: the render screen merges the sources the merge screen hands it, one after the
 * other, into a new output that the output screen lists.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AudioRenderActivityTest {

    /** Later tests in this JVM run on a new app clock: a click time of this one must not hold them back. */
    @After
    public void forgetLastClick() {
        CommonUtils.lastActionTime = 0L;
    }

    @Test
    public void mergeJoinsSourcesIntoListedOutput() throws Exception {
        AppLauncher.start();
        Robolectric.setupContentProvider(AudioTrimActivityTest.MediaStoreHost.class, MediaStore.AUTHORITY);
        File music = new File(Environment.getExternalStorageDirectory(), "Music");
        ArrayList<AudioSource> sources = new ArrayList<>();
        for (int seconds = 1; seconds <= 2; seconds++) {
            File wav = AudioTrimActivityTest.writeWav(new File(music, seconds + "s.wav"), seconds * 44100);
            // As AudioMergeActivity builds them: whole file, its duration, its own volume
            AudioSource source = new AudioSource(wav.getPath(), 1.0f);
            source.pts = seconds * 1000;
            sources.add(source);
        }
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AudioRenderActivity.class)
                .putExtra("type", 1).putExtra("audioSourceList", sources).putExtra("fileName", "joined")
                .putExtra("fadeIn", 0f).putExtra("fadeOut", 0f).putExtra("volume", 1f)
                .putExtra("playMode", 0).putExtra("intervalTime", 0f);
        AudioRenderActivity render = Robolectric.buildActivity(AudioRenderActivity.class, intent).setup().get();
        AudioTrimActivityTest.waitForStart(render, AudioPreviewActivity.class);

        File joined = new File(Environment.getExternalStorageDirectory(), "DJMusicPlayer/Merge/joined.mp3");
        Audio output = null;
        for (Audio audio : (List<Audio>) new AudioOutputFragment().doInBackground(null)) {
            if (audio.path.equals(joined.getPath())) output = audio;
        }
        assertEquals(2, output.outputType);
        assertEquals(0, output.state);
        assertEquals(3000, output.duration);
        // The first source's 44100 samples, then the second's from its start (the merger mixes
        // in floats: a sample may come back one off)
        WavLoader wav = new WavLoader();
        wav.parse(joined);
        ByteBuffer data = ByteBuffer.wrap(Files.readAllBytes(joined.toPath())).order(ByteOrder.LITTLE_ENDIAN);
        int start = wav.frameOffsets[0];
        assertEquals(3 * 44100 * 2, data.capacity() - start);
        assertEquals((short) 44099, data.getShort(start + 2 * 44099), 1);
        assertEquals(0, data.getShort(start + 2 * 44100), 1);
        assertEquals((short) 88199, data.getShort(data.capacity() - 2), 1);
    }
}
