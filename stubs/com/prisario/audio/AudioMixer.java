/*
 * Stand-in for AudioMixer of the maker's audio toolkit (com.prisario.audio), which no registry
 * serves: it mixes parts of PCM WAV files, each with its volume, all starting together, into one
 * WAV file as long as the longest part (see AudioProcessor for what is refused).
 */
package com.prisario.audio;

import android.os.Handler;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class AudioMixer extends AudioProcessor {
    private final List<Object[]> requests = new ArrayList<>();

    public AudioMixer(Handler handler) {
        super(handler);
    }

    /** A part of a file: start and length in milliseconds (a negative length runs to the end). */
    public void addAudioSource(String path, int startMs, int durationMs, float volume) {
        requests.add(new Object[]{path, startMs, durationMs, volume});
    }

    @Override
    protected List<Source> openSources() {
        List<Source> sources = new ArrayList<>();
        for (Object[] r : requests) {
            Source s = Source.open((String) r[0], (Integer) r[1], (Integer) r[2], (Float) r[3]);
            if (s == null) {
                for (Source opened : sources) {
                    opened.wav.close();
                }
                return null;
            }
            sources.add(s);
        }
        return sources;
    }

    @Override
    protected long outputFrames(List<Source> sources, int rate) {
        long longest = 0;
        for (Source s : sources) {
            longest = Math.max(longest, s.frames());
        }
        return longest;
    }

    @Override
    protected int render(List<Source> sources, long at, float[] out, int frames, int rate) throws IOException {
        for (Source s : sources) {
            s.addTo(out, 0, at, frames, null);
        }
        return frames;
    }
}
