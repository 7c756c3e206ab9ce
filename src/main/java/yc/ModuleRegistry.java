package yc;

/**
 * The registry of the app's modules, set up once when the application starts and before the
 * shared modules.
 */
public final class ModuleRegistry {

    public static volatile boolean initialized;

    private ModuleRegistry() {
    }

    public static void init() {
        initialized = true;
    }
}
