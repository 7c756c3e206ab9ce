package player;

/**
 * Callbacks that AudioPlayer delivers through its ListenerList.
 */
public interface PlayerListener
{
    void onCompletion(AudioPlayer player);

    /**
     * Called from ListenerDispatch with the engine player's value and the reported position.
     */
    void onSeek(AudioPlayer player, int i, int i2);

    void onError(AudioPlayer player);

    void onPlayingChanged();
}
