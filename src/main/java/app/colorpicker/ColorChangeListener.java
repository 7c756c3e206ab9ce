package app.colorpicker;

/**
 * Told the colour that a ColorPickerView has picked.
 */
public interface ColorChangeListener {
    void onColorChanged(int color);
}
