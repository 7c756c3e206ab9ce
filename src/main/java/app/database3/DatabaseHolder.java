/*
 * Lazily creates one shared holder whose database field wraps a PlaylistDbHelper in a
 * DatabaseRefCounter, so callers reach the playlist database through
 * DatabaseHolder.getInstance().database.
 */
package app.database3;

import android.app.Application;

import app.db2.DatabaseRefCounter;
import app.util3.ActivityTracker;

public final class DatabaseHolder
{
    /** @noinspection StaticVariableMayLeak*/
    public static DatabaseHolder instance;
    
    public final DatabaseRefCounter database;
    
    public static DatabaseHolder getInstance()
    {
        if(instance == null)
        {
            synchronized(DatabaseHolder.class)
            {
                if(instance == null)
                    instance = new DatabaseHolder();
            }
        }
        
        return instance;
    }
    
    public DatabaseHolder()
    {
        // ActivityTracker must already hold the Application when getInstance first runs, because
        // the helper is built from it.
        Application application = ActivityTracker.getInstance().application;
        database = new DatabaseRefCounter(new PlaylistDbHelper(application));
    }
}
