package androidx.activity;

import android.app.Activity;

import androidx.fragment.app.Fragment;

import com.prisario.cynelix.activity.LessonActivity;
import com.prisario.mix.activity.ActivityAudioLibrary;
import com.prisario.mix.activity.ActivityAudioSetSelect;
import com.prisario.mix.data.AudioItem;

import com.un4seen.bass.helper.BassError;

import com.android.billingclient.api.c_2;

import app.audio.effects.BaseChannelEffect;
import app.cynelix.lesson.LessonController;
import app.billing2.ConnectionManager;
import app.db3.AudioDao;
import app.db3.PlaylistMapDao;
import app.events.PlaylistChangedEvent;
import app.events2.AudioPlaylistManager;
import app.menu.AudioItemMenu;
import app.ui.base2.ActivityFragment;
import app.util3.ActivityTracker;

/**
 * Merged task built as new k_2(owner, kind) (AndroidX has no such class). Kind 6 re-applies a
 * BaseChannelEffect to its channel after it was switched on or off; kind 9 closes the item
 * selection screen once its items were added to a playlist. Kind 4 stores a downloaded online
 * audio (owner) in the library database; kind 5 takes an item menu's audio out of its playlist;
 * kind 10 hands a screen's floating button controller to its top-level page (owner); kind 11
 * makes the billing client of a ConnectionManager (owner) and starts connecting it; kind 12 takes
 * the gift-wall refresher off an ActivityTracker (owner). Kind 8 redraws the lesson screen's pads
 * after a LessonController (owner) loaded a tutorial off the main thread.
 */
public final class k_2 implements Runnable {
    public final Object owner;
    public final int kind;

    public k_2(Object owner, int kind) {
        this.owner = owner;
        this.kind = kind;
    }

    @Override
    public void run() {
        switch (kind) {
            case 6: {
                BaseChannelEffect effect = (BaseChannelEffect) owner;
                if (BassError.isHandleValid(effect.handle)) {
                    effect.applyToChannel(effect.values, effect.handle, effect.enabled);
                }
                break;
            }
            case 9:
                ((Activity) owner).finish();
                break;
            case 4:
                AudioDao.getInstance().insertItem((AudioItem) owner);
                break;
            case 5: {
                AudioItemMenu menu = (AudioItemMenu) owner;
                PlaylistMapDao dao = PlaylistMapDao.getInstance();
                try {
                    dao.getDatabase().delete("playlist_map", "p_id = ? and a_id = ?",
                            new String[]{String.valueOf(menu.itemSet.modifiedTime), String.valueOf(menu.item.id)});
                } catch (Exception e) {
                    // a failed delete leaves the playlist as it was
                } finally {
                    dao.releaseHelper();
                }
                AudioPlaylistManager.getInstance().notifyItemChanged(new PlaylistChangedEvent());
                break;
            }
            case 10: {
                ActivityFragment fragment = (ActivityFragment) owner;
                // Pages inside a pager get the controller from their parent page instead.
                if (((Fragment) fragment).getParentFragment() != null) {
                    break;
                }
                Activity host = fragment.getActivity();
                app.ui.base2.MainFabController controller = null;
                if (host instanceof ActivityAudioLibrary) {
                    controller = ((ActivityAudioLibrary) host).presenter;
                } else if (host instanceof ActivityAudioSetSelect) {
                    controller = ((ActivityAudioSetSelect) host).presenter;
                }
                if (controller != null) {
                    fragment.attachFabController(controller);
                }
                break;
            }
            case 11: {
                ConnectionManager connection = (ConnectionManager) owner;
                if (connection.billingClient == null) {
                    connection.billingClient = new c_2(ActivityTracker.getInstance().application);
                }
                connection.reconnectTask.run();
                break;
            }
            case 12:
                // Takes the gift-wall refresher off the tracker (owner), on the main thread.
                ((ActivityTracker) owner).eventListeners.remove(app.wallcb.AppWallRefresher.instance);
                break;
            case 8: {
                LessonActivity lessonActivity = ((LessonController) owner).activity;
                if (lessonActivity != null) {
                    lessonActivity.refreshPads();
                }
                break;
            }
            default:
                break;
        }
    }
}
