/*
 * Supplies the pair used for tag-based view styling: a per-instance ThemeApplier as the
 * interceptor and one static DefaultTheme as the store, so every provider instance returns the
 * same theme object.
 */
package theme;

import app.storage.ListTheme;
import app.viewtag.TagInterceptor;
import app.viewtag.TagSource;

public final class ThemeProvider implements TagSource {
    public final ThemeApplier viewStyler = new ThemeApplier();
    public static final DefaultTheme theme = new DefaultTheme();

    @Override
    public final TagInterceptor getInterceptor() {
        return viewStyler;
    }

    @Override
    public final ListTheme getTagStore() {
        return theme;
    }
}
