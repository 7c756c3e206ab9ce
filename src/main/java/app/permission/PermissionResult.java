/*
 * Holds a status code, message text and mode value. create builds a status-0 result whose message
 * comes from buildPermissionDescription using the Application held by ActivityTracker, so it needs
 * no activity.
 */
package app.permission;

import android.app.Application;

import app.util3.ActivityTracker;

public final class PermissionResult {

    public final int status;

    public final String message;

    public final int mode;

    public PermissionResult(int status, String msg, int mode) {
        this.status = status;
        this.message = msg;
        this.mode = mode;
    }

    public static PermissionResult create(int mode) {
        Application application = ActivityTracker.getInstance().application;
        return new PermissionResult(0, PermissionHelper.buildPermissionDescription(application, mode), mode);
    }
}
