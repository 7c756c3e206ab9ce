/*
 * Drives one deck's tempo and pitch controls and its BPM readout. The constructor binds two
 * alternating layouts, a BPM view and a pitch view, to this deck's player, then calls
 * refreshFromEngine. refreshFromEngine reads values 0 and 1 of effect slot 4 into the seek bar and
 * the toggle, and passes the tempo on through applyTempo. User drags write value 0 back to the
 * engine, and the sync button derives value 0 from both decks' BPMs. The shown BPM is rebuilt by
 * updateBpmText from bpmRatio, tempo and bpmOffset whenever the tempo or the analysed BPM changes.
 */
package app.effect.ui;

import android.annotation.SuppressLint;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.j_2;
import androidx.core.widget.ImageViewCompat;

import app.audio.effects.PanVolumeEffect;
import app.core.VibrationHelper;
import app.dialog3.BpmSettingDialog;
import app.effect.AudioPlayer;
import app.effect.EffectManager;
import app.effect.PitchSettings;
import app.effect.PlayerManager;
import app.media.AudioListHelper;
import app.ui.base.ConsumeTouchListener;
import app.util.CommonUtils;
import app.util3.ToastUtils;

import com.prisario.mix.activity.MainActivity;
import com.prisario.mix.data.AudioItem;
import com.prisario.mix.view.CustomSeekBar;

import dj.music.mix.audio.effect.mixer.R;

import res.DrawableLoader;

import app.waveform.WaveformLoader;

// BPM/音调左右声道联动调节
public final class PitchPanel extends BasePanel<MainActivity> implements View.OnClickListener, CustomSeekBar.OnProgressChangeListener {
    public final TextView bpmValue;
    public final TextView pitchBpmValue;
    public final AudioPlayer player;
    public final TextView resetButton;
    public final View bpmLayout;
    public final View pitchLayout;
    public final CustomSeekBar pitchSeekBar;
    public final EffectManager effectManager;
    public final ImageView pitchToggle;
    /**
     * Analysed BPM, set by setAnalyzedBpm; while it is 0 or below, the BPM dialog is blocked
     * during analysis.
     */
    public float bpmRatio = 0.0f;
    /**
     * Tempo multiplier last computed by applyTempo from the engine value through
     * PanVolumeEffect.rightGain.
     */
    public float tempo;
    public boolean bpmAnalyzed;  // 判断是否动过bpmRatio
    /**
     * Added to the displayed BPM; it is zeroed only on the first setAnalyzedBpm call, so later
     * analyses keep any offset already set.
     */
    public float bpmOffset;

