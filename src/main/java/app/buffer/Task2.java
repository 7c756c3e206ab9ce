/*
 * A Segment that adds an execute action taking no arguments and returning nothing.
 */
package app.buffer;

public interface Task2<T> extends Segment {
    void execute();
}
