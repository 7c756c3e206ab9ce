/*
 * Builds one channel's ten-band equalizer panel and keeps its sliders, preset name and on/off
 * switch in step with that channel's EffectManager. The constructor creates the preset list
 * (custom at index 0, flat at 1, then seventeen built-ins), converts every band value to a 0..1
 * fraction, wires the controls and loads the preset index stored under "index_eq". Moving a slider
 * switches to the custom preset if needed, writes the band, passes the preset to applyCustomEq and
 * updates the label. applyPreset loads a whole preset into the sliders, optionally applying it
 * too. While the switch is off, the panel is disabled, and touching it shows a hint and shakes the
 * switch.
 */
package app.effect.ui;

import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import com.prisario.mix.activity.MainActivity;
import com.prisario.mix.view.CustomSeekBar;
import com.prisario.mix.view.ImageView2;
import com.prisario.mix.view.LinearLayout2;

import dj.music.mix.audio.effect.mixer.R;

import java.util.ArrayList;

import app.audio.effects.Effect;
import app.audio.effects.PeakEqEffect;
import app.core.VibrationHelper;
import app.effect.EffectManager;
import app.effect.PlayerManager;
import androidx.core.content.res.ResourcesCompat;
import app.menu.EqualizerPopup;
import app.util.CommonUtils;
import app.util3.CollectionUtils;
import app.util3.ToastUtils;
import app.util3.ViewUtils;
import app.preset.EffectItem;

public final class EqualizerPage extends BasePanel<MainActivity> implements View.OnClickListener, CustomSeekBar.OnProgressChangeListener {
    /**
     * Ten band item ids, one per BandSlider; position i here is the band index used for the seek
     * bar tag and the preset value arrays.
     */
    public static final int[] equalizerItemIds = new int[]{
            R.id.item_1, R.id.item_2, R.id.item_3, R.id.item_4, R.id.item_5,
            R.id.item_6, R.id.item_7, R.id.item_8, R.id.item_9, R.id.item_10
    };

    public final View rootView;
    public final EqualizerPager parentPager;
    public final ImageView backButton;
    public final TextView effectNameText;
    public final ImageView switchButton;
    public final LinearLayout2 bandLayout;
    /**
     * Channel 0's manager for the left page and channel 1's for the right; the equalizer is its
     * effect slot 0.
     */
    public final EffectManager settings;
    /**
     * Indexed by band 0..9; onProgressChanged looks a slider up by its seek bar's tag.
     */
    public final ArrayList<BandSlider> bandSliders;
    /**
     * A preset's position in this list equals its EffectItem index; 0 is the editable custom
     * preset and 1 is flat.
     */
    public final ArrayList<EffectItem> presets;
    /**
     * Compared by identity in applyPreset; slider edits point it at the custom preset.
     */
    public EffectItem currentPreset;