    @SuppressLint("ClickableViewAccessibility") public PitchPanel(final MainActivity activity, View fragment, boolean left) {
        super(activity, left);
        // Channel 0 is the left deck and channel 1 the right; the effect manager of that player is
        // what every control below reads and writes.
        player = PlayerManager.getInstance().getChannel(left ? 0 : 1);
        effectManager = player.effectManager;
        View rootView = fragment.findViewById(left ? R.id.pitch_layout_left : R.id.pitch_layout_right);

        bpmLayout = rootView.findViewById(R.id.layout_1);
        bpmLayout.setVisibility(View.VISIBLE);
        pitchLayout = rootView.findViewById(R.id.layout_2);
        // The BPM layout starts visible and the pitch layout hidden; the pitch and ok buttons swap
        // the two.
        pitchLayout.setVisibility(View.GONE);
        // Touches on the open pitch layout are consumed so they do not reach the views beneath it.
        pitchLayout.setOnTouchListener(new ConsumeTouchListener());

        bpmValue = bpmLayout.findViewById(R.id.bpm);
        bpmValue.setOnClickListener(this);
        bpmLayout.findViewById(R.id.bpm_text).setOnClickListener(this);
        pitchBpmValue = pitchLayout.findViewById(R.id.bpm_2);
        pitchBpmValue.setOnClickListener(this);
        pitchLayout.findViewById(R.id.bpm_text_2).setOnClickListener(this);

        TextView pitchText = bpmLayout.findViewById(R.id.pitch);
        pitchText.setOnClickListener(this);
        pitchToggle = pitchLayout.findViewById(R.id.pitch_toggle);
        resetButton = pitchLayout.findViewById(R.id.reset);
        pitchToggle.setOnClickListener(this);
        resetButton.setOnClickListener(this);
        activity.findViewById(left ? R.id.sync_left : R.id.sync_right).setOnClickListener(this);
        TextView okText = pitchLayout.findViewById(R.id.ok);
        okText.setOnClickListener(this);
        pitchSeekBar = pitchLayout.findViewById(R.id.seekbar_pitch);
        // 设置阶梯数
        int scaleSize = (int) (PitchSettings.getInstance().pitchRange * 12);
        // The seek bar shows pitchRange * 12 steps on each side of zero, at least one. For
        // example, pitchRange 2 gives marks -24..24, and a range whose product truncates to 0
        // still gets -1..1.
        scaleSize = (scaleSize > 0) ? scaleSize : 1;
        pitchSeekBar.scaleMin = -scaleSize;
        pitchSeekBar.scaleMax = scaleSize;
        pitchSeekBar.setOnSeekBarChangeListener(this);
        // The left deck keeps the layout's default colours; only the right deck is recoloured with
        // the right-side theme.
        if (!left) {
            Resources resources = activity.getResources();
            int rightColor = resources.getColor(R.color.theme_color_right);
            bpmValue.setTextColor(rightColor);
            pitchBpmValue.setTextColor(rightColor);
            pitchText.setTextColor(resources.getColorStateList(R.color.pitch_text_color_selector_right));
            pitchText.setBackgroundResource(R.drawable.pitch_bg_selector_right);
            ImageViewCompat.setImageTintList(pitchToggle, resources.getColorStateList(R.color.pitch_text_color_selector_right));
            pitchToggle.setBackgroundResource(R.drawable.pitch_bg_reset_selector_right);
            resetButton.setTextColor(resources.getColorStateList(R.color.pitch_text_color_selector_right));
            resetButton.setBackgroundResource(R.drawable.pitch_bg_reset_selector_right);
            okText.setTextColor(resources.getColorStateList(R.color.pitch_text_color_selector_right));
            okText.setBackgroundResource(R.drawable.pitch_bg_reset_selector_right);
            pitchSeekBar.setThumbDrawable(DrawableLoader.load(activity, R.drawable.seekbar_thumb_pitch_selector_right));
            pitchSeekBar.setProgressColorLeftBottom(rightColor);
            pitchSeekBar.setProgressColorRightTop(rightColor);
        }
        // Runs last because applyTempo and updateBpmText use the text views and seek bar assigned
        // above.
        refreshFromEngine();
    }

    @Override public void onClick(View view) {
        float pitchRate;
        int viewId = view.getId();
        switch (viewId) {
            case R.id.bpm:
            case R.id.bpm_2:
            case R.id.bpm_text:
            case R.id.bpm_text_2:
                // BPM taps do nothing until setAnalyzedBpm has been called at least once.
                if (!bpmAnalyzed) {
                    return;
                }
                if (!CommonUtils.isDebounceElapsed()) {
                    return;
                }
                // BPM 尚未得出且仍在分析时提示
                WaveformLoader loopController = player.loopController;
                // The analysing toast appears only when no positive BPM is known yet and the loop
                // controller still reports busy; otherwise the dialog opens.
                if (bpmRatio <= 0 && loopController.busy) {
                    ToastUtils.showToastRes(activity, R.string.bpm_analyzing);
                    return;
                }
                AudioItem audioItem = player.fxController.getCurrentItem();
                // 初始 BPM
                float pcmAnalysisBpm = bpmRatio;
                // The dialog gets the item's initialBpm as its base value, or the current bpmRatio
                // when the deck has no item.
                if (audioItem != null) {
                    pcmAnalysisBpm = audioItem.initialBpm;
                }
                float curBpm = bpmRatio;
                // 初始倍速
                float tempoValue = tempo;
                Bundle bundle = new Bundle();
                bundle.putBoolean("KEY_LEFT", left);
                bundle.putFloat("KEY_BPM_VALUE", curBpm);
                bundle.putFloat("KEY_BPM_INIT_VALUE", pcmAnalysisBpm);
                bundle.putFloat("KEY_TEMPO_VALUE", tempoValue);
                BpmSettingDialog fragment = new BpmSettingDialog();
                fragment.setArguments(bundle);
                fragment.show(activity.getSupportFragmentManager(), null);
                break;
            case R.id.pitch:
                bpmLayout.setVisibility(View.GONE);
                pitchLayout.setVisibility(View.VISIBLE);
                break;
            case R.id.pitch_toggle:
                // 音调开关
                pitchToggle.setSelected(!pitchToggle.isSelected());
                // The toggle's new selected state is written as 1 or 0 to value 1 of slot 4, which
                // refreshFromEngine later reads back.
                pitchRate = pitchToggle.isSelected() ? 1 : 0;
                effectManager.setValue(pitchRate, 4, 1);
                break;
            case R.id.reset:
                // 重置频率
                effectManager.syncBassValue();
                // Reloads the seek bar, toggle and BPM text from the engine after the reset
                // changed its values.
                refreshFromEngine();
                break;
            case R.id.sync_left:
            case R.id.sync_right:
                // 频率同步实现
                int mIndex = effectManager.sessionId;
                // 与另一个声道同步
                int mIndex2 = (mIndex + 1) % 2;
                // Sessions 0 and 1 map to each other through (index + 1) % 2, so the other deck is
                // always the opposite channel.
                AudioPlayer p1 = PlayerManager.getInstance().getChannel(mIndex);
                AudioPlayer p2 = PlayerManager.getInstance().getChannel(mIndex2);
                float b1 = p1.fxController.getCurrentItem() != null ? p1.fxController.getCurrentItem().bpm : 0;
                float b2 = p2.fxController.getCurrentItem() != null ? p2.fxController.getCurrentItem().bpm : 0;
                // Syncing is skipped when either deck has no item or a BPM of 0 or below.
                if ((b1 <= 0) || (b2 <= 0)) {
                    return;
                }
                float[] settings = p2.effectManager.getValues(4);
                // The tempo this deck needs is the other deck's BPM times its current tempo,
                // divided by this deck's BPM. For example, 128 BPM at tempo 1.0 against 120 BPM
                // here gives about 1.067.
                float newTempo = (b2 * PanVolumeEffect.rightGain(settings[0])) / b1;

                pitchRate = PanVolumeEffect.leftGain(newTempo);
                // The converted value goes into value 0 of slot 4, the same value the seek bar
                // writes, and the refresh then moves the bar and text to match.
                effectManager.setValue(pitchRate, 4, 0);
                refreshFromEngine();
                break;
            case R.id.ok:
                bpmLayout.setVisibility(View.VISIBLE);
                pitchLayout.setVisibility(View.GONE);
                break;
        }
    }

