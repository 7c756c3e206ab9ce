/*
 * Bundles the manager, the caller's ImportCallback and the full long request id that downloadCover
 * passes along with AudioImportTask.
 */
package app.events2;

import app.dialog3.ImportCallback;

public final class CoverRequest {
    public final AudioPlaylistManager owner;
    public final ImportCallback callback;
    public final long requestId;

    public CoverRequest(AudioPlaylistManager owner, ImportCallback callback, long requestId) {
        this.owner = owner;
        this.callback = callback;
        this.requestId = requestId;
    }
}
