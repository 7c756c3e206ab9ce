/*
 * Lets the user trim, cut or paste-edit one Audio on a waveform and save the result.
 * checkWelcomeRedirect picks the track from intent extras or a VIEW URI and sets currentAudio and
 * originalAudio. initViews then builds a LoopPlayer and an AudioLoadController and registers this
 * activity as a listener on both and on RingtoneSaver. Dragging the waveform handles feeds
 * loopStart and loopEnd to the player and to the time view. Mode changes rewrite player.state, and
 * the save dialog's work comes back through onSaveProgress stages 1 to 4. The RingtoneClipboard
 * singleton is shared state: it is cleared on start, on destroy and on a confirmed quit.
 */
package com.prisario.ringtone.activity;

import app.score.StorageUtil;

import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.FragmentTransaction;

import com.prisario.appwall.display.GiftActivity;
import com.prisario.mix.config.AppConfig;
import com.prisario.ringtone.activity.base.BaseActivity;
import com.prisario.ringtone.entity.Audio;
import com.prisario.ringtone.model.soundclip.AudioWaveView;
import com.prisario.ringtone.view.AudioEditModeView;
import com.prisario.ringtone.view.AudioEditTimeView;
import com.prisario.ringtone.view.MessageProgressBar;
import com.lb.library.AndroidUtil;

import app.work.WaveformLoader;

import dj.music.mix.audio.effect.mixer.R;

import app.audiooutput.TrimTipsFragment;

import app.dialog.AudioPreviewDialog;
import app.dialog.FadeSettingDialog;
import app.dialog.SaveClipDialog;
import app.dialog.VolumeSpeedDialog;

import app.ringtone.DialogConfigFactory;

import dialog3.BaseBottomSheetDialog;
import dialog3.MaterialDialog;

import audioedit.AudioLoadController;
import app.mixer2.ClipboardEvents;
import app.mixer2.LoopPlayer;
import app.mixer2.RingtoneClipboard;
import app.mixer2.RingtoneSaver;
import app.mixer2.SinglePlayer;

import app.util.CommonUtils;

import app.util3.DensityUtil;
import app.util3.KeyboardUtils;
import app.util3.MainThreadHandler;
import app.util3.StatusBarUtils;
import app.util3.ToastUtils;
import app.util3.ViewUtils;

import app.support.MediaUtils;
import app.support.SettingsPrefs;

import audio.codec.AudioLoader;
import audio.codec.Waveform;

import database.AudioManager2;
import database.AudioRepository;

import event.SavedAudioEvent;

import ringtone.menu.AudioEditMenu;

import java.util.ArrayList;
import java.util.Objects;

