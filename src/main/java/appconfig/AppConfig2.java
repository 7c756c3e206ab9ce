package appconfig;

/**
 * The store that config.Settings2 holds. Settings2 only names it as the type of its field, and
 * no caller reads a member of it.
 */
public final class AppConfig2 {
}
