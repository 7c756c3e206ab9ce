/*
 * Holds the storage permissions to request, chosen once by API level, plus one shared static
 * callback.
 */
package app.permission2;

import android.Manifest;
import android.os.Build;

public final class StoragePermission {

    public static String[] permissions;
    public static Runnable callback;

    static {
        // Below API 33 both write and read external storage are requested; from API 33 on only
        // READ_MEDIA_AUDIO is requested.
        if (Build.VERSION.SDK_INT < 33) {
            permissions = new String[]{
                    Manifest.permission.WRITE_EXTERNAL_STORAGE,
                    Manifest.permission.READ_EXTERNAL_STORAGE
            };
        } else {
            permissions = new String[]{
                    Manifest.permission.READ_MEDIA_AUDIO
            };
        }
    }
}
