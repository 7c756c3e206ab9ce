package app.theme;

import app.storage.ListTheme;

/**
 * The list theme for light text on a dark background: every dark flag of ListTheme is off for it.
 */
public class LightTextListTheme extends ListTheme {
}
