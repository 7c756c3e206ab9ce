/*
 * Keeps an app-wide record of live activities and relays lifecycle changes to listeners. attach
 * resolves the Application from an activity, application or service context and registers this
 * object for lifecycle callbacks. After that, each callback updates the activity list or started
 * count and then calls dispatchActivityEvent. Event types are 1 created, 2 started, 3 resumed, 4
 * paused, 5 stopped and 6 destroyed. On create/destroy and start/stop, the older
 * CreateDestroyListener and StartStopListener lists run before the typed listeners. getInstance
 * returns the one shared instance.
 */
package app.util3;

import android.app.Activity;
import android.app.Application;
import android.app.Service;
import android.content.ContextWrapper;
import android.os.Bundle;
import android.util.Log;

import app.audio.BackgroundTask;
import app.thread.ThreadPool;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.concurrent.atomic.AtomicInteger;

public final class ActivityTracker implements Application.ActivityLifecycleCallbacks {
    /**
     * the tracker singleton
     */
    public volatile static ActivityTracker instance = null;

    /**
     * The Application the callbacks are registered with; attach replaces it and registers again
     * when a different one arrives.
     */
    public Application application;

    /**
     * True once the attach listener has been called for the current application; reset to false
     * whenever a new application is registered.
     */
    public boolean registered;

    /**
     * One object is built per dispatch and handed to every listener, so all listeners see the same
     * counts taken at dispatch time.
     */
    public static final class ActivityEvent {
        public ContextWrapper context;
        public int activityCount;
        public int changeCount;
        public int eventType;
    }

    public interface ActivityEventListener {
        void onEvent(ActivityEvent event);
    }

    public interface ApplicationAttachListener {
        void onAttach(Application application);
    }

    public boolean initialized = false;
    /**
     * Live activities in creation order, guarded by synchronizing on the list itself; the last
     * entry is what getTopActivity returns.
     */
    public final ArrayList<Activity> activities = new ArrayList<>();
    /**
     * Net number of started activities: plus one per onActivityStarted and minus one per
     * onActivityStopped, so two starts and one stop leave 1.
     */
    public final AtomicInteger startedCount = new AtomicInteger(0);
    public final AtomicInteger stateChangeCount = new AtomicInteger(0);

    /**
     * A plain HashSet with no lock and unspecified iteration order; adds are kept on the main
     * thread, where Android delivers the lifecycle callbacks that iterate it.
     */
    public final HashSet<ActivityEventListener> eventListeners = new HashSet<>(1);

    @Deprecated
    public final ArrayList<CreateDestroyListener> createDestroyListeners = new ArrayList<>(1);

    @Deprecated
    public final ArrayList<StartStopListener> startStopListeners = new ArrayList<>(1);

    /**
     * @return the tracker singleton
     */
    public static ActivityTracker getInstance() {
        // The first check skips locking once the instance exists; the second, inside the lock,
        // stops two threads that both saw null from creating two instances.
        if (null == instance) {
            synchronized (ActivityTracker.class) {
                if (null == instance) {
                    instance = new ActivityTracker();
                }
            }
        }
        return instance;
    }

    public final void addEventListener(ActivityEventListener eventListener) {
        // listeners are only added on the main thread
        if (!ThreadPool.isMainThread()) {
            // Off the main thread the listener is not added here; it is wrapped in a
            // BackgroundTask and posted to the main handler.
            MainThreadHandler.getInstance().post(new BackgroundTask(this, eventListener, 3));
        } else {
            eventListeners.add(eventListener);
        }
    }

    public final void attach(ContextWrapper context, ApplicationAttachListener applicationAttachListener) {
        Activity activity = null;
        Application application = null;
        // Only activity, application and service contexts can yield an Application; any other
        // ContextWrapper leaves the tracker untouched.
        if (context instanceof Activity) {
            activity = (Activity) context;
            application = activity.getApplication();
        } else if (context instanceof Application) {
            application = (Application) context;
        } else if (context instanceof Service) {
            application = ((Service) context).getApplication();
        } else {
            return;
        }
        // An unlocked pre-check; the result is checked again under the lock so that only one
        // caller registers the callbacks for a given application.
        boolean applicationChanged = this.application == null || this.application != application;
        if (applicationChanged) {
            synchronized (this) {
                if (this.application == null || this.application != application) {
                    this.application = application;
                    application.registerActivityLifecycleCallbacks(this);
                    // Clearing registered makes the attach listener fire below for the new
                    // application.
                    this.registered = false;
                    applicationChanged = true;
                } else {
                    applicationChanged = false;
                }
            }
        }
        // Fires on a new application, or on a later attach with the same application if no
        // listener has run yet, e.g. a first attach with a null listener and a second with one.
        if (applicationAttachListener != null && (applicationChanged || !this.registered)) {
            this.registered = true;
            applicationAttachListener.onAttach(application);
        }
        // Only when this call registered the callbacks is the passed activity recorded and
        // reported as created (type 1), the same way onActivityCreated does.
        if (applicationChanged && activity != null) {
            synchronized (activities) {
                activities.add(activity);
            }
            notifyCreateDestroyListeners(activities.size());
            dispatchActivityEvent(activity, 1);
        }
    }

