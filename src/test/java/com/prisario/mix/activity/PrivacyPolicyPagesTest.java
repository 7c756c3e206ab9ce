/*
 * Serves a small policy HTML page from a temporary folder through ContentServer and points the app
 * at it with the content.server system property. It then opens the remove-ads screen from home and
 * checks the text that each of its two links brings up. The privacy link must show the text of the
 * served span, and the terms link a fixed text that no file in the folder supplies. The property
 * is cleared and the server stopped in finally, even when an assertion fails.
 */
package com.prisario.mix.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;

import com.prisario.mix.AppLauncher;
import com.prisario.mix.TestAudio;
import com.prisario.privacy.PrivacyPolicyActivity;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.concurrent.TimeUnit;

import app.util.CommonUtils;
import dj.music.mix.audio.effect.mixer.R;
import server.ContentServer;

/** Remove ads: the privacy policy link shows the page the content server serves, the terms link the app's own page. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PrivacyPolicyPagesTest {

    @Rule
    public TemporaryFolder temp = new TemporaryFolder();

    @After
    public void clearTapGuard() {
        CommonUtils.lastActionTime = 0;
    }

    /**
     * Clicks the link, builds the activity it started, and returns the policy text once it is
     * non-empty.
     */
    private static String pageText(RemoveAdsActivity ads, int link) throws Exception {
        ads.findViewById(link).performClick();
        PrivacyPolicyActivity page = Robolectric.buildActivity(PrivacyPolicyActivity.class,
                shadowOf(ads).getNextStartedActivity()).setup().get();
        // The text may arrive after setup, so it is polled for up to 20 seconds.
        assertTrue(TestAudio.waitUntil(() -> page.policyText.getText().length() > 0, 20_000));
        return page.policyText.getText().toString();
    }

    @Test
    public void policyAndTermsShowTheirPages() throws Exception {
        File policy = new File(temp.getRoot(), "app.example/policy/AppPrivacy.html");
        // mkdirs creates the nested folders under the root before the file is written.
        policy.getParentFile().mkdirs();
        Files.write(policy.toPath(), "<html><body><span style=\"white-space:pre-line;\">Served policy</span></body></html>"
                .getBytes(StandardCharsets.UTF_8));
        ContentServer server = ContentServer.start(temp.getRoot(), 0);
        // The property is set before AppLauncher.start, so the app has it from launch.
        System.setProperty("content.server", server.url());
        try {
            Activity home = AppLauncher.start();
            shadowOf(home).getNextStartedActivity();
            ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
            home.findViewById(R.id.menu_vip).performClick();
            AppLauncher.waitForNextScreen(home);
            RemoveAdsActivity ads = Robolectric.buildActivity(RemoveAdsActivity.class,
                    shadowOf(home).getNextStartedActivity()).setup().get();
            // Only the span's text is expected, so the HTML markup must not appear in the shown
            // page.
            assertEquals("Served policy", pageText(ads, R.id.privacy_policy_text));
            assertEquals("Terms of Use\n\nPlaceholder terms of use.", pageText(ads, R.id.term_of_us_text));
        } finally {
            System.clearProperty("content.server");
            server.stop();
        }
    }
}
