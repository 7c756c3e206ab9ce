package fe;

import kotlin.coroutines.CoroutineContext;

/**
 * Attached as a suppressed exception to an unhandled coroutine exception: its message names the
 * coroutine's context. It carries no stack trace of its own.
 */
public final class DiagnosticCoroutineContextException extends RuntimeException {
    private final CoroutineContext context;

    public DiagnosticCoroutineContextException(CoroutineContext context) {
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
