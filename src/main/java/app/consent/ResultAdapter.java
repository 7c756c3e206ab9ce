/*
 * One adapter type serves several callback interfaces. type picks the casts applied to target and
 * to the argument in accept, while the consent failure path always treats target as a ConsentGate.
 */
package app.consent;

import com.google.android.ump.ConsentInformation;
import com.google.android.ump.FormError;
import com.prisario.mix.data.AudioItem;

import app.util3.CallbackList;
import app.util3.LogUtils;
import app.player.PlaybackStateManager;
import app.player2.PlayerService;
import audio.player.ListenerList;
import player.AudioPlayer;
import player.PlayerListener;

/**
 * Shared callback adapter: handles a consent update failure and
 * listener callbacks, selected by type.
 */
public final class ResultAdapter implements ConsentInformation.OnConsentInfoUpdateFailureListener, CallbackList.Callback, ListenerList.ItemAction {

    /**
     * 1 selects PlaybackStateManager types and 2 selects AudioPlayer with PlayerListener; 0 or any
     * other value selects PlayerService types.
     */
    public final int type;
    public final Object target;

    public ResultAdapter(Object target, int type) {
        this.type = type;
        this.target = target;
    }

    @Override
    public void accept(Object arg) {
        switch (type) {
            // A type code that does not match the real objects throws ClassCastException, and the
            // getClass calls throw NullPointerException when target or arg is null.
            default:
                PlayerService.StateListener listener = (PlayerService.StateListener) arg;
                PlayerService service = (PlayerService) target;
                service.getClass();
                listener.getClass();
                break;
            case 1:
                PlaybackStateManager.PlaybackListener playbackListener = (PlaybackStateManager.PlaybackListener) arg;
                PlaybackStateManager manager = (PlaybackStateManager) target;
                manager.getClass();
                playbackListener.getClass();
                break;
            case 2:
                PlayerListener playerListener = (PlayerListener) arg;
                AudioPlayer player = (AudioPlayer) target;
                AudioItem item = player.currentItem;
                playerListener.getClass();
                break;
        }
    }

    @Override
    public void onConsentInfoUpdateFailure(FormError error) {
        // A failed consent info update completes the gate with 2, the same value used when no form
        // is shown.
        boolean debug = LogUtils.DEBUG;
        ((ConsentGate) target).complete(2);
    }
}
