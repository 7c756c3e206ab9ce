package app.score;

import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;

import kotlin.coroutines.CoroutineContext;
import kotlinx.coroutines.ExecutorCoroutineDispatcher;

/**
 * Coroutine dispatcher that runs each block on the given executor (MediaUtils.asCoroutineDispatcher).
 * Closing it shuts the executor down when it is an ExecutorService.
 */
public final class MyExecutorDispatcher extends ExecutorCoroutineDispatcher {
    private final Executor executor;

    public MyExecutorDispatcher(Executor executor) {
        this.executor = executor;
    }

    @Override
    public Executor getExecutor() {
        return executor;
    }

    @Override
    public void dispatch(CoroutineContext context, Runnable block) {
        executor.execute(block);
    }

    @Override
    public void close() {
        if (executor instanceof ExecutorService) {
            ((ExecutorService) executor).shutdown();
        }
    }
}
