/*
 * One click listener shared by several screens. type decides both how target is cast and what the
 * click does. Type 0 toggles the preview popup's player, 1 hides a selection panel, and 2 routes
 * library toolbar clicks by view id. Every other type falls through to submitting the feedback
 * form. target must be the class its type expects, or the cast throws ClassCastException.
 */
package app.menu;

import android.os.Bundle;
import android.view.View;

import audio.Genre;
import app.audiofocus.AudioFocusManager;
import app.feedback.ImagePicker;
import app.startup2.GenreIcons;
import app.ui.audio.AudioFolderFragment;
import app.ui.audio.AudioLibraryFragment2;
import app.ui.audio.AudioSelectionPanel;
import app.ui.audio.OnlineAudioSearchFragment;
import app.util.CommonUtils;
import app.util3.EditTextUtils;
import app.util3.ToastUtils;
import audio.player.AudioPlayer;
import app.thread.ThreadPool;

import com.prisario.base.activity.BActivity;
import com.prisario.mix.base.BaseDJMusicActivity;
import com.prisario.music.activity.ActivityFeedback;

import dj.music.mix.audio.effect.mixer.R;

public final class MenuClickListener implements View.OnClickListener {

    /**
     * Selects the cast and behaviour. Values other than 0, 1 and 2 mean feedback submission.
     */
    public final int type;
    public final Object target;

    public MenuClickListener(Object target, int type) {
        this.type = type;
        this.target = target;
    }

    @Override
    public final void onClick(View view) {
        switch (this.type) {
            case 0: {
                AudioPreviewPopup popup = (AudioPreviewPopup) target;
                AudioPlayer player = popup.previewPlayer.engine;
                // In state 3 the click pauses. In any other state it plays, but only if audio
                // focus is granted, so a refused request leaves playback stopped.
                if (player.state == 3) {
                    player.pause();
                } else if (AudioFocusManager.getInstance().requestFocus()) {
                    player.play();
                }
                return;
            }
            case 1:
                AudioSelectionPanel panel = (AudioSelectionPanel) target;
                panel.hide();
                return;
            case 2: {
                AudioLibraryFragment2 fragment = (AudioLibraryFragment2) target;
                int viewId = view.getId();
                if (viewId == R.id.menu_select_type) {
                    fragment.activity.toggleMode();
                    return;
                }
                int viewId2 = view.getId();
                if (viewId2 == R.id.menu_more) {
                    int tabIdx = fragment.viewPager.getCurrentItem();
                    // The current tab index is checked against the genres array. An index out of
                    // range shows no menu.
                    Genre genre = (tabIdx >= 0 && tabIdx < GenreIcons.genres.length)
                            ? GenreIcons.genres[tabIdx]
                            : null;
                    if (genre != null) {
                        SimpleMenuPopup popup = new SimpleMenuPopup(fragment.activity, genre.code);
                        popup.show2(view);
                    }
                    return;
                }
                if (view.getId() == R.id.menu_folder) {
                    AudioFolderFragment folderFrag = AudioFolderFragment.newInstance(null);
                    fragment.activity.showFragment(folderFrag, true);
                    return;
                }
                int viewId3 = view.getId();
                // Clicks on any view id not handled above are ignored.
                if (viewId3 != R.id.menu_search) {
                    return;
                }
                BActivity host = (BaseDJMusicActivity) fragment.activity;
                OnlineAudioSearchFragment searchFrag = new OnlineAudioSearchFragment();
                Bundle args = new Bundle();
                // The search screen opens with no preset text.
                args.putString("KEY_SEARCH_TEXT", null);
                searchFrag.setArguments(args);
                host.showFragment(searchFrag, true);
                return;
            }
        }

        ActivityFeedback feedback = (ActivityFeedback) target;
        // The trimmed input is stored as the feedback content before the checks, so the null check
        // below sees the current text.
        String title = EditTextUtils.getTrimmedText(feedback.feedbackInput, true);
        ImagePicker picker = feedback.feedbackInfo;
        picker.fileName = title;
        // pickStarted blocks a second submit while one is running, and the debounce drops rapid
        // repeat clicks.
        if (picker.pickStarted) return;
        if (!CommonUtils.isDebounceElapsed()) return;
        ActivityFeedback activity = picker.activity;
        // The required fields are checked in order. The first null field shows its toast and stops
        // the submit.
        if (picker.title == null) {
            ToastUtils.showToast(activity, 0, "Error : Feedback email is null");
            return;
        }
        if (picker.mimeType == null) {
            ToastUtils.showToast(activity, 0, "Error : App name is null");
            return;
        }
        if (picker.dataPath == null) {
            ToastUtils.showToast(activity, 0, "Error : App version is null");
            return;
        }
        if (picker.fileName == null) {
            ToastUtils.showToast(activity, 0, "Error : Feedback content is null");
            return;
        }
        if (picker.uriPath == null) {
            ToastUtils.showToast(activity, 0, "Error : FileProviderAuthority content is null");
            return;
        }
        // More than 6 images are rejected, and exactly 6 are allowed.
        if (picker.pendingImages.size() > 6) {
            ToastUtils.showToast(activity, 0, "Error : Feedback images is too many");
        } else {
            // The flag is set before the task is queued, so clicks that arrive meanwhile return
            // early.
            picker.pickStarted = true;
            ThreadPool.getInstance().execute(new com.google.android.datatransport.runtime.scheduling.jobscheduling.l_2(picker, 10));
        }
    }
}
