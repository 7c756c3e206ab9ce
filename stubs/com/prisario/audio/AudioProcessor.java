/*
 * Stand-in for AudioProcessor of the maker's audio toolkit (com.prisario.audio, backed by its
 * native library), which no registry serves. It does its work for real on PCM WAV sources and writes
 * a 16-bit PCM WAV file, in a thread of its own; a source that is not PCM WAV or an output format
 * other than WAV (1) ends in onError, which the callers handle. A tempo plays the sources that much
 * faster (as a rate change: the pitch goes with it).
 */
package com.prisario.audio;

import android.os.Handler;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public abstract class AudioProcessor {

    /** A source could not be opened as PCM WAV. */
    public static final int ERROR_SOURCE = 1;
    /** The output format is not WAV. */
    public static final int ERROR_FORMAT = 2;
    /** The output could not be written. */
    public static final int ERROR_WRITE = 3;

    public interface OnStateListener {
        void onPrepare(AudioProcessor processor);

        void onUpdateProgress(AudioProcessor processor, int progress);

        void onCompletion(AudioProcessor processor);

        void onCancelled(AudioProcessor processor);

        void onError(AudioProcessor processor, int errorCode);
    }

    private final Handler handler;
    private final List<OnStateListener> listeners = new ArrayList<>();
    private volatile boolean cancelled;

    /** Fade-in and fade-out lengths, in seconds. */
    protected float fadeIn;
    protected float fadeOut;
    protected float tempo = 1f;
    protected int audioFormat = 1;
    protected int bitrate;
    /** The output rate; 0 takes the first source's. */
    protected int sampleRate;

    /** Callbacks are posted on handler, or called on the worker thread when it is null. */
    protected AudioProcessor(Handler handler) {
        this.handler = handler;
    }

    public synchronized void addOnStateListener(OnStateListener listener) {
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public synchronized void removeOnStateListener(OnStateListener listener) {
        listeners.remove(listener);
    }

    public void setFadeIn(float seconds) {
        this.fadeIn = seconds;
    }

    public void setFadeOut(float seconds) {
        this.fadeOut = seconds;
    }

    public void setTempo(float tempo) {
        this.tempo = tempo;
    }

    public void setAudioFormat(int format) {
        this.audioFormat = format;
    }

    public void setBitrate(int bitrate) {
        this.bitrate = bitrate;
    }

    public void setSampleRate(int sampleRate) {
        this.sampleRate = sampleRate;
    }

    public void cancel() {
        cancelled = true;
    }

    /** Starts writing the output file in a worker thread. */
    public void process(final String outputPath) {
        cancelled = false;
        new Thread(() -> run(outputPath), "AudioProcessor").start();
    }

    /** Opens the sources; null when one is not PCM WAV. */
    protected abstract List<Source> openSources();

    /** The output length in frames, for the sources opened. */
    protected abstract long outputFrames(List<Source> sources, int rate);

    /** Fills out (interleaved floats) with the output frames from frame at; returns frames filled. */
    protected abstract int render(List<Source> sources, long at, float[] out, int frames, int rate) throws IOException;

    private void run(String outputPath) {
        dispatch(l -> l.onPrepare(this));
        if (audioFormat != 1) {
            dispatch(l -> l.onError(this, ERROR_FORMAT));
            return;
        }
        List<Source> sources = openSources();
        if (sources == null || sources.isEmpty()) {
            dispatch(l -> l.onError(this, ERROR_SOURCE));
            return;
        }
        int rate = sampleRate > 0 ? sampleRate : sources.get(0).wav.sampleRate;
        int channels = Source.channels(sources);
        for (Source s : sources) {
            s.setOutput(rate, channels, tempo);
        }
        long total = outputFrames(sources, rate);
        long fadeInFrames = (long) (fadeIn * rate);
        long fadeOutFrames = (long) (fadeOut * rate);
        AudioCodec.WavWriter writer = null;
        int error = 0;
        try {
            writer = new AudioCodec.WavWriter(outputPath, rate, channels);
            int block = 4096;
            float[] mix = new float[block * channels];
            byte[] pcm = new byte[block * channels * 2];
            int lastProgress = -1;
            for (long at = 0; at < total && !cancelled; ) {
                int frames = (int) Math.min(block, total - at);
                java.util.Arrays.fill(mix, 0f);
                render(sources, at, mix, frames, rate);
                for (int i = 0; i < frames; i++) {
                    long f = at + i;
                    float g = 1f;
                    if (f < fadeInFrames) {
                        g *= (float) f / fadeInFrames;
                    }
                    if (total - f <= fadeOutFrames) {
                        g *= (float) (total - f - 1) / fadeOutFrames;
                    }
                    for (int c = 0; c < channels; c++) {
                        int k = i * channels + c;
                        int s = Math.round(Math.max(-1f, Math.min(1f, mix[k] * g)) * 32767f);
                        pcm[2 * k] = (byte) s;
                        pcm[2 * k + 1] = (byte) (s >> 8);
                    }
                }
                writer.write(pcm, frames * channels * 2);
                at += frames;
                int progress = (int) (at * 100 / total);
                if (progress != lastProgress) {
                    lastProgress = progress;
                    dispatch(l -> l.onUpdateProgress(this, progress));
                }
            }
        } catch (IOException e) {
            error = ERROR_WRITE;
        } finally {
            for (Source s : sources) {
                s.wav.close();
            }
            if (writer != null) {
                try {
                    writer.close();
                } catch (IOException e) {
                    error = ERROR_WRITE;
                }
            }
        }
        if (error != 0) {
            int code = error;
            dispatch(l -> l.onError(this, code));
        } else if (cancelled) {
            new File(outputPath).delete();
            dispatch(l -> l.onCancelled(this));
        } else {
            dispatch(l -> l.onCompletion(this));
        }
    }

    private interface Call {
        void on(OnStateListener listener);
    }

    private void dispatch(Call call) {
        Runnable task = () -> {
            List<OnStateListener> copy;
            synchronized (this) {
                copy = new ArrayList<>(listeners);
            }
            for (OnStateListener l : copy) {
                call.on(l);
            }
        };
        if (handler != null) {
            handler.post(task);
        } else {
            task.run();
        }
    }

    /** One source: a part of a WAV file with a gain, read at the output rate and channel count. */
    protected static final class Source {
        final AudioStream.Wav wav;
        final long startFrame;
        final long srcFrames;
        final float gain;
        private int outChannels;
        private double step;
        private long frames;
        private final short[] window = new short[8192 * 2 * 8];
        private long windowStart = -1;
        private int windowFrames;

        private Source(AudioStream.Wav wav, long startFrame, long srcFrames, float gain) {
            this.wav = wav;
            this.startFrame = startFrame;
            this.srcFrames = srcFrames;
            this.gain = gain;
        }

        /**
         * Opens path from startMs for durationMs (a negative duration, or one past the end, runs to
         * the end); null when it is not PCM WAV.
         */
        static Source open(String path, int startMs, int durationMs, float gain) {
            AudioStream.Wav wav = AudioStream.Wav.open(path);
            if (wav == null) {
                return null;
            }
            long total = wav.frames * 1000L / wav.sampleRate;
            long start = Math.max(0, Math.min(startMs, total));
            long duration = durationMs < 0 || start + durationMs > total ? total - start : durationMs;
            long first = start * wav.sampleRate / 1000L;
            long count = Math.min(wav.frames - first, duration * wav.sampleRate / 1000L);
            return new Source(wav, first, Math.max(0, count), gain);
        }

        /** Stereo when any source has two or more channels, else mono. */
        static int channels(List<Source> sources) {
            for (Source s : sources) {
                if (s.wav.channels >= 2) {
                    return 2;
                }
            }
            return 1;
        }

        void setOutput(int rate, int channels, float tempo) {
            this.outChannels = channels;
            this.step = (double) wav.sampleRate * tempo / rate;
            this.frames = (long) (srcFrames / step);
        }

        /** Frames at the output rate. */
        long frames() {
            return frames;
        }

        private float sample(long frame, int channel) throws IOException {
            if (frame >= srcFrames) {
                frame = srcFrames - 1;
            }
            if (frame < windowStart || frame >= windowStart + windowFrames) {
                int capacity = window.length / wav.channels;
                windowStart = frame;
                windowFrames = wav.read(startFrame + frame, window, (int) Math.min(capacity, srcFrames - frame));
                if (windowFrames <= 0) {
                    return 0f;
                }
            }
            int base = (int) (frame - windowStart) * wav.channels;
            if (wav.channels == 1) {
                return window[base] / 32768f;
            }
            if (outChannels == 1) {
                float sum = 0;
                for (int c = 0; c < wav.channels; c++) {
                    sum += window[base + c];
                }
                return sum / wav.channels / 32768f;
            }
            return window[base + Math.min(channel, wav.channels - 1)] / 32768f;
        }

        /**
         * Adds frames [from, from + count) of this source, times weight(frame), into out at frame
         * offset; frames past its end add nothing.
         */
        void addTo(float[] out, int offset, long from, int count, Weight weight) throws IOException {
            for (int i = 0; i < count; i++) {
                long f = from + i;
                if (f < 0 || f >= frames) {
                    continue;
                }
                double pos = f * step;
                long i0 = (long) pos;
                float t = (float) (pos - i0);
                float w = gain * (weight != null ? weight.at(f) : 1f);
                for (int c = 0; c < outChannels; c++) {
                    float a = sample(i0, c);
                    float b = i0 + 1 < srcFrames ? sample(i0 + 1, c) : a;
                    out[(offset + i) * outChannels + c] += (a + (b - a) * t) * w;
                }
            }
        }
    }

    /** A gain by output frame of a source. */
    protected interface Weight {
        float at(long frame);
    }
}
