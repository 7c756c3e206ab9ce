/*
 * Immutable event payload holding a start and end integer pair.
 */
package app.events;

public final class Span {
    public final int start;
    public final int end;

    public Span(int start, int end) {
        this.start = start;
        this.end = end;
    }
}
