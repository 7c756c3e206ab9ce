package com.prisario.zenmevia.entity;

import java.util.List;

/**
 * The data.json of a beat project's sampler: the names of its channels and its lessons.
 */
public class SamplerData {
    private String[] channelNames;
    private List<Tutorial> tutorials;

    public String[] getChannelNames() {
        return channelNames;
    }

    public List<Tutorial> getTutorials() {
        return tutorials;
    }
}
