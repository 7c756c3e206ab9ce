package ac;

import x9.MicRecorder;

/**
 * Recorder call handed to the main thread, chosen by kind. Kind 10 pauses a MicRecorder session.
 */
public final class ActionRunnable implements Runnable {
    public final Object target;
    public final int kind;

    public ActionRunnable(Object target, int kind) {
        this.target = target;
        this.kind = kind;
    }

    @Override
    public void run() {
        switch (kind) {
            case 10:
                ((MicRecorder) target).pause();
                break;
        }
    }
}
