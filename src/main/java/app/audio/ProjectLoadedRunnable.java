/*
 * Finishes a project load on the main thread. A non-null result is applied to the engine and the
 * callback is run; otherwise the failure toast is shown. The engine's loading flag is then cleared
 * so loadProject accepts the next request.
 */
package app.audio;

import android.content.Context;

import project.LoadedProject;
import app.util3.ToastUtils;

import com.prisario.zenmevia.entity.Project;

import dj.music.mix.audio.effect.mixer.R;

import java.util.concurrent.atomic.AtomicBoolean;

public final class ProjectLoadedRunnable implements Runnable {
    public final ZenmeViaEngine engine;
    public final LoadedProject loadResult;
    public final Context context;
    public final Project project;
    public final Runnable callback;

    public ProjectLoadedRunnable(ZenmeViaEngine engine, LoadedProject loadResult, Context context, Project project, Runnable callback) {
        this.engine = engine;
        this.loadResult = loadResult;
        this.context = context;
        this.project = project;
        this.callback = callback;
    }

    @Override
    public final void run() {
        ZenmeViaEngine engine = this.engine;
        LoadedProject loadResult = this.loadResult;
        Context context = this.context;
        Runnable callback = this.callback;
        if (loadResult != null) {
            engine.applyProject(context, project, loadResult);
            if (callback != null) {
                callback.run();
            }
        } else if (callback != null) {
            int textId = R.string.failed;
            ToastUtils.showToastRes(context, textId);
        }
        // If applyProject throws, this line is never reached, and loading stays set until
        // loadProject clears it on a call made more than 5000 ms after the load began.
        AtomicBoolean loading = engine.loading;
        loading.set(false);
    }
}
