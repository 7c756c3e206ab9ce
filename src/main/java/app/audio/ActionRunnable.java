/*
 * Runs one of five actions chosen by kind, each casting target and argument to the types that
 * action needs. Kind 0 passes a track array to ZenmeViaEngine.updateTracksUi. Kind 1 runs a
 * Runnable under a temporary thread name. Kind 2 hands a SamplerRequest to its SamplerController.
 * Kind 3 inserts a new playlist row for a NewPlaylistDialog and reports the outcome, and any other
 * kind calls each finish listener of a SoundPoolManager with a String. A kind paired with objects
 * of other types fails with a ClassCastException when run.
 */
package app.audio;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;

import app.db3.BaseAudioDao;
import app.db3.PlaylistFolderDao;
import app.cynelix.sampler.SamplerController;
import app.cynelix.sampler.SamplerRequest;
import app.dialog3.NewPlaylistDialog;
import app.effect.SoundPoolManager;
import app.events.AudioItemSetHolder;
import app.events2.AudioPlaylistManager;
import app.util3.CollectionUtils;
import app.util3.LogUtils;
import app.util3.ToastUtils;

import com.google.common.base.Supplier;
import com.prisario.base.activity.BActivity;
import com.prisario.mix.activity.ActivityAudioLibrary;
import com.prisario.mix.base.BaseActivity;
import com.prisario.mix.data.AudioItemSet;

import dj.music.mix.audio.effect.mixer.R;

import java.util.ArrayList;

public final class ActionRunnable implements Runnable {
    public final int kind;
    public final Object target;
    public final Object argument;

    public ActionRunnable(Object target, Object argument, int kind) {
        this.kind = kind;
        this.target = target;
        this.argument = argument;
    }

    @Override
    public final void run() {
        int kind = this.kind;
        Object target = this.target;
        Object argument = this.argument;
        switch (kind) {
            case 0:
                ZenmeViaEngine engine = (ZenmeViaEngine) target;
                engine.updateTracksUi((AudioChannel[]) argument);
                return;
            case 1:
                // Runs the task with the thread renamed to the supplied name, then restores it.
                Thread currentThread = Thread.currentThread();
                String oldName = currentThread.getName();
                // The name is read from the Supplier at run time, not when this object was built.
                currentThread.setName(((Supplier<String>) target).get());
                try {
                    ((Runnable) argument).run();
                } finally {
                    currentThread.setName(oldName);
                }
                return;
            case 2:
                SamplerController controller = (SamplerController) target;
                controller.handleRequest((SamplerRequest) argument);
                return;
            case 3:
                NewPlaylistDialog dialog = (NewPlaylistDialog) target;
                PlaylistFolderDao dao = PlaylistFolderDao.getInstance();
                String name = (String) argument;
                // A duplicate name shows name_exist and returns early, skipping the dismiss at the
                // end, so the dialog stays open for another try.
                if (dao.playlistExists(name)) {
                    ToastUtils.showToastRes(dialog.activity, R.string.name_exist);
                    return;
                }
                BaseAudioDao baseDao = PlaylistFolderDao.getInstance();
                Object item = null;
                try {
                    SQLiteDatabase db = baseDao.getDatabase();
                    ContentValues values = new ContentValues();
                    values.put("name", name);
                    values.put("setup_time", System.currentTimeMillis());
                    // SQLiteDatabase.insert returns -1 when the row cannot be written, so only a
                    // positive row id counts as success and produces an item.
                    long rowId = db.insert("playlist", null, values);
                    if (rowId > 0L) {
                        AudioItemSet folder = new AudioItemSet();
                        folder.title = name;
                        // The new row id is kept in modifiedTime, and the set's type is fixed at
                        // -6.
                        folder.modifiedTime = rowId;
                        folder.type = -6;
                        item = folder;
                    }
                } catch (Exception e) {
                    boolean debug = LogUtils.DEBUG;
                } finally {
                    // The helper is released whether the insert succeeded, failed or threw.
                    baseDao.releaseHelper();
                }
                if (item != null) {
                    ToastUtils.showToastRes(dialog.activity, R.string.succeed);
                    AudioItemSet created = (AudioItemSet) item;
                    com.bumptech.glide.manager.b_2.l(CollectionUtils.singletonList(created));
                    AudioPlaylistManager.getInstance().notifyItemChanged(new AudioItemSetHolder(created));
                    BActivity act = dialog.activity;
                    // Only the audio library screen goes on to open item selection through
                    // ActivityRunnable kind 2, which casts the activity to ActivityAudioLibrary
                    // and so depends on this check.
                    if (act instanceof ActivityAudioLibrary) {
                        ((BaseActivity)act).runOnUiThread(new ActivityRunnable(dialog, created, 2));
                    }
                } else {
                    ToastUtils.showToastRes(dialog.activity, R.string.failed);
                }
                // Success and failure both close the dialog, posted to the activity's UI thread.
                dialog.activity.runOnUiThread(new app.dialog3.DismissTask(dialog));
                return;
            default:
                SoundPoolManager manager = (SoundPoolManager) target;
                ArrayList<SoundPoolManager.FinishListener> listeners = manager.listeners;
                // Each listener receives the same String argument, in list order.
                for (SoundPoolManager.FinishListener callback : listeners) {
                    callback.onFinished((String) argument);
                }
                return;
        }
    }
}
