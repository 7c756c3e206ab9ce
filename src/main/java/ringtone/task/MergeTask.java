/*
 * Runs an AudioMerger through the shared task lifecycle, writing to the path that saveResult
 * opened.
 */
package ringtone.task;

import android.content.Context;

import com.prisario.audio.AudioMerger;
import com.prisario.audio.AudioProcessor;
import com.prisario.ringtone.entity.Audio;

public final class MergeTask extends BaseProcessTask<AudioMerger> {
    public MergeTask(Context context, TaskCallback taskCallback, AudioProcessor processor, Audio audio) {
        // The cast throws ClassCastException when the given processor is not an AudioMerger.
        super(context, taskCallback, (AudioMerger) processor, audio);
    }

    @Override
    public final void execute() {
        processor.process(outputPath);
    }
}
