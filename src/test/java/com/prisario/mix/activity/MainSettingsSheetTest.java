/*
 * Drives the app from home into the DJ mixer screen, opens its menu sheet and then the settings
 * screen. It checks that every visible preference row has a title, and that switching
 * keep-screen-on off both stores false and clears FLAG_KEEP_SCREEN_ON on the mixer's window. The
 * mixer activity stays alive while the settings screen is built, so a change made there must reach
 * the mixer's window directly. After each test, the static tap time and the stored key are reset
 * so later tests do not inherit them.
 */
package com.prisario.mix.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import androidx.fragment.app.Fragment;

import com.prisario.mix.AppLauncher;
import com.prisario.mix.view.PreferenceItemView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

import app.core.LocalPreference;
import app.dialog3.MainSettingsDialog;
import app.util.CommonUtils;
import dj.music.mix.audio.effect.mixer.R;

/**
 * The decks' menu opens the settings sheet; its settings tile opens the landscape settings, whose
 * rows carry their titles and whose keep-screen-on row is stored and honoured by the decks.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MainSettingsSheetTest {

    @After
    public void restoreDefaults() {
        // The static field outlives each test in the same process, so it is zeroed here rather
        // than carrying over whatever value this test left.
        CommonUtils.lastActionTime = 0;
        // The click near the end stores false under this key in the shared singleton; @After runs
        // even when an assertion fails, so the key is always handed back here.
        LocalPreference.getInstance().migrateKeys(null, "key_keep_screen_on");
    }

    @Test
    public void menuSheetOpensSettingsWhoseKeepScreenOnRowTheDecksFollow() throws Exception {
        // The settings store binds to the first app of the process; this test's app starts afresh.
        LocalPreference.instance = null;
        Activity home = AppLauncher.start();
        // Getting the next started activity consumes it, so discarding what home started on launch
        // makes the later call return the screen the mixer card opens.
        shadowOf(home).getNextStartedActivity();
        // Runs main-looper work posted for up to one second of the paused clock before the card is
        // tapped.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        home.findViewById(R.id.card_dj_mixer).performClick();
        AppLauncher.waitForNextScreen(home);
        MainActivity main = Robolectric.buildActivity(MainActivity.class, shadowOf(home).getNextStartedActivity()).setup().get();
        int keepOn = WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON;
        // Masking with the flag leaves either the flag itself when it is set or 0 when it is
        // clear, so other window flags cannot affect the check.
        assertEquals(keepOn, main.getWindow().getAttributes().flags & keepOn);

        main.findViewById(R.id.menu).performClick();
        MainSettingsDialog sheet = null;
        // Polls at most 50 times, idling 100 ms each, so the sheet has up to five seconds of
        // looper time to appear.
        for (int i = 0; i < 50 && sheet == null; i++) {
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
            for (Fragment fragment : main.getSupportFragmentManager().getFragments()) {
                // Keeps the previous match when a fragment is not the sheet, so other fragments in
                // the list cannot reset it to null.
                sheet = fragment instanceof MainSettingsDialog ? (MainSettingsDialog) fragment : sheet;
            }
        }
        assertNotNull("settings sheet", sheet);
        sheet.requireView().findViewById(R.id.ds_settings).performClick();
        AppLauncher.waitForNextScreen(main);
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(SettingActivity.class.getName(), next.getComponent().getClassName());
        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class, next).setup().get();

        // Each row shown has its title.
        ViewGroup rows = (ViewGroup) ((ViewGroup) settings.findViewById(R.id.setting_scroll_view)).getChildAt(0);
        // Only visible PreferenceItemView rows are checked; each row's resource entry name labels
        // any failure.
        for (int i = 0; i < rows.getChildCount(); i++) {
            View row = rows.getChildAt(i);
            if (row instanceof PreferenceItemView && row.getVisibility() == View.VISIBLE) {
                assertFalse(settings.getResources().getResourceEntryName(row.getId()),
                        ((PreferenceItemView) row).titleView.getText().toString().isEmpty());
            }
        }

        // Keep screen on, switched off: stored, and the decks' window lets the screen sleep.
        PreferenceItemView keepScreenOn = settings.findViewById(R.id.preference_keep_screen_on);
        assertEquals(View.VISIBLE, keepScreenOn.getVisibility());
        keepScreenOn.performClick();
        // The default of true means a missing key fails; only an explicitly stored false passes.
        assertFalse(LocalPreference.getInstance().getBoolean("key_keep_screen_on", true));
        // No looper idle runs between the click and these checks, so the stored value and the
        // cleared window flag must both happen within the click itself.
        assertEquals(0, main.getWindow().getAttributes().flags & keepOn);
    }
}
