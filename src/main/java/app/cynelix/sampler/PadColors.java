/*
 * Builds a fixed table of five pad color themes in a static initializer, keyed by each theme's
 * name, and resolves a name to its theme with a fallback to the default.
 */
package app.cynelix.sampler;

import com.prisario.cynelix.entity.KeyColor;

import dj.music.mix.audio.effect.mixer.R;

import java.util.HashMap;

/**
 * Manages drum pad color themes.
 *
 * <p>Maps pad color names (e.g., "red", "blue") to {@link KeyColor} objects
 * containing background drawables and color values for the pad UI.
 */
public final class PadColors {

    public static final HashMap<String, KeyColor> colorsByName = new HashMap<>();
    public static final KeyColor defaultColor;

    static {
        KeyColor red = new KeyColor("red", R.drawable.pad_bg_red, R.drawable.pad_bg_red_click, -2680236);
        KeyColor yellow = new KeyColor("yellow", R.drawable.pad_bg_yellow, R.drawable.pad_bg_yellow_click, -479470);
        KeyColor green = new KeyColor("green", R.drawable.pad_bg_green, R.drawable.pad_bg_green_click, -13981433);
        KeyColor blue = new KeyColor("blue", R.drawable.pad_bg_blue, R.drawable.pad_bg_blue_click, -16031233);
        KeyColor purple = new KeyColor("purple", R.drawable.pad_bg_purple, R.drawable.pad_bg_purple_click, -3990356);

        // The default is taken from red.copy() rather than from the red instance that goes into
        // the map.
        defaultColor = red.copy();

        colorsByName.put(red.getName(), red);
        colorsByName.put(yellow.getName(), yellow);
        colorsByName.put(green.getName(), green);
        colorsByName.put(blue.getName(), blue);
        colorsByName.put(purple.getName(), purple);
    }

    /**
     * Uses an exact, case-sensitive key match; a null name or one absent from the map, such as
     * "orange", returns defaultColor instead of null.
     */
    public static KeyColor findColor(String name) {
        if (name != null) {
            KeyColor color = colorsByName.get(name);
            if (color != null) {
                return color;
            }
        }
        return defaultColor;
    }
}
