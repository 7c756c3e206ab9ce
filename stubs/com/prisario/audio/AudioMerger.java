/*
 * Stand-in for AudioMerger of the maker's audio toolkit (com.prisario.audio), which no registry
 * serves: it joins parts of PCM WAV files one after another into one WAV file, back to back, with
 * silence between them, or cross-faded over each other (see AudioProcessor for what is refused).
 */
package com.prisario.audio;

import android.os.Handler;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class AudioMerger extends AudioProcessor {
    private final List<Object[]> requests = new ArrayList<>();
    private float crossSecond;
    private float intervalSecond;
    /** Where each source starts in the output, in frames. */
    private long[] starts;

    public AudioMerger(Handler handler) {
        super(handler);
    }

    /** A part of a file: start and length in milliseconds (a negative length runs to the end). */
    public void addAudioSource(String path, int startMs, int durationMs, float volume) {
        requests.add(new Object[]{path, startMs, durationMs, volume});
    }

    /** Each part fades into the next over this many seconds. */
    public void setCrossSecond(float seconds) {
        this.crossSecond = seconds;
    }

    /** This many seconds of silence go between the parts. */
    public void setIntervalSecond(float seconds) {
        this.intervalSecond = seconds;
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

    /** The cross-fade between source i and the next, in frames: no longer than either. */
    private long cross(List<Source> sources, int i, int rate) {
        if (crossSecond <= 0 || i + 1 >= sources.size()) {
            return 0;
        }
        long cross = (long) (crossSecond * rate);
        return Math.min(cross, Math.min(sources.get(i).frames(), sources.get(i + 1).frames()));
    }

    @Override
    protected long outputFrames(List<Source> sources, int rate) {
        long gap = crossSecond > 0 ? 0 : (long) (Math.max(0, intervalSecond) * rate);
        starts = new long[sources.size()];
        long at = 0;
        for (int i = 0; i < sources.size(); i++) {
            starts[i] = at;
            at += sources.get(i).frames() - cross(sources, i, rate);
            if (i + 1 < sources.size()) {
                at += gap;
            }
        }
        return sources.isEmpty() ? 0 : starts[sources.size() - 1] + sources.get(sources.size() - 1).frames();
    }

    @Override
    protected int render(List<Source> sources, long at, float[] out, int frames, int rate) throws IOException {
        for (int i = 0; i < sources.size(); i++) {
            Source s = sources.get(i);
            long start = starts[i];
            if (start >= at + frames || start + s.frames() <= at) {
                continue;
            }
            long in = i > 0 ? cross(sources, i - 1, rate) : 0;
            long outLen = cross(sources, i, rate);
            long length = s.frames();
            Weight weight = in == 0 && outLen == 0 ? null : f -> {
                float w = 1f;
                if (f < in) {
                    w *= (float) f / in;
                }
                if (length - f <= outLen) {
                    w *= (float) (length - f) / outLen;
                }
                return w;
            };
            s.addTo(out, 0, at - start, frames, weight);
        }
        return frames;
    }
}
