package com.prisario.cynelix.entity;

import java.util.List;

/**
 * The data.json of a sampler group: its tempo, the pad colours of each scene and its lessons.
 */
public class SamplerData {
    private int bpm;
    private List<ColorScheme> colorSchemes;
    private List<Tutorial> tutorials;

    public int getBpm() {
        return bpm;
    }

    public List<ColorScheme> getColorSchemes() {
        return colorSchemes;
    }

    public List<Tutorial> getTutorials() {
        return tutorials;
    }
}
