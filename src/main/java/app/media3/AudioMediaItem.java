/*
 * Adapts an AudioItem to ItemInfo for file tasks. The title is the item's current path, the
 * subtitle is a target path, and the URI points to the item's MediaStore audio row.
 */
package app.media3;

import android.content.ContentUris;
import android.net.Uri;
import android.provider.MediaStore;

import app.model.ItemInfo;

import com.prisario.mix.data.AudioItem;

public final class AudioMediaItem implements ItemInfo {

    public final AudioItem item;

    public final String path;

    public AudioMediaItem(AudioItem item, String path) {

        this.item = item;
        this.path = path;
    }


    @Override
    public final String getTitle() {
        return item.path;
    }

    @Override
    public final String getSubtitle() {
        return path;
    }

    @Override
    public final Uri getUri() {
        long id = item.id;
        // An id of 0 gives no URI, so callers get null.
        if (id != 0L) {
            return ContentUris.withAppendedId(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, id);
        }
        return null;
    }
}
