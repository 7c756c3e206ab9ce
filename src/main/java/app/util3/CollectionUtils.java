/*
 * Provides size and emptiness checks that accept null, an index bounds test, a growable
 * one-element list and a predicate interface.
 */
package app.util3;

import java.util.ArrayList;
import java.util.Collection;

public final class CollectionUtils {
    public static boolean isOutOfBounds(int index, Collection<?> collection) {
        // The collection must not be null; returns true for negative indexes and for those at or
        // past the size, e.g. index 3 in a list of 3.
        return index >= collection.size() || index < 0;
    }

    public static <T> int sizeOf(Collection<T> collection) {
        // Null counts as size 0, so isEmpty(null) is true.
        return collection == null ? 0 : collection.size();
    }

    public static <T> boolean isEmpty(Collection<T> collection) {
        return sizeOf(collection) == 0;
    }

    public static ArrayList singletonList(Object o) {
        // Returns a growable ArrayList, unlike the immutable Collections.singletonList.
        ArrayList arrayList = new ArrayList(1);
        arrayList.add(o);
        return arrayList;
    }

    public interface Predicate<T> {
        boolean test(T item);
    }
}
