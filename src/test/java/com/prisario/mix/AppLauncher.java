package com.prisario.mix;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.SystemClock;
import android.view.View;
import android.widget.ListView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import com.prisario.guide.activity.GuideActivity;
import com.prisario.mix.activity.SelectLanguageActivity;
import com.prisario.mix.activity.WelcomeActivity;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.time.Duration;

import dj.music.mix.audio.effect.mixer.R;
import popup.PopupMenuItem;

/**
 * Starts the app under Robolectric as a user opens it from the launcher: the manifest's
 * Application and launcher activity, the main looper run, each screen the app hands on to
 * followed. On the first start's guide and language screens it taps on as a user does. Each
 * screen reached is written as a PNG under target/screens/.
 */
public final class AppLauncher {
    public static final File SCREENS = new File("target/screens");

    public static Activity start() throws Exception {
        // A new process's tap guard: the host's clock starts again with each test, while the
        // guard's static time may hold an earlier test's later clock and drop every tap.
        app.util.CommonUtils.lastActionTime = 0;
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        Activity screen = Robolectric.buildActivity(WelcomeActivity.class, launch).setup().get();
        StringBuilder path = new StringBuilder();
        for (int n = 1; ; n++) {
            Intent next = waitForNextScreen(screen);
            if (next == null && screen instanceof GuideActivity) {
                ViewPager2 pager = ((GuideActivity) screen).viewPager;
                for (int page = 0; page < 10 && next == null; page++) {
                    RecyclerView pages = (RecyclerView) pager.getChildAt(0);
                    pages.findViewHolderForAdapterPosition(pager.getCurrentItem()).itemView.findViewById(R.id.guide_next).performClick();
                    next = waitForNextScreen(screen);
                }
            } else if (next == null && screen instanceof SelectLanguageActivity) {
                screen.findViewById(R.id.btn_start).performClick();
                next = waitForNextScreen(screen);
            }
            save(screen, n);
            path.append(path.length() == 0 ? "" : " -> ").append(screen.getClass().getSimpleName());
            // Permission requests and other system screens are not the app's: the start ends here.
            if (next == null || next.getComponent() == null
                    || !next.getComponent().getPackageName().equals(screen.getPackageName())) {
                System.out.println("Started: " + path + "; ended on " + screen.getClass().getName()
                        + " (screens in " + SCREENS + ")");
                return screen;
            }
            shadowOf(screen).getNextStartedActivity();
            Class<? extends Activity> type = Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
            screen = Robolectric.buildActivity(type, next).setup().get();
        }
    }

    /** Runs the main looper for up to 30 s of app time, letting background start-up work finish. */
    public static Intent waitForNextScreen(Activity screen) throws InterruptedException {
        long end = SystemClock.uptimeMillis() + 30_000;
        while (shadowOf(screen).peekNextStartedActivity() == null && SystemClock.uptimeMillis() < end) {
            ShadowLooper.idleMainLooper(Duration.ofMillis(100).toMillis(), java.util.concurrent.TimeUnit.MILLISECONDS);
            Thread.sleep(10);
        }
        return shadowOf(screen).peekNextStartedActivity();
    }

    /** Taps the row with that title in the popup menu that is showing. */
    public static void tapMenuRow(int titleRes) {
        ListView list = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.listView);
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (((PopupMenuItem) list.getAdapter().getItem(i)).titleResId == titleRes) {
                list.performItemClick(list.getAdapter().getView(i, null, list), i, i);
                return;
            }
        }
        throw new AssertionError("no menu row " + titleRes);
    }

    /** The view is shown, has a size and lies within its window. */
    public static void assertOnScreen(View view) {
        View window = view.getRootView();
        int[] at = new int[2];
        view.getLocationInWindow(at);
        org.junit.Assert.assertTrue(view + " at " + at[0] + "," + at[1] + " " + view.getWidth() + "x" + view.getHeight(),
                view.isShown() && view.getWidth() > 0 && view.getHeight() > 0 && at[0] >= 0 && at[1] >= 0
                        && at[0] + view.getWidth() <= window.getWidth() && at[1] + view.getHeight() <= window.getHeight());
    }

    /**
     * The app's exit stops the decks; a test that played them does the same, and lets the main
     * looper take the last updates, so that no deck of it plays on (its level meter posting frames
     * that move the host's clock) into the next test.
     */
    public static void stopDecks() throws InterruptedException {
        app.effect.PlayerManager decks = app.effect.PlayerManager.instance;
        if (decks == null) {
            return;
        }
        for (app.effect.AudioPlayer deck : decks.channels) {
            deck.engine.pause();
        }
        TestAudio.waitUntil(() -> !decks.channels[0].isPlaying() && !decks.channels[1].isPlaying(), 5_000);
        ShadowLooper.idleMainLooper(1, java.util.concurrent.TimeUnit.SECONDS);
    }

    public static void save(Activity screen, int n) throws IOException {
        View root = screen.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        SCREENS.mkdirs();
        try (FileOutputStream out = new FileOutputStream(new File(SCREENS, n + "-" + screen.getClass().getSimpleName() + ".png"))) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
