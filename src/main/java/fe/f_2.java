package fe;

import java.util.ArrayList;
import java.util.List;
import java.util.ServiceLoader;

import kotlinx.coroutines.CoroutineExceptionHandler;

/**
 * The coroutine exception handlers registered as services (META-INF/services), loaded once.
 * MediaUtils.handleCoroutineException runs each of them before the thread's own handler.
 */
public final class f_2 {
    public static final List<CoroutineExceptionHandler> a;

    static {
        List<CoroutineExceptionHandler> handlers = new ArrayList<>();
        for (CoroutineExceptionHandler handler : ServiceLoader.load(CoroutineExceptionHandler.class,
                CoroutineExceptionHandler.class.getClassLoader())) {
            handlers.add(handler);
        }
        a = handlers;
    }
}
