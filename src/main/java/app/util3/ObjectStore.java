/*
 * Static map parking objects under string keys; take reads or removes an entry and casts it
 * unchecked to whatever type the caller expects.
 */
package app.util3;

import java.util.HashMap;

public final class ObjectStore
{

    public static final HashMap store = new HashMap();

    public static void put(Object value, String key)
    {
        store.put(key, value);

    }

    public static <E> E take(String key, boolean remove)
    {
        HashMap map = store;
        return (E) (remove ? map.remove(key) : map.get(key));
    }
}
