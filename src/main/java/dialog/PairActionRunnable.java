package dialog;

import com.prisario.mix.data.AudioItem;
import com.prisario.zenmevia.entity.Project;
import com.prisario.zenmevia.entity.SamplerGroup;

import java.util.List;

import app.audio.ZenmeViaEngine;
import app.beat.EventBus;
import app.beat.db.ProjectDao;
import app.beat.event.ProjectListChangedEvent;
import app.playqueue.MusicQueueController;
import app.score.MediaUtils;

/**
 * Task built as new PairActionRunnable(target, argument, kind). Kind 4 (on the main thread) puts
 * the freshly sorted items (argument) into the play queue controller (target), whose queue is then
 * loaded and takes edits. Kind 0 (on the pool) opens the downloaded sampler group (argument) of the
 * beat download dialog (target) as a new project: stored, loaded as the current one, and the
 * library closes to show it.
 */
public final class PairActionRunnable implements Runnable {
    public final Object target;
    public final Object argument;
    public final int kind;

    public PairActionRunnable(Object target, Object argument, int kind) {
        this.target = target;
        this.argument = argument;
        this.kind = kind;
    }

    @Override
    public void run() {
        if (kind == 4) {
            ((MusicQueueController) target).enabled = true;
            ((MusicQueueController) target).replaceItems(0, (List<AudioItem>) argument);
        } else if (kind == 0) {
            final DownloadBeatDialog dialog = (DownloadBeatDialog) target;
            final Project project = MediaUtils.toProject((SamplerGroup) argument);
            ProjectDao.getInstance().insertProject(project, true);
            EventBus.getInstance().post(new ProjectListChangedEvent());
            ZenmeViaEngine.getInstance().loadProject(dialog.activity, project, dialog.activity::finish);
        }
    }
}
