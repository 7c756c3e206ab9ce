package player;

import audio.player.ListenerList;

/**
 * Passed to ListenerList.dispatch, which hands each listener an onPositionChanged call with the
 * player, the engine player's duration and the stored position.
 */
public final class ListenerDispatch implements ListenerList.ItemAction
{
    public final AudioPlayer dispatch;
    public final int position;

    public ListenerDispatch(AudioPlayer audioPlayer, int i)
    {
        this.dispatch = audioPlayer;
        this.position = i;
    }

    public final void accept(Object listener)
    {
        PlayerListener playerInstance = (PlayerListener) listener;
        AudioPlayer audioPlayer = this.dispatch;
        playerInstance.onPositionChanged(audioPlayer, audioPlayer.engine.player.duration, this.position);
    }
}
