/*
 * Carries out one of two unrelated jobs chosen by mode, so a single Runnable type can be posted
 * for either. The payload's type must match the mode, or the cast throws ClassCastException. Mode
 * 0 dereferences emptyView without a check, so showEmpty must already have inflated it.
 */
package cynelix.ui;

import android.view.View;

import app.util3.ActivityTracker;
import app.util3.FileUtils;
import io.StreamUtils;

import java.io.File;

// Mode 0 shows the list again (payload is an EmptyStateView);
// any other mode appends the payload text to Llog.txt in the external cache.
public final class ListOrLogTask implements Runnable {
    public final int mode;
    public final Object payload;

    public ListOrLogTask(Object payload, int mode) {
        this.mode = mode;
        this.payload = payload;
    }

    @Override
    public final void run() {
        switch (mode) {
            case 0: {
                EmptyStateView view = (EmptyStateView) payload;
                view.emptyView.setVisibility(View.GONE);
                view.recyclerView.setVisibility(View.VISIBLE);
                return;
            }
            default: {
                // getExternalCacheDir can return null. new File(null, name) then resolves the name
                // against the working directory instead of the cache.
                File cacheDir = ActivityTracker.getInstance().application.getExternalCacheDir();
                File logFile = new File(cacheDir, "Llog.txt");
                // Makes sure the file exists before the string is written to it.
                FileUtils.createFile(logFile.getAbsolutePath(), false);
                StreamUtils.writeString(logFile, (String) payload, true);
                return;
            }
        }
    }
}
