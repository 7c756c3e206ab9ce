/*
 * Binds four sliders to one deck's EffectManager and keeps a text label beside each in step with
 * it. The constructor picks channel 0 or 1 from bl, restyles the views for the right side when bl
 * is false, then loads the stored values. Sliders 1 to 3 read indices 2, 1 and 0 of effect type 1,
 * and slider 4 reads index 0 of type 2. A user drag goes through onProgressChanged, which writes
 * the slider's fraction back to the same slot, refreshes its label through updateValueText and
 * vibrates.
 */
package app.effect.ui;

import app.effect.EffectManager;
import app.effect.PlayerManager;
import app.core.VibrationHelper;
import res.DrawableLoader;
import app.score.AppUtils;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.prisario.mix.activity.MainActivity;
import com.prisario.mix.view.CustomSeekBar;

import dj.music.mix.audio.effect.mixer.R;

public final class EqualizerPanel
extends ContainerPanel<MainActivity>
implements CustomSeekBar.OnProgressChangeListener {
    public final CustomSeekBar bandSeekBar1;
    public final CustomSeekBar bandSeekBar2;
    public final CustomSeekBar bandSeekBar3;
    public final CustomSeekBar bandSeekBar4;
    /**
     * Taken from the channel object, not created here; every write from the four sliders goes to
     * this one manager.
     */
    public final EffectManager effectModel;
    public final TextView valueText1;
    public final TextView valueText2;
    public final TextView valueText3;
    public final TextView valueText4;

    public EqualizerPanel(MainActivity activity, ViewGroup viewGroup, boolean bl) {
        super(activity, viewGroup, R.layout.activity_main_eqx_layout, bl);
        // bl true selects channel 0 and false selects channel 1; the same flag decides below
        // whether the right-side colors are applied.
        this.effectModel = PlayerManager.getInstance().getChannel(bl ? 0 : 1).effectManager;
        this.bandSeekBar1 = (CustomSeekBar) this.view.findViewById(R.id.seekbar_1);
        this.bandSeekBar2 = (CustomSeekBar) this.view.findViewById(R.id.seekbar_2);
        this.bandSeekBar3 = (CustomSeekBar) this.view.findViewById(R.id.seekbar_3);
        this.bandSeekBar4 = (CustomSeekBar) this.view.findViewById(R.id.seekbar_4);
        this.valueText1 = (TextView) this.view.findViewById(R.id.value_1);
        this.valueText2 = (TextView) this.view.findViewById(R.id.value_2);
        this.valueText3 = (TextView) this.view.findViewById(R.id.value_3);
        this.valueText4 = (TextView) this.view.findViewById(R.id.value_4);
        // Only the channel 1 panel is recolored; with bl true the layout's own colors and thumbs
        // stay.
        if (!bl) {
            this.bandSeekBar1.setProgressColorRightTop(-10464990);
            this.bandSeekBar1.setProgressColorLeftBottom(-10464990);
            this.bandSeekBar2.setProgressColorRightTop(-10464990);
            this.bandSeekBar2.setProgressColorLeftBottom(-10464990);
            this.bandSeekBar3.setProgressColorRightTop(-10464990);
            this.bandSeekBar3.setProgressColorLeftBottom(-10464990);
            this.bandSeekBar4.setProgressColorRightTop(-10464990);
            this.bandSeekBar4.setProgressColorLeftBottom(-10464990);
            this.bandSeekBar1.setThumbDrawable(DrawableLoader.getDrawable(activity, R.drawable.seekbar_thumb_eqx_right));
            this.bandSeekBar2.setThumbDrawable(DrawableLoader.getDrawable(activity, R.drawable.seekbar_thumb_eqx_right));
            this.bandSeekBar3.setThumbDrawable(DrawableLoader.getDrawable(activity, R.drawable.seekbar_thumb_eqx_right));
            this.bandSeekBar4.setThumbDrawable(DrawableLoader.getDrawable(activity, R.drawable.seekbar_thumb_eqx_right));
            int n = activity.getResources().getColor(R.color.theme_color_right);
            this.valueText1.setTextColor(n);
            this.valueText2.setTextColor(n);
            this.valueText3.setTextColor(n);
            this.valueText4.setTextColor(n);
            // Each call pairs a point container with its item row; see tintPoint.
            this.tintPoint(R.id.point_1, R.id.item_text_1, n);
            this.tintPoint(R.id.point_2, R.id.item_text_2, n);
            this.tintPoint(R.id.point_3, R.id.item_text_3, n);
            this.tintPoint(R.id.point_4, R.id.item_text_4, n);
        }
        // Listeners are attached before the initial setProgress calls, so any callback those raise
        // reaches onProgressChanged, which acts only when its flag argument is true.
        this.bandSeekBar1.setOnSeekBarChangeListener(this);
        this.bandSeekBar2.setOnSeekBarChangeListener(this);
        this.bandSeekBar3.setOnSeekBarChangeListener(this);
        this.bandSeekBar4.setOnSeekBarChangeListener(this);
        // Stored values are fractions that become progress as max times value, truncated: with max
        // 100 and a stored 0.637 the bar gets 63. Slider order runs against the array, with slider
        // 1 showing index 2.
        float[] fArray = this.effectModel.getValues(1);
        this.bandSeekBar1.setProgress((int)((float)this.bandSeekBar1.getMax() * fArray[2]));
        this.bandSeekBar2.setProgress((int)((float)this.bandSeekBar2.getMax() * fArray[1]));
        this.bandSeekBar3.setProgress((int)((float)this.bandSeekBar3.getMax() * fArray[0]));
        // Type 2 contributes only its first value, to slider 4.
        float[] fArray2 = this.effectModel.getValues(2);
        this.bandSeekBar4.setProgress((int)((float)this.bandSeekBar4.getMax() * fArray2[0]));
        // Labels use the stored float, not the truncated progress, so the label is formatted from
        // 0.637, not from 0.63.
        this.updateValueText(this.bandSeekBar1, fArray[2]);
        this.updateValueText(this.bandSeekBar2, fArray[1]);
        this.updateValueText(this.bandSeekBar3, fArray[0]);
        this.updateValueText(this.bandSeekBar4, fArray2[0]);
    }

    /**
     * Recolors one row for the right side. The image with id point inside container n gets
     * shape_circle_right whatever n3 is, and the three text views text_1 to text_3 inside view n2
     * take color n3. Each looked-up view must exist in the layout, or the call on it throws a
     * NullPointerException.
     */
    public final void tintPoint(int n, int n2, int n3) {
        ((ImageView)this.view.findViewById(n).findViewById(R.id.point)).setImageResource(R.drawable.shape_circle_right);
        View itemView = this.view.findViewById(n2);
        TextView textView = (TextView) itemView.findViewById(R.id.text_1);
        TextView textView2 = (TextView) itemView.findViewById(R.id.text_2);
        TextView textView3 = (TextView) itemView.findViewById(R.id.text_3);
        textView.setTextColor(n3);
        textView2.setTextColor(n3);
        textView3.setTextColor(n3);
    }

    /**
     * Finds the label by comparing the bar by reference with the four fields; a bar that matches
     * none leaves every label unchanged.
     */
    public final void updateValueText(CustomSeekBar customSeekBar, float f) {
        if (customSeekBar == this.bandSeekBar1) {
            this.valueText1.setText(AppUtils.formatDecibels(f));
        } else if (customSeekBar == this.bandSeekBar2) {
            this.valueText2.setText(AppUtils.formatDecibels(f));
        } else if (customSeekBar == this.bandSeekBar3) {
            this.valueText3.setText(AppUtils.formatDecibels(f));
        } else if (customSeekBar == this.bandSeekBar4) {
            this.valueText4.setText(AppUtils.formatDecibels(f));
        }
    }

    @Override
    public final void onProgressChanged(CustomSeekBar customSeekBar, int n, boolean bl) {
        // Changes whose flag is false are ignored entirely: no value is written, no label
        // refreshed and no vibration made.
        if (bl) {
            // Progress becomes a fraction of the bar's max: progress 25 on a max of 100 gives
            // 0.25, the same scale the constructor multiplies back.
            float f = (float)n / (float)customSeekBar.getMax();
            if (customSeekBar == this.bandSeekBar1) {
                // Arguments run value, type, index; the indices mirror the constructor, with
                // slider 1 on index 2 and slider 3 on index 0.
                this.effectModel.setValue(f, 1, 2);
            } else if (customSeekBar == this.bandSeekBar2) {
                this.effectModel.setValue(f, 1, 1);
            } else if (customSeekBar == this.bandSeekBar3) {
                this.effectModel.setValue(f, 1, 0);
            } else if (customSeekBar == this.bandSeekBar4) {
                // Type 2 is written by replacing its values with a one-element array rather than
                // through setValue.
                this.effectModel.setValues(2, new float[]{f});
            }
            // The label and the vibration follow every accepted change, after the value is stored.
            this.updateValueText(customSeekBar, f);
            VibrationHelper.getInstance().vibrate();
        }
    }
}
