/*
 * Receives old and new player states plus an optional error string, on the main thread.
 */
package audio.player;

public interface PlayerStateListener {
    void onStateChanged(Playable player, int oldState, int newState, String error);
}
