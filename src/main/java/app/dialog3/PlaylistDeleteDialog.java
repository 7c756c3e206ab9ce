/*
 * Confirms deletion of one playlist passed in the arguments under AudioItemSet and carries it out
 * on the thread pool. onCreateView fills the prompt with the playlist title. OK dismisses at once;
 * a background task then removes the playlist row and its mapping rows and reports the outcome by
 * toast. On success it also broadcasts a PlaylistChangedEvent and calls onBackPressed on the UI
 * thread.
 */
package app.dialog3;

import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;

import com.prisario.mix.data.AudioItemSet;

import dj.music.mix.audio.effect.mixer.R;

import app.thread.ThreadPool;
import app.db3.BaseAudioDao;
import app.db3.PlaylistFolderDao;
import app.events.PlaylistChangedEvent;
import app.events2.AudioPlaylistManager;
import app.ui.base2.ThemedDialogFragment;
import app.util3.ToastUtils;

public class PlaylistDeleteDialog extends ThemedDialogFragment implements View.OnClickListener {

    public AudioItemSet playlist;

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (getArguments() != null) {
            playlist = getArguments().getParcelable("AudioItemSet");
        }

        View dialogView = inflater.inflate(R.layout.dialog_audio_item_delete, null);
        dialogView.findViewById(R.id.dialog_button_ok).setOnClickListener(this);
        dialogView.findViewById(R.id.dialog_button_cancel).setOnClickListener(this);
        TextView message = dialogView.findViewById(R.id.message);
        message.setText(activity.getString(R.string.delete_tip, playlist.title));
        return dialogView;
    }

    /**
     * The caller's tag is ignored, and the dialog is always shown under DialogPlayListDelete.
     */
    @Override
    public final void show(FragmentManager manager, String tag) {

        super.show(manager, "DialogPlayListDelete");
    }


    @Override
    public final void onClick(View v) {
        int id = v.getId();
        if (id == R.id.dialog_button_cancel) {
            dismissAllowingStateLoss();

        } else if (id == R.id.dialog_button_ok) {
            dismissAllowingStateLoss();
            ThreadPool.getInstance().execute(new Runnable() {

                @Override
                public void run() {

                    // Both deletes use playlist.modifiedTime as the key: _id in playlist and p_id
                    // in playlist_map. Mapping rows are removed only if the playlist row was, any
                    // exception leaves result false, and releaseHelper runs in every case after
                    // getDatabase.
                    BaseAudioDao dao = PlaylistFolderDao.getInstance();
                    boolean result = false;
                    try {
                        SQLiteDatabase database = dao.getDatabase();
                        boolean deleted = database.delete("playlist", "_id = " + playlist.modifiedTime, null) > 0;
                        if (deleted) {
                            // 同时删除歌单中的歌曲映射
                            database.delete("playlist_map", "p_id = " + playlist.modifiedTime, null);
                        }
                        result = deleted;
                    } catch (Exception e) {
                        // 删除出错时视为失败
                    } finally {
                        dao.releaseHelper();
                    }

                    // On success, listeners are notified before the back step. The back call is
                    // posted to the UI thread because this code runs on a pool thread.
                    if (result) {
                        ToastUtils.showToastRes(activity, R.string.delete_success);
                        AudioPlaylistManager.getInstance().notifyItemChanged(new PlaylistChangedEvent());

                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                activity.onBackPressed();
                            }
                        });
                    } else {
                        ToastUtils.showToastRes(activity, R.string.delete_failed);
                    }
                }
            });
        }
    }
}
