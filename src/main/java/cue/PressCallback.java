/*
 * A press and release hook, where the value returned on press decides whether the release is
 * reported.
 */
package cue;

public interface PressCallback {
    boolean onPressChanged(boolean pressed);
}
