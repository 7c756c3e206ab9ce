/*
 * Contract for a list item that exposes a Uri, a title and a subtitle.
 */
package app.model;

import android.net.Uri;

public interface ItemInfo {
    Uri getUri();

    String getTitle();

    String getSubtitle();
}
