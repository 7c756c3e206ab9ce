/*
 * Renames one playlist passed in the arguments under AudioItemSet. onCreateView pre-fills the
 * current title, limits it to 120 characters, and opens the keyboard once focus has been cleared
 * from the activity content; onDismiss hides the keyboard. OK trims the name, and if it is not
 * empty a pool thread rejects a name that already exists. Otherwise it updates the playlist row,
 * toasts the outcome, notifies listeners on success, and dismisses the dialog on the UI thread.
 */
package app.dialog3;

import android.content.ContentValues;
import android.content.DialogInterface;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;

import androidx.fragment.app.FragmentManager;

import com.prisario.mix.data.AudioItemSet;

import dj.music.mix.audio.effect.mixer.R;

import app.thread.ThreadPool;
import app.db3.BaseAudioDao;
import app.db3.PlaylistFolderDao;
import app.events.AudioItemSetEntry;
import app.events.PlaylistChangedEvent;
import app.events2.AudioPlaylistManager;
import app.ui.base2.ThemedDialogFragment;
import app.util3.EditTextUtils;
import app.util3.KeyboardUtils;
import app.util3.ToastUtils;
import app.viewtag.ViewTagManagerCompat;

// 重命名歌单对话框
public class PlaylistRenameDialog extends ThemedDialogFragment implements View.OnClickListener {

    /**
     * Kept as a field so the anonymous background task can read the trimmed name set in onClick.
     */
    public String newName;

    public EditText nameInput;

    /**
     * Must be supplied through the arguments, because its title and modifiedTime are read without
     * null checks.
     */
    public AudioItemSet playlist;

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (getArguments() != null) {
            playlist = getArguments().getParcelable("AudioItemSet");
        }

        View dialogView = inflater.inflate(R.layout.dialog_audio_item_rename, null);
        dialogView.findViewById(R.id.dialog_bg).setBackground(ViewTagManagerCompat.getInstance().getTagStore().getPanelDrawable());
        dialogView.findViewById(R.id.dialog_button_ok).setOnClickListener(this);
        dialogView.findViewById(R.id.dialog_button_cancel).setOnClickListener(this);
        nameInput = dialogView.findViewById(R.id.new_playlist_edittext);
        // The field starts with the current title, so pressing OK without a change still goes
        // through the duplicate check and ends with name_exist whenever playlistExists reports
        // that title.
        nameInput.setText(playlist.title);
        EditTextUtils.setMaxLength(nameInput, 120);
        ViewGroup viewGroup = (ViewGroup) activity.findViewById(android.R.id.content);
        viewGroup.post(() -> viewGroup.clearFocus());
        // 延迟100毫秒后让EditText获取输入焦点
        nameInput.postDelayed(() -> KeyboardUtils.showKeyboard(nameInput, activity), 100);
        return dialogView;
    }

    @Override
    public final void show(FragmentManager manager, String tag) {
        // The caller's tag is replaced with DialogPlayListRename.
        super.show(manager, "DialogPlayListRename");
    }

    @Override
    public final float getDimAmount() {
        return 0.8f;
    }

    @Override
    public final Drawable createBackground() {
        return new ColorDrawable(Color.TRANSPARENT);
    }

    /**
     * Keeps the keyboard shown and pans the window instead of resizing it.
     */
    @Override
    public final int getSoftInputMode() {
        return WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN;
    }

    @Override
    public final void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        KeyboardUtils.hideKeyboard(nameInput, activity);
    }

    @Override
    public final void onClick(View v) {
        int id = v.getId();
        if (id == R.id.dialog_button_cancel) {
            dismissAllowingStateLoss();

        } else if (id == R.id.dialog_button_ok) {
            newName = EditTextUtils.getTrimmedText(nameInput, false);

            // An empty trimmed name shows input_error and keeps the dialog open.
            if (TextUtils.isEmpty(newName)) {
                ToastUtils.showToastRes(activity, R.string.input_error);

            } else {
                ThreadPool.getInstance().execute(new Runnable() {

                    @Override
                    public void run() {
                        // A duplicate name returns before the dismiss at the end, so the dialog
                        // stays open with name_exist shown.
                        if (PlaylistFolderDao.getInstance().playlistExists(newName)) {
                            ToastUtils.showToastRes(activity, R.string.name_exist);
                            return;
                        }
                        BaseAudioDao dao = PlaylistFolderDao.getInstance();
                        boolean result = false;
                        try {
                            SQLiteDatabase database = dao.getDatabase();
                            ContentValues values = new ContentValues();
                            values.put("name", newName);
                            // The row is matched by _id against playlist.modifiedTime. Success
                            // needs at least one updated row, an exception counts as failure, and
                            // releaseHelper runs in every case.
                            if (database.update("playlist", values, "_id = " + playlist.modifiedTime, null) > 0) {
                                result = true;
                            }
                        } catch (Exception e) {
                            // 更新出错时视为失败
                        } finally {
                            dao.releaseHelper();
                        }

                        if (result) {
                            ToastUtils.showToastRes(activity, R.string.rename_success);
                            // Listeners first get an AudioItemSetEntry that pairs the set with its
                            // new name, and then a general PlaylistChangedEvent.
                            AudioItemSetEntry entry = new AudioItemSetEntry();
                            entry.itemSet = playlist;
                            entry.name = newName;
                            AudioPlaylistManager.getInstance().notifyItemChanged(entry);
                            AudioPlaylistManager.getInstance().notifyItemChanged(new PlaylistChangedEvent());
                        } else {
                            ToastUtils.showToastRes(activity, R.string.failed);
                        }

                        // Dismissal is posted to the UI thread after both success and failure.
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                dismissAllowingStateLoss();

                            }
                        });
                    }
                });
            }

        }
    }
}
