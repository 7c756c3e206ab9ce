package app.score;

import java.util.concurrent.Executor;

import kotlin.coroutines.EmptyCoroutineContext;
import kotlinx.coroutines.CoroutineDispatcher;

/**
 * Executor view of a coroutine dispatcher: each runnable is dispatched on it.
 */
public final class LimitedExecutor implements Executor {
    public final CoroutineDispatcher dispatcher;

    public LimitedExecutor(CoroutineDispatcher dispatcher) {
        this.dispatcher = dispatcher;
    }

    @Override
    public void execute(Runnable command) {
        dispatcher.dispatch(EmptyCoroutineContext.INSTANCE, command);
    }
}
