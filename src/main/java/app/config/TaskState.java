/*
 * Declares the status queries a task answers, plus a nested listener through which the task
 * reports its lifecycle. The listener covers start, pause, progress and byte counts, state and
 * flag changes, errors and cancellation.
 */
package app.config;

public interface TaskState {

    int getRetryCount();

    boolean isPaused();

    boolean isCancelled();

    boolean isFinished();

    boolean isRunning();

    boolean isValid();

    boolean canRetry();

    int getErrorCode();

    /**
     * Every callback takes the reporting task as its first argument, so one listener can serve
     * several tasks at once.
     */
    interface TaskListener {
        void onStart(TaskState task);
        void onPause(TaskState task);
        void onFinish(TaskState task);
        void onProgress(TaskState task, int progress);
        void onRange(TaskState task, int progress, int start);
        void onRangeStep(TaskState task, int start, int position, int total);
        void onBytes(TaskState task, long bytes);
        void onBytesRange(TaskState task, long done, long total);
        void onStateChanged(TaskState task, x3.PlayState state);
        void onFlag(TaskState task, boolean ok);
        void onError(TaskState task);
        void onErrorCode(TaskState task, int code);
        void onCancel(TaskState task);
    }
}