    @Override public void onProgressChanged(CustomSeekBar seekBar, int progress, boolean fromUser) {
        // Only changes flagged as coming from the user are written back, so the bar's own
        // setProgress in refreshFromEngine does not write to the engine.
        if (fromUser) {
            // The position becomes a fraction of the bar's maximum, for example 75 of 100 is 0.75,
            // which is then both applied to the view and stored as value 0 of slot 4.
            float v = progress / (float) seekBar.getMax();
            applyTempo(v);
            effectManager.setValue(v, 4, 0);
            VibrationHelper.getInstance().vibrate();
        }
    }

    // 把进度条数值映射为 tempo, 并设置到本侧 WaveView 上
    public void applyTempo(float progress) {
        // The stored fraction becomes the tempo multiplier; it is given to this deck's wave view,
        // which may not exist yet during activity setup, hence the null checks.
        float tmpTempo = PanVolumeEffect.rightGain(progress);
        MainActivity context = activity;
        if (left) {
            WavePanel wavePanel = context.leftWavePanel;
            if (wavePanel != null) {
                wavePanel.waveView.setTempo(tmpTempo);
            }
        } else {
            WavePanel rightWavePanel = context.rightWavePanel;
            if (rightWavePanel != null) {
                rightWavePanel.waveView.setTempo(tmpTempo);
            }
        }

        tempo = tmpTempo;
        updateBpmText();
    }

    // 从引擎状态复原出 SeekBar、开关等 UI
    public void refreshFromEngine() {
        float[] values = effectManager.getValues(4);
        // The toggle state comes only from value 1 of slot 4, which the toggle button writes as 1
        // or 0.
        boolean isActive = !j_2.e(values[1], 0);
        pitchToggle.setSelected(isActive);

        float progress = values[0];
        // The stored fraction is scaled back to bar units, for example 0.5 with a maximum of 100
        // gives 50.
        pitchSeekBar.setProgress((int) (progress * pitchSeekBar.getMax()));
        float tmpTempo = values[0];
        applyTempo(tmpTempo);
    }

    public void setAnalyzedBpm(float bpmRatio) {
        // Only the first call marks the BPM as analysed and clears the offset.
        if (!bpmAnalyzed) {
            bpmAnalyzed = true;
            bpmOffset = 0;
        }
        this.bpmRatio = bpmRatio;
        updateBpmText();
    }

    // 计算最终要显示的数字
    public void updateBpmText() {
        // For example, 120 * 1.05 + 0 shows 126.0; any result below 1 shows 0.0. Both layouts get
        // the same text.
        float bpm = bpmRatio * tempo + bpmOffset;
        String result;
        if (bpm < 1) {
            result = "0.0";
        } else {
            result = AudioListHelper.formatOneDecimal(bpm);
        }
        this.bpmValue.setText(result);
        this.pitchBpmValue.setText(result);
    }
}
