package app.audio.mode;

/**
 * Maps a track's play state to the mode stored in its ChannelData: state 2 is mode 1, state 3 is
 * mode 2 and any other state is mode 0 (ZenmeViaEngine maps them back when a project loads).
 */
public final class ChannelModes {

    private ChannelModes() {
    }

    public static int fromIndex(int playState) {
        if (playState == 2) {
            return 1;
        }
        if (playState == 3) {
            return 2;
        }
        return 0;
    }
}
