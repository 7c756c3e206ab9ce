/*
 * Item action that hands one manager listener a position value captured when it was created.
 */
package audio.player;

public final class ProgressNotifier implements ListenerList.ItemAction<PlayerManager.Listener> {
    public final PlayerManager manager;
    public final int progress;

    public ProgressNotifier(PlayerManager manager, int progress) {
        this.manager = manager;
        this.progress = progress;
    }

    @Override
    public void accept(PlayerManager.Listener listener) {
        listener.onProgress(progress);
    }
}
