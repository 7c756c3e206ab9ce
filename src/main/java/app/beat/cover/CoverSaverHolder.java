/*
 * Lazily creates one shared instance with double-checked locking; the volatile field makes the
 * finished instance visible across threads.
 */
package app.beat.cover;

public final class CoverSaverHolder {
    public static volatile CoverSaverHolder instance;

    public static CoverSaverHolder getInstance() {
        if (instance == null) {
            synchronized (CoverSaverHolder.class) {
                if (instance == null) {
                    instance = new CoverSaverHolder();
                }
            }
        }
        return instance;
    }
}
