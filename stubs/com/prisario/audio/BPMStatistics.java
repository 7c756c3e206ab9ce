/*
 * Stand-in for BPMStatistics of the maker's audio toolkit (com.prisario.audio), which no registry
 * serves: it counts the estimates, rounded to 1/scale BPM, and gives the most frequent one.
 */
package com.prisario.audio;

import java.util.HashMap;
import java.util.Map;

public class BPMStatistics {
    private final int scale;
    private final int capacity;
    private final Map<Integer, Integer> counts = new HashMap<>();
    private int total;

    /** Estimates are kept to 1/scale BPM, and at most capacity of them are counted. */
    public BPMStatistics(int scale, int capacity) {
        this.scale = Math.max(1, scale);
        this.capacity = capacity;
    }

    public void addBpm(float bpm) {
        if (bpm <= 0 || total >= capacity) {
            return;
        }
        int key = Math.round(bpm * scale);
        Integer count = counts.get(key);
        counts.put(key, count == null ? 1 : count + 1);
        total++;
    }

    /** The estimate counted most often (the higher one on a tie), or 0 when there is none. */
    public float getMostFrequentlyBpm() {
        int bestKey = 0;
        int bestCount = 0;
        for (Map.Entry<Integer, Integer> e : counts.entrySet()) {
            if (e.getValue() > bestCount || e.getValue() == bestCount && e.getKey() > bestKey) {
                bestKey = e.getKey();
                bestCount = e.getValue();
            }
        }
        return (float) bestKey / scale;
    }
}
