package res;

import dj.music.mix.audio.effect.mixer.R;

/**
 * The attribute arrays that the beat maker views read by index (see attrs_pads.xml).
 */
public final class StyleableIds {
    public static final int[] Panel = R.styleable.BeatPanel;
    public static final int[] ProgressView = R.styleable.BeatProgressView;

    private StyleableIds() {
    }
}
