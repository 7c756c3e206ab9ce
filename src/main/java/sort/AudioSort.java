package sort;

import com.prisario.ringtone.entity.Audio;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import app.support.SettingsPrefs;

/**
 * The ringtone lists' sort order, as SortMenu stores it: "key_main_sort" is 0 tracks (title),
 * 1 albums, 2 artists, 3 duration, 4 type, 5 add time, 6 name by index letter; and
 * "key_main_sort_reverse" turns the order round.
 */
public final class AudioSort {

    private AudioSort() {
    }

    /**
     * The order clause for an audio table query, with its leading space.
     */
    public static String getOrderBy() {
        String column;
        switch (SettingsPrefs.getInstance().getInt("key_main_sort", 5)) {
            case 1:
                column = "album collate nocase";
                break;
            case 2:
                column = "artist collate nocase";
                break;
            case 3:
                column = "duration";
                break;
            case 4:
                column = "audio_type";
                break;
            case 5:
                column = "date";
                break;
            default:
                column = "title collate nocase";
                break;
        }
        boolean reverse = SettingsPrefs.getInstance().getBoolean("key_main_sort_reverse", true);
        return " order by " + column + (reverse ? " desc" : " asc");
    }

    /**
     * Sorting by name orders by index letter ("#" first), then title; the query order already
     * holds for the other modes.
     */
    public static void sort(List<Audio> list) {
        if (SettingsPrefs.getInstance().getInt("key_main_sort", 5) != 6) {
            return;
        }
        Comparator<Audio> byLetter = new Comparator<Audio>() {
            @Override
            public int compare(Audio a, Audio b) {
                int result = String.valueOf(a.letter).compareTo(String.valueOf(b.letter));
                return result != 0 ? result : String.valueOf(a.title).compareToIgnoreCase(String.valueOf(b.title));
            }
        };
        boolean reverse = SettingsPrefs.getInstance().getBoolean("key_main_sort_reverse", true);
        Collections.sort(list, reverse ? Collections.reverseOrder(byLetter) : byLetter);
    }
}
