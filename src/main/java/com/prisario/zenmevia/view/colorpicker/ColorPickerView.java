/*
 * Provides a color picker with a saturation/brightness panel and a hue slider, keeping the current
 * color as hue, saturation and brightness fields. A touch on either child updates these fields,
 * moves the matching marker by scrolling its wrapper layout, and reports the color through
 * notifyColorChanged. setColor goes the other way: it derives the fields from an RGB int and
 * places the markers through updatePositions. Brightness stays between 0.4 and 1.0, with the
 * panel's height mapped onto that range. Markers can only be placed once the views have a size, so
 * the laidOut flag lets onLayout retry.
 */
package com.prisario.zenmevia.view.colorpicker;

import app.util.CommonUtils;

import dialog.ColorPickerDialog;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;

import dj.music.mix.audio.effect.mixer.R;

import app.colorpicker.ColorChangeListener;

public class ColorPickerView extends LinearLayout implements View.OnTouchListener {

    /**
     * The panel's bottom edge gives brightness 0.4, not black; setColor raises darker colors to
     * this value.
     */
    private static final float HSV_VALUE_MIN = 0.4f;
    private static final float HSV_VALUE_MAX = 1.0f;

    public final View colorPanel;
    public final View colorLocationLayout;
    public final View colorLocation;
    public final View hueSlider;
    public final View hueThumbLayout;
    public final View hueThumb;
    /**
     * Scratch array reused for each HSV-to-color conversion.
     */
    public final float[] hsv = new float[3];
    public float saturation;
    public float brightness;
    public float hue;
    public ColorChangeListener colorChangeListener;
    public boolean laidOut;

    public ColorPickerView(Context context, AttributeSet attrs) {
        super(context, attrs);

        inflate(context, R.layout.layout_color_picker, this);

        colorPanel = findViewById(R.id.color_panel);
        colorLocationLayout = findViewById(R.id.color_location_layout);
        colorLocation = findViewById(R.id.color_location);
        hueSlider = findViewById(R.id.progress);
        hueThumbLayout = findViewById(R.id.progress_thumb_layout);
        hueThumb = findViewById(R.id.progress_thumb);

        hueSlider.setOnTouchListener(this);
        colorPanel.setOnTouchListener(this);
    }

