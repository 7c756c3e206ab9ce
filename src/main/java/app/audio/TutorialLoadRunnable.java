/*
 * Applies sampler data loaded in the background to the engine's tutorial list on the main thread,
 * then always runs the callback. The list is filled only if it is still empty and the engine still
 * holds the same project. A load that finishes after a project switch, or after applyProject has
 * already filled the list, therefore changes nothing.
 */
package app.audio;

import androidx.appcompat.widget.y0_2;

import app.util3.LogUtils;

import com.prisario.zenmevia.entity.Project;
import com.prisario.zenmevia.entity.SamplerData;
import com.prisario.zenmevia.entity.Tutorial;

import java.util.ArrayList;
import java.util.List;

public final class TutorialLoadRunnable implements Runnable {
    public final ZenmeViaEngine engine;
    public final Project project;
    public final SamplerData samplerData;
    public final y0_2 callback;

    public TutorialLoadRunnable(ZenmeViaEngine engine, Project project, SamplerData samplerData, y0_2 callback) {
        this.engine = engine;
        this.project = project;
        this.samplerData = samplerData;
        this.callback = callback;
    }

    @Override
    public final void run() {
        ZenmeViaEngine engine = this.engine;
        ArrayList<Tutorial> tutorials = engine.tutorials;
        boolean empty = tutorials.isEmpty();
        if (empty) {
            Project loadingProject = this.project;
            Project currentProject = engine.getProject();
            boolean equal = loadingProject.equals(currentProject);
            if (equal) {
                SamplerData data = this.samplerData;
                // Null sampler data leaves the list empty, and a null tutorial list from the data
                // adds nothing after the clear.
                if (data != null) {
                    tutorials.clear();
                    List<Tutorial> items = data.getTutorials();
                    if (items != null) {
                        tutorials.addAll(items);
                    }
                }
                int size = tutorials.size();
                boolean debug = LogUtils.DEBUG;
            }
        }
        Runnable callback = this.callback;
        callback.run();
    }
}
