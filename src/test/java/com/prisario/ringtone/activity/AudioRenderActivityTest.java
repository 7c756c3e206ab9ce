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
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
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

    /**
     * Mix (AudioMixer) and convert (AudioTranscoder, one task a source) take their own tasks:
     * each output is listed under its type, the mix as long as its longest source.
     */
    @Test
    public void mixAndConvertGiveListedOutputs() throws Exception {
        AppLauncher.start();
        Robolectric.setupContentProvider(AudioTrimActivityTest.MediaStoreHost.class, MediaStore.AUTHORITY);
        File music = new File(Environment.getExternalStorageDirectory(), "Music");
        ArrayList<AudioSource> sources = new ArrayList<>();
        for (int seconds = 1; seconds <= 2; seconds++) {
            // As AudioMixActivity builds them: whole file at its volume, pts its duration
            AudioSource source = new AudioSource(AudioTrimActivityTest.writeWav(new File(music, seconds + "s.wav"), seconds * 44100).getPath(), 1.0f);
            source.pts = seconds * 1000;
            sources.add(source);
        }
        Intent mix = new Intent(RuntimeEnvironment.getApplication(), AudioRenderActivity.class)
                .putExtra("type", 2).putExtra("audioSourceList", sources).putExtra("fileName", "mixed")
                .putExtra("fadeIn", 0f).putExtra("fadeOut", 0f).putExtra("volume", 1f);
        ActivityController<AudioRenderActivity> mixing = Robolectric.buildActivity(AudioRenderActivity.class, mix).setup();
        AudioTrimActivityTest.waitForStart(mixing.get(), AudioPreviewActivity.class);
        mixing.destroy();

        // As AudioConvertActivity hands them on: a source from 0 for its duration, a name and volume each
        AudioSource source = new AudioSource(sources.get(1).path, 0, 2000, 1.0f);
        Intent convert = new Intent(RuntimeEnvironment.getApplication(), AudioRenderActivity.class)
                .putExtra("type", 3).putExtra("audioSourceList", new ArrayList<>(Collections.singletonList(source)))
                .putExtra("filenames", new ArrayList<>(Collections.singletonList("converted")))
                .putExtra("volumes", new float[]{1f}).putExtra("fadeIn", 0f).putExtra("fadeOut", 0f)
                .putExtra("formatType", 1).putExtra("bitrate", 192000).putExtra("sampleRate", 44100);
        ActivityController<AudioRenderActivity> converting = Robolectric.buildActivity(AudioRenderActivity.class, convert).setup();
        AudioTrimActivityTest.waitForStart(converting.get(), ConvertPreviewActivity.class);
        converting.destroy();

        File root = new File(Environment.getExternalStorageDirectory(), "DJMusicPlayer");
        HashMap<String, Audio> listed = new HashMap<>();
        for (Audio audio : (List<Audio>) new AudioOutputFragment().doInBackground(null)) listed.put(audio.path, audio);
        Audio mixed = listed.get(new File(root, "Mix/mixed.mp3").getPath());
        assertEquals(3, mixed.outputType);
        assertEquals(2000, mixed.duration);
        Audio converted = listed.get(new File(root, "Convert/converted.wav").getPath());
        assertEquals(6, converted.outputType);
        assertEquals(0, converted.state);
        assertEquals(2000, converted.duration);
    }
}
