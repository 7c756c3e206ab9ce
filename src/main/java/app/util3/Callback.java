package app.util3;

/**
 * Merged callback built as new Callback(owner, kind): it hands a long-running step the object
 * that started it. Kind 3 carries the preview encoder whose cancelled flag the encoding loop polls.
 */
public final class Callback {
    public final Object target;
    public final int kind;

    public Callback(Object target, int kind) {
        this.target = target;
        this.kind = kind;
    }
}