    /**
     * Builds the color from the three fields and passes it to the listener for every touch action,
     * including up and move.
     */
    public final void notifyColorChanged(MotionEvent event) {
        hsv[0] = hue;
        hsv[1] = saturation;
        hsv[2] = brightness;
        int color = Color.HSVToColor(hsv);
        if (colorChangeListener != null) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_UP:
                    ((ColorPickerDialog) colorChangeListener).onColorChanged(color);
                    break;

                case MotionEvent.ACTION_MOVE:
                default:
                    ((ColorPickerDialog) colorChangeListener).onColorChanged(color);
                    break;
            }
        }
    }

    public final void updatePositions() {
        View v = colorPanel;
        // When the panel has no size yet, this returns without setting laidOut, so the next
        // onLayout tries again.
        int w = v.getWidth();
        int h = v.getHeight();
        if (w <= 0 || h <= 0) {
            return;
        }
        laidOut = true;
        float v1 = CommonUtils.inverseLerp(HSV_VALUE_MIN, HSV_VALUE_MAX, brightness);
        float v2 = saturation;
        draw_location(w, h, v.getWidth(), v.getHeight(), v1, v2, colorLocation);
        int thumbWidth = hueThumb.getWidth();
        int hueSliderWidth = hueSlider.getWidth();
        // Maps hue 0 to 359 onto the track minus the thumb. With hue 179.5, a 300-wide slider and
        // a 20-wide thumb, the offset is 0.5 × 280 = 140.
        int thumbOffset = (int) (hue / 359 * (hueSliderWidth - thumbWidth));
        hueThumbLayout.scrollTo(-thumbOffset, 0);
    }

    private void draw_location(int colorPanelWidth, int colorPanelHeight, int imageWidth, int imageHeight, float brightness, float viewSaturation, View view) {


        // x comes from saturation times width and y from (1 − brightness) times height. Both are
        // clamped so the marker stays inside the panel: with width 200, a 20-wide marker and
        // saturation 1, x = 200 is clamped to 180.
        int viewWidth = (int) (viewSaturation * imageWidth);
        int viewHeight = (int) ((1.f - brightness) * imageHeight);

        int width = view.getWidth();
        int height = view.getHeight();

        viewWidth = (int) Math.max(0, Math.min(imageWidth - width, viewWidth));
        viewHeight = (int) Math.max(0, Math.min(imageHeight - height, viewHeight));
        colorLocationLayout.scrollTo(-viewWidth, -viewHeight);
    }

    @Override
    public final boolean dispatchTouchEvent(MotionEvent event) {
        // On down, the parent is asked not to intercept, so a drag inside the picker is not taken
        // over by a scrolling container; up or cancel releases that.
        switch (event.getAction()) {
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                getParent().requestDisallowInterceptTouchEvent(false);
                break;

            case MotionEvent.ACTION_DOWN:
                getParent().requestDisallowInterceptTouchEvent(true);
                break;
        }
        return super.dispatchTouchEvent(event);
    }

    @Override
    public final void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        // Positions are set from layout only until one updatePositions call has succeeded.
        if (!laidOut) {
            updatePositions();
        }
    }

    @Override
    public final boolean onTouch(View v, MotionEvent event) {
        if (v == colorPanel) {
            int width = v.getWidth();
            int height = v.getHeight();
            if (width <= 0 || height <= 0) {
                return false;
            }

            float viewX = event.getX();
            float viewY = event.getY();

            int w = colorLocation.getWidth();
            int h = colorLocation.getHeight();

            // Saturation is the x fraction and brightness the inverted y fraction, each clamped to
            // 0..1 before brightness is mapped into the 0.4–1.0 range. The marker's center is kept
            // half its size away from each edge.
            float saturation = viewX / width;
            saturation = Math.max(0, Math.min(1, saturation));
            float brightness = 1.f - viewY / height;
            brightness = Math.max(0, Math.min(1, brightness));
            this.saturation = saturation;
            this.brightness = CommonUtils.lerp(HSV_VALUE_MIN, HSV_VALUE_MAX, brightness);
            viewX = Math.max(w / 2.f, Math.min(viewX, width - w / 2.f));
            viewY = Math.max(h / 2.f, Math.min(viewY, height - h / 2.f));
            colorLocationLayout.scrollTo(-(int) (viewX - w / 2.f), -(int) (viewY - h / 2.f));
            notifyColorChanged(event);
            return true;
        } else if (v == hueSlider) {
            int width = v.getWidth();
            int height = v.getHeight();
            if (width <= 0 || height <= 0) {
                return false;
            }
            int thumbWidth = hueThumb.getWidth();
            float x = event.getX();
            int thumbOffset = 0;
            hue = 0;
            // Left of half a thumb gives hue 0 with the thumb at the start; past the right edge
            // minus half a thumb gives 359 with the thumb at the end. In between, hue is
            // proportional: x 180 on a 360-wide slider gives 179.5.
            if (x < thumbWidth / 2.f) {
                thumbOffset = 0;
            } else if (x > width - thumbWidth / 2.f) {
                hue = 359;
                thumbOffset = width - thumbWidth;
            } else {
                hue = 359.f * event.getX() / width;
                thumbOffset = (int) (x - thumbWidth / 2);
            }

            // The panel background becomes the pure hue at full saturation and value, independent
            // of the chosen saturation and brightness.
            hsv[0] = hue;
            hsv[1] = 1;
            hsv[2] = 1;
            colorPanel.setBackgroundColor(Color.HSVToColor(hsv));
            hueThumbLayout.scrollTo(-thumbOffset, 0);
            notifyColorChanged(event);
            return true;
        }
        return false;
    }

    /**
     * laidOut is cleared so that, if the view has no size yet, a later onLayout places the
     * markers.
     */
    public void setColor(int color) {
        int r = Color.red(color);
        int b = Color.blue(color);
        int g = Color.green(color);
        float[] hsv = new float[3];
        Color.RGBToHSV(r, g, b, hsv);
        // Keep the brightness inside the range the panel can show
        if (hsv[2] < HSV_VALUE_MIN) {
            hsv[2] = HSV_VALUE_MIN;
        }
        hue = hsv[0];
        saturation = hsv[1];
        brightness = hsv[2];
        hsv[1] = 1;
        hsv[2] = 1;
        colorPanel.setBackgroundColor(Color.HSVToColor(hsv));
        laidOut = false;
        updatePositions();
    }

    public void setOnColorChangeListener(ColorChangeListener listener) {
        colorChangeListener = listener;
    }
}
