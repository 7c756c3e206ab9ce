/*
 * Builds the app-wide database access object: it takes the Application held by ActivityTracker and
 * wraps a CyneLixDatabaseHelper for it in a DatabaseRefCounter.
 */
package app.database;

import android.app.Application;

import app.db2.DatabaseRefCounter;
import app.util3.ActivityTracker;

public final class AppComponent {
    public static AppComponent instance;
    public final DatabaseRefCounter databaseRefCounter;

    public AppComponent() {
        Application application = ActivityTracker.getInstance().application;
        databaseRefCounter = new DatabaseRefCounter(new CyneLixDatabaseHelper(application));
    }
}