    /**
     * Builds one snapshot and calls each listener, catching an exception from one so that the rest
     * still run; when no listener is registered, nothing is built.
     */
    public final void dispatchActivityEvent(ContextWrapper activity, int type) {
        if (!eventListeners.isEmpty()) {
            ActivityEvent activityEvent = new ActivityEvent();
            activityEvent.context = activity;
            activityEvent.eventType = type;
            activityEvent.changeCount = stateChangeCount.get();
            activityEvent.activityCount = activities.size();
            int startedActivityCount = startedCount.get();
            for (ActivityEventListener eventListener : eventListeners) {
                try {
                    eventListener.onEvent(activityEvent);
                } catch (Exception e) {
                    boolean debug = LogUtils.DEBUG;
                }
            }
        }
    }

    /**
     * The most recently created activity that has not been destroyed, or null when none is
     * tracked.
     */
    public final Activity getTopActivity() {
        synchronized (activities) {
            return activities.isEmpty() ? null : activities.get(activities.size() - 1);
        }
    }

    /**
     * Runs every create/destroy listener, logging under "ActivityLifecycle" and carrying on past
     * any that throw.
     */
    public final void notifyCreateDestroyListeners(int activityCount) {
        if (!createDestroyListeners.isEmpty()) {
            for (CreateDestroyListener createDestroyListener : createDestroyListeners) {
                try {
                    createDestroyListener.run();
                } catch (Exception e) {
                    Log.w("ActivityLifecycle", e.getMessage());
                }
            }
        }
    }

    /**
     * Runs every start/stop listener in list order; one that throws is logged and the others still
     * run.
     */
    public final void notifyStartStopListeners(int startedActivityCount) {
        if (!startStopListeners.isEmpty()) {
            for (StartStopListener startStopListener : startStopListeners) {
                try {
                    startStopListener.run();
                } catch (Exception e) {
                    Log.w("ActivityLifecycle", e.getMessage());
                }
            }
        }
    }

    @Override
    public final void onActivityPaused(Activity activity) {
        dispatchActivityEvent(activity, 4);
    }

    @Override
    public final void onActivityResumed(Activity activity) {
        dispatchActivityEvent(activity, 3);
    }

    @Override
    public final void onActivitySaveInstanceState(Activity activity, Bundle bundle) {
        // nothing to do here
    }

    @Override
    public final void onActivityCreated(Activity activity, Bundle bundle) {
        // Added before notifying so that listeners see the new count.
        synchronized (activities) {
            activities.add(activity);
        }
        notifyCreateDestroyListeners(activities.size());
        dispatchActivityEvent(activity, 1);
    }

    @Override
    public final void onActivityStarted(Activity activity) {
        // The counter changes before listeners run, so they observe the updated value.
        int currentCount = startedCount.incrementAndGet();
        notifyStartStopListeners(currentCount);
        dispatchActivityEvent(activity, 2);
    }

    @Override
    public final void onActivityStopped(Activity activity) {
        int currentCount = startedCount.decrementAndGet();
        notifyStartStopListeners(currentCount);
        dispatchActivityEvent(activity, 5);
    }

    @Override
    public final void onActivityDestroyed(Activity activity) {
        // Removed before notifying, so the reported count already leaves it out.
        synchronized (activities) {
            activities.remove(activity);
        }
        notifyCreateDestroyListeners(activities.size());
        dispatchActivityEvent(activity, 6);
    }

    @Deprecated
    public interface CreateDestroyListener {
        void run();
    }

    @Deprecated
    public interface StartStopListener {
        void run();
    }
}
