/*
 * Holds a FolderFragment and a position; run scrolls that fragment's layoutManager to the
 * position, so the scroll can be queued to run later.
 */
package app.audiooutput;

public final class ScrollToPositionTask implements Runnable {
    public final FolderFragment fragment;
    public final int position;
    public ScrollToPositionTask(FolderFragment fragment, int position) {
        this.fragment = fragment;
        this.position = position;
    }

    @Override
    public final void run() {
        fragment.layoutManager.scrollToPosition(position);
    }
}
