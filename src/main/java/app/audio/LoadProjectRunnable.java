/*
 * Loads a project in the background for ZenmeViaEngine.loadProject, which runs this on the
 * ThreadPool executor. It then posts a ProjectLoadedRunnable to the main thread with the result,
 * which may be null. The load is timed through the shared TimeUtils.lastTimestamp.
 */
package app.audio;

import android.content.Context;
import android.util.Log;

import project.LoadedProject;
import project.ProjectLoader;
import app.util3.MainThreadHandler;
import app.util3.TimeUtils;

import com.prisario.zenmevia.entity.Project;

import java.text.SimpleDateFormat;

public final class LoadProjectRunnable implements Runnable {
    public final ZenmeViaEngine engine;
    public final Context context;
    public final Project project;
    public final Runnable callback;

    public LoadProjectRunnable(ZenmeViaEngine engine, Context context, Project project, Runnable callback) {
        this.engine = engine;
        this.context = context;
        this.project = project;
        this.callback = callback;
    }

    @Override
    public final void run() {
        ZenmeViaEngine engine = this.engine;
        ThreadLocal<SimpleDateFormat> dateFormat = TimeUtils.dateFormatCache;
        TimeUtils.lastTimestamp = System.currentTimeMillis();
        Context context = this.context;
        Project project = this.project;
        Runnable callback = this.callback;
        Context appContext = context.getApplicationContext();
        // The loader gets the application context, while the caller's context is passed on
        // unchanged for applying the project and showing toasts.
        ProjectLoader loader = new ProjectLoader(appContext, project);
        LoadedProject result = loader.load();
        long now = System.currentTimeMillis();
        long elapsed = now - TimeUtils.lastTimestamp;
        StringBuilder builder = new StringBuilder();
        builder.append("耗时: ").append(elapsed);
        // Logs the elapsed milliseconds under the tag myout-load, then moves the shared timestamp
        // to now.
        Log.i("myout-load", builder.toString());
        TimeUtils.lastTimestamp = now;
        MainThreadHandler.getInstance().post(new ProjectLoadedRunnable(engine, result, context, project, callback));
    }
}
