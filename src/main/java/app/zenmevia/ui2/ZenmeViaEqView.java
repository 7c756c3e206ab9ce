/*
 * Builds a six-channel EQ screen, each channel with four bars: filter, low, middle and high.
 * Dragging a bar maps its progress to a value from 0 to 1. That value goes to the channel's
 * EffectChain in ZenmeViaEngine.trackFx and, when it differs, into the saved channel data with a
 * scheduled save. The value label then updates and a vibration fires. setValue only moves the bar
 * and label, since engine writes happen in onProgressChanged and only when fromUser is true.
 */
package app.zenmevia.ui2;

import android.graphics.drawable.LayerDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import app.audio.ZenmeViaEngine;
import app.audio.ChannelDataSaver;
import app.audio.EffectChain;
import app.audio.VibrationHelper;
import app.zenmevia.ui.BeatViewHolder;
import app.score.MediaUtils;
import app.util3.DensityUtil;
import app.util3.DrawableFactory;

import com.prisario.zenmevia.activity.ZenmeViaActivity;
import com.prisario.zenmevia.entity.ChannelData;
import com.prisario.music.view.SeekBar;

import dj.music.mix.audio.effect.mixer.R;

public final class ZenmeViaEqView extends BeatViewHolder<ZenmeViaActivity> {
    /**
     * Array position equals the channel index passed to each item, and from there to the engine
     * and saved data.
     */
    public final EqChannelItem[] channelItems;

    public ZenmeViaEqView(ZenmeViaActivity activity, ViewGroup root) {
        super(activity, root, R.layout.activity_beat_maker_eq_layout);
        channelItems = new EqChannelItem[6];
        channelItems[0] = new EqChannelItem(contentView.findViewById(R.id.ch_item_0), 0);
        channelItems[1] = new EqChannelItem(contentView.findViewById(R.id.ch_item_1), 1);
        channelItems[2] = new EqChannelItem(contentView.findViewById(R.id.ch_item_2), 2);
        channelItems[3] = new EqChannelItem(contentView.findViewById(R.id.ch_item_3), 3);
        channelItems[4] = new EqChannelItem(contentView.findViewById(R.id.ch_item_4), 4);
        channelItems[5] = new EqChannelItem(contentView.findViewById(R.id.ch_item_5), 5);
    }

    /**
     * One bar bound to a channel and band. actionType is the band index 0–3, which picks the
     * title, the engine effect id and sub-index, and the saved field.
     */
    public final class EqBandControl implements SeekBar.OnSeekBarChangeListener {
        public final SeekBar seekBar;
        public final TextView titleView;
        public final TextView valueView;
        public final int actionType;
        public final int channelIndex;
        public final View root;

        /**
         * A band index outside 0–3 keeps the layout's title, makes no engine or save change on
         * drag, and formats its label as dB.
         */
        public EqBandControl(View root, int channelIndex, int bandIndex) {
            this.root = root;
            this.channelIndex = channelIndex;
            actionType = bandIndex;
            titleView = root.findViewById(R.id.eq_title);
            seekBar = root.findViewById(R.id.eq_seekbar);
            valueView = root.findViewById(R.id.eq_value);
            if (bandIndex == 0) {
                titleView.setText(R.string.filter);
            } else if (bandIndex == 1) {
                titleView.setText(R.string.low);
            } else if (bandIndex == 2) {
                titleView.setText(R.string.middle);
            } else if (bandIndex == 3) {
                titleView.setText(R.string.high);
            }

            seekBar.setOnSeekBarChangeListener(this);
        }

        /**
         * Both labels and a freshly built progress drawable take the given color, so a channel's
         * band reads as one color.
         */
        public final void setTextColors(int color) {
            titleView.setTextColor(color);
            valueView.setTextColor(color);
            LayerDrawable drawable = DrawableFactory.createProgressLayer(
                    0x26ffffff,
                    color,
                    DensityUtil.dpToPx(activity, 20.0f)
            );
            seekBar.setProgressDrawable(drawable);
        }


        /**
         * Expects a value from 0 to 1. Progress is value × max, truncated; for example 0.75 with
         * max 100 gives 75.
         */
        public final void setValue(float value) {
            updateValueLabel(value);
            seekBar.setProgress((int) (value * seekBar.getMax()));
        }

