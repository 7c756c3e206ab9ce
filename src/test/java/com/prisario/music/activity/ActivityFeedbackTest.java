/*
 * Walks from the home screen through Settings to the feedback screen, replaying each recorded
 * activity start in turn. It then checks that the submit button follows the input text's length,
 * and that submitting starts a chooser for result wrapping an e-mail to the app's address. Every
 * screen tap is preceded by a second of main-looper time, so that the shared tap debounce in
 * CommonUtils does not drop it.
 */
package com.prisario.music.activity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.prisario.mix.AppLauncher;
import com.prisario.mix.activity.SettingActivity;
import com.prisario.mix.config.AppConfig;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

import app.util.CommonUtils;
import dj.music.mix.audio.effect.mixer.R;

/** Settings → Feedback: a text under the minimum is refused; a real text goes out in an e-mail chooser. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ActivityFeedbackTest {

    @After
    public void clearTapGuard() {
        // The debounce time is static and outlives this test, so it is cleared to keep it from
        // swallowing the first tap of a later test in the same process.
        CommonUtils.lastActionTime = 0;
    }

    @Test
    public void feedbackTextGoesOutInAnEmailChooser() throws Exception {
        Activity home = AppLauncher.start();
        // Drains the start the launch itself recorded, so the next read after the settings tap
        // returns the settings screen's intent.
        shadowOf(home).getNextStartedActivity();
        // Moves the app clock a second past the launch, so the menu tap is outside the debounce
        // window.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        home.findViewById(R.id.menu_setting).performClick();
        AppLauncher.waitForNextScreen(home);
        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class, shadowOf(home).getNextStartedActivity()).setup().get();
        settings.findViewById(R.id.preference_feedback).performClick();
        AppLauncher.waitForNextScreen(settings);
        ActivityFeedback feedback = Robolectric.buildActivity(ActivityFeedback.class, shadowOf(settings).getNextStartedActivity()).setup().get();

        // Four letters are under the minimum of five: submit stays off.
        feedback.feedbackInput.setText("a b c d");
        assertFalse(feedback.submitButton.isEnabled());
        String text = "The crossfader jumps at the middle";
        feedback.feedbackInput.setText(text);
        assertTrue(feedback.submitButton.isEnabled());
        // A second passes again before submit, or the click would fall inside the debounce window.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        feedback.submitButton.performClick();

        assertNotNull(AppLauncher.waitForNextScreen(feedback));
        ShadowActivity.IntentForResult chooser = shadowOf(feedback).getNextStartedActivityForResult();
        // The feedback screen starts the chooser for a result under this request code.
        assertEquals(12310, chooser.requestCode);
        assertEquals(Intent.ACTION_CHOOSER, chooser.intent.getAction());
        // The chooser carries the real mail intent as its EXTRA_INTENT, where recipient, body and
        // subject are read from.
        Intent mail = chooser.intent.getParcelableExtra(Intent.EXTRA_INTENT);
        assertArrayEquals(new String[]{AppConfig.getEmailAddress()}, mail.getStringArrayExtra(Intent.EXTRA_EMAIL));
        assertEquals(text, mail.getStringExtra(Intent.EXTRA_TEXT));
        // The subject is the app name followed by the version text.
        assertEquals(feedback.getString(R.string.app_name) + " 1.7.9", mail.getStringExtra(Intent.EXTRA_SUBJECT));
    }
}
