/*
 * Renames one audio file after the user edits its title. On API 30 and later, OK trims the input
 * and first asks MediaStore for write access to the item's content URI. The answer comes back
 * through onActivityResult, which carries on only on success. renameAudio then checks for a name
 * clash and passes the move to MediaOps.updateMediaInfo. Its callback reports success, closes the
 * dialog and tells the playlist manager the new path. The keyboard is hidden whenever the dialog
 * is dismissed.
 */
package app.dialog3;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import androidx.appcompat.widget.u0_2;
import androidx.fragment.app.FragmentManager;

import app.consent.Utils;
import app.events.AudioItemPathPair;
import app.events2.AudioPlaylistManager;
import app.core.FileNameFilters;
import app.media.AudioListHelper;
import app.media3.AudioMediaItem;
import app.media3.MediaOps;
import app.ui.base2.ThemedDialogFragment;
import app.util3.CollectionUtils;
import app.util3.EditTextUtils;
import app.util3.FileUtils;
import app.util3.KeyboardUtils;
import app.util3.LogUtils;
import app.util3.ToastUtils;
import app.viewtag.ViewTagManagerCompat;

import com.prisario.mix.data.AudioItem;

import dj.music.mix.audio.effect.mixer.R;

import java.util.Collection;

public class RenameAudioDialog extends ThemedDialogFragment implements View.OnClickListener {
    public AudioItem audioItem;
    public String newName;
    public EditText nameInput;

    /**
     * Clears focus from the view group it holds when run; posting it makes it run on the UI thread
     * after the current work.
     */
    public static final class ClearFocusRunnable implements Runnable {
        private final ViewGroup contentView;

        public ClearFocusRunnable(ViewGroup contentView) {
            this.contentView = contentView;
        }

        @Override
        public void run() {
            this.contentView.clearFocus();
        }
    }

    @Override
    public Drawable createBackground() {
        // A fully transparent window background; the visible panel is the dialog_bg drawable set
        // in onCreateView.
        return new ColorDrawable(0);
    }

    @Override
    public float getDimAmount() {
        // Dims the screen behind the dialog to 0.8.
        return 0.8f;
    }

    @Override
    public int getSoftInputMode() {
        return 37;
    }

    public final void renameAudio() {
        // An unchanged title counts as success without touching the file.
        if (Utils.objectsEqual(this.audioItem.title, this.newName)) {
            dismissAllowingStateLoss();
            ToastUtils.showToastRes(activity, R.string.succeed);
            return;
        }
        final String newPath = MediaOps.joinPath(this.audioItem.path, this.newName);
        // A clash keeps the dialog open so the user can choose another name.
        if (FileUtils.exists2(newPath)) {
            ToastUtils.showToastRes(this.activity, R.string.file_exists);
        } else {
            AudioListHelper.unlockOrientation(this.activity);

            final Context applicationContext = this.activity.getApplicationContext();
            final AudioItem audioItem = this.audioItem;
            final MediaOps.ItemCallback callback = new MediaOps.ItemCallback() {
                @Override
                public void onItem(final AudioMediaItem audioMediaItem) {
                    // A null result means the update failed; the dialog stays open and shows a
                    // failed toast.
                    if (audioMediaItem != null) {
                        ToastUtils.showToastRes(RenameAudioDialog.this.activity, R.string.succeed);
                        RenameAudioDialog.this.dismissAllowingStateLoss();

                        // A copy of the returned item goes into both the change event and
                        // setTitle, paired with the new path.
                        final AudioItem item = audioMediaItem.item.copy();
                        final String path = audioMediaItem.path;
                        AudioPlaylistManager.getInstance().notifyItemChanged(new AudioItemPathPair(item, path));
                        AudioPlaylistManager.getInstance().setTitle(item, path);
                        return;
                    }
                    ToastUtils.showToastRes(RenameAudioDialog.this.activity, R.string.failed);
                }
            };

            MediaOps.updateMediaInfo(MediaOps.getSettings(), applicationContext, audioItem, newPath, callback);
        }
    }

    @Override
    public void onActivityResult(int i, int i2, Intent intent) {
        super.onActivityResult(i, i2, intent);
        // 1200 is the request code of the write request below. A denied
        // request does not rename.
        if (i == 1200 && i2 == Activity.RESULT_OK) {
            renameAudio();
        }
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.dialog_button_cancel) {
            dismissAllowingStateLoss();
        } else if (view.getId() == R.id.dialog_button_ok) {
            this.newName = EditTextUtils.getTrimmedText(this.nameInput, false);
            if (TextUtils.isEmpty(this.newName)) {
                ToastUtils.showToastRes(this.activity, R.string.input_error);
            } else {
                // Below API 30, or when building or launching the write request throws, the rename
                // runs directly with no permission prompt.
                if (Build.VERSION.SDK_INT >= 30) {
                    try {
                        Uri uri = ContentUris.withAppendedId(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, this.audioItem.id);
                        final Collection<Uri> uris = CollectionUtils.singletonList(uri);
                        final ContentResolver contentResolver = this.activity.getContentResolver();
                        final PendingIntent pendingIntent = MediaStore.createWriteRequest(contentResolver, uris);
                        // Returning here leaves the rename to onActivityResult once the user
                        // answers.
                        startIntentSenderForResult(pendingIntent.getIntentSender(), 1200, null, 0, 0, 0, null);
                        return;
                    } catch (Exception e) {
                        if (LogUtils.DEBUG) {
                        }
                    }
                }
                renameAudio();
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        Bundle arg = getArguments();
        if (arg != null) {
            // audioItem must be supplied, since the setText below reads its title.
            this.audioItem = (AudioItem) arg.getParcelable("KEY_AUDIO_ITEM");
        }
        View view = layoutInflater.inflate(R.layout.dialog_audio_item_rename, null);
        view.findViewById(R.id.dialog_bg).setBackground(ViewTagManagerCompat.getInstance().getTagStore().getPanelDrawable());
        view.findViewById(R.id.dialog_button_ok).setOnClickListener(this);
        view.findViewById(R.id.dialog_button_cancel).setOnClickListener(this);
        this.nameInput = view.findViewById(R.id.new_playlist_edittext);

        this.nameInput.setText(this.audioItem.title);
        // Names are capped at 120 characters and passed through the file-name filter before they
        // reach renameAudio.
        EditTextUtils.setMaxLength(this.nameInput, 120);
        FileNameFilters.applyFilter(this.nameInput);

        ViewGroup content = this.activity.findViewById(android.R.id.content);
        // Clearing focus from the activity content is posted so it happens after the current
        // UI-thread work, ahead of the delayed task on the input.
        content.post(new ClearFocusRunnable(content));
        this.nameInput.postDelayed(new u0_2(this, 3), 100);
        return view;
    }

    @Override
    public void onDismiss(DialogInterface dialogInterface) {
        super.onDismiss(dialogInterface);
        // Hides the keyboard for nameInput on every dismissal, including those from onClick and
        // from the rename callback.
        KeyboardUtils.hideKeyboard(nameInput, this.activity);
    }

    @Override
    public void show(FragmentManager fragmentManager, String str) {
        // Always registers under "DialogAudioItemRename", whatever tag the caller passes.
        super.show(fragmentManager, "DialogAudioItemRename");
    }
}
