/*
 * Runs one of ten small tasks on a single target object, chosen by the kind given at construction.
 * run casts target to the type its branch expects and calls into that object, so kind and target
 * must be paired correctly. The tasks cover refreshing the auto mixer screen, wiring the audio
 * library's fragment, re-applying a channel effect, deleting a sampler group, rewinding an audio
 * channel, dismissing the rename dialog, finishing a system player's preparation, closing the beat
 * library and loading a play queue. RenameProjectDialog passes an instance with kind 0 as the
 * callback that dismisses it once a rename is done.
 */
package dialog;

import androidx.fragment.app.Fragment;

import com.prisario.base.activity.BActivity;
import com.prisario.cynelix.entity.SamplerGroup;
import com.prisario.mix.activity.ActivityAudioLibrary;
import com.prisario.mix.activity.ActivityAutoMixer;
import com.prisario.mix.data.AudioItem;

import app.audio.AudioChannel;
import app.audio.ZenmeViaEngine;
import app.audio.effects.ChannelEffect;
import app.database2.SamplerDaoBase;
import app.database2.SamplerListDao;
import app.dialog2.SamplerDeleteDialog;
import app.cynelix.event.SamplerListChangedEvent;
import app.cynelix.model.EventBus;
import app.cynelix.model.SamplerManager;
import app.cynelix.sampler.NightGrooveGroup;
import app.events2.AudioPlaylistManager;
import app.mixer.AutoMixer;
import app.playqueue.MusicQueueController;
import app.util3.MainThreadHandler;
import app.ui.base2.ActivityFragment;

import dj.music.mix.audio.effect.mixer.R;

import java.util.List;

// Runs one of several small tasks on its target, chosen by kind.
public final class ActionRunnable implements Runnable {
    /**
     * Selects the branch in run: 0 to 5, 8 and 9 have their own cases, and every other value falls
     * to the default branch, which expects a MusicQueueController.
     */
    public final int kind;
    /**
     * Cast without a check in run, so a target whose type does not match kind throws
     * ClassCastException.
     */
    public final Object target;

    public ActionRunnable(final Object target, final int kind) {
        this.kind = kind;
        this.target = target;
    }

