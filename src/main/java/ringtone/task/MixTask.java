/*
 * Runs an AudioMixer through the shared task lifecycle, writing to the path that saveResult
 * opened.
 */
package ringtone.task;

import android.content.Context;

import com.prisario.audio.AudioMixer;
import com.prisario.audio.AudioProcessor;
import com.prisario.ringtone.entity.Audio;

public final class MixTask extends BaseProcessTask<AudioMixer> {
    public MixTask(Context context, TaskCallback taskCallback, AudioProcessor processor, Audio audio) {
        // The cast throws ClassCastException when the processor is not an AudioMixer.
        super(context, taskCallback, (AudioMixer) processor, audio);
    }

    @Override
    public final void execute() {
        processor.process(outputPath);
    }
}
