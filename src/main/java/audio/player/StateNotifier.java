/*
 * Runnable that delivers one captured state change to the player's listener on the main thread.
 * When run off the main thread, it reposts a copy through the player's main handler.
 */
package audio.player;

import app.thread.ThreadPool;

public final class StateNotifier implements Runnable {
    public final BassPlayer player;
    public final int oldState;
    public final int newState;
    public final String message;

    public StateNotifier(BassPlayer player, int oldState, int newState, String message) {
        this.player = player;
        this.oldState = oldState;
        this.newState = newState;
        this.message = message;
    }

    @Override
    public void run() {
        if (ThreadPool.isMainThread()) {
            Object listener = player.listener;
            if (listener != null) {
                ((PlayerStateListener) listener).onStateChanged(player, oldState, newState, message);
            }
            return;
        }
        // A fresh copy is posted with the same captured values, so delivery does not depend on the
        // player's current state.
        player.mainHandler.post(new StateNotifier(player, oldState, newState, message));
    }
}
