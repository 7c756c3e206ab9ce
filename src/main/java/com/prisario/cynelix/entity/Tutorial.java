/*
 * A lesson's settings as read from data.json, together with saved progress fields that are changed
 * through the setters.
 */
package com.prisario.cynelix.entity;

import java.util.List;

/**
 * A drum pad lesson, read from a group's data.json; last, best and state are the saved progress
 * (state 0: locked, 1: passed, 2: current).
 */
public class Tutorial {
    /**
     * Only index and the progress fields last, best and state have setters; scene, bpm, keys and
     * rhythms can only be filled when the object is built from data.
     */
    private int index;
    private String scene;
    private int bpm;
    private List<String> keys;
    private List<Rhythm> rhythms;
    private float last;
    private float best;
    private int state;

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public String getScene() {
        return scene;
    }

    public int getBpm() {
        return bpm;
    }

    public List<String> getKeys() {
        return keys;
    }

    public List<Rhythm> getRhythms() {
        return rhythms;
    }

    public float getLast() {
        return last;
    }

    public void setLast(float last) {
        this.last = last;
    }

    public float getBest() {
        return best;
    }

    public void setBest(float best) {
        this.best = best;
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }
}
