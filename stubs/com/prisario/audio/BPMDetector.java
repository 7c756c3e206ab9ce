/*
 * Stand-in for BPMDetector of the maker's audio toolkit (com.prisario.audio, backed by its native
 * library), which no registry serves. A plain estimate from the samples: the onset strength of a
 * 100 Hz energy envelope is autocorrelated over the last 8 seconds, once a second, and the best lag
 * between 60 and 180 BPM gives the tempo. Until enough audio has come in, and for audio with no
 * clear beat, it answers 0 (not found).
 */
package com.prisario.audio;

import java.util.HashMap;
import java.util.Map;

public class BPMDetector {

    private static final Map<Long, Detector> DETECTORS = new HashMap<>();
    private static long nextHandle = 1;

    private static final class Detector {
        final int hop;
        final float[] onsets = new float[800];
        int count;
        int sinceEstimate;
        double energy;
        int inHop;
        double lastEnergy;

        Detector(int sampleRate) {
            this.hop = Math.max(1, sampleRate / 100);
        }

        float feed(byte[] mono, int frames) {
            float bpm = 0f;
            for (int i = 0; i < frames && 2 * i + 1 < mono.length; i++) {
                int s = (short) ((mono[2 * i] & 0xff) | (mono[2 * i + 1] << 8));
                energy += (double) s * s;
                if (++inHop == hop) {
                    double e = Math.sqrt(energy / hop);
                    float onset = (float) Math.max(0, e - lastEnergy);
                    lastEnergy = e;
                    energy = 0;
                    inHop = 0;
                    System.arraycopy(onsets, 1, onsets, 0, onsets.length - 1);
                    onsets[onsets.length - 1] = onset;
                    count = Math.min(count + 1, onsets.length);
                    if (++sinceEstimate >= 100 && count == onsets.length) {
                        sinceEstimate = 0;
                        bpm = estimate();
                    }
                }
            }
            return bpm;
        }

        /** Envelope rate 100 Hz: a lag of L steps is 6000 / L BPM. */
        private float estimate() {
            int n = onsets.length;
            double mean = 0;
            for (float v : onsets) {
                mean += v;
            }
            mean /= n;
            double zero = 0;
            for (float v : onsets) {
                zero += (v - mean) * (v - mean);
            }
            if (zero <= 0) {
                return 0f;
            }
            int bestLag = 0;
            double best = 0;
            for (int lag = 33; lag <= 100; lag++) {
                double sum = 0;
                for (int i = lag; i < n; i++) {
                    sum += (onsets[i] - mean) * (onsets[i - lag] - mean);
                }
                sum /= (n - lag);
                if (sum > best) {
                    best = sum;
                    bestLag = lag;
                }
            }
            // a beat must stand out from the envelope's own variance
            if (bestLag == 0 || best < 0.1 * zero / n) {
                return 0f;
            }
            return Math.round(6000f / bestLag * 10f) / 10f;
        }
    }

    /** Makes a detector for 16-bit mono input at sampleRate; returns its handle. */
    public static synchronized long create(int channels, int sampleRate) {
        if (channels != 1 || sampleRate <= 0) {
            return 0;
        }
        long handle = nextHandle++;
        DETECTORS.put(handle, new Detector(sampleRate));
        return handle;
    }

    /** Takes frames of 16-bit mono samples; returns a new estimate, or 0 when there is none yet. */
    public static synchronized float getBpm(long handle, byte[] mono, int frames) {
        Detector d = DETECTORS.get(handle);
        return d == null ? 0f : d.feed(mono, frames);
    }

    public static synchronized void release(long handle) {
        DETECTORS.remove(handle);
    }
}
