/*
 * Constant tables for the built-in themes, instrument names, grid sizes, track colors and palette
 * colors, with colors written as signed int literals. The 17-entry palette begins with the six
 * classic and six neon theme colors in the same order, followed by five more.
 */
package app.preset;

import com.prisario.zenmevia.entity.Theme;

import dj.music.mix.audio.effect.mixer.R;

import java.util.ArrayList;

/**
 * Theme presets and track config templates.
 */
public final class ThemePresets {

    /**
     * Built-in theme presets (6 themes)
     */
    public static final Theme themeClassic = new Theme(-1L,
            -169643, -13466, -10295176, -13506049, -4686342, -175762);

    public static final Theme themeNeon = new Theme(-2L,
            -15599168, -10162079, -535983, -26290, -43663, -7243270);

    public static final Theme themeOcean = new Theme(-3L,
            -7182855, -175730, -32174, -79017, -10621313, -13967375);

    public static final Theme themeForest = new Theme(-4L,
            -15615239, -4626446, -437568, -40114, -7065, -12391558);

    public static final Theme themeSunset = new Theme(-5L,
            -275618, -304925, -6984968, -10246657, -13637896, -10488446);

    public static final Theme themeMidnight = new Theme(-6L,
            -30372, -6985729, -9455617, -43928, -37687, -14816299);

    /**
     * The default is the same object as themeClassic, not a copy.
     */
    public static final Theme defaultTheme = themeClassic;

    /**
     * Returns a new list on each call, ordered by id from -1 to -6, so callers can change the
     * list, while the Theme objects stay the shared constants.
     */
    public static ArrayList<Theme> getThemes() {
        ArrayList<Theme> list = new ArrayList<>();
        list.add(themeClassic);
        list.add(themeNeon);
        list.add(themeOcean);
        list.add(themeForest);
        list.add(themeSunset);
        list.add(themeMidnight);
        return list;
    }

    /**
     * Instrument name string resources.
     */
    public static final int[] instrumentNameIds = {
            R.string.item_drums, R.string.item_keys,
            R.string.item_fx, R.string.item_bass,
            R.string.item_guitar, R.string.item_lead
    };
    public static final int[] gridSizes = {4, 8, 16};
    public static final int[] trackColors = {
            -324369, -76262, -14090732,
            -16319503, -10972674, -257560,
            -324369 // the last entry repeats the first color
    };

    /**
     * Theme color palette (17 colors)
     */
    public static final int[] paletteColors = {
            -169643, -13466, -10295176, -13506049, -4686342, -175762,
            -15599168, -10162079, -535983, -26290, -43663, -7243270,
            -12082433, -3848193, -47254, -4334780, -14229100,
    };
}
