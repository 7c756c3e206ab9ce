/*
 * Runs one of eight small tasks, picked by kind and cast to the type that kind expects, in the
 * same way as ActionRunnable. Each case returns on its own, so no case falls through to the next.
 * Kind 0 is posted by RenameProjectDialog 100 ms after its view is created, to open the keyboard.
 * Every kind from 7 up, and any negative one, reaches the default branch, which expects a
 * TurntablePanel.
 */
package dialog;

import android.app.Activity;
import android.content.Intent;
import android.graphics.LinearGradient;
import android.graphics.Shader;
import android.view.View;
import android.widget.TextView;

import androidx.core.widget.ContentLoadingProgressBar;

import app.audio.ThemeManager;
import app.audio.effects.BaseChannelEffect;
import app.beat.EventBus;
import app.beat.event.ThemeChangedEvent;
import app.dialog2.DownloadDialog;
import app.dialog3.MainSettingsDialog;
import app.cynelix.model.SamplerManager;
import app.effect.ui.TurntablePanel;
import app.util3.ActivityTracker;
import app.util3.KeyboardUtils;

import com.prisario.zenmevia.entity.Theme;
import com.prisario.cynelix.activity.SamplerLibraryActivity;
import com.prisario.mix.activity.ActivityAudioLibrary;
import com.prisario.mix.activity.ActivityAutoMixer;
import com.prisario.mix.activity.MainActivity;
import com.prisario.mix.activity.model.LibraryOptions;
import com.un4seen.bass.helper.BassError;

// Runs one of several small tasks on its target, chosen by kind.
public final class TaskRunnable implements Runnable {
    public final int kind;
    public final Object target;

    public TaskRunnable(final Object target, final int kind) {
        this.kind = kind;
        this.target = target;
    }

    public final void run() {
        switch (this.kind) {
            case 0:
                final RenameProjectDialog renameProjectDialog = (RenameProjectDialog) this.target;
                // Opens the keyboard for the dialog's name field, which was assigned before this
                // was posted.
                KeyboardUtils.showKeyboard(renameProjectDialog.nameEdit, renameProjectDialog.activity);
                return;
            case 1:
                final ContentLoadingProgressBar progressBar = (ContentLoadingProgressBar) this.target;
                System.currentTimeMillis();
                progressBar.setVisibility(View.VISIBLE);
                return;
            case 2:
                // The theme is set with false as the flag, then ThemeChangedEvent is posted so
                // subscribers restyle.
                ThemeManager.getInstance().setTheme((Theme) this.target, false);
                EventBus.getInstance().post(new ThemeChangedEvent());
                return;
            case 3:
                final DownloadDialog.PreviewTask previewTask = (DownloadDialog.PreviewTask) this.target;
                // The group is loaded only while the sampler library is the top activity;
                // otherwise the task does nothing.
                if (ActivityTracker.getInstance().getTopActivity() instanceof SamplerLibraryActivity) {
                    SamplerManager.getInstance().loadGroup(previewTask.dialog.activity, previewTask.dialog.group, previewTask.new EndActivityTask(previewTask));
                    return;
                } else {
                    return;
                }
            case 4:
                final MainSettingsDialog settingsDialog = (MainSettingsDialog) this.target;
                final Activity a = settingsDialog.activity;
                final Intent intent = new Intent(a, ActivityAutoMixer.class);
                // The auto mixer is asked to open in landscape.
                intent.putExtra("KEY_REQUEST_LANDSCAPE", true);
                a.startActivity(intent);
                return;
            case 5:
                final BaseChannelEffect baseChannelEffect = (BaseChannelEffect) this.target;
                // Values are re-applied only when the effect's handle is valid and the effect is
                // enabled; otherwise nothing happens.
                if (BassError.isHandleValid(baseChannelEffect.handle) && baseChannelEffect.enabled) {
                    final int handle = baseChannelEffect.handle;
                    baseChannelEffect.applyToChannel(baseChannelEffect.values, handle, true);
                    return;
                }
                return;
            case 6:
                final TextView textView = (TextView) this.target;
                // The horizontal gradient spans from x 0 to the measured width, so the view must
                // have been measured first for it to cover the text; CLAMP holds the edge colors
                // beyond that span.
                textView.getPaint().setShader(new LinearGradient(0.0f, 0.0f, (float) textView.getMeasuredWidth(), 0.0f, new int[]{-17874, -57803}, null, Shader.TileMode.CLAMP));
                textView.invalidate();
                return;
            default:
                // Every kind not listed above is a click on an empty turntable: its deck's library
                // opens.
                final TurntablePanel turntable = (TurntablePanel) this.target;
                final MainActivity activity = turntable.activity;
                // The deck's sessionId is passed as the library's index, together with "Output"
                // options.
                final int index = turntable.deck.sessionId;
                ActivityAudioLibrary.launch(activity, new LibraryOptions("Output", false), index, true);
                return;
        }
    }
}
