/*
 * Receives a task's lifecycle events for an Audio; onReleased comes last, after each error, cancel
 * or finish.
 */
package ringtone.task;

import com.prisario.ringtone.entity.Audio;

public interface TaskCallback {
    void onError(int errorCode, Audio audio);

    void onReleased();

    void onTaskCancelled(Audio audio);

    void onTaskFinished(Audio audio);

    void onTaskPrepare(Audio audio);

    void onTaskProgress(int progress, Audio audio);
}
