/*
 * Supplies the tag store and optional interceptor that the view tag managers use.
 */
package app.viewtag;

import app.storage.ListTheme;

public interface TagSource {
    ListTheme getTagStore();

    TagInterceptor getInterceptor();
}
