package app.startup2;

/**
 * The app's language setting.
 */
public final class LanguageConfig {

    private LanguageConfig() {
    }

    /** Installed once the app is set up; until then the saved language is not applied. */
    public interface Listener {
    }
}
