package document;

import android.content.Context;
import android.net.Uri;

/**
 * One document of the storage access framework, named by its URI, with the context to reach it.
 */
public final class SingleDocument {
    public Context context;
    public Uri uri;
}
