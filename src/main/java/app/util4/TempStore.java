/*
 * Static key-value holder; take returns a key's value with an unchecked cast, removing it when
 * remove is true.
 */
package app.util4;

import java.util.HashMap;

public final class TempStore {

    public static final HashMap entries = new HashMap();

    public static <T> T take(String key, boolean remove) {
        return (T) (remove ? entries.remove(key) : entries.get(key));
    }
}
