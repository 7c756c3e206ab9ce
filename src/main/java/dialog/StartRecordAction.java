package dialog;

import x9.MicRecorder;

/**
 * Recorder call handed to the main thread, chosen by kind. Kind 2 starts (or resumes) a
 * MicRecorder session writing to the given output.
 */
public final class StartRecordAction implements Runnable {
    public final Object target;
    public final Object argument;
    public final int kind;

    public StartRecordAction(Object target, Object argument, int kind) {
        this.target = target;
        this.argument = argument;
        this.kind = kind;
    }

    @Override
    public void run() {
        switch (kind) {
            case 2:
                ((MicRecorder) target).start2((String) argument);
                break;
        }
    }
}
