/*
 * Runnable whose behaviour is chosen by mode. Mode 0 is posted to the pool by
 * SamplerManager.loadGroup. It loads a SamplerBank for the group through SamplerBankLoader with
 * the application context, logs the elapsed time, and posts a GroupLoadedTask with the result to
 * the main thread. Any other mode treats the same Object fields as a DefaultScheduler call's
 * arguments.
 */
package app.cynelix.model;

import android.content.Context;
import android.util.Log;

import com.google.android.datatransport.TransportScheduleCallback;
import com.google.android.datatransport.runtime.EventInternal;
import com.google.android.datatransport.runtime.TransportContext;
import com.google.android.datatransport.runtime.scheduling.DefaultScheduler;
import com.prisario.cynelix.entity.SamplerGroup;

import app.sampler2.SamplerBank;
import app.sampler2.SamplerBankLoader;
import app.util3.MainThreadHandler;
import app.util3.TimeUtils;

public final class SamplerTask implements Runnable {

    public final int mode;
    public final Object target;
    public final Object context;
    public final Object group;
    public final Object callback;

    /**
     * Argument order is (target, context, group, callback); for non-zero modes group holds the
     * TransportScheduleCallback and callback the EventInternal, matching the casts in run.
     */
    public SamplerTask(Object target, Object context, Object group, Object callback, int mode) {
        this.mode = mode;
        this.target = target;
        this.context = context;
        this.group = group;
        this.callback = callback;
    }

    @Override
    public final void run() {
        switch (mode) {
            case 0: {
                SamplerManager manager = (SamplerManager) target;
                Context context = (Context) this.context;
                SamplerGroup group = (SamplerGroup) this.group;
                Runnable callback = (Runnable) this.callback;

                // lastTimestamp is shared static state. It is stamped before and after the load, so the
                // log line gives the load time in milliseconds.
                TimeUtils.lastTimestamp = System.currentTimeMillis();
                SamplerBank data = new SamplerBankLoader(context.getApplicationContext(), group).loadBank();
                long now = System.currentTimeMillis();
                Log.i("myout-load", "耗时: " + (now - TimeUtils.lastTimestamp));
                TimeUtils.lastTimestamp = now;
                // manager.loading stays set until this posted task runs on the main thread.
                MainThreadHandler.getInstance().post(new GroupLoadedTask(manager, data, group, callback, context));
                break;
            }

            // Any other mode hands the fields to DefaultScheduler.schedule, whose task does the work.
            default: {
                ((DefaultScheduler) target).schedule((TransportContext) context, (EventInternal) callback, (TransportScheduleCallback) group);
                break;
            }
        }
    }
}
