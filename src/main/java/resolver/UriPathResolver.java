package resolver;

import android.content.ContentResolver;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;

/**
 * Finds the file behind a picked content Uri through the media store: by its document id, or by
 * its display name and size.
 */
public final class UriPathResolver {

    /** The outcome: status "Succeed" with the file's path, or an error text. */
    public static final class Result {
        public String status;
        public String path;
    }

    /**
     * A document id is "type:rest". "primary:rest" is a path on the primary external storage; any
     * other id names a media store row ("image:12", "video:3", "audio:7").
     */
    public static void resolveDocumentId(ContentResolver contentResolver, String documentId, Result result) {
        if (documentId == null) {
            return;
        }
        int colon = documentId.indexOf(':');
        if (colon == -1) {
            return;
        }
        String type = documentId.substring(0, colon);
        String rest = documentId.substring(colon + 1);
        if ("primary".equalsIgnoreCase(type)) {
            result.status = "Succeed";
            result.path = Environment.getExternalStorageDirectory() + "/" + rest;
            return;
        }
        Uri table;
        if ("image".equals(type)) {
            table = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
        } else if ("video".equals(type)) {
            table = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
        } else if ("audio".equals(type)) {
            table = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
        } else {
            table = MediaStore.Files.getContentUri("external");
        }
        String path = queryPath(contentResolver, table, "_id=?", new String[]{rest});
        if (path != null) {
            result.status = "Succeed";
            result.path = path;
        }
    }

    /** The path of the media store file with this display name and size, or null. */
    public static String findByNameAndSize(ContentResolver contentResolver, String mimeType, String displayName, long size) {
        Uri table = mimeType != null && mimeType.startsWith("image/")
                ? MediaStore.Images.Media.EXTERNAL_CONTENT_URI
                : MediaStore.Files.getContentUri("external");
        return queryPath(contentResolver, table, "_display_name=? AND _size=?",
                new String[]{displayName, String.valueOf(size)});
    }

    private static String queryPath(ContentResolver contentResolver, Uri table, String selection, String[] args) {
        Cursor cursor = null;
        try {
            cursor = contentResolver.query(table, new String[]{"_data"}, selection, args, null);
            if (cursor != null && cursor.moveToFirst()) {
                return cursor.getString(0);
            }
        } catch (Exception e) {
            // not found
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return null;
    }
}
