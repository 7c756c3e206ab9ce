/*
 * Lets the user check and correct the BPM of the track on the left or right deck. currentBpm holds
 * the track's own BPM, and the screen shows it multiplied by tempoValue. Halving, doubling, reset
 * to initialBpm and four-tap tempo through BpmSettingPreviewView all pass through setBpm, which
 * also refreshes the buttons' enabled state. Apply writes the value onto the deck's current
 * AudioItem and saves it with BpmSaveTask. It then updates the deck's matching, the repository and
 * the playlist listeners, and passes the value to that side's pitch control in MainActivity.
 */
package app.dialog3;

import android.content.DialogInterface;
import android.content.res.Configuration;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.SystemClock;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import audio.AudioRepository;
import app.ui.base2.ThemedDialogFragment;
import app.effect.PlayerManager;
import app.events2.AudioPlaylistManager;
import app.events2.ScaleUpdateCallback;
import format.FormatUtils;
import app.graphics.ColorMath;
import res.DrawableLoader;
import app.thread.ThreadPool;
import app.util3.ContextUtils;
import app.util3.DensityUtil;
import app.util3.StateDrawableFactory;
import app.util3.ToastUtils;

import com.prisario.mix.activity.MainActivity;
import com.prisario.mix.data.AudioItem;
import com.prisario.mix.view.BpmSettingPreviewView;

import dj.music.mix.audio.effect.mixer.R;

public class BpmSettingDialog extends ThemedDialogFragment implements View.OnClickListener, BpmSettingPreviewView.OnBpmTapResultListener {
    public BpmSettingPreviewView previewView;
    /**
     * True selects channel 0 and the left colours; false selects channel 1 and the right colours.
     */
    public boolean isLeft;
    /**
     * Set once the dialog is dismissed, so tap results arriving later are dropped in onTapResult.
     */
    public boolean dismissed = false;
    public TextView minusButton;
    public TextView tapButton;
    public TextView plusButton;
    public TextView titleText;
    public TextView resetButton;
    public TextView applyButton;
    /**
     * Value that reset restores; defaults to KEY_BPM_VALUE when no separate initial value is
     * passed.
     */
    public float initialBpm;
    /**
     * Playback rate factor; onCreateView keeps it above 0, and onTapResult repeats that guard
     * before dividing.
     */
    public float tempoValue;
    /**
     * BPM before the tempo factor is applied.
     */
    public float currentBpm;

    @Override
    public final void onDismiss(DialogInterface dialog) {
        dismissed = true;
        super.onDismiss(dialog);
    }

    /**
     * Error 1 shows bpm_tap_error_2 and error 2 shows bpm_tap_error_1; only error 2 (above 300
     * BPM) is sent from this file. Tapped BPM is heard at playback speed, so it is divided by
     * tempo: 130 tapped at tempo 1.3 stores 100.
     */
    public final void onTapResult(float bpm, int error) {
        if (dismissed) {
            return;
        }
        if (error == 1) {
            ToastUtils.showToastRes(activity, R.string.bpm_tap_error_2);
            return;
        }
        if (error == 2) {
            ToastUtils.showToastRes(activity, R.string.bpm_tap_error_1);
            return;
        }
        if (tempoValue <= 0.0f) {
            tempoValue = 1.0f;
        }
        setBpm(bpm / tempoValue);
    }

    /**
     * Shows bpm times tempo with one decimal, or "-" below 1: 100 at tempo 1.2 shows "120.0 BPM".
     */
    public final void setBpm(float bpm) {
        this.currentBpm = bpm;
        float actual = bpm * this.tempoValue;
        String s = actual < 1.0f ? "-" : FormatUtils.formatOneDecimal(actual);
        this.titleText.setText(s + " BPM");
        float f = this.currentBpm;
        float f2 = this.initialBpm;
        // Compares at one-decimal precision: 120.04 and 120.0 both round to 1200, so reset stays
        // off for differences that would not show.
        long i1 = Math.round(f2 * 10.0f);
        long i2 = Math.round(f * 10.0f);
        this.resetButton.setSelected(i1 != i2);
        this.resetButton.setEnabled(this.resetButton.isSelected());
        // Minus stays enabled only if halving the shown value stays above 30: 70 gives 35
        // (enabled), 60 gives 30 (disabled).
        this.minusButton.setEnabled(actual / 2.0f > 30.0f);
        // Plus stays enabled only if doubling stays below 200: 99 gives 198 (enabled), 100 gives
        // 200 (disabled).
        this.plusButton.setEnabled(2.0f * actual < 200.0f);
    }

