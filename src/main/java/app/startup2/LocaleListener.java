package app.startup2;

/**
 * Marks the app as set up, so that screens follow the language saved in the settings.
 */
public final class LocaleListener implements LanguageConfig.Listener {
}
