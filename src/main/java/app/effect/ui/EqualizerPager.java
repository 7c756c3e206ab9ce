/*
 * Inflates the equalizer layout and builds two EqualizerPage panels over its left and right
 * halves, channel 0 on the left and 1 on the right; only the left one wires a back button.
 */
package app.effect.ui;

import android.view.ViewGroup;

import com.prisario.mix.activity.MainActivity;

import dj.music.mix.audio.effect.mixer.R;

import app.ui.base.ConsumeTouchListener;

public final class EqualizerPager extends ContainerPanel<MainActivity> {
    public final EqualizerPage leftEqualizer;
    public final EqualizerPage rightEqualizer;

    /**
     * 均衡器包装构造
     *
     * @param activity 活动
     * @param parent   父容器
     */
    public EqualizerPager(MainActivity activity, ViewGroup parent) {
        super(activity, parent, R.layout.activity_main_eq_layout, true);
        view.setOnTouchListener(new ConsumeTouchListener());
        leftEqualizer = new EqualizerPage(activity, this, view.findViewById(R.id.eq_layout_left), true);
        rightEqualizer = new EqualizerPage(activity, this, view.findViewById(R.id.eq_layout_right), false);
    }
}
