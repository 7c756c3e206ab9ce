package fe;

import java.util.ArrayList;
import java.util.List;
import java.util.ServiceLoader;

import kotlinx.coroutines.CoroutineExceptionHandler;

/**
 * The coroutine exception handlers registered as services (META-INF/services), loaded once.
 * MediaUtils.handleCoroutineException runs each of them before the thread's own handler.
 */
public final class CoroutineExceptionHandlers {
    public static final List<CoroutineExceptionHandler> registered;

    static {
        List<CoroutineExceptionHandler> handlers = new ArrayList<>();
        for (CoroutineExceptionHandler handler : ServiceLoader.load(CoroutineExceptionHandler.class,
                CoroutineExceptionHandler.class.getClassLoader())) {
            handlers.add(handler);
        }
        registered = handlers;
    }
}