    /**
     * 均衡器界面构造
     *
     * @param activity         活动
     * @param parentPager      父pager
     * @param activity_equalizer 根视图
     * @param isLeft           是否左侧
     */
    public EqualizerPage(final MainActivity activity, EqualizerPager parentPager, final View activity_equalizer, boolean isLeft) {
        super(activity, isLeft);
        this.parentPager = parentPager;
        this.rootView = activity_equalizer;
        this.settings = PlayerManager.getInstance().getChannel(isLeft ? 0 : 1).effectManager;

        ArrayList<EffectItem> presets = new ArrayList<>();
        // Each index is read from the list size just before the preset is added, so it always
        // matches the preset's list position.
        int index = presets.size();

        // The custom curve comes from the saved preferences; the second argument is a zero-filled
        // array with one slot per default value of effect 0.
        Effect eq = settings.getEffect(0);
        EffectItem e = new EffectItem(
                EffectManager.parseValues(settings.preferences.getString("values_custom_eq", null), new float[eq.defaultValues().length]),
                index,
                dj.music.mix.audio.effect.mixer.R.string.equalizer_custom
        );
        presets.add(e);

        index = presets.size();
        // Each built-in row holds ten decibel values, band 0 first, matching the ten sliders.
        e = new EffectItem(
                new float[]{
                        (float) 0.0, (float) 0.0, (float) 0.0, (float) 0.0, (float) 0.0,
                        (float) 0.0, (float) 0.0, (float) 0.0, (float) 0.0, (float) 0.0
                },
                index,
                dj.music.mix.audio.effect.mixer.R.string.equalizer_flat
        );
        presets.add(e);

        index = presets.size();
        e = new EffectItem(
                new float[]{
                        (float) 0.0, (float) 0.0, (float) 0.0, (float) 0.0, (float) 0.0,
                        (float) -4.5, (float) -4.5, (float) -4.5, (float) -4.5, (float) -5.5
                },
                index,
                dj.music.mix.audio.effect.mixer.R.string.equalizer_classical
        );
        presets.add(e);

        index = presets.size();
        e = new EffectItem(
                new float[]{
                        (float) 0.0, (float) 0.0, (float) 4.75, (float) 3.2, (float) 3.2,
                        (float) 3.2, (float) 1.9, (float) 0.0, (float) 0.0, (float) 0.0
                },
                index,
                dj.music.mix.audio.effect.mixer.R.string.equalizer_club
        );
        presets.add(e);

        index = presets.size();
        e = new EffectItem(
                new float[]{
                        (float) 5.8, (float) 4.4, (float) 1.3, (float) 0.0, (float) 0.0,
                        (float) -3.4, (float) -4.34, (float) -4.34, (float) 0.0, (float) 0.0
                },
                index,
                dj.music.mix.audio.effect.mixer.R.string.equalizer_pure_dance
        );
        presets.add(e);

        index = presets.size();
        e = new EffectItem(
                new float[]{
                        (float) -4.8, (float) 5.8, (float) 5.8, (float) 3.4, (float) 1.0,
                        (float) -2.4, (float) -4.7, (float) -6.2, (float) -6.6, (float) -6.6
                },
                index,
                dj.music.mix.audio.effect.mixer.R.string.equalizer_bass
        );
        presets.add(e);

        index = presets.size();
        e = new EffectItem(
                new float[]{
                        (float) 4.3, (float) 3.4, (float) 0.0, (float) -4.3, (float) -2.8,
                        (float) 1.0, (float) 4.8, (float) 6.5, (float) 7.2, (float) 7.2
                },
                index,
                dj.music.mix.audio.effect.mixer.R.string.equalizer_bass_treble
        );
        presets.add(e);

        index = presets.size();
        e = new EffectItem(
                new float[]{
                        (float) -5.7, (float) -5.7, (float) -5.7, (float) -2.7, (float) 1.7,
                        (float) 6.7, (float) 9.5, (float) 9.5, (float) 9.5, (float) 10.0
                },
                index,
                dj.music.mix.audio.effect.mixer.R.string.equalizer_treble
        );
        presets.add(e);

        index = presets.size();
        e = new EffectItem(
                new float[]{
                        (float) 2.8, (float) 6.4, (float) 3.4, (float) -1.9, (float) -1.3,
                        (float) 1.1, (float) 3.0, (float) 5.8, (float) 7.6, (float) 8.6
                },
                index,
                dj.music.mix.audio.effect.mixer.R.string.equalizer_headphones
        );
        presets.add(e);

        index = presets.size();
        e = new EffectItem(
                new float[]{
                        (float) 6.1, (float) 6.1, (float) 3.4, (float) 3.4, (float) 0.0,
                        (float) -2.9, (float) -2.9, (float) -2.9, (float) 0.0, (float) 0.0
                },
                index,
                dj.music.mix.audio.effect.mixer.R.string.equalizer_large_hall
        );
        presets.add(e);

        index = presets.size();
        e = new EffectItem(
                new float[]{
                        (float) -3.0, (float) 0.0, (float) 2.3, (float) 3.4, (float) 3.4,
                        (float) 3.4, (float) 2.4, (float) 1.4, (float) 1.4, (float) 1.4
                },
                index,
                dj.music.mix.audio.effect.mixer.R.string.equalizer_live
        );
        presets.add(e);

        index = presets.size();
        e = new EffectItem(
                new float[]{
                        (float) 4.4, (float) 4.4, (float) 0.0, (float) 0.0, (float) 0.0,
                        (float) 0.0, (float) 0.0, (float) 0.0, (float) 4.4, (float) 4.4
                },
                index,
                dj.music.mix.audio.effect.mixer.R.string.equalizer_party
        );
        presets.add(e);

        index = presets.size();
        e = new EffectItem(
                new float[]{
                        (float) 1.0, (float) 3.0, (float) 4.3, (float) 4.8, (float) 2.4,
                        (float) 0.0, (float) -1.4, (float) -1.4, (float) -1.0, (float) -1.0
                },
                index,
                dj.music.mix.audio.effect.mixer.R.string.equalizer_pop
        );
        presets.add(e);

        index = presets.size();
        e = new EffectItem(
                new float[]{
                        (float) 0.0, (float) 0.0, (float) 0.0, (float) -3.4, (float) 0.0,
                        (float) 3.8, (float) 3.8, (float) 0.0, (float) 0.0, (float) 0.0
                },
                index,
                dj.music.mix.audio.effect.mixer.R.string.equalizer_reggae
        );
        presets.add(e);

        index = presets.size();
        e = new EffectItem(
                new float[]{
                        (float) 4.8, (float) 2.7, (float) -3.4, (float) -4.8, (float) -1.9,
                        (float) 2.4, (float) 5.3, (float) 6.5, (float) 6.5, (float) 6.5
                },
                index,
                dj.music.mix.audio.effect.mixer.R.string.equalizer_rock
        );
        presets.add(e);

        index = presets.size();
        e = new EffectItem(
                new float[]{
                        (float) -1.4, (float) -2.8, (float) -2.4, (float) 0.0, (float) 2.5,
                        (float) 3.3, (float) 5.3, (float) 5.8, (float) 5.7, (float) 5.4
                },
                index,
                dj.music.mix.audio.effect.mixer.R.string.equalizer_ska
        );
        presets.add(e);

        index = presets.size();
        e = new EffectItem(
                new float[]{
                        (float) 2.7, (float) 1.0, (float) 0.0, (float) 1.4, (float) 0.0,
                        (float) 2.3, (float) 4.8, (float) 5.7, (float) 6.5, (float) 7.1
                },
                index,
                dj.music.mix.audio.effect.mixer.R.string.equalizer_soft
        );
        presets.add(e);

        index = presets.size();
        e = new EffectItem(
                new float[]{
                        (float) 2.3, (float) 2.3, (float) 1.3, (float) 0.0, (float) -2.4,
                        (float) -3.4, (float) -1.8, (float) 0.0, (float) 1.5, (float) 5.3
                },
                index,
                dj.music.mix.audio.effect.mixer.R.string.equalizer_soft_rock
        );
        presets.add(e);

        index = presets.size();
        e = new EffectItem(
                new float[]{
                        (float) 4.7, (float) 3.4, (float) 0.0, (float) -3.4, (float) -3.0,
                        (float) 0.0, (float) 4.8, (float) 5.7, (float) 5.7, (float) 5.3
                },
                index,
                dj.music.mix.audio.effect.mixer.R.string.equalizer_techno
        );
        presets.add(e);

        this.presets = presets;
        // Preset values above, and the custom curve as DispatchRunnable saves it, are in decibels
        // (-12..12); they are kept as 0..1 fractions.
        for (int p = 0; p < presets.size(); p++) {
            float[] dbValues = presets.get(p).values;
            for (int b = 0; b < dbValues.length; b++) {
                // The arrays are converted in place exactly once, here; afterwards every preset,
                // the custom one included, holds fractions, e.g. 0 dB becomes 0.5 and -4.5 dB
                // becomes 0.3125.
                dbValues[b] = CommonUtils.inverseLerp(-12f, 12f, dbValues[b]);
            }
        }

        ImageView2 resetButton = rootView.findViewById(R.id.reset);
        final LinearLayout2 effectLayout = activity_equalizer.findViewById(R.id.eq_effect_layout);
        resetButton.setOnClickListener(this);
        effectLayout.setOnClickListener(this);
        backButton = activity_equalizer.findViewById(R.id.back);
        effectNameText = activity_equalizer.findViewById(R.id.eq_effect_name);
        switchButton = activity_equalizer.findViewById(R.id.eq_switch);
        // The switch mirrors whether effect 0 is enabled in the manager.
        switchButton.setSelected(settings.isEnabled(0));
        switchButton.setOnClickListener(this);

        // Only the left page gets a back action; on the right the button is hidden and the switch
        // uses its right-hand drawable.
        if (!isLeft) {
            backButton.setVisibility(View.INVISIBLE);
            switchButton.setImageResource(R.drawable.eq_switch_selector_right);
        } else {
            backButton.setOnClickListener(this);
        }

        bandLayout = activity_equalizer.findViewById(R.id.eq_item_layout);
        bandSliders = new ArrayList<>();
        // Ten matches equalizerItemIds and the ten values in each preset.
        for (int i = 0; i < 10; i++) {
            View item = bandLayout.findViewById(equalizerItemIds[i]);
            BandSlider bandSlider = new BandSlider(item, i);
            bandSliders.add(bandSlider);
        }

        // Defaults to 1, the flat preset; the modulo wraps a stored index past the end, e.g. 20
        // with 19 presets gives 1.
        index = settings.preferences.getInt("index_eq", 1);
        // currentPreset is still null, so this always loads the sliders; false means the preset is
        // not passed to applyCustomEq again.
        applyPreset(presets.get(index % presets.size()), false);

        boolean on = switchButton.isSelected();
        com.airbnb.lottie.d_2 callback = new com.airbnb.lottie.d_2(this, 3);
        // Enables or disables the whole panel to match the switch.
        ViewUtils.setEnabledRecursive(rootView, on, callback);

        // While the equalizer is off, the first touch (ACTION_DOWN) is consumed, a hint is shown
        // and the switch shakes; when on, returning false lets the touch through.
        View.OnTouchListener touchListener = new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    boolean selected = EqualizerPage.this.switchButton.isSelected();
                    if (!selected) {
                        ToastUtils.showToastRes(EqualizerPage.this.activity, R.string.enable_eq_tips);
                        Animation anim = AnimationUtils.loadAnimation(EqualizerPage.this.activity, R.anim.shake);
                        EqualizerPage.this.switchButton.startAnimation(anim);
                        return true;
                    }
                }
                return false;
            }
        };

        resetButton.setOnTouchListener2(touchListener);
        effectLayout.setOnTouchListener2(touchListener);
        bandLayout.setOnTouchListener2(touchListener);
    }

    @Override
    public void onProgressChanged(CustomSeekBar customSeekBar, int value, boolean fromUser) {
        EffectManager audioEffectSettings = this.settings;
        EffectItem effectItem = this.currentPreset;
        // Only user changes edit presets; the fraction is progress over the bar's maximum, e.g. 75
        // of 100 gives 0.75.
        if (fromUser) {
            float percentage = ((float) value) / customSeekBar.getMax();
            if (effectItem.index != 0) {
                // Editing a built-in preset switches to the custom preset, starting from its values
                EffectItem customPreset = this.presets.get(0);
                this.currentPreset = customPreset;

                float[] sourceValues = effectItem.values;
                float[] customValues = customPreset.values;
                // The copy happens only when both arrays have the same length; otherwise the
                // custom preset keeps its own values and only the moved band changes.
                if (sourceValues.length == customValues.length) {
                    System.arraycopy(sourceValues, 0, customValues, 0, customValues.length);
                }
                int nameRes = this.currentPreset.titleResId;
                this.effectNameText.setText(nameRes);
            }
            Object tag = customSeekBar.getTag(R.id.seek_bar_index);
            // The tag set in BandSlider's constructor tells which of the ten bars moved.
            int index = (Integer) tag;
            EffectItem preset = this.currentPreset;
            preset.values[index] = percentage;
            // The whole custom preset is handed to the manager on every move, not just the changed
            // band.
            audioEffectSettings.applyCustomEq(preset);
            ArrayList<BandSlider> sliders = this.bandSliders;
            if (!CollectionUtils.isOutOfBounds(index, sliders)) {
                BandSlider slider = sliders.get(index);
                TextView valueText = slider.valueText;
                // The label converts back to decibels, e.g. 0.75 shows 6.
                int scaledValue = CommonUtils.lerpInt(percentage, -12, 12);
                valueText.setText(String.valueOf(scaledValue));
            }
            VibrationHelper.getInstance().vibrate();
        }
    }

    /**
     * 从设置刷新
     *
     * @param manager 设置管理器
     */
    public void refreshFromSettings(EffectManager manager) {
        EffectManager settingsManager = this.settings;
        ImageView switchButton = this.switchButton;
        // Re-reads the switch state and stored preset index, then reloads the sliders and enabled
        // state; if the stored preset is already current, applyPreset leaves the sliders
        // untouched.
        boolean enabled = settingsManager.isEnabled(0);
        switchButton.setSelected(enabled);

        int presetIndex = settingsManager.preferences.getInt("index_eq", 1) % this.presets.size();
        EffectItem preset = this.presets.get(presetIndex);
        applyPreset(preset, false);

        boolean isSelected = switchButton.isSelected();
        com.airbnb.lottie.d_2 c = new com.airbnb.lottie.d_2(this, 3);
        ViewUtils.setEnabledRecursive(this.rootView, isSelected, c);
    }

    public void applyPreset(EffectItem preset, boolean save) {
        // Reapplying the current preset object does nothing, not even the save.
        if (this.currentPreset != preset) {
            this.currentPreset = preset;
            int nameRes = preset.titleResId;
            this.effectNameText.setText(nameRes);

            for (BandSlider slider : this.bandSliders) {
                EffectItem currPreset = EqualizerPage.this.currentPreset;
                int idx = slider.index;
                float value = currPreset.values[idx];
                CustomSeekBar seekBar = slider.slider;
                int productStep1 = seekBar.getMax();
                // Progress is the bar maximum times the fraction, truncated; e.g. a maximum of 100
                // and 0.3125 give 31.
                int progress = (int)(productStep1 * value);
                seekBar.setProgress(progress);

                String convertedInt = String.valueOf(CommonUtils.lerpInt(value, -12, 12));
                slider.valueText.setText(convertedInt);
            }
            // true also passes the preset to the manager, as reset does; false only updates the
            // UI, as at construction and refresh.
            if (save) {
                this.settings.applyCustomEq(preset);
            }
        }
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        ArrayList<EffectItem> presetList = this.presets;
        switch (id) {
            case R.id.back:
                // Only the left page registers a back listener, so this comes from the left page.
                this.parentPager.setViewAttached(false, false);
                return;
            case R.id.eq_effect_layout:
                // The popup height spans the band layout plus its top margin and the horizontal
                // padding dimension; its width matches the clicked layout, and the current
                // preset's index goes along.
                float eqItemLayoutHeight = this.bandLayout.getHeight()
                        + this.activity.getResources().getDimension(R.dimen.eq_seekbar_item_layout_margin_top);
                float layoutPadding = this.activity.getResources().getDimension(R.dimen.eq_layout_padding_h);
                int totalHeight = (int) (eqItemLayoutHeight + layoutPadding);
                new EqualizerPopup(this.activity, this, presetList, view.getWidth(), totalHeight, this.currentPreset.index).show2(view);
                return;
            case R.id.eq_switch:
                // The new state reaches the UI first, then is written to effect 0 in the manager.
                boolean newState = !view.isSelected();
                view.setSelected(newState);

                com.airbnb.lottie.d_2 c = new com.airbnb.lottie.d_2(this, 3);
                ViewUtils.setEnabledRecursive(this.rootView, newState, c);

                this.settings.setEnabled(0, newState);
                return;
            case R.id.reset:
                // Reset loads the flat preset (index 1) and passes it to applyCustomEq.
                applyPreset(presetList.get(1), true);
                return;
            default:
                return;
        }
    }

    /**
     * One band's seek bar, value label and frequency label; its index ties together the bar's tag,
     * the preset value arrays and bandSliders.
     */
    public final class BandSlider {
        public final com.prisario.mix.view.CustomSeekBar slider;
        public final int index;
        public final View rootView;
        public final TextView valueText;

        public BandSlider(View view, int i) {
            rootView = view;
            index = i;
            valueText = rootView.findViewById(R.id.equalizer_item_value);
            slider = rootView.findViewById(R.id.equalizer_item_seek);
            slider.setOnSeekBarChangeListener(EqualizerPage.this);
            // One listener serves all ten bars, so this tag is how onProgressChanged recovers the
            // band.
            slider.setTag(R.id.seek_bar_index, i);
            // The right page swaps in right-hand colours and the right-hand thumb drawable.
            if (!EqualizerPage.this.left) {
                int themeColor = EqualizerPage.this.activity.getResources().getColor(R.color.theme_color_right);
                valueText.setTextColor(EqualizerPage.this.activity.getResources().getColorStateList(R.color.eq_text_color_selector_right));
                slider.setProgressColor(themeColor);
                Resources resources = EqualizerPage.this.activity.getResources();
                int resId = R.drawable.seekbar_thumb_volume_selector_right;
                android.content.res.Resources.Theme theme = null;
                Drawable thumb = ResourcesCompat.getDrawable(resources, resId, theme);
                slider.setThumbDrawable(thumb);
            }
            TextView freqText = rootView.findViewById(R.id.equalizer_item_text);
            int freq = PeakEqEffect.BAND_FREQUENCIES[i];
            // Frequencies under 1000 print as is; others as whole thousands plus K, with integer
            // division dropping the rest, e.g. 16000 gives "16K" and 1500 gives "1K".
            String text = freq < 1000 ? String.valueOf(freq) : (freq / 1000) + "K";
            freqText.setText(text);
        }
    }
}
