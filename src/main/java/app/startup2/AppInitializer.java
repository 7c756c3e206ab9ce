/*
 * Sets up app-wide services when the application is attached and tears down playback and
 * activities on exit. initModules hands the application to ActivityTracker, which calls onAttach;
 * that installs preferences, the native library, a crash handler, an audio listener, folder
 * mapping, view tag providers and a locale listener, in that order. clearAndExit stops samplers
 * and players, schedules a delayed task on the shared notification state, then finishes each
 * tracked activity.
 */
package app.startup2;

import io.ViewModelFactory;

import android.app.Activity;
import android.app.Application;

import app.effect.AudioStateListener;
import app.effect.PlayerManager;
import app.notify.NotificationController;
import app.locale.LocaleManager;
import app.net.HttpClient;
import app.prefs.PrefsInitializer;
import app.util3.ActivityTracker;
import app.util3.CrashHandler;
import app.util3.LogUtils;
import app.util3.MainThreadHandler;
import app.util4.TempStore;
import app.viewtag.ViewTagManager;
import app.viewtag.ViewTagManagerCompat;

import com.prisario.mix.config.AppConfig;
import com.lb.library.AndroidUtil;

import java.util.LinkedList;

import theme.ThemeProvider;

public final class AppInitializer implements ActivityTracker.ApplicationAttachListener {

    public static void clearAndExit() {
        app.cynelix.model.SamplerManager.getInstance().pauseAll();
        TempStore.entries.clear();
        PlayerManager playerManager = PlayerManager.getInstance();
        playerManager.releaseAll();
        NotificationController engine = playerManager.sharedState;
        // The task runs on the main thread handler 500 ms after the players are released.
        MainThreadHandler.getInstance().postDelayed(new androidx.activity.b_2(engine, 4), 500L);
        ActivityTracker tracker = ActivityTracker.getInstance();
        LinkedList list;
        // Snapshot taken under the tracker's lock so finish() runs on a copy without holding it.
        synchronized (tracker.activities) {
            list = new LinkedList<>(tracker.activities);
        }
        while (!list.isEmpty()) {
            Activity activity = (Activity) list.remove(0);
            if (activity != null) {
                try {
                    activity.finish();
                } catch (Exception e) {
                    // keep finishing the remaining activities
                }
            }
        }
    }

    /** Attaches the application to the tracker, which runs onAttach once per application. */
    public final void initModules(Application application) {
        ActivityTracker.getInstance().attach(application, this);
    }

    @Override
    public final void onAttach(Application application) {
        PrefsInitializer.init();
        try {
            AndroidUtil.initInternal(application, 790104778);
        } catch (UnsatisfiedLinkError e) {
            // the native part could not be loaded, the app cannot run
            android.os.Process.killProcess(android.os.Process.myPid());
        }
        ActivityTracker.getInstance();
        if (CrashHandler.instance == null) {
            synchronized (CrashHandler.class) {
                if (CrashHandler.instance == null) {
                    CrashHandler.instance = new CrashHandler();
                }
            }
        }
        CrashHandler crashHandler = CrashHandler.instance;
        // The debug flag both enables the crash handler and is reused for the HTTP region's debug
        // setting below.
        boolean debug = crashHandler.enabled = LogUtils.DEBUG;
        crashHandler.context = application.getApplicationContext();
        // Installed as the default handler only after its context is set.
        Thread.setDefaultUncaughtExceptionHandler(crashHandler);
        ActivityTracker.getInstance().addEventListener(new AudioStateListener());
        AppConfig.initCompatOldFolderMap();
        // Both setProvider calls keep only the first provider, so running them here before any
        // getTagStore call keeps these providers instead of the ViewModelFactory fallback.
        ViewTagManagerCompat.getInstance().setProvider(new ViewModelFactory());
        ViewTagManager.getInstance().setProvider(new ThemeProvider());
        LocaleManager.listener = new LocaleListener();
        HttpClient.getInstance().region.debugEnabled = debug;
    }
}
