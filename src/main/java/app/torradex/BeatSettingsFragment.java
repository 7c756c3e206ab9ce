/*
 * Binds the beat settings screen to BeatPreference: onViewReady loads each checkbox from its key
 * (screen on and vibration default on, background play off), and onClick writes the new state
 * back. The two clock labels show the stored beat counts, default 8; a tap moves a count to the
 * next value of CLOCK_BEATS and redraws both labels through showClocks.
 */
package app.torradex;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import app.audio.VibrationHelper;
import app.beat.BeatPreference;
import app.beat.EventBus;
import app.beat.event.KeepScreenOnEvent;
import app.zenmevia.ui.BeatFragment;

import dj.music.mix.audio.effect.mixer.R;

/**
 * The beat library's settings tab: keep the screen on, vibrate on pad taps, keep playing in the
 * background, and the beat counts of the master clock and the drum pad clock (4, 8 or 16).
 */
public class BeatSettingsFragment extends BeatFragment implements View.OnClickListener {
    /**
     * nextClockBeats steps through this array, so the order of the values is the order of the
     * cycle.
     */
    public static final int[] CLOCK_BEATS = {4, 8, 16};

    public CheckBox keepScreenOn;
    public CheckBox vibrate;
    public CheckBox runInBackground;
    public TextView masterClock;
    public TextView cyneLixClock;

    @Override
    public int getLayoutId() {
        return R.layout.fragment_beat_settings;
    }

    @Override
    public void onViewReady(View view, LayoutInflater inflater, Bundle savedInstanceState) {
        View titleLayout = view.findViewById(R.id.title_layout);
        ((TextView) titleLayout.findViewById(R.id.title)).setText(R.string.settings);
        titleLayout.findViewById(R.id.menu_close).setOnClickListener(v -> goBack());

        BeatPreference preference = BeatPreference.getInstance();
        keepScreenOn = view.findViewById(R.id.keep_screen_on);
        keepScreenOn.setChecked(preference.getBoolean("keep_screen_on", true));
        keepScreenOn.setOnClickListener(this);
        vibrate = view.findViewById(R.id.vibrate_enabled);
        vibrate.setChecked(preference.getBoolean("vibrate_enabled", true));
        vibrate.setOnClickListener(this);
        runInBackground = view.findViewById(R.id.run_in_background);
        runInBackground.setChecked(preference.getBoolean("run_in_background", false));
        runInBackground.setOnClickListener(this);
        masterClock = view.findViewById(R.id.master_clock);
        masterClock.setOnClickListener(this);
        cyneLixClock = view.findViewById(R.id.cynelix_clock);
        cyneLixClock.setOnClickListener(this);
        // Needs both clock views found above, so it runs last.
        showClocks();
    }

    public final void showClocks() {
        BeatPreference preference = BeatPreference.getInstance();
        // The format strings take the beat count as their argument; a missing key shows 8.
        masterClock.setText(getString(R.string.beat_settings_master_clock, preference.getInt("master_clock", 8)));
        cyneLixClock.setText(getString(R.string.beat_settings_cynelix_clock, preference.getInt("cynelix_clock", 8)));
    }

    /**
     * The beat count after current in CLOCK_BEATS, wrapping to the first.
     */
    public static int nextClockBeats(int current) {
        for (int i = 0; i < CLOCK_BEATS.length; i++) {
            if (CLOCK_BEATS[i] == current) {
                // The modulo wraps the last entry back to the first: 4 gives 8, 8 gives 16, 16
                // gives 4.
                return CLOCK_BEATS[(i + 1) % CLOCK_BEATS.length];
            }
        }
        // A stored count not in the array, such as 12, restarts the cycle at 4.
        return CLOCK_BEATS[0];
    }

    @Override
    public void onClick(View v) {
        BeatPreference preference = BeatPreference.getInstance();
        int id = v.getId();
        if (id == R.id.keep_screen_on) {
            // A CheckBox toggles itself before its click listener runs, so isChecked is already
            // the new state.
            preference.putBoolean("keep_screen_on", keepScreenOn.isChecked());
            KeepScreenOnEvent event = new KeepScreenOnEvent();
            event.enabled = keepScreenOn.isChecked();
            // Besides storing the value, the event hands it to listeners on the EventBus without
            // their reading the preference.
            EventBus.getInstance().post(event);
        } else if (id == R.id.vibrate_enabled) {
            preference.putBoolean("vibrate_enabled", vibrate.isChecked());
            // VibrationHelper reads the preference only once, so it is told directly.
            VibrationHelper.getInstance().enabled = vibrate.isChecked();
        } else if (id == R.id.run_in_background) {
            preference.putBoolean("run_in_background", runInBackground.isChecked());
        } else if (id == R.id.master_clock) {
            // Reads the stored count, or 8 if unset, and stores the next one; putInt takes the
            // value before the key. For example, 8 is saved as 16.
            preference.putInt(nextClockBeats(preference.getInt("master_clock", 8)), "master_clock");
            showClocks();
        } else if (id == R.id.cynelix_clock) {
            preference.putInt(nextClockBeats(preference.getInt("cynelix_clock", 8)), "cynelix_clock");
            showClocks();
        }
    }
}
