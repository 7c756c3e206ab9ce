/*
 * Passes every content change notification on to the shared ScanScheduler, which batches them into
 * delayed media scans.
 */
package app.media2;

import android.database.ContentObserver;
import android.os.Handler;

public final class MediaObserver extends ContentObserver {

    public MediaObserver(Handler handler) {
        super(handler);
    }

    @Override
    public final void onChange(boolean z) {
        ScanScheduler.getInstance().requestScan();
    }
}
