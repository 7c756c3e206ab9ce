package com.prisario.cynelix.entity;

import java.util.List;

/**
 * One step of a lesson: the pad labels to hit together and its length in rhythm units.
 */
public class Rhythm {
    private List<String> keys;
    private int rhythm;

    public List<String> getKeys() {
        return keys;
    }

    public int getRhythm() {
        return rhythm;
    }
}