    public final void run() {
        final int kind = this.kind;
        final Object target = this.target;
        switch (kind) {
            // Brings the auto mixer's owner up to date in a fixed order: list, current and next
            // players, play state, then a general refresh.
            case 5: {
                ((ActivityAutoMixer.MixerListener)target).owner.onListChanged();
                final AutoMixer mixController = ((ActivityAutoMixer.MixerListener)target).owner.mixController;
                ((ActivityAutoMixer.MixerListener)target).owner.onPlayersSwapped(mixController.currentPlayer, mixController.nextPlayer);
                ((ActivityAutoMixer.MixerListener)target).owner.onPlayStateChanged(((ActivityAutoMixer.MixerListener)target).owner.mixController.isPlaying());
                ((ActivityAutoMixer.MixerListener)target).owner.onRefresh();
                break;
            }
            case 4: {
                // If the container holds a fragment, it is cast to ActivityFragment and handed the
                // presenter; with no fragment the presenter resets its views instead.
                Fragment fragment=((ActivityAudioLibrary)target).getSupportFragmentManager().findFragmentById(R.id.audio_fragment_container);
                final ActivityAudioLibrary activityAudioLibrary = (ActivityAudioLibrary) target;
                if (fragment != null) {
                    ActivityFragment fragment2=(ActivityFragment)fragment;
                    fragment2.attachFabController(activityAudioLibrary.presenter);
                } else {
                    activityAudioLibrary.presenter.resetViews();
                }
                break;
            }
            // Whether the effect is active is derived from needsActivation before its current
            // values are applied again.
            case 3:
                ((ChannelEffect)target).setActive(((ChannelEffect)target).needsActivation());
                ((ChannelEffect)target).applyValues(((ChannelEffect)target).values);
                break;
            // A dialog type other than 1 removes only the list entries for the sampler id and
            // announces the change; type 1 also deletes the group's files and row.
            case 2: {
                final SamplerDeleteDialog samplerDeleteDialog = (SamplerDeleteDialog) target;
                if (samplerDeleteDialog.type != 1) {
                    SamplerListDao.getInstance().deleteBySamplerId(samplerDeleteDialog.group.getId());
                    EventBus.getInstance().dispatch(new SamplerListChangedEvent());
                    break;
                }
                final BActivity activity = samplerDeleteDialog.activity;
                final SamplerGroup group = samplerDeleteDialog.group;
                // Preset groups are left alone, and no change event is dispatched for them.
                if (group.isPreset()) {
                    break;
                }
                app.library.data.SamplerManager.deleteGroupFiles(group);
                final SamplerDaoBase dao = SamplerListDao.getInstance();
                final long id = group.getId();
                try {
                    // A failed delete leaves the row in place, but the finally block closes the
                    // database either way and the steps below still run.
                    dao.getDatabase().delete("sampler_list", "s_id = ?", new String[]{String.valueOf(id)});
                } catch (Exception e) {
                    // a failed delete is ignored
                } finally {
                    dao.closeDatabase();
                }
                final SamplerManager instance2 = SamplerManager.getInstance();
                final SamplerGroup group3 = instance2.group;
                // fall back to the default group when the loaded one was deleted
                if (group3 == null) {
                    // With no group loaded, the default is loaded only if the deleted group is the
                    // default group itself.
                    if (NightGrooveGroup.nightGroove.equals(group)) {
                        instance2.loadGroup(activity, NightGrooveGroup.nightGroove, null);
                    }
                } else if (group3.equals(group)) {
                    instance2.loadGroup(activity, NightGrooveGroup.nightGroove, null);
                }
                // Dispatched after any reload, so listeners see both the shortened list and the
                // new loaded group.
                EventBus.getInstance().dispatch(new SamplerListChangedEvent());
                break;
            }
            // Rewinds the channel: position 0, lastIndex -1 and finished false are set before the
            // engine updates, so the track UI and play state show the reset values.
            case 1: {
                ((AudioChannel)target).position = 0;
                ((AudioChannel)target).lastIndex = -1;
                ((AudioChannel)target).finished = false;
                final ZenmeViaEngine engine = ((AudioChannel)target).listener;
                engine.updateTrackUi((AudioChannel)target);
                engine.updatePlayState();
                break;
            }
            // Allowing state loss lets the dismissal succeed even when the dialog's state has
            // already been saved.
            case 0:
                ((RenameProjectDialog)target).dismissAllowingStateLoss();
                break;
            case 8: {
                // A system player finished preparing. Results for a player that was replaced in
                // the meantime are ignored; otherwise it is prepared (2) and starts if asked to.
                final audio.player.AudioPlayer.PrepareTask task = (audio.player.AudioPlayer.PrepareTask) target;
                final audio.player.AudioPlayer player = task.seekToken.owner;
                if (player.mediaPlayer == task.player) {
                    player.duration = task.player.getDuration();
                    // Captured before setState(2), so the value held when preparation finished
                    // decides whether play is called.
                    final boolean start = player.startWhenPrepared;
                    player.setState(2);
                    if (start) {
                        player.play();
                    }
                }
                break;
            }
            case 9: {
                // A project picked in the beat library has been loaded: the library closes and
                // the beat maker shows it.
                final app.torradex.ProjectsFragment.ProjectViewHolder holder = (app.torradex.ProjectsFragment.ProjectViewHolder) target;
                final android.content.Context context = holder.itemView.getContext();
                if (context instanceof android.app.Activity) {
                    ((android.app.Activity) context).finish();
                }
                break;
            }
            default:
                // Fetches the sorted items for the controller's mode and posts them with the
                // controller as a PairActionRunnable of kind 4, so they are handled on the main
                // thread handler.
                final MusicQueueController musicQueueController = (MusicQueueController) target;
                final List<AudioItem> sortedItems = AudioPlaylistManager.getInstance().getSortedItems(com.bumptech.glide.manager.b_2.o(musicQueueController.modeId), true);
                final MainThreadHandler instance3 = MainThreadHandler.getInstance();
                instance3.post(new PairActionRunnable(musicQueueController, sortedItems, 4));
                break;
        }
    }
}
