/*
 * Names and saves a clip from the trim screen. Building the view sets the output extension and
 * fills in a default name based on the type. The type label opens RingtoneTypeMenu, with this
 * dialog as its callback. OK checks the name and then reads the trim activity's selection, fades,
 * volume, speed and effect state. If processing is needed, a RenderProgressDialog gets a list of
 * sources; otherwise RingtoneSaver gets a direct record request. The dialog is transparent and
 * fills the screen, and a touch outside its panel closes it.
 */
package app.dialog;

import app.score.StorageUtil;

import android.content.DialogInterface;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.prisario.base.activity.BActivity;
import com.prisario.ringtone.activity.AudioTrimActivity;
import com.prisario.ringtone.activity.base.BaseActivity;
import com.prisario.ringtone.entity.Audio;
import com.prisario.ringtone.entity.AudioSource;

import app.mixer2.RingtoneClipboard;
import app.mixer2.RingtoneSaver;
import audio.codec.AudioLoader;
import audio.codec.Segment;
import app.util.StringUtils;
import app.util3.EditTextUtils;
import app.util3.FileUtils;
import app.util3.KeyboardUtils;
import app.util3.ToastUtils;
import app.core.FileNameFilters;
import ringtone.menu.RingtoneTypeMenu;
import app.viewtag.ViewTagManager;
import dialog2.ThemedDialog;
import dj.music.mix.audio.effect.mixer.R;

import java.io.File;
import java.util.ArrayList;

public class SaveClipDialog extends ThemedDialog implements View.OnClickListener {
    public Audio audio;
    /**
     * Includes the leading dot, as ".mp3" does, because paths are built as the directory, then the
     * name, then the extension.
     */
    public String extension;
    public EditText nameEdit;
    public TextView typeText;
    /**
     * Starts at 8, matching the first updateType call in onCreateView. OK passes it on as the
     * clip's audio type.
     */
    public int audioType = 8;
    /**
     * When true, the output is MP3 no matter what format the source file has.
     */
    public boolean enableFade;

    @Override
    public final Drawable createBackground() {
        return new ColorDrawable(Color.TRANSPARENT);
    }

    @Override
    public final int getDialogHeight(Configuration configuration) {
        // A height of -1 is MATCH_PARENT, so the root view covers the screen and can catch touches
        // outside the panel.
        return -1;
    }

    /**
     * Sets the chosen type and builds a default name from the type's label, an underscore and the
     * cleaned title. It adds _1, _2 and so on until no file in the output directory has that name.
     * Using nameEdit and extension requires both to be set first.
     */
    public final void updateType(int type, int nameRes) {
        this.audioType = type;
        this.typeText.setText(nameRes);
        String outDir = StorageUtil.getOutputDir();
        StringBuilder builder = new StringBuilder().append(getString(nameRes)).append("_");
        String title = this.audio.title;
        if (title != null) {
            try {
                // Strip characters that are not allowed in file names
                title = title.replaceAll("[\\[\\\\/:*?\"<>|\\]]", "");
            } catch (Exception e) {
            }
        } else {
            // A null title leaves the default name as just the label followed by an underscore.
            title = "";
        }
        String base = builder.append(title).toString();
        String outputPath = StringUtils.builderOf2(outDir, base).append(this.extension).toString();
        String name = base;
        int index = 1;
        // Suppose the label is T, the title is Song and the extension is .mp3. If T_Song.mp3 and
        // T_Song_1.mp3 both exist, the loop stops at T_Song_2.
        while (new File(outputPath).exists()) {
            name = base + "_" + index;
            outputPath = StringUtils.builderOf2(outDir, name).append(this.extension).toString();
            index++;
        }
        // Only the bare name goes into the field. The directory and extension are added again when
        // saving.
        this.nameEdit.setText(name);
    }

