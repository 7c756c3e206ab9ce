package app.request;

import android.app.Application;

import java.util.HashMap;

import app.source.AppWallSource;
import app.util3.ActivityTracker;

/**
 * What a gift wall request needs, read when it starts: the application, the main and the extra
 * gift server, and the query parameters every request carries (the package name). The app names
 * no address for the maker's gift servers, so both sources are off.
 */
public final class AppWallEnv {

    public static final class Snapshot {
        public Application application;
        public AppWallSource mainSource;
        public AppWallSource extraSource;
        public final HashMap<String, String> params = new HashMap<>();
    }

    public static Snapshot getSnapshot() {
        Snapshot snapshot = new Snapshot();
        Application application = ActivityTracker.getInstance().application;
        snapshot.application = application;
        if (application != null) {
            snapshot.params.put("pkg", application.getPackageName());
        }
        snapshot.mainSource = new AppWallSource(null);
        snapshot.extraSource = new AppWallSource(null);
        return snapshot;
    }
}
