/*
 * Lists fourteen fader steps, each a label with its float value, from 1/64 up to 128; every value
 * is double the one before.
 */
package app.startup2;

import cue.FaderValue;

public final class FaderValues {
    public static final FaderValue[] faders = new FaderValue[]{
            new FaderValue("1/64", 0.015625f), new FaderValue("1/32", 0.03125f), new FaderValue("1/16", 0.0625f),
            new FaderValue("1/8", 0.125f), new FaderValue("1/4", 0.25f), new FaderValue("1/2", 0.5f),
            new FaderValue("1", 1.0f), new FaderValue("2", 2.0f), new FaderValue("4", 4.0f),
            new FaderValue("8", 8.0f), new FaderValue("16", 16.0f), new FaderValue("32", 32.0f),
            new FaderValue("64", 64.0f), new FaderValue("128", 128.0f)};
}
