/*
 * Lets the user pick a color, starting from the KEY_DATA argument or white when there are no
 * arguments. The old-color swatch keeps the starting color, while the picker's change callback
 * updates the new-color swatch, the hex text and the stored color. OK dismisses the dialog and
 * passes the last color to applyColor, but only when the host is a BeatThemeCustomActivity; cancel
 * only dismisses.
 */
package dialog;

import android.annotation.SuppressLint;
import android.content.res.ColorStateList;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.widget.ImageViewCompat;

import app.colorpicker.ColorChangeListener;
import app.ui.base2.ThemedDialogFragment;
import app.util3.DensityUtil;
import app.util3.DrawableFactory;
import app.util3.ScreenUtils;

import com.prisario.zenmevia.activity.BeatThemeCustomActivity;
import com.prisario.zenmevia.view.colorpicker.ColorPickerView;

import dj.music.mix.audio.effect.mixer.R;

public class ColorPickerDialog extends ThemedDialogFragment implements View.OnClickListener, ColorChangeListener {
    public ImageView newColorView;
    public TextView previewText;

    /**
     * The color OK will apply: it starts as the argument value and is replaced on every picker
     * change.
     */
    public int color;

    @SuppressLint("InflateParams")
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Bundle bundle = getArguments();
        // Bundle.getInt returns 0 when arguments exist but have no KEY_DATA, so the dialog then
        // starts from fully transparent black, not white.
        color = bundle != null ? bundle.getInt("KEY_DATA") : Color.WHITE;
        View view = inflater.inflate(R.layout.dialog_theme_custom_color, container, false);
        ColorPickerView colorPickerView = view.findViewById(R.id.color_picker);
        colorPickerView.setOnColorChangeListener(this);
        colorPickerView.setColor(color);
        ImageView oldColorView = view.findViewById(R.id.old_color);
        newColorView = view.findViewById(R.id.new_color);
        previewText = view.findViewById(R.id.preview_color);
        previewText.setBackground(DrawableFactory
                .createRoundRect(DensityUtil.dp2px(activity, 8), 0x33FFFFFF));
        view.findViewById(R.id.dialog_button_ok).setOnClickListener(this);
        view.findViewById(R.id.dialog_button_cancel).setOnClickListener(this);
        ImageViewCompat.setImageTintList(oldColorView, ColorStateList.valueOf(color));
        // Fills the new swatch and hex text for the starting color; it must come after
        // newColorView and previewText are assigned, because it uses both.
        onColorChanged(color);
        return view;
    }

    @Override
    public void onColorChanged(int color) {
        this.color = color;
        ImageViewCompat.setImageTintList(newColorView, ColorStateList.valueOf(color));
        // Only RGB is shown and alpha is dropped, so 0x803366CC reads "#3366CC".
        previewText.setText(String.format("#%02X%02X%02X", Color.red(color), Color.green(color), Color.blue(color)));
    }

    @Override
    public float getDimAmount() {
        return 0.6F;
    }

    @Override
    public int getDialogWidth(Configuration newConfig) {
        // Ninety percent of the smaller screen side, so a 1080 px short side gives 972.
        return (int) (ScreenUtils.getMinScreenSize(activity) * 0.9F);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.dialog_button_cancel) {
            dismissAllowingStateLoss();
        } else if (id == R.id.dialog_button_ok) {
            dismissAllowingStateLoss();
            if (activity instanceof BeatThemeCustomActivity) {
                ((BeatThemeCustomActivity) activity).applyColor(color);
            }
        }
    }
}
