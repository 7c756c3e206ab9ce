/*
 * Builds a DatabaseRefCounter over a ZenmeViaDbHelper, using the Application that ActivityTracker
 * holds, so each holder keeps one helper.
 */
package app.db;

import android.app.Application;

import app.db2.DatabaseRefCounter;
import app.util3.ActivityTracker;

public final class DatabaseHolder {
    public static DatabaseHolder instance;
    public final DatabaseRefCounter database;

    public DatabaseHolder() {
        Application application = ActivityTracker.getInstance().application;
        this.database = new DatabaseRefCounter(new ZenmeViaDbHelper(application));
    }
}
