/*
 * Popup edit menu for the audio trim screen, offering copy, cut, paste, reset and tips. Each
 * choice first dismisses the popup, then acts on the AudioTrimActivity held in audioActivity,
 * reading the loaded audio and the left and right clip marks from its wave view. Copy and cut put
 * the marked range into the shared RingtoneClipboard singleton, and paste reads it back, so a
 * range copied here is what a later paste inserts. Cut and paste then hand a request to the
 * RingtoneSaver singleton.
 */
package ringtone.menu;

import com.prisario.base.activity.BActivity;
import com.prisario.ringtone.activity.AudioTrimActivity;
import com.prisario.ringtone.activity.base.BaseActivity;

import dj.music.mix.audio.effect.mixer.R;

import java.util.ArrayList;

import app.mixer2.RingtoneClipboard;
import app.mixer2.RingtoneSaver;
import app.util3.FileUtils;
import app.util3.ToastUtils;

import audio.codec.AudioLoader;

import popup.ListPopupWindow;
import popup.PopupMenuItem;

public final class AudioEditMenu extends ListPopupWindow<BaseActivity> {

    /**
     * Must be set by the caller before an item is chosen; while it is null, every selection only
     * closes the popup.
     */
    public AudioTrimActivity audioActivity;

    public AudioEditMenu(BaseActivity context, boolean listPopup) {
        super(context, listPopup);
    }

    @Override
    public final ArrayList createItems() {
        ArrayList items = new ArrayList();
        items.add(PopupMenuItem.create(R.string.audio_editor_copy));
        items.add(PopupMenuItem.create(R.string.audio_editor_cut));
        items.add(PopupMenuItem.create(R.string.audio_editor_paste));
        items.add(PopupMenuItem.create(R.string.audio_editor_reset));
        items.add(PopupMenuItem.create(R.string.audio_editor_tips));
        return items;
    }

    @Override
    public final void onItemSelected(PopupMenuItem item) {
        // Dismiss runs before the null check, so the popup closes even when nothing else happens.
        dismiss();
        AudioTrimActivity activity = audioActivity;
        if (activity == null) {
            return;
        }
        RingtoneClipboard clipboard;
        switch (item.titleResId) {
            case R.string.audio_editor_copy: {
                clipboard = RingtoneClipboard.getInstance();
                AudioLoader soundFile = activity.waveView.getSoundFile();
                int type = activity.currentAudio.type;
                int leftClipPosition = activity.waveView.getLeftClipPosition();
                int rightClipPosition = activity.waveView.getRightClipPosition();
                if (soundFile == null) {
                    ToastUtils.showToastRes(activity, R.string.invalid_file);
                    return;
                }
                // clips shorter than one second are rejected
                if (rightClipPosition - leftClipPosition < 1000) {
                    ToastUtils.showToastRes(activity, R.string.song_clip_error_tip);
                    return;
                }
                // Example: marks at 2000 and 3500 give a span of 1500, which passes the check, so
                // that range is copied with the current audio's type.
                clipboard.fill(soundFile, leftClipPosition, rightClipPosition, type);
                ToastUtils.showToastRes(activity, R.string.clipboard_copy);
                break;
            }
            case R.string.audio_editor_cut: {
                clipboard = RingtoneClipboard.getInstance();
                AudioLoader soundFile = activity.waveView.getSoundFile();
                int type = activity.currentAudio.type;
                int leftClipPosition = activity.waveView.getLeftClipPosition();
                int rightClipPosition = activity.waveView.getRightClipPosition();
                String path = activity.originalAudio.path;
                if (soundFile == null) {
                    ToastUtils.showToastRes(activity, R.string.invalid_file);
                    return;
                }
                // Same checks as copy: marks at 4000 and 4800 give a span of 800, so the cut is
                // refused and nothing reaches the clipboard.
                if (rightClipPosition - leftClipPosition < 1000) {
                    ToastUtils.showToastRes(activity, R.string.song_clip_error_tip);
                    return;
                }
                // The range goes into the clipboard before saving, so it stays available to a
                // later paste.
                clipboard.fill(soundFile, leftClipPosition, rightClipPosition, type);
                RingtoneSaver.CutRequest task = new RingtoneSaver.CutRequest();
                task.loader = soundFile;
                // The audio's type value is passed as fadeLength, the same value that
                // clipboard.fill received.
                task.fadeLength = type;
                task.start = leftClipPosition;
                task.end = rightClipPosition;
                // The title comes from the original audio's path, not from the current audio.
                task.title = FileUtils.getFileName(path, false);
                RingtoneSaver.getInstance().save(activity, task);
                return;
            }
            case R.string.audio_editor_paste: {
                clipboard = RingtoneClipboard.getInstance();
                AudioLoader soundFile = activity.waveView.getSoundFile();
                int type = activity.currentAudio.type;
                // Paste inserts at the right clip mark; the left mark is not read.
                int rightClipPosition = activity.waveView.getRightClipPosition();
                String path = activity.originalAudio.path;
                if (soundFile == null) {
                    ToastUtils.showToastRes(activity, R.string.invalid_file);
                    return;
                }
                ArrayList clips = clipboard.items;
                // An empty clipboard is reported to the user, and no save is started.
                if (clips.isEmpty()) {
                    ToastUtils.showToastRes(activity, R.string.clipboard_null);
                    return;
                }
                RingtoneSaver.PreviewRequest task = new RingtoneSaver.PreviewRequest();
                // A new list is built from the clipboard items, so later changes to the clipboard
                // list don't alter this request; the segment objects themselves are shared.
                task.segments = new ArrayList<>(clips);
                task.loader = soundFile;
                task.fadeLength = type;
                task.start = rightClipPosition;
                task.output = FileUtils.getFileName(path, false);
                RingtoneSaver.getInstance().save(activity, task);
                return;
            }
            case R.string.audio_editor_reset:
                // The clip marks are reset first, then the player goes back to its loop start.
                activity.waveView.resetClip(true);
                activity.player.resetToLoopStart();
                break;
            case R.string.audio_editor_tips:
                activity.showFirstEditGuide(true);
                break;
        }
    }
}
