package androidx.viewpager2.widget;

import app.effect.AudioPlayer;

/**
 * Shrunk holder of one object in a. Built around a deck's AudioPlayer (the cue and loop
 * controllers' host), a() is that player's current position in ms; the ad settings build it with
 * a number and put the class of their target screen in a later.
 */
public final class d_2 {
    public Object a;

    public d_2(int kind) {
    }

    public d_2(AudioPlayer player) {
        this.a = player;
    }

    public final int a() {
        return ((AudioPlayer) a).getPosition();
    }
}
