/*
 * Lets the user pick a pitch range between 1 and 75 percent on a seek bar and passes a changed
 * value to SettingActivity. A progress value p stands for (p + 1) percent: onCreateView converts
 * the stored PitchSettings range to progress, onProgressChanged shows the percentage, and OK
 * converts it back. The current progress survives recreation through onSaveInstanceState.
 */
package app.dialog3;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.prisario.mix.activity.SettingActivity;
import com.prisario.music.view.SeekBar;

import dj.music.mix.audio.effect.mixer.R;

import app.effect.PitchSettings;
import app.storage.ListTheme;
import app.ui.base2.ThemedDialogFragment;
import app.util3.DensityUtil;
import app.util3.DrawableFactory;
import app.viewtag.ViewTagManagerCompat;

//音高对话框
public class PitchDialog extends ThemedDialogFragment implements View.OnClickListener, SeekBar.OnSeekBarChangeListener {
    public SeekBar pitchSeekBar;
    public TextView pitchText;

    @Override
    public final Drawable createBackground() {
        return new ColorDrawable(Color.TRANSPARENT);
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View dialogView = inflater.inflate(R.layout.dialog_pitch_slider, container, false);
        dialogView.findViewById(R.id.dialog_bg).setBackground(ViewTagManagerCompat.getInstance().getTagStore().getPanelDrawable());
        dialogView.findViewById(R.id.dialog_button_ok).setOnClickListener(this);
        dialogView.findViewById(R.id.dialog_button_cancel).setOnClickListener(this);

        // A fresh dialog starts from the stored pitch range, so 0.10 becomes progress 9 with the
        // label 10%. A recreated dialog restores the saved progress, defaulting to 0.
        int progress = savedInstanceState == null ? ((int) (PitchSettings.getInstance().pitchRange * 100) - 1) : savedInstanceState.getInt("progress", 0);
        pitchSeekBar = dialogView.findViewById(R.id.seekBar);
        pitchText = dialogView.findViewById(R.id.text);
        // A maximum of 74 allows progress 0 to 74, that is 1 to 75 percent.
        pitchSeekBar.setMax(74);
        pitchSeekBar.setOnSeekBarChangeListener(this);
        pitchSeekBar.setProgress(progress);
        return dialogView;
    }

    @Override
    public final void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt("progress", pitchSeekBar.getProgress());
    }

    @Override
    public final boolean interceptTag(View view, ListTheme theme, Object tag) {
        // Seek bars tagged seekbar get the theme colour for the thumb and the progress, and a
        // track of black or white at 0x33 alpha chosen by theme.isDarkText, with 1 dp passed to
        // DrawableFactory.createProgressLayer. The tag counts as handled even for views that are
        // not SeekBars.
        if ("seekbar".equals(tag)) {
            if (view instanceof SeekBar) {
                int normalColor = theme.isDarkText() ? 0x33000000 : 0x33FFFFFF;
                int activeColor = getResources().getColor(R.color.theme_color);
                SeekBar seekBar = (SeekBar) view;
                seekBar.setThumbColor(activeColor);
                Drawable drawable = DrawableFactory.createProgressLayer(normalColor, activeColor, DensityUtil.dpToPx(activity, 1f));
                seekBar.setProgressDrawable(drawable);
            }
            return true;
        }
        return super.interceptTag(view, theme, tag);
    }

    @Override
    public final void onClick(View v) {
        int id = v.getId();
        if (id == R.id.dialog_button_cancel) {
            dismissAllowingStateLoss();

        } else if (id == R.id.dialog_button_ok) {
            // OK maps progress back to a fraction, so progress 24 gives 0.25. updatePitchSlider is
            // called only when that value differs from the stored one and the host is
            // SettingActivity; the dialog closes in either case.
            float newPitch = (float) (pitchSeekBar.getProgress() + 1) / 100;
            if (Float.compare(PitchSettings.getInstance().pitchRange, newPitch) != 0) {
                if (activity instanceof SettingActivity) {
                    ((SettingActivity) activity).updatePitchSlider(newPitch, true);
                }
            }
            dismissAllowingStateLoss();
        }
    }

    @Override
    public final void onStartTrackingTouch(SeekBar seekBar) {

    }

    /**
     * The label shows progress plus one as a percentage, so progress 0 shows 1%.
     */
    @Override
    public final void onProgressChanged(SeekBar seekBar, int progress, boolean byUser) {
        pitchText.setText((progress + 1) + "%");
    }

    @Override
    public final void onStopTrackingTouch() {

    }
}
