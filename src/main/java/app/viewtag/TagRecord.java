/*
 * Names a ListTheme subtype that adds no members of its own.
 */
package app.viewtag;

import app.storage.ListTheme;

public final class TagRecord extends ListTheme {
}