        // 0.5 is the neutral position: the filter shows a percentage, the EQ bands a gain of up to 12 dB.
        public final void updateValueLabel(float value) {
            // Filter example: 0.25 gives (0.5 − 1) × 100 = −50, shown as "-50%". 0.5 gives 0,
            // shown as "0%". 0.75 gives 50, a positive value, which takes the first branch.
            if (actionType == 0) {
                int percentage = (int) ((value / 0.5f - 1.0f) * 100);
                valueView.setText(percentage > 0
                        ? com.google.firebase.c_2.a(percentage, "+", "%")
                        : percentage + "%");
            } else {
                // Gain is rounded to tenths of a dB: 0.75 gives 60, formatted "6.0" with a plus
                // prefix, and 0.25 gives −60, shown as "-6.0db". Exactly 0 shows "0db".
                int dbValue = Math.round(((value / 0.5f) - 1.0f) * 120.0f);
                String formatted = String.format("%.1f", (float) dbValue / 10.0f);
                valueView.setText(dbValue >= 1
                        ? com.google.android.gms.internal.measurement.a_2.b("+", formatted, "db")
                        : dbValue == 0
                                ? "0db"
                                : formatted.concat("db"));
            }
        }

        @Override
        public final void onProgressChanged(SeekBar bar, int progress, boolean fromUser) {
            if (fromUser) {
                // The 1.0f factor forces float division, so progress 50 of max 100 gives 0.5
                // rather than 0.
                float value = (progress * 1.0f) / bar.getMax();
                ZenmeViaEngine engine = ZenmeViaEngine.getInstance();
                EffectChain[] chains = engine.trackFx;
                EffectChain chain;
                // An index outside trackFx yields no chain, so nothing is applied or saved, but
                // the label and vibration below still run.
                if (channelIndex >= 0 && channelIndex < chains.length) {
                    chain = chains[channelIndex];
                } else {
                    chain = null;
                }
                if (chain != null) {
                    if (actionType == 0) {
                        // The filter uses effect id 100 with sub-index 0. The three EQ bands share
                        // id 101 and are told apart by sub-index 0, 1 and 2.
                        chain.setEffectValue(value, 100, 0);
                        ChannelDataSaver saver = engine.projectState;
                        ChannelData channel =
                                MediaUtils.getChannelAt(saver.project.getChannelData(), channelIndex);
                        // The save is scheduled only when the stored value actually changes, so a
                        // drag that settles back on the same value writes nothing.
                        if (channel != null && Float.compare(channel.getFilter(), value) != 0) {
                            channel.setFilter(value);
                            saver.scheduleSave();
                        }
                    } else if (actionType == 1) {
                        chain.setEffectValue(value, 101, 0);
                        ChannelDataSaver saver = engine.projectState;
                        ChannelData channel =
                                MediaUtils.getChannelAt(saver.project.getChannelData(), channelIndex);
                        if (channel != null && Float.compare(channel.getEqLow(), value) != 0) {
                            channel.setEqLow(value);
                            saver.scheduleSave();
                        }
                    } else if (actionType == 2) {
                        chain.setEffectValue(value, 101, 1);
                        ChannelDataSaver saver = engine.projectState;
                        ChannelData channel =
                                MediaUtils.getChannelAt(saver.project.getChannelData(), channelIndex);
                        if (channel != null && Float.compare(channel.getEqMiddle(), value) != 0) {
                            channel.setEqMiddle(value);
                            saver.scheduleSave();
                        }
                    } else if (actionType == 3) {
                        chain.setEffectValue(value, 101, 2);
                        ChannelDataSaver saver = engine.projectState;
                        ChannelData channel =
                                MediaUtils.getChannelAt(saver.project.getChannelData(), channelIndex);
                        if (channel != null && Float.compare(channel.getEqHigh(), value) != 0) {
                            channel.setEqHigh(value);
                            saver.scheduleSave();
                        }
                    }
                }

                updateValueLabel(value);
                VibrationHelper.getInstance().vibrate();
            }
        }

        @Override
        public final void onStartTrackingTouch(SeekBar seekBar) {

        }

        @Override
        public final void onStopTrackingTouch() {

        }
    }

    public final class EqChannelItem {
        public final View root;
        public final TextView title;
        public final EqBandControl filterBand;
        public final EqBandControl lowBand;
        public final EqBandControl midBand;
        public final EqBandControl highBand;

        /**
         * Band indices 0–3 are given in the same order as the actionType checks, matching filter,
         * low, middle and high.
         */
        public EqChannelItem(View root, int channelIndex) {
            this.root = root;
            title = root.findViewById(R.id.title);
            filterBand = new EqBandControl(root.findViewById(R.id.item_filter), channelIndex, 0);
            lowBand = new EqBandControl(root.findViewById(R.id.item_low), channelIndex, 1);
            midBand = new EqBandControl(root.findViewById(R.id.item_mid), channelIndex, 2);
            highBand = new EqBandControl(root.findViewById(R.id.item_high), channelIndex, 3);
        }
    }
}
