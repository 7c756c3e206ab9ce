package com.prisario.mix.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ListView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.prisario.mix.AppLauncher;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

import app.core.LocalPreference;
import app.dialog3.PitchDialog;
import app.effect.PitchSettings;
import app.effect.RecordManager;
import app.locale.LocaleManager;
import app.util.CommonUtils;
import dj.music.mix.audio.effect.mixer.R;

/**
 * Settings: a setting changed on the settings screen is stored and read back by the code that
 * uses it.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SettingActivityTest {

    private static ListView listIn(ViewGroup group) {
        for (int i = 0; i < group.getChildCount(); i++) {
            if (group.getChildAt(i) instanceof ListView) {
                return (ListView) group.getChildAt(i);
            } else if (group.getChildAt(i) instanceof ViewGroup && listIn((ViewGroup) group.getChildAt(i)) != null) {
                return listIn((ViewGroup) group.getChildAt(i));
            }
        }
        return null;
    }

    /** Later tests in this process share the app's stores: they get the defaults back. */
    @After
    public void restoreDefaults() {
        CommonUtils.lastActionTime = 0;
        LocalPreference.getInstance().migrateKeys(null, "key_keep_screen_on", "key_record_limit",
                "pitch_slider_range", "key_local_language", "key_local_country");
        RecordManager.getInstance().recordLimit = new RecordManager().recordLimit;
        PitchSettings.getInstance().pitchRange = new PitchSettings().pitchRange;
    }

    @Test
    public void changedSettingsAreStoredAndReadWhereUsed() throws Exception {
        // The settings store binds to the first app of the process; this test's app starts afresh.
        LocalPreference.instance = null;
        AppLauncher.start();
        Intent landscape = new Intent(RuntimeEnvironment.getApplication(), SettingActivity.class).putExtra("KEY_REQUEST_LANDSCAPE", true);
        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class, landscape).setup().get();
        int keepOn = WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON;
        assertEquals(keepOn, settings.getWindow().getAttributes().flags & keepOn);

        // Keep screen on (a landscape row): switched off, the next screen lets the screen sleep.
        settings.findViewById(R.id.preference_keep_screen_on).performClick();
        SettingActivity next = Robolectric.buildActivity(SettingActivity.class, landscape).setup().get();
        assertEquals(0, next.getWindow().getAttributes().flags & keepOn);

        // Record limit: the picked row's minutes are what a new recorder session starts with.
        settings.findViewById(R.id.preference_record_limit).performClick();
        Dialog limits = ShadowDialog.getLatestDialog();
        listIn((ViewGroup) limits.getWindow().getDecorView()).performItemClick(null, 2, 2);
        assertEquals(RecordManager.RECORD_LIMITS[2], new RecordManager().recordLimit);

        // Pitch range: 25 % confirmed in the dialog is the range the decks read.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS); // taps closer than the debounce are dropped
        settings.findViewById(R.id.preference_pitch_slider_range).performClick();
        ShadowLooper.idleMainLooper();
        PitchDialog pitch = null;
        for (Fragment fragment : settings.getSupportFragmentManager().getFragments()) {
            pitch = fragment instanceof PitchDialog ? (PitchDialog) fragment : pitch;
        }
        pitch.pitchSeekBar.setProgress(24);
        pitch.requireView().findViewById(R.id.dialog_button_ok).performClick();
        assertEquals(0.25f, new PitchSettings().pitchRange, 0f);

        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        // Language: Spanish picked on the language screen is the locale the next screen uses.
        settings.findViewById(R.id.preference_select_language).performClick();
        SelectLanguageActivity language = Robolectric.buildActivity(SelectLanguageActivity.class,
                shadowOf(settings).getNextStartedActivity()).setup().get();
        RecyclerView languages = language.findViewById(R.id.recycler_language);
        languages.layout(0, 0, 1080, 3000);
        languages.findViewHolderForAdapterPosition(3).itemView.performClick();
        language.findViewById(R.id.btn_start).performClick();
        assertEquals("es", LocaleManager.loadSavedLocale().getLanguage());
        SettingActivity spanish = Robolectric.buildActivity(SettingActivity.class).setup().get();
        assertEquals("es", spanish.getResources().getConfiguration().getLocales().get(0).getLanguage());
    }
}
