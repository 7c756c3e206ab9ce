package app.prefs;

/**
 * Runs first when the application is attached, before any preference store is read.
 */
public final class PrefsInitializer {

    public static volatile boolean initialized;

    private PrefsInitializer() {
    }

    /** Each store opens its backing file on first use, so only the start is recorded here. */
    public static void init() {
        initialized = true;
    }
}
