package app.mixer2;

import java.util.ArrayList;

/**
 * A running audio load: the callbacks the Notify runnables report to on the main thread, and the
 * flag that stops the loader.
 */
public class CallbackHolder {
    public volatile boolean cancelled;
    public final ArrayList<Callback> callbacks = new ArrayList<>();

    public interface Callback {
        void onEnabledChanged(int value);

        void onValueChanged(int value);

        void onError();

        void onFinish();

        void onUpdate();
    }
}
