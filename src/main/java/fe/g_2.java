package fe;

import kotlin.coroutines.CoroutineContext;

/**
 * Attached as a suppressed exception to an unhandled coroutine exception: its message names the
 * coroutine's context. It carries no stack trace of its own.
 */
public final class g_2 extends RuntimeException {
    private final CoroutineContext context;

    public g_2(CoroutineContext context) {
        this.context = context;
    }

    @Override
    public String getLocalizedMessage() {
        return context.toString();
    }

    @Override
    public synchronized Throwable fillInStackTrace() {
        setStackTrace(new StackTraceElement[0]);
        return this;
    }
}
