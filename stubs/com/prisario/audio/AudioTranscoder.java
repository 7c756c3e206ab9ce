/*
 * Stand-in for AudioTranscoder of the maker's audio toolkit (com.prisario.audio), which no registry
 * serves: it writes a part of one PCM WAV file, with a gain and fades, as a WAV file (see
 * AudioProcessor for what is refused).
 */
package com.prisario.audio;

import android.os.Handler;

import java.io.IOException;
import java.util.Collections;
import java.util.List;

public class AudioTranscoder extends AudioProcessor {
    private String dataSource;
    private float gain = 1f;
    private int startPos;
    private int duration = -1;

    public AudioTranscoder(Handler handler) {
        super(handler);
    }

    public void setDataSource(String path) {
        this.dataSource = path;
    }

    public void setGain(float gain) {
        this.gain = gain;
    }

    /** The start, in milliseconds. */
    public void setStartPos(int startMs) {
        this.startPos = startMs;
    }

    /** The length, in milliseconds; negative runs to the end. */
    public void setDuration(int durationMs) {
        this.duration = durationMs;
    }

    @Override
    protected List<Source> openSources() {
        Source source = dataSource == null ? null : Source.open(dataSource, startPos, duration, gain);
        return source == null ? null : Collections.singletonList(source);
    }

    @Override
    protected long outputFrames(List<Source> sources, int rate) {
        return sources.get(0).frames();
    }

    @Override
    protected int render(List<Source> sources, long at, float[] out, int frames, int rate) throws IOException {
        sources.get(0).addTo(out, 0, at, frames, null);
        return frames;
    }
}
