/*
 * Task for several URLs whose key, when not set explicitly, comes from the hash of the URL list.
 */
package app.download.task;

import java.util.ArrayList;

public final class UrlListTask extends DownloadTask {
    public ArrayList<String> urls;

    @Override
    public final String getKey() {
        // The hash is cached in key on the first call, so URLs changed afterwards keep the old
        // key; urls must be non-null by then.
        if (key == null) key = String.valueOf(urls.hashCode());
        return key;
    }

    @Override
    public final DownloadListener getListener() {
        return listener;
    }
}