@SuppressLint("NonConstantResourceId")
public class AudioTrimActivity extends BaseActivity
        implements View.OnClickListener,
        AudioWaveView.OnWaveListener,
        AudioEditModeView.ModeChangeListener,
        AudioEditTimeView.TimeChangedListener,
        SinglePlayer.Listener,
        AudioLoadController.Listener,
        RingtoneSaver.SaveListener {

    /**
     * The fromSource value for which a finished save shows a toast, posts a SavedAudioEvent and
     * closes the screen; any other value opens the preview screen instead.
     */
    public static final int FROM_NONE = 0;

    // ── State fields ──────────────────────────────────────────────────────────
    public AudioLoadController editor;
    /**
     * Created in initViews with mode 1 and state 3. Its loopStart and loopEnd follow user drags
     * through applyStartTime and applyEndTime.
     */
    public LoopPlayer player;
    /**
     * The baseline onBackPressed compares with currentAudio to decide whether to ask before
     * leaving. It moves only when onAudioLoaded sees a different id.
     */
    public Audio originalAudio;
    public Audio currentAudio;
    /**
     * Stays -1 when the intent has no "from" extra, and -1 counts as "not FROM_NONE" in
     * onSaveProgress, so such launches end in the preview screen.
     */
    public int fromSource = -1;
    /**
     * Sent back as SavedAudioEvent.index when a save finishes with fromSource equal to FROM_NONE.
     */
    public int audioIndex = -1;
    /**
     * Both fades seed FadeSettingDialog. A value above zero in mode 1 makes enableFade true on
     * save.
     */
    public float fadeIn = 0f;
    public float fadeOut = 0f;
    /**
     * Volume and speed are handed to VolumeSpeedDialog as its starting arguments.
     */
    public float volume = 1f;
    public float speed = 1f;
    /**
     * Only when positive does stage 3 of onSaveProgress add the elapsed milliseconds as
     * "renderTime" to the preview intent.
     */
    public long renderStartTime;

    // ── Views ─────────────────────────────────────────────────────────────────
    public TextView titleText;
    public TextView infoText; // TextView bottom text of wave
    public View titleLayout;
    public View zoomLayout;
    public ImageView zoomInButton;
    public ImageView zoomOutButton;
    public AudioWaveView waveView;
    public MessageProgressBar progressBar; // like loading, but it can display message
    public View bottomControl;
    public ImageView playPauseButton;
    public AudioEditModeView modeView;
    public AudioEditTimeView timeView;

    // ── Intent handling ───────────────────────────────────────────────────────
    @Override
    public boolean checkWelcomeRedirect(Bundle savedInstanceState) {
        // Runs before the views exist. Extras give the first candidate, and an ACTION_VIEW intent
        // may then replace it with the Audio its data URI resolves to.
        Intent intent = getIntent();
        if (intent != null) {
            currentAudio = intent.getParcelableExtra("audio");
            fromSource = intent.getIntExtra("from", -1);
            audioIndex = intent.getIntExtra("index", -1);
        }
        if (intent != null && intent.getAction() != null && intent.getAction().equals(Intent.ACTION_VIEW)) {
            Audio audio = null;
            // Intents relaunched from recents carry FLAG_ACTIVITY_LAUNCHED_FROM_HISTORY and skip
            // URI resolution, leaving the extras' audio in place.
            if (intent.getAction() != null && (intent.getFlags() & Intent.FLAG_ACTIVITY_LAUNCHED_FROM_HISTORY) == 0) {
                String action = intent.getAction();
                if (action.equals(Intent.ACTION_VIEW) && intent.getData() != null) {
                    Uri uri = intent.getData();
                    String path;
                    // A file URI carries the path itself; any other scheme is looked up through
                    // the content resolver.
                    if ("file".equals(uri.getScheme())) {
                        path = uri.getPath();
                    } else {
                        // Resolve content URIs through the media columns
                        Cursor cursor = null;
                        try {
                            cursor = getContentResolver().query(uri, null, null, null, null);
                            if (cursor != null && cursor.moveToFirst()) {
                                // Prefers the DATA column. When a provider lacks it, the display
                                // name plus size are matched through MediaUtils.findAudioPath
                                // instead.
                                int index = cursor.getColumnIndex(MediaStore.Audio.Media.DATA);
                                if (index != -1) {
                                    path = cursor.getString(index);
                                } else {
                                    int indexName = cursor.getColumnIndex(MediaStore.MediaColumns.DISPLAY_NAME);
                                    int indexSize = cursor.getColumnIndex(MediaStore.MediaColumns.SIZE);
                                    // Without both the name and the size there is nothing to match
                                    // on, so the path stays null and a failure toast follows.
                                    if (indexName == -1 || indexSize == -1) {
                                        path = null;
                                    } else {
                                        String name = cursor.getString(indexName);
                                        long size = cursor.getLong(indexSize);
                                        path = MediaUtils.findAudioPath(this, name, size);
                                    }
                                }
                            } else {
                                path = null;
                            }
                        } catch (Exception e) {
                            path = null;
                            e.printStackTrace();
                        } finally {
                            // Runs on every route, including exceptions, and cursor may still be
                            // null here.
                            StorageUtil.closeQuietly(cursor);
                        }
                    }
                    if (path == null) {
                        ToastUtils.showToastRes(this, R.string.failed);
                    } else {
                        // Only audio already known to AudioRepository can be opened. If findByPath
                        // gives null, currentAudio keeps the extras' value, if any.
                        audio = AudioRepository.getInstance().findByPath(path);
                    }
                }
            }
            if (audio != null) {
                currentAudio = audio;
            }
        }

        // With no audio from either source, true is returned without reaching super. initViews
        // dereferences currentAudio, so it must not run with a null one.
        if (currentAudio == null) {
            return true;
        }
        // A copy, kept as the baseline that onBackPressed compares with currentAudio.
        originalAudio = currentAudio.copy();
        return super.checkWelcomeRedirect(savedInstanceState);
    }

    // ── AudioLoadController.Listener ──────────────────────────────────────────
    @Override
    public void onAudioLoaded(Audio loaded, WaveformLoader waveformLoader) {
        // A different id means another track was loaded, for example one picked from the list
        // screen, so the baseline moves to it. A same-id reload keeps the old baseline, so back
        // still prompts; onSaveProgress sets saved.id to the current id for exactly that case.
        if (loaded.id != originalAudio.id) {
            originalAudio = loaded.copy();
        }
        currentAudio = loaded;
        progressBar.setVisibility(View.GONE);
        setEditingEnabled(true);

        // Update title fonts
        titleText.setText(loaded.getFullName());
        // Fitted now and again after layout through post, once the title view has its real width.
        MediaUtils.fitTextToTwoLines(this, titleText);
        titleText.post(() -> MediaUtils.fitTextToTwoLines(AudioTrimActivity.this, titleText));

        // The time view takes the new duration, and both times are cleared before the waveform is
        // rebuilt.
        AudioEditTimeView editTimeView = timeView;
        editTimeView.duration = loaded.duration;
        editTimeView.startTime = 0;
        editTimeView.endTime = 0;
        editTimeView.refreshTimeViews();

        AudioWaveView wave = waveView;
        Waveform drawer = wave.waveData;
        // The loader's holder and payload are cast to AudioLoader and float[]. Any other types
        // would throw a ClassCastException here.
        AudioLoader loadedWave = (AudioLoader) waveformLoader.holder;
        drawer.loader = loadedWave;
        drawer.samples = (float[]) waveformLoader.payload;
        drawer.zoomLevel = 3;
        int sampleRate = loadedWave.sampleRate;
        // Length in ms from the frame count, capped at the audio's duration
        drawer.widthPixels = Math.min((int) (sampleRate > 0
                ? loadedWave.frameCount * 1000.0F * loadedWave.samplesPerFrame / sampleRate : 0.0F), loaded.duration);
        // Must come after the field writes above, so the rebuild uses the new loader, samples,
        // zoom level and length.
        drawer.rebuildWaveform();
        // Scroll returns to the start of the new track before the redraw is posted.
        wave.scrollOffset = 0;
        wave.postInvalidate();
        waveView.resetClip(false);
        updateZoomButtons();

        // Info text
        AudioLoader waveform = waveView.getSoundFile();
        if (waveform != null) {
            // Example: a 3500 ms file at 44100 Hz and 128 kbps reads "<format>,44100Hz,128kbps,3.5
            // seconds"; with no sound file the line is blank.
            String info = waveform.formatName() + ","
                    + waveform.sampleRate + "Hz,"
                    + waveform.bitRate + "kbps,"
                    + (loaded.duration / 1000f) + " seconds";
            infoText.setText(info);
        } else {
            infoText.setText("");
        }

        // Sync play state
        onPlayingChanged(player.isPlaying());

        //Auto-zoom short tracks
        if (waveView.getDuration() < 15000) {
            waveView.zoomIn();
            waveView.zoomIn();
        }
        // A 12 s track gets only the two steps above, while an 8 s track gets three in all.
        if (waveView.getDuration() < 10000) waveView.zoomIn();

        // The clip guide is shown until the key_clip_guide preference is written false, because an
        // unset key defaults to true.
        boolean showGuide = SettingsPrefs.getInstance().getBoolean("key_clip_guide", true);
        waveView.setShowGuide(showGuide);

    }

    @Override
    public void onWaveLoadStart() {
        // Editing stays disabled while the waveform decodes. onAudioLoaded, onLoadComplete or one
        // of the error handlers turns it back on.
        setEditingEnabled(false);
        progressBar.setVisibility(View.VISIBLE);
        progressBar.setShowMessage(true);
        progressBar.setMessage(getString(R.string.wave_load_progress, 0) + "%");
    }

    @Override
    public void onWaveLoadProgress(int percent) {
        progressBar.setMessage(getString(R.string.wave_load_progress, percent) + "%");
    }

    @Override
    public void onWaveLoadError() {
        // After a failure, editing comes back only if player.isReady() reports true. This error
        // uses a dialog, while the transcode and invalid-file errors use toasts.
        setEditingEnabled(player.isReady());
        progressBar.setVisibility(View.GONE);
        MaterialDialog.MaterialParams builder = DialogConfigFactory.createDialogBuilder(this);
        builder.message = getString(R.string.load_wave_error);
        builder.positiveText = getString(R.string.ok);
        MaterialDialog.showOrCreate(AudioTrimActivity.this, builder);
    }

    @Override
    public void onTranscodeStart() {
        // Same disable-and-show-progress pattern as onWaveLoadStart, with the transcode message
        // starting at 0%.
        setEditingEnabled(false);
        progressBar.setVisibility(View.VISIBLE);
        progressBar.setShowMessage(true);
        progressBar.setMessage(getString(R.string.transcode_progress_2, 0) + "%");
    }

    @Override
    public void onTranscodeProgress(int percent) {
        progressBar.setMessage(getString(R.string.transcode_progress_2, percent) + "%");
    }

    @Override
    public void onTranscodeError() {
        setEditingEnabled(player.isReady());
        progressBar.setVisibility(View.GONE);
        ToastUtils.showToastRes(this, R.string.transcode_unknown_error);
    }

    @Override
    public void onInvalidFile() {
        setEditingEnabled(player.isReady());
        progressBar.setVisibility(View.GONE);
        ToastUtils.showToastRes(this, R.string.invalid_file);
    }

    /**
     * Needs no work here: onAudioLoaded syncs the play button and wave itself.
     */
    @Override
    public void onTrackPrepared(Audio audio) {
    }

    @Override
    public void onLoadComplete() {
        // Ends a load without a waveform result: the spinner hides, and editing follows the
        // player's readiness.
        setEditingEnabled(player.isReady());
        progressBar.setVisibility(View.GONE);
    }

    // ── SinglePlayer.Listener ─────────────────────────────────────────────────
    @Override
    public void onPlayingChanged(boolean isPlaying) {
        // Selected marks the playing state on the button. The wave also receives the current
        // position, so its cursor is correct after every switch.
        playPauseButton.setSelected(isPlaying);
        waveView.setPlaying(isPlaying);
        waveView.setCurrentPosition(player.getCurrentPosition());
    }

    /**
     * Progress ticks are not used by this screen.
     */
    @Override
    public void onProgress(int max, int progress) {
    }

    @Override
    public void onComplete() {
        player.resetToLoopStart();
    }

    @Override
    public void onRepeat(int repeatCount) {
        // Every repeat callback is reported as a playback error toast; repeatCount is ignored.
        ToastUtils.showToastRes(this, R.string.play_unknown_error);
    }

    // ── AudioWaveView.OnWaveListener ──────────────────────────────────────────
    @Override
    public void applyStartTime(int ms, boolean fromUser) {
        // Changes with fromUser false leave the time view and the player's loop bounds untouched.
        if (fromUser) {
            timeView.setStartTime(ms);
            player.loopStart = ms;
        }
    }

    @Override
    public void applyEndTime(int ms, boolean fromUser) {
        // Every end-time change, from the user or not, drops the clipboard's pending item (set by
        // stage 4 of onSaveProgress) before the fromUser check.
        RingtoneClipboard.getInstance().pending = null;
        if (fromUser) {
            timeView.setEndTime(ms);
            player.loopEnd = ms;
        }
    }

    // ── AudioEditModeView.ModeChangeListener ──────────────────────────────────

    @Override
    public void onModeChanged(int newPlayMode, boolean isFactoryCall) {
        // Only calls with isFactoryCall true are applied; initViews passes true to push the
        // starting mode through.
        if (!isFactoryCall) return;

        waveView.setClipMiddle(newPlayMode != 2);

        // Rewrites player.state by comparing the old player.mode with the new mode. From mode 1 or
        // 3 into mode 2, state 1 or 2 becomes 4. From mode 2 into mode 1 or 3 with state 4, a
        // position before loopStart gives 1, a position after loopEnd gives 2, and one inside the
        // range keeps 4. Switching between modes 1 and 3 leaves the state alone.
        int currentState = player.mode;
        if (currentState == 1 || currentState == 3) {
            if (newPlayMode == 2) {
                if (player.state == 1 || player.state == 2) {
                    player.state = 4;
                }
            }
        } else if (newPlayMode == 1 || newPlayMode == 3) {
            if (player.state == 4) {
                int pos = player.getCurrentPosition();
                if (pos >= player.loopStart) {
                    if (pos > player.loopEnd) {
                        player.state = 2;
                    }
                } else {
                    player.state = 1;
                }
            }
        }
        // player.mode is written only after the comparison above, because that comparison needs
        // the previous mode.
        player.mode = newPlayMode;
        timeView.setPlayMode(newPlayMode);

        if (newPlayMode == 3) {
            player.onReset();
            // On entering mode 3 with an empty clipboard, a hint bubble is anchored under the
            // more-menu button, if the toolbar has one.
            if (RingtoneClipboard.getInstance().items.isEmpty()) {
                View moreView = titleLayout.findViewById(R.id.menu_more);
                if (moreView != null) {
                    PopupWindow popupWindow = new PopupWindow(this);
                    // A background is set so outside touches can dismiss the popup.
                    popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                    popupWindow.setOutsideTouchable(true);
                    popupWindow.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
                    popupWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
                    popupWindow.setAnimationStyle(0);

                    // Inflated without a parent, so the arrow's layout params come from the bubble
                    // layout and must be LinearLayout params for the cast below.
                    View popupView = LayoutInflater.from(this).inflate(R.layout.bubble_view, null);
                    View iv = popupView.findViewById(R.id.arrow);
                    iv.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                            View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
                    LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) iv.getLayoutParams();
                    // Aims the arrow at the button's centre. Example: a 144 px button at density 3
                    // gives 72 − 42 = 30 px; a narrow button can make the margin negative.
                    params.rightMargin = moreView.getWidth() / 2 - DensityUtil.dpToPx(this, 14.0F);
                    iv.setLayoutParams(params);
                    popupWindow.setContentView(popupView);
                    // The bubble drops below the button, shifted 12 dp right of its left edge.
                    popupWindow.showAsDropDown(moreView, DensityUtil.dpToPx(this, 12.0F), 0);
                }
            }
        }

    }

    // ── AudioEditTimeView.TimeChangedListener ─────────────────────────────────
    @Override
    public void onTimeEditFinished(boolean apply) {
        // When apply is true the typed times were accepted, so the loop restarts and the wave
        // cursor is synced. In every case both edit fields are hidden and both time texts are
        // unselected.
        if (apply) {
            player.restartLoop();
            waveView.setCurrentPosition(player.getCurrentPosition());
        }
        AudioEditTimeView editTimeView = timeView;
        editTimeView.startTimeEdit.setVisibility(View.INVISIBLE);
        editTimeView.endTimeEdit.setVisibility(View.INVISIBLE);
        editTimeView.startTimeText.setSelected(false);
        editTimeView.endTimeText.setSelected(false);
    }

    // ── Lifecycle ─────────────────────────────────────────────────────────────
    @Override
    public void onPause() {
        super.onPause();
        // Playback is reset whenever the screen leaves the foreground. The null check covers the
        // case where initViews never ran.
        if (player != null) player.onReset();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The wave's fade animator is cancelled and cleared so it no longer runs against the
        // destroyed view.
        if (waveView != null) {
            ValueAnimator animator = waveView.fadeAnimator;
            if (animator != null) {
                animator.cancel();
                waveView.fadeAnimator = null;
            }
        }
        // Clipboard and temp files are shared singleton state and are cleared on exit. This
        // activity then unregisters from the saver, player and loader so their callbacks stop
        // reaching it.
        RingtoneClipboard.getInstance().clear();
        RingtoneSaver.cleanTempFiles();
        RingtoneSaver.getInstance().listeners.remove(this);
        if (player != null) {
            player.callbacks.remove(this);
            player.release();
        }
        if (editor != null) {
            editor.listeners.remove(this);
            // The same cancelled flag that onBackPressed sets while a load is still running.
            editor.cancelled = true;
        }
    }

    // ── RingtoneSaver.SaveListener ────────────────────────────────────────────

    @Override
    public void onSaveStart() {
        // A plain spinner with no text is shown while saving; onSaveProgress or onSaveFinish hides
        // it.
        progressBar.setVisibility(View.VISIBLE);
        progressBar.setShowMessage(false);
    }

    @Override
    public void onSaveProgress(int stage, Audio saved) {
        Objects.toString(saved);
        progressBar.setVisibility(View.GONE);
        // The stage selects how the saved file is used. Stages 1 and 2 reload it into the editor,
        // 3 stores it and closes or previews, and 4 keeps it as the clipboard's pending item and
        // opens a preview dialog. Any other stage only hides the progress bar.
        if (stage == 1) {
            // Reload the result into the editor
            saved.id = currentAudio.id;
            // Reusing currentAudio.id makes onAudioLoaded see an unchanged id, so originalAudio
            // stays the pre-edit baseline and back will still ask before leaving.
            editor.setAudio(saved, false);
            ToastUtils.showToastRes(this, R.string.clipboard_cutting);
        } else if (stage == 2) {
            // Reload the result and switch back to clip mode
            saved.id = currentAudio.id;
            // The clipboard is emptied before the reload, so back-press and mode 3 see no leftover
            // items.
            RingtoneClipboard.getInstance().clear();
            editor.setAudio(saved, false);
            modeView.setMode(1, true);
        } else if (stage == 3) {
            // The file is stored and broadcast first, before the screen decides whether to close
            // or open the preview.
            AudioManager2.getInstance().save(saved);
            ClipboardEvents.getInstance().notifyChanged();
            // With FROM_NONE the screen toasts, posts the event with audioIndex and finishes. Any
            // other value, including the -1 default, opens AudioPreviewActivity and keeps this
            // screen alive.
            if (fromSource == FROM_NONE) {
                ToastUtils.showToastRes(this, R.string.save_success);
                SavedAudioEvent savedEvent = new SavedAudioEvent();
                savedEvent.audio = saved;
                savedEvent.index = audioIndex;
                ClipboardEvents.getInstance().notifyEvent(savedEvent);
                finish();
            } else {
                // Pass the render time on to the preview screen
                if (renderStartTime > 0) {
                    // Example: started at 10 000 ms and reaching stage 3 at 13 500 ms gives a
                    // renderTime of 3500.
                    long renderDuration = System.currentTimeMillis() - renderStartTime;

                    Intent intent = new Intent(AudioTrimActivity.this, AudioPreviewActivity.class);
                    intent.putExtra("audio", saved);
                    intent.putExtra("renderTime", renderDuration);
                    startActivity(intent);

                } else {
                    Intent intent = new Intent(AudioTrimActivity.this, AudioPreviewActivity.class);
                    intent.putExtra("audio", saved);
                    startActivity(intent);
                }
                ToastUtils.showToastRes(this, R.string.save_success);
            }
        } else if (stage == 4) {
            // Held as pending until the next applyEndTime call clears it.
            RingtoneClipboard.getInstance().pending = saved;
            AudioPreviewDialog previewDialog = new AudioPreviewDialog();
            Bundle bundle = new Bundle();
            bundle.putParcelable("audio", saved);
            previewDialog.setArguments(bundle);
            previewDialog.show(getSupportFragmentManager(), null);
        }
    }

    @Override
    public void onSaveFinish() {
        progressBar.setVisibility(View.GONE);
        // Every call is reported as a failed clip after the spinner hides.
        ToastUtils.showToastRes(this, R.string.clip_failed);
    }

    // ── onActivityResult: receive selected audio → load in editor ─────────────
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The delayed keyboard hide runs 230 ms later for every result, before the request code is
        // checked.
        MainThreadHandler.getInstance().postDelayed(new Runnable() {
            @Override
            public final void run() {
                KeyboardUtils.hideKeyboard(null, AudioTrimActivity.this);
            }
        }, 230L);
        // Only request 12345 from the audio list button, with RESULT_OK and data, loads a new
        // track.
        if (requestCode != 12345 || resultCode != Activity.RESULT_OK || data == null) return;
        Audio selected = data.getParcelableExtra("audio");
        if (selected != null) {
            // A picked track with another id becomes the new baseline in onAudioLoaded.
            editor.setAudio(selected, true);
        }
    }

    // ── onBackPressed ─────────────────────────────────────────────────────────
    @Override
    public void onBackPressed() {
        // If a fragment back-stack entry is visible, pop it first
        if (getSupportFragmentManager().getBackStackEntryCount() > 0) {
            super.onBackPressed();
            return;
        }
        // While loading, back sets cancelled and leaves only if the audio is unchanged; otherwise
        // the press is consumed and the screen stays.
        if (editor != null && editor.loading) {
            editor.cancelled = true;
            // If audio hasn't changed, allow super to handle (exits activity)
            if (originalAudio != null && originalAudio.equals(currentAudio)) {
                super.onBackPressed();
            }
            return;
        }
        // If audio changed or clipboard has content, ask before leaving
        if ((originalAudio == null || originalAudio.equals(currentAudio))
                && RingtoneClipboard.getInstance().items.isEmpty()) {
            super.onBackPressed();
        } else {
            MaterialDialog.MaterialParams builder = DialogConfigFactory.createDialogBuilder(this);
            builder.title = getString(R.string.quit_tip);
            builder.positiveText = getString(R.string.quit_scan);
            builder.negativeText = getString(R.string.cancel);
            // The quit button's handler cancels any load, clears the clipboard and temp files, and
            // ends the activity; cancel only closes the dialog.
            builder.positiveListener = (dialog, which) -> {
                BaseBottomSheetDialog.dismissByParams(AudioTrimActivity.this, builder);
                if (editor != null) {
                    editor.cancelled = true;
                }
                RingtoneClipboard.getInstance().clear();
                RingtoneSaver.cleanTempFiles();
                AndroidUtil.end(AudioTrimActivity.this);
            };
            MaterialDialog.showOrCreate(AudioTrimActivity.this, builder);
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_audio_trim;
    }

    @SuppressLint("ResourceType")
    @Override
    public void initViews(View rootView, Bundle savedInstanceState) {
        StatusBarUtils.adjustViewHeightForStatusBar(rootView.findViewById(R.id.status_bar_space));
        Toolbar toolbar = rootView.findViewById(R.id.toolbar);
        toolbar.setNavigationIcon(R.drawable.vector_menu_back);
        // The toolbar's back arrow takes the same confirm-before-leaving path as the system back
        // key.
        toolbar.setNavigationOnClickListener(v -> AudioTrimActivity.this.onBackPressed());
        toolbar.findViewById(R.id.menu_save).setOnClickListener(this);
        toolbar.findViewById(R.id.menu_more).setOnClickListener(this);
        titleText = (TextView) toolbar.findViewById(R.id.title);
        titleText.setText(currentAudio.getFullName());
        MediaUtils.fitTextToTwoLines(this, titleText);

        titleLayout = toolbar.findViewById(R.id.title_layout);
        zoomLayout = findViewById(R.id.zoom_layout);
        zoomInButton = findViewById(R.id.audio_editor_zoom_in);
        zoomOutButton = findViewById(R.id.audio_editor_zoom_out);
        zoomInButton.setOnClickListener(this);
        zoomOutButton.setOnClickListener(this);

        waveView = (AudioWaveView) findViewById(R.id.waveform);
        waveView.setOnWaveListener(this);
        infoText = (TextView) findViewById(R.id.audio_editor_info);
        progressBar = (MessageProgressBar) findViewById(R.id.loading);

        bottomControl = rootView.findViewById(R.id.audio_edit_bottom_control);
        playPauseButton = rootView.findViewById(R.id.audio_editor_play_pause);
        playPauseButton.setOnClickListener(this);
        rootView.findViewById(R.id.audio_editor_fade).setOnClickListener(this);
        rootView.findViewById(R.id.audio_editor_start).setOnClickListener(this);
        rootView.findViewById(R.id.audio_editor_seek_backward).setOnClickListener(this);
        rootView.findViewById(R.id.audio_editor_seek_forward).setOnClickListener(this);
        rootView.findViewById(R.id.audio_editor_end).setOnClickListener(this);
        rootView.findViewById(R.id.audio_editor_audio_list).setOnClickListener(this);
        rootView.findViewById(R.id.audio_editor_volume).setOnClickListener(this);
        rootView.findViewById(R.id.audio_edit_gift).setOnClickListener(this);
        // When AppConfig.FREE is false, the gift button's parent and its spacer are hidden.
        if (!AppConfig.FREE) {
            rootView.findViewById(R.id.audio_edit_gift_parent).setVisibility(View.GONE);
            rootView.findViewById(R.id.audio_edit_gift_space).setVisibility(View.GONE);
        }
        modeView = (AudioEditModeView) rootView.findViewById(R.id.audio_edit_mode);
        timeView = (AudioEditTimeView) rootView.findViewById(R.id.audio_edit_time);
        modeView.setOnModeChangedListener(this);
        timeView.setOnTimeChangedListener(this);
        timeView.setListenerFotEditText(rootView);
        // Controls stay disabled until the loader reports a result through the listener methods
        // above.
        setEditingEnabled(false);

        // Initialize player
        player = new LoopPlayer();
        // Starts in mode 1, state 3 and disabled; onModeChanged below then sets the mode from
        // modeView.
        player.mode = 1;
        player.state = 3;
        player.loopRestartPending = true;
        player.speed = 1f;
        player.enabled = false;
        player.addCallback(this);

        editor = new AudioLoadController(player);
        // The contains checks keep this activity from being registered twice on the loader and on
        // the saver.
        ArrayList loadListeners = editor.listeners;
        if (!loadListeners.contains(this)) {
            loadListeners.add(this);
        }
        // Loading starts before the clipboard is cleared and the mode applied; its results arrive
        // through the listener registered just above.
        editor.setAudio(currentAudio, true);

        RingtoneClipboard.getInstance().clear();

        // Set mode and notify
        int currentMode = modeView.getCurrentMode();
        // true passes the isFactoryCall guard, so the starting mode reaches the player and the
        // time view.
        onModeChanged(currentMode, true);
        onPlayingChanged(player.isPlaying());

        // Skipped on recreation, when the tips fragment would come back from saved state instead.
        if (savedInstanceState == null) {
            showFirstEditGuide(false);
        }
        ArrayList saveListeners = RingtoneSaver.getInstance().listeners;
        if (!saveListeners.contains(this)) {
            saveListeners.add(this);
        }
    }

    // ── OnClickListener ───────────────────────────────────────────────────────
    @Override
    public void onClick(View v) {
        int id = v.getId();

        if (id == R.id.audio_editor_zoom_in) {
            waveView.zoomIn();
        } else if (id == R.id.audio_editor_zoom_out) {
            waveView.zoomOut();
        } else if (id == R.id.menu_more) {
            // Debounce guard: a tap too soon after the previous one returns with no effect.
            if (!CommonUtils.isDebounceElapsed()) return;
            AudioEditMenu menu = new AudioEditMenu(this, true);
            menu.audioActivity = this;
            menu.show2(v);
        } else if (id == R.id.menu_save) {
            if (!CommonUtils.isDebounceElapsed()) return;
            // Pre-save validation based on current mode
            if (modeView.getCurrentMode() == 3 && RingtoneClipboard.getInstance().items.isEmpty()) {
                ToastUtils.showToastRes(this, R.string.clipboard_null);
                return;
            }
            if (modeView.getCurrentMode() == 2) {
                // Example: a 30 000 ms track cut at 1 000–29 500 leaves 1 500 ms and passes, while
                // 500–30 000 leaves 500 ms and is refused.
                int leftClipPosition = waveView.getLeftClipPosition();
                int rightClipPosition = waveView.getRightClipPosition();
                int duration = waveView.getDuration();
                // What remains after cutting must be at least one second
                if (duration - (rightClipPosition - leftClipPosition) < 1000) {
                    ToastUtils.showToastRes(this, R.string.song_clip_error_tip);
                    return;
                }
            } else {
                // Example: a selection of 2 000–2 800 is 800 ms long and is refused.
                int leftClipPosition = waveView.getLeftClipPosition();
                int rightClipPosition = waveView.getRightClipPosition();
                // The selection must be at least one second long
                if (rightClipPosition - leftClipPosition < 1000) {
                    ToastUtils.showToastRes(this, R.string.song_clip_error_tip);
                    return;
                }
            }
            // Fade handling is requested when mode 1 has a fade set, or in any mode whenever the
            // audio has a non-null mimeType.
            boolean enableFade = (modeView.getCurrentMode() == 1
                    && (fadeIn > 0f || fadeOut > 0f))
                    || currentAudio.mimeType != null;
            SaveClipDialog saveDialog = new SaveClipDialog();
            Bundle saveArgs = new Bundle();
            saveArgs.putParcelable("audio", currentAudio);
            saveArgs.putBoolean("enableFade", enableFade);
            saveDialog.setArguments(saveArgs);
            saveDialog.show(getSupportFragmentManager(), null);
        } else if (id == R.id.audio_editor_play_pause) {
            // In mode 3 the play button pastes through RingtoneClipboard, using the selection
            // bounds and the original file's path, instead of driving the player.
            if (modeView.getCurrentMode() == 3) {
                RingtoneClipboard.getInstance().paste(
                        this,
                        waveView.getSoundFile(),
                        currentAudio.duration,
                        waveView.getLeftClipPosition(),
                        waveView.getRightClipPosition(),
                        originalAudio.path
                );
            } else {
                player.tick();
            }
        } else if (id == R.id.audio_editor_fade) {
            if (!CommonUtils.isDebounceElapsed()) return;
            // Fade is only offered in mode 1, and the dialog opens with the stored fadeIn and
            // fadeOut.
            if (modeView.getCurrentMode() != 1) {
                ToastUtils.showToastRes(this, R.string.fade_failure);
                return;
            }
            FadeSettingDialog fadeDialog = FadeSettingDialog.newInstance(fadeIn, fadeOut);
            fadeDialog.show(getSupportFragmentManager(), null);
        } else if (id == R.id.audio_editor_start) {
            if (player.isPlaying()) {
                int playPos = player.getCurrentPosition();
                // Before the end handle, only the left handle moves to the play position.
                if (playPos < waveView.getRightClipPosition()) {
                    waveView.setLeftClipPosition(playPos, true);
                } else {
                    // Move the whole selection so it starts at the play position
                    AudioWaveView wave = waveView;
                    // Example: selection 5 000–8 000 on a 20 000 ms track with play at 9 000
                    // becomes 9 000–12 000. Play at 19 000 gives 19 000–20 000, so the length
                    // shrinks at the track's end.
                    int length = wave.rightClip - wave.leftClip;
                    int duration = wave.getDuration();
                    int start = Math.max(0, Math.min(playPos, duration));
                    wave.leftClip = start;
                    wave.rightClip = Math.max(start, Math.min(length + start, duration));
                    wave.ensureVisible(wave.leftClip);
                    wave.invalidate();
                    // The listener is this activity, so passing fromUser true moves the time view
                    // and the player's loop bounds along with the selection.
                    AudioWaveView.OnWaveListener listener = wave.waveListener;
                    if (listener != null) {
                        listener.applyStartTime(wave.leftClip, true);
                        listener.applyEndTime(wave.rightClip, true);
                    }
                }
                player.restartPlayback();
            } else {
                ToastUtils.showToastRes(this, R.string.audio_editor_no_playing);
            }

        } else if (id == R.id.audio_editor_end) {
            if (player.isPlaying()) {
                int playPos = player.getCurrentPosition();
                // The end handle can't land at or before the left handle; that case shows an error
                // toast instead.
                if (playPos > waveView.getLeftClipPosition()) {
                    waveView.setRightClipPosition(playPos, true);
                } else {
                    ToastUtils.showToastRes(this, R.string.audio_editor_end_error);
                }
            } else {
                ToastUtils.showToastRes(this, R.string.audio_editor_no_playing);
            }

        } else if (id == R.id.audio_editor_seek_forward) {
            if (player.isPlaying()) {
                // Jumps 2 s forward with a limit set by player.state. State 1 stops at loopStart
                // and state 3 at loopEnd, both after onReset. State 4 skips the loopStart–loopEnd
                // range.
                int position = player.getCurrentPosition();
                int target = position + 2000;
                int state = player.state;
                if (state == 1) {
                    int loopStart = player.loopStart;
                    if (target > loopStart) {
                        player.onReset();
                        target = loopStart;
                    }
                } else if (state == 3) {
                    int loopEnd = player.loopEnd;
                    if (target > loopEnd) {
                        player.onReset();
                        target = loopEnd;
                    }
                } else if (state == 4) {
                    int loopStart = player.loopStart;
                    // Skip over the cut-out range
                    if (position < loopStart && target > loopStart) {
                        // Example with loop 10 000–15 000: from 9 000 the target 11 000 becomes 11
                        // 000 − 10 000 + 15 000 = 16 000.
                        target = target - loopStart + player.loopEnd;
                    }
                }
                player.seekTo(target);
            } else {
                ToastUtils.showToastRes(this, R.string.audio_editor_no_playing);
            }

        } else if (id == R.id.audio_editor_seek_backward) {
            if (player.isPlaying()) {
                player.rewind();
            } else {
                ToastUtils.showToastRes(this, R.string.audio_editor_no_playing);
            }
        } else if (id == R.id.audio_editor_audio_list) {
            // Playback resets before the debounce check, so even a rejected tap stops it.
            player.onReset();
            if (!CommonUtils.isDebounceElapsed()) return;
            // The current id goes to the list screen, and the choice comes back in
            // onActivityResult under request 12345.
            long audioId = currentAudio.id;
            Intent intent = new Intent(this, AudioSelectForTrimActivity.class);
            intent.putExtra("audioId", audioId);
            startActivityForResult(intent, 12345);

        } else if (id == R.id.audio_editor_volume) {
            if (!CommonUtils.isDebounceElapsed()) return;
            VolumeSpeedDialog dialog = new VolumeSpeedDialog();
            Bundle volArgs = new Bundle();
            volArgs.putFloat("volume", volume);
            volArgs.putFloat("speed", speed);
            dialog.setArguments(volArgs);
            dialog.show(getSupportFragmentManager(), null);

        } else if (id == R.id.audio_edit_gift) {
            if (CommonUtils.isDebounceElapsed()) {
                GiftActivity.open(this);
            }
        }
    }

    // ── Helpers ───────────────────────────────────────────────────────────────
    public void setEditingEnabled(boolean enabled) {
        // Toggles all editing controls together. The bottom bar's call passes an AudioListFilter,
        // which matches only the audio list button.
        waveView.setEnabled(enabled);
        ViewUtils.setEnabledRecursive(titleLayout, enabled, null);
        ViewUtils.setEnabledRecursive(zoomLayout, enabled, null);
        ViewUtils.setEnabledRecursive(modeView, enabled, null);
        ViewUtils.setEnabledRecursive(timeView, enabled, null);
        ViewUtils.setEnabledRecursive(bottomControl, enabled, new AudioListFilter());
    }

    /**
     * After a clip edge was dragged, playback starts over from the clip range.
     */
    public final void resetPlayState(boolean leftEdge) {
        // The same restart-and-sync pair as onTimeEditFinished uses when apply is true.
        player.restartLoop();
        waveView.setCurrentPosition(player.getCurrentPosition());
    }

    public void updateZoomButtons() {
        // Each button follows its zoom limit as reported by the waveform.
        zoomInButton.setEnabled(waveView.waveData.canZoomIn());
        zoomOutButton.setEnabled(waveView.waveData.canZoomOut());
    }

    public void showFirstEditGuide(boolean animate) {
        // Shown once automatically: the first call writes first_from_edit_audio false. Later calls
        // show it only when animate is true.
        if (animate || SettingsPrefs.getInstance().getBoolean(
                "first_from_edit_audio", true)) {
            SettingsPrefs.getInstance().putBoolean("first_from_edit_audio", false);
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            // Animated calls slide in, while the automatic first show appears without an enter
            // animation. Both use the same pop animations on back.
            if (animate) {
                transaction.setCustomAnimations(
                        R.anim.right_in, R.anim.left_out,
                        R.anim.left_in, R.anim.right_out);
            } else {
                transaction.setCustomAnimations(
                        0, 0,
                        R.anim.left_in, R.anim.right_out);
            }
            transaction.add(android.R.id.content,
                    new TrimTipsFragment(),
                    TrimTipsFragment.class.getSimpleName());
            // On the back stack, so onBackPressed pops the tips before any quit logic.
            // commitAllowingStateLoss lets the add go through even after state was saved.
            transaction.addToBackStack(null);
            transaction.commitAllowingStateLoss();
        }
    }

}
