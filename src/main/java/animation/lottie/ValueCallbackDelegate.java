/*
 * Declares two callbacks: one takes two key paths, an int and a list, and the other takes a color
 * filter and a waveform loader.
 */
package animation.lottie;

import android.graphics.ColorFilter;

import app.work.WaveformLoader;

import com.airbnb.lottie.model.KeyPath;

import java.util.ArrayList;

public interface ValueCallbackDelegate {
    void resolveKeyPath(KeyPath p1, int p2, ArrayList p3, KeyPath p4);

    void addValueCallback(ColorFilter p1, WaveformLoader p2);

}
