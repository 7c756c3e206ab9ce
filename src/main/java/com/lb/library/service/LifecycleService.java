/*
 * Base class for started services that report their lifetime to the shared ActivityTracker.
 * onCreate attaches the tracker to this service, increments its stateChangeCount and dispatches
 * event 7; onDestroy decrements the count and dispatches event 8 before the superclass teardown.
 */
package com.lb.library.service;

import android.app.Application;
import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import app.util3.ActivityTracker;

@SuppressWarnings("unused")
public abstract class LifecycleService extends Service implements ActivityTracker.ApplicationAttachListener {
    @Override
    public final IBinder onBind(Intent intent) {
        // Returning null refuses every bind request, and final stops subclasses from changing
        // that.
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        ActivityTracker.getInstance().attach(this, this);
        ActivityTracker tracker = ActivityTracker.getInstance();
        tracker.stateChangeCount.incrementAndGet();
        tracker.dispatchActivityEvent(this, 7);
    }

    @Override
    public void onDestroy() {
        // Paired with the increment in onCreate, so stateChangeCount counts only the instances that
        // are still alive.
        ActivityTracker tracker = ActivityTracker.getInstance();
        tracker.stateChangeCount.decrementAndGet();
        tracker.dispatchActivityEvent(this, 8);
        super.onDestroy();
    }

    @Override
    public void onAttach(Application application) {

    }
}
