package ringtone.task;

import com.prisario.audio.AudioProcessor;
import com.prisario.ringtone.entity.Audio;

/**
 * One queued unit of audio work that also listens to its processor. saveResult has to succeed
 * before execute.
 */
public interface ProcessTask<P extends AudioProcessor> extends AudioProcessor.OnStateListener {
    void cancel();

    /** Drops a queued task that never ran, with the output entry its saveResult made. */
    void discard();

    void execute();

    Audio getAudio();

    boolean saveResult();

    void showNotification();
}
