package beat;

import java.util.ArrayList;
import java.util.List;

import app.BeatItem;
import dj.music.mix.audio.effect.mixer.R;

/**
 * The beat music page's two sets of beats: the first twelve of the drum pads' 24 pads, and with
 * the next-page toggle on, the other twelve.
 */
public final class BeatItems {
    public static final int PAGE_SIZE = 12;

    public static List<BeatItem> getItems(boolean nextPage) {
        int first = nextPage ? PAGE_SIZE : 0;
        int icon = nextPage ? R.drawable.beat_item_next : R.drawable.beat_item;
        List<BeatItem> items = new ArrayList<>(PAGE_SIZE);
        for (int i = first; i < first + PAGE_SIZE; i++) {
            items.add(new BeatItem(i, icon));
        }
        return items;
    }
}
