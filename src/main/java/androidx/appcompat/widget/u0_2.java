package androidx.appcompat.widget;

import com.bumptech.glide.manager.b_2;
import com.prisario.cynelix.entity.SamplerGroup;
import com.prisario.cynelix.service.CynelixPlayService;
import com.prisario.mix.data.AudioItemSet;

import java.util.ArrayList;

import app.cynelix.CyneLixController;
import app.cynelix.event.SamplerListChangedEvent;
import app.cynelix.model.EventBus;
import app.database2.SamplerListDao;
import app.db3.PlaylistMapDao;
import app.dialog3.RenameAudioDialog;
import app.events2.AudioPlaylistManager;
import app.menu.AnalyseTask;
import app.menu.MoreMenuPopup;
import app.util3.KeyboardUtils;
import app.util3.MainThreadHandler;

/**
 * Merged task built as new u0_2(owner, kind) (AppCompat has no such class). Kind 6 stores the auto
 * mixer's upcoming list (owner) as playlist -10; kind 7 closes the drum pad play service once its
 * track was stopped.
 * Kind 5 opens the audio mixer's picker from home. Kind 4 closes the playlist picker (owner) once
 * the pick was added.
 * Kind 1 reads the tracks of the library page whose more menu (owner) was used and opens the BPM
 * analysis for them; kind 3 focuses the rename dialog's name field and shows the keyboard; kind 8
 * adds a sampler group (owner) to the favourites (sampler_list type 2) or takes it out.
 */
public final class u0_2 implements Runnable {
    public final Object owner;
    public final int kind;

    public u0_2(Object owner, int kind) {
        this.owner = owner;
        this.kind = kind;
    }

    @Override
    public void run() {
        switch (kind) {
            case 6:
                PlaylistMapDao.getInstance().replacePlaylistItems((ArrayList) owner, -10L);
                break;
            case 7:
                if (CynelixPlayService.isRunning) {
                    CynelixPlayService.start(((CyneLixController) owner).application, "ACTION_EXIT");
                }
                break;
            case 1: {
                // The first page lists the recordings of the library's folder; the others, songs.
                MoreMenuPopup popup = (MoreMenuPopup) owner;
                AudioItemSet set = popup.mode == -7 ? b_2.p(popup.directory) : b_2.q();
                MainThreadHandler.getInstance().post(new AnalyseTask(popup, AudioPlaylistManager.getInstance().getSortedItems(set, true)));
                break;
            }
            case 3: {
                RenameAudioDialog dialog = (RenameAudioDialog) owner;
                KeyboardUtils.showKeyboard(dialog.nameInput, dialog.activity);
                break;
            }
            case 8: {
                SamplerGroup group = (SamplerGroup) owner;
                if (group.isFavorite()) {
                    SamplerListDao.getInstance().deleteBySamplerId(group.getId());
                } else {
                    SamplerListDao.getInstance().insertSampler(2, group.getId());
                }
                EventBus.getInstance().dispatch(new SamplerListChangedEvent());
                break;
            }
            case 5: {
                // Home's audio mixer card: the audio picker in mix mode (type 3).
                android.app.Activity home = (android.app.Activity) owner;
                android.content.Intent intent = new android.content.Intent(home, com.prisario.ringtone.activity.AudioSelectActivity.class);
                intent.putExtra("type", 3);
                home.startActivity(intent);
                break;
            }
            case 4:
                com.lb.library.AndroidUtil.end((android.app.Activity) owner);
                break;
            default:
                break;
        }
    }
}
