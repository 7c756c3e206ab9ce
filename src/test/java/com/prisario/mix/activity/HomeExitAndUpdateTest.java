package com.prisario.mix.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.view.View;

import com.google.android.play.core.appupdate.testing.FakeAppUpdateManager;
import com.prisario.mix.AppLauncher;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.TimeUnit;

import app.ads.dialog.RateDialog;
import app.ads3.AdManager;
import app.promo.InterstitialPrefs;
import app.update.UpdateController;
import app.util.CommonUtils;
import dj.music.mix.audio.effect.mixer.R;

/**
 * Back on the home screen (rate prompt, "tap again", quit) and the update check of the home and
 * settings screens against Play's update service (its library's fake, set from the test).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class HomeExitAndUpdateTest {

    @After
    public void clearGuards() {
        CommonUtils.lastActionTime = 0;
        AdManager.lastResetTime = 0;
    }

    @Test
    public void backAsksToRateThenQuitsOnlyOnASecondPressWithinTwoSeconds() throws Exception {
        HomeActivity home = (HomeActivity) AppLauncher.start();
        // The presses are timed by the looper's clock alone: with the host's frames paused, a
        // frame request (an animation still running on a screen that an earlier test left open,
        // such as a deck's level meter fed by its player) cannot move the clock past an idle's end.
        ShadowChoreographer.setPaused(true);
        AdManager.lastResetTime = 0;
        AdManager.adEnabled = true;
        InterstitialPrefs.getPrefs().migrateKeys(null, "app_count_rate", "preference_key_adv_rate");

        // The first back on a counted launch asks to rate the app; backing out of it goes on.
        home.onBackPressed();
        RateDialog rate = RateDialog.instance;
        assertTrue(rate.isShowing());
        rate.onBackPressed();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertFalse(home.isFinishing());

        // No exit ad fills: back hints "tap again"; a press after 2 s only hints again.
        String tapAgain = home.getString(R.string.adv_quit_tap_again);
        home.onBackPressed();
        assertEquals(tapAgain, ShadowToast.getTextOfLatestToast());
        ShadowToast.reset();
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
        home.onBackPressed();
        assertEquals(tapAgain, ShadowToast.getTextOfLatestToast());
        assertFalse(home.isFinishing());

        // A second press within 2 s quits: the app's screens close.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        home.onBackPressed();
        assertTrue(home.isFinishing());
    }

    @Test
    public void updateIsOfferedOnlyWhenPlayHasANewerVersion() throws Exception {
        AppLauncher.start();
        Application app = RuntimeEnvironment.getApplication();
        // Installed over 60 days ago, so the home screen looks for updates.
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).lastUpdateTime =
                System.currentTimeMillis() - TimeUnit.DAYS.toMillis(61);
        UpdateController.instance = null;
        UpdateController updates = UpdateController.getInstance();
        FakeAppUpdateManager play = new FakeAppUpdateManager(app);
        updates.appUpdateHelper.updateManager = play;

        // The installed version is the newest: nothing is offered, a check says so.
        play.setUpdateNotAvailable();
        Robolectric.buildActivity(HomeActivity.class).setup();
        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertFalse(play.isConfirmationDialogVisible());
        assertEquals(0, updates.prefs.getInt("KEY_DIALOG_COUNT", 0));
        assertEquals(View.GONE, settings.checkUpdateItem.getSelectBox().getVisibility());
        settings.findViewById(R.id.preference_check_update).performClick();
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
        assertEquals(settings.getString(R.string.app_update_not_available), ShadowToast.getTextOfLatestToast());
        assertFalse(play.isConfirmationDialogVisible());

        // A newer version: the home screen starts the update once and counts it, the settings row
        // shows its tip, and a check there starts the update too.
        play.setUpdateAvailable(2);
        Robolectric.buildActivity(HomeActivity.class).setup();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertTrue(play.isConfirmationDialogVisible());
        assertEquals(1, updates.prefs.getInt("KEY_DIALOG_COUNT", 0));
        play.userRejectsUpdate();
        settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertEquals(View.VISIBLE, settings.checkUpdateItem.getSelectBox().getVisibility());
        ShadowToast.reset();
        settings.findViewById(R.id.preference_check_update).performClick();
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
        assertTrue(play.isConfirmationDialogVisible());
        assertEquals(0, ShadowToast.shownToastCount());
    }
}
