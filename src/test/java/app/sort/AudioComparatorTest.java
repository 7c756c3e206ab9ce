/*
 * Checks how AudioComparator.create turns a sort code and a direction flag into an ordering. Code
 * 1 yields a SizeComparator that orders by duration, code 2 orders by date with ties broken by
 * reverse title, and an unrecognised code such as 77 yields a NameComparator. Each case sorts a
 * few hand-built items through the sorted helper and compares the resulting titles.
 */
package app.sort;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.prisario.mix.data.AudioItem;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;

/** The library's sort rules: a sort code picks the order, and the flag flips it. */
public class AudioComparatorTest {

    /**
     * Sets only the three fields these tests vary; every other field is left as the constructor
     * makes it.
     */
    private static AudioItem item(String title, int duration, long date) {
        AudioItem item = new AudioItem();
        item.title = title;
        item.duration = duration;
        item.date = date;
        return item;
    }

    /**
     * Copies into an ArrayList so the caller's array is not reordered, then maps the sorted items
     * to titles for a plain list comparison.
     */
    private static List<String> sorted(AudioComparator comparator, AudioItem... items) {
        List<AudioItem> list = new ArrayList<>(Arrays.asList(items));
        list.sort(comparator);
        List<String> titles = new ArrayList<>();
        for (AudioItem item : list) {
            titles.add(item.title);
        }
        return titles;
    }

    @Test
    public void durationOrderPutsTheLongerFirstAndTheFlagFlipsIt() {
        AudioItem shorter = item("b", 10, 0);
        AudioItem longer = item("a", 99, 0);
        assertTrue(AudioComparator.create(1, true) instanceof SizeComparator);
        assertEquals(Arrays.asList("a", "b"), sorted(AudioComparator.create(1, true), shorter, longer));
        assertEquals(Arrays.asList("b", "a"), sorted(AudioComparator.create(1, false), shorter, longer));
    }

    @Test
    public void equalDatesFallBackToReverseNameAndUnknownCodesSortByName() {
        AudioItem a = item("a", 0, 5);
        AudioItem b = item("b", 0, 5);
        AudioItem later = item("c", 0, 9);
        // With the flag true, the later date 9 puts c first; a and b share date 5, and b comes
        // before a, so the tie falls back to descending title.
        assertEquals(Arrays.asList("c", "b", "a"), sorted(AudioComparator.create(2, true), a, later, b));
        assertTrue(AudioComparator.create(77, true) instanceof NameComparator);
        assertEquals(Arrays.asList("a", "b"), sorted(AudioComparator.create(77, false), b, a));
    }
}