    @Override
    public final void onClick(View view) {
        int id = view.getId();
        if (id != R.id.dialog_button_cancel) {
            if (id != R.id.dialog_button_ok) {
                if (id != R.id.ringtone_type) {
                    return;
                }
                // The keyboard is hidden before the type menu pops up.
                KeyboardUtils.hideKeyboard(this.nameEdit, this.activity);
                RingtoneTypeMenu menu = new RingtoneTypeMenu((BaseActivity) this.activity, true);
                menu.callback = this;
                menu.show2(view);
                return;
            }
            // Cancel skips this block and falls through to the final dismiss. Any other click ID
            // is ignored.
            String trimmed = EditTextUtils.getTrimmedText(this.nameEdit, false);
            if (TextUtils.isEmpty(trimmed)) {
                ToastUtils.showToastRes(this.activity, R.string.filename_null);
                return;
            } else if (FileUtils.exists2(StorageUtil.getOutputDir() + trimmed + this.extension)) {
                ToastUtils.showToast(this.activity, 1, this.activity.getResources().getString(R.string.file_exists));
                return;
            } else {
                BActivity activity = this.activity;
                // On any other activity nothing is saved, but the dialog is still dismissed below.
                if (activity instanceof AudioTrimActivity) {
                    AudioTrimActivity trimActivity = (AudioTrimActivity) activity;
                    int audioType = this.audioType;
                    if (!TextUtils.isEmpty(trimmed)) {
                        // Question marks in the name become underscores before the name is stored
                        // as the file name.
                        trimmed = trimmed.replace("?", "_");
                    }
                    RingtoneClipboard clipboard = RingtoneClipboard.getInstance();
                    float fadeIn = trimActivity.fadeIn;
                    float fadeOut = trimActivity.fadeOut;
                    float volume = trimActivity.volume;
                    float speed = trimActivity.speed;
                    // The trim screen's state is read once here, so the save uses the values as
                    // they were when OK was pressed.
                    AudioLoader soundFile = trimActivity.waveView.getSoundFile();
                    int duration = trimActivity.player.duration;
                    int leftClipPosition = trimActivity.waveView.getLeftClipPosition();
                    int rightClipPosition = trimActivity.waveView.getRightClipPosition();
                    int currentMode = trimActivity.modeView.getCurrentMode();
                    boolean hasEffect = trimActivity.player.loudnessEnhancer.getEnabled();
                    // With no loaded sound file the dialog shows a toast, but it still runs the
                    // render time update and the dismiss below.
                    if (soundFile == null) {
                        ToastUtils.showToastRes(trimActivity, R.string.invalid_file);
                    } else {
                        ArrayList clips = clipboard.items;
                        // Fades, effects, volume or speed changes need the sources to be processed
                        if (currentMode == 1 && (fadeIn > 0.0F || fadeOut > 0.0F) || hasEffect || volume != 1.0F || speed != 1.0F) {
                            ArrayList<AudioSource> list;
                            if (currentMode == 3) {
                                // Clipboard segments are inserted at the right clip position
                                String path = soundFile.file.getPath();
                                list = new ArrayList<>();
                                // The head source runs from 0 for rightClipPosition, then the
                                // clipboard segments, then the tail from rightClipPosition to the
                                // end.
                                list.add(new AudioSource(path, 0, rightClipPosition));
                                for (Segment segment : (ArrayList<Segment>) clips) {
                                    list.add(new AudioSource(segment.loader.file.getPath(), segment.rangeStart, segment.rangeEnd));
                                }
                                list.add(new AudioSource(path, rightClipPosition, duration - rightClipPosition));
                            } else {
                                String path = soundFile.file.getPath();
                                // The third argument is a length. With left 2000, right 5000 and
                                // duration 9000, mode 1 keeps one source at 2000 of length 3000.
                                // Other modes keep 0 with length 2000 and 5000 with length 4000,
                                // which cuts out the selection.
                                boolean keepSelection = currentMode == 1;
                                list = new ArrayList<>();
                                if (keepSelection) {
                                    list.add(new AudioSource(path, leftClipPosition, rightClipPosition - leftClipPosition));
                                } else {
                                    list.add(new AudioSource(path, 0, leftClipPosition));
                                    list.add(new AudioSource(path, rightClipPosition, duration - rightClipPosition));
                                }
                            }
                            // The render dialog gets the sources and every setting as arguments
                            // under these keys and is shown on the trim activity's fragment
                            // manager.
                            RenderProgressDialog processDialog = new RenderProgressDialog();
                            Bundle bundle = new Bundle();
                            bundle.putParcelableArrayList("sourceList", list);
                            bundle.putString("fileName", trimmed);
                            bundle.putFloat("fadeIn", fadeIn);
                            bundle.putFloat("fadeOut", fadeOut);
                            bundle.putFloat("volume", volume);
                            bundle.putFloat("speed", speed);
                            bundle.putInt("audioType", audioType);
                            processDialog.setArguments(bundle);
                            processDialog.show(trimActivity.getSupportFragmentManager(), null);
                        } else {
                            RingtoneSaver.RecordRequest request = new RingtoneSaver.RecordRequest();
                            // The request gets its own list, so later changes to the clipboard
                            // list do not alter it. The saver reads start as the duration, end and
                            // fadeLength as the clip edges (AppUtils.buildSegments' order, as
                            // RingtoneClipboard.paste fills them); the audio type goes in gain.
                            request.segments = new ArrayList<>(clips);
                            request.loader = soundFile;
                            request.start = duration;
                            request.end = leftClipPosition;
                            request.fadeLength = rightClipPosition;
                            request.mode = currentMode;
                            request.title = trimmed;
                            request.gain = audioType;
                            RingtoneSaver.getInstance().save(trimActivity, request);
                        }
                    }
                    // Stamps the current time only for mode 1 with a fade or a volume change;
                    // otherwise it clears the stamp to 0. This check leaves out speed and the
                    // loudness effect and runs even when the sound file was null.
                    if (trimActivity.modeView.getCurrentMode() == 1 && (trimActivity.fadeIn > 0.0F || trimActivity.fadeOut > 0.0F || trimActivity.volume != 1.0F)) {
                        trimActivity.renderStartTime = System.currentTimeMillis();
                    } else {
                        trimActivity.renderStartTime = 0L;
                    }
                }
                // Dismissing after the work is handed off means a failed check above returns early
                // and keeps the dialog open.
                dismissAllowingStateLoss();
                return;
            }
        }
        dismissAllowingStateLoss();
    }

