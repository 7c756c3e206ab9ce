package player;

/**
 * Callbacks that AudioPlayer delivers through its ListenerList.
 */
public interface PlayerListener
{
    void onCompletion(AudioPlayer player);

    /**
     * Called from ListenerDispatch with the engine player's duration and the reported position.
     */
    void onPositionChanged(AudioPlayer player, int duration, int position);

    void onError(AudioPlayer player);

    void onPlayingChanged();
}
