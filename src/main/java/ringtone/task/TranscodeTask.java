/*
 * Runs an AudioTranscoder through the shared task lifecycle, writing to the path that saveResult
 * opened.
 */
package ringtone.task;

import android.content.Context;

import com.prisario.audio.AudioProcessor;
import com.prisario.audio.AudioTranscoder;
import com.prisario.ringtone.entity.Audio;

public final class TranscodeTask extends BaseProcessTask<AudioTranscoder> {

    public TranscodeTask(Context context, TaskCallback taskCallback, AudioProcessor processor, Audio audio) {
        // The cast throws ClassCastException when the given processor is not an AudioTranscoder.
        super(context, taskCallback, (AudioTranscoder) processor, audio);
    }

    @Override
    public final void execute() {
        processor.process(outputPath);
    }
}