    @Override
    public final View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        Bundle arguments = getArguments();
        if (arguments != null) {
            this.audio = arguments.<Audio>getParcelable("audio");
            this.enableFade = arguments.getBoolean("enableFade");
        }
        if (this.audio == null) {
            // A missing Audio falls back to a default object, so the title and path reads below
            // always have something to use.
            this.audio = Audio.createDefault();
        }
        View inflate = layoutInflater.inflate(R.layout.dialog_save_clip, viewGroup, false);
        inflate.findViewById(R.id.dialog_button_cancel).setOnClickListener(this);
        inflate.findViewById(R.id.dialog_button_ok).setOnClickListener(this);
        this.nameEdit = (EditText) inflate.findViewById(R.id.save_edit);
        EditTextUtils.setMaxLength(this.nameEdit, 100);
        FileNameFilters.applyFilter(this.nameEdit);
        this.typeText = (TextView) inflate.findViewById(R.id.ringtone_type);
        this.typeText.setOnClickListener(this);
        // The extension must be set before updateType, which adds it to every candidate path.
        this.extension = this.enableFade ? ".mp3" : FileUtils.getFileExtension(this.audio.path, true);
        // This runs last because updateType needs nameEdit, typeText, extension and audio to be
        // set already.
        updateType(8, R.string.ring_type_0);
        return inflate;
    }

    @Override
    public final void onDismiss(DialogInterface dialogInterface) {
        super.onDismiss(dialogInterface);
        // The keyboard is hidden on every dismiss, including the outside-touch dismiss set up
        // below.
        KeyboardUtils.hideKeyboard(this.nameEdit, this.activity);
    }

    @Override
    public final void onViewCreated(View view, Bundle bundle) {
        super.onViewCreated(view, bundle);
        View linearLayout = view.findViewById(R.id.save_layout);
        // The panel background comes from the current theme's tag store, while the dialog window
        // itself stays transparent.
        linearLayout.setBackground(ViewTagManager.getInstance().getTagStore().getPanelDrawable());
        view.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public final boolean onTouch(View view, MotionEvent motionEvent) {
                // Touches outside the content panel close the dialog
                if (motionEvent.getX() < linearLayout.getX() || motionEvent.getY() < linearLayout.getY() || motionEvent.getX() > linearLayout.getX() + linearLayout.getMeasuredWidth() || motionEvent.getY() > linearLayout.getY() + linearLayout.getMeasuredHeight()) {
                    // Returning true consumes the touch that closed the dialog. Returning false
                    // below lets touches inside the panel go on to its children.
                    SaveClipDialog.this.dismissAllowingStateLoss();
                    return true;
                }
                return false;
            }
        });
    }
}