    @Override
    public final void onClick(View v) {
        if (v == this.minusButton) {
            // Clears any tap series in progress before halving.
            this.previewView.reset();
            this.setBpm(this.currentBpm / 2.0f);
        } else if (v == this.plusButton) {
            this.previewView.reset();
            this.setBpm(this.currentBpm * 2.0f);
        } else if (v == this.tapButton) {
            // Tapping needs the deck's channel to be active, else a toast explains and nothing is
            // recorded.
            int index = !this.isLeft ? 1 : 0;
            boolean ready = PlayerManager.getInstance().getChannel(index).isActive();
            if (!ready) {
                ToastUtils.showToastRes(this.activity, R.string.bpm_tap_error_0);
                return;
            }
            BpmSettingPreviewView bpmSettingPreviewView = this.previewView;
            Runnable runnable = bpmSettingPreviewView.resetRunnable;
            // Cancels the pending reset so the 2-second timeout starts again from each tap.
            bpmSettingPreviewView.removeCallbacks(runnable);
            // Taps are ignored while the preview view has an animator set.
            if (bpmSettingPreviewView.animator == null) {
                int i = bpmSettingPreviewView.tapCount;
                // A count of 0 or a finished series of 4 starts a new series timed from this tap.
                if (i == 0 || i >= 4) {
                    bpmSettingPreviewView.startTapTime = SystemClock.elapsedRealtime();
                    bpmSettingPreviewView.tapCount = 0;
                }
                int i2 = bpmSettingPreviewView.tapCount + 1;
                bpmSettingPreviewView.tapCount = i2;
                if (i2 >= 4) {
                    // Four taps: beats per minute from the time they took
                    long elapsedRealtime = SystemClock.elapsedRealtime() - bpmSettingPreviewView.startTapTime;
                    // Four beats over the time from first to fourth tap: 2000 ms gives 4 / 2 * 60
                    // = 120. Zero elapsed time gives Infinity, which is caught by the 300 limit.
                    float f = (4.0f / (((float) elapsedRealtime) / 1000.0f)) * 60.0f;
                    // Above 300 reports error 2 and resets the series instead of passing a value.
                    if (f > 300.0f) {
                        BpmSettingPreviewView.OnBpmTapResultListener resultListener = bpmSettingPreviewView.listener;
                        if (resultListener != null) {
                            ((BpmSettingDialog) resultListener).onTapResult(f, 2);
                        }
                        bpmSettingPreviewView.reset();
                        return;
                    }
                    // A valid result goes out with error 0; the count stays at 4, so the next tap
                    // starts a new series.
                    BpmSettingPreviewView.OnBpmTapResultListener resultListener = bpmSettingPreviewView.listener;
                    if (resultListener != null) {
                        ((BpmSettingDialog) resultListener).onTapResult(f, 0);
                    }
                } else {
                    // With fewer than four taps, resetRunnable runs after 2000 ms unless the next
                    // tap removes it first.
                    bpmSettingPreviewView.postDelayed(runnable, 2000L);
                }
                // The first tapCount of the four line paints get the selected colour and the rest
                // the unselected one, all at full alpha.
                for (int i3 = 0; i3 < 4; i3++) {
                    Paint paint = bpmSettingPreviewView.paints[i3];
                    paint.setAlpha(255);
                    paint.setColor(i3 < bpmSettingPreviewView.tapCount ? bpmSettingPreviewView.lineSelectedColor : bpmSettingPreviewView.lineUnselectedColor);
                }
                bpmSettingPreviewView.postInvalidate();
            }
        } else if (v == this.resetButton) {
            // Reset also clears a tap series before restoring initialBpm.
            this.previewView.reset();
            this.setBpm(this.initialBpm);
        } else if (v == this.applyButton) {
            // Dismisses first; the BPM is taken from currentBpm, so it is the unscaled value that
            // is stored and saved.
            this.dismissAllowingStateLoss();
            float bpm = this.currentBpm;
            int index = !this.isLeft ? 1 : 0;
            AudioItem audioItem = PlayerManager.getInstance().getChannel(index).fxController.getCurrentItem();
            // With no current item on the deck, only the pitch control below gets the value.
            if (audioItem != null) {
                audioItem.bpm = bpm;
                ThreadPool.getInstance().execute(new BpmSaveTask(audioItem, bpm));
                AudioPlaylistManager audioPlaylistManager = AudioPlaylistManager.getInstance();
                ScaleUpdateCallback callback = new ScaleUpdateCallback(bpm);
                PlayerManager playerManager = PlayerManager.getInstance();
                // Matching is refreshed only on the deck this dialog was opened for.
                if (this.isLeft) {
                    playerManager.getChannel(0).fxController.updateMatching(audioItem, callback);
                } else {
                    playerManager.getChannel(1).fxController.updateMatching(audioItem, callback);
                }
                AudioRepository.getInstance().setItemProgress(audioItem, bpm);
                audioPlaylistManager.notifyListeners();
            }
            // The host must be MainActivity, or this cast throws.
            MainActivity main = (MainActivity) this.activity;
            if (this.isLeft) {
                main.leftPitch.setAnalyzedBpm(bpm);
            } else {
                main.rightPitch.setAnalyzedBpm(bpm);
            }
        }
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Missing arguments give defaults: right deck, BPM 0, initial BPM equal to BPM, tempo 1.
        Bundle args = this.getArguments();
        if (args == null) {
            args = new Bundle();
        }
        this.isLeft = args.getBoolean("KEY_LEFT", false);
        float bpmValue = args.getFloat("KEY_BPM_VALUE", 0.0f);
        this.initialBpm = args.getFloat("KEY_BPM_INIT_VALUE", bpmValue);
        float tempo = args.getFloat("KEY_TEMPO_VALUE", 1.0f);
        // Zero or negative tempo becomes 1 so later multiplying and dividing by it stay
        // meaningful.
        this.tempoValue = tempo > 0.0f ? tempo : 1.0f;
        View view = inflater.inflate(R.layout.dialog_bpm_setting, container, false);
        this.minusButton = view.findViewById(R.id.bpm_setting_minus);
        this.tapButton = view.findViewById(R.id.bpm_setting_tap);
        this.plusButton = view.findViewById(R.id.bpm_setting_plus);
        this.titleText = view.findViewById(R.id.bpm_setting_title);
        this.resetButton = view.findViewById(R.id.bpm_setting_reset);
        this.applyButton = view.findViewById(R.id.bpm_setting_apply);
        this.previewView = view.findViewById(R.id.bpm_setting_bpm_preview);
        this.previewView.setOnBpmTapResultListener(this);
        int left = this.isLeft ? R.color.theme_color_left
                : R.color.theme_color_right;
        int color = ContextUtils.getColorCompat(this.activity, left);
        // The faded variant with alpha 102 colours minus and plus when setBpm disables them.
        int withAlpha = ColorMath.withAlpha(color, 102);
        this.minusButton.setTextColor(StateDrawableFactory.createDisabledEnabledColorList(color, withAlpha));
        this.tapButton.setTextColor(color);
        this.plusButton.setTextColor(StateDrawableFactory.createDisabledEnabledColorList(color, withAlpha));
        this.titleText.setTextColor(color);
        this.applyButton.setTextColor(color);
        this.previewView.setLineSelectedColor(color);
        TextView textView = this.resetButton;
        int color2 = this.isLeft ? R.color.pitch_text_color_selector_left
                : R.color.pitch_text_color_selector_right;
        textView.setTextColor(this.activity.getResources().getColorStateList(color2));
        this.minusButton.setOnClickListener(this);
        this.tapButton.setOnClickListener(this);
        this.plusButton.setOnClickListener(this);
        this.resetButton.setOnClickListener(this);
        this.applyButton.setOnClickListener(this);
        // Called last because setBpm writes to views that are looked up above.
        this.setBpm(bpmValue);
        return view;
    }

    @Override
    public final int getDialogWidth(Configuration configuration) {
        // Fixed width of 260 dp regardless of configuration.
        return DensityUtil.dpToPx(this.activity, 260.0f);
    }

    @Override
    public final Drawable createBackground() {
        return DrawableLoader.load(activity, R.drawable.shape_bpm_setting_bg);
    }
}
