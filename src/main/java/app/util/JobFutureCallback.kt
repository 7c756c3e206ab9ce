package app.util

import androidx.concurrent.futures.d_2
import app.score.CompletedExceptionally
import app.score.DeferredJob
import app.score.Incomplete
import app.score.IncompleteStateBox
import java.util.concurrent.CancellationException
import kotlin.jvm.internal.Lambda

/**
 * Completion handler that passes a job's outcome to the completer's future. Cancellation cancels
 * the future, any other failure fails it, and normal completion sets the job's final value.
 */
class JobFutureCallback(@JvmField val completer: d_2<Any>,
                        @JvmField val job: DeferredJob) : Lambda<Unit>(1),
    Function1<Throwable?, Unit> {

    override fun invoke(cause: Throwable?) {
        if (cause != null) {
            if (cause is CancellationException) {
                completer.d = true
                val future = completer.b
                // The completer's fields are cleared only if the future accepts this outcome. If
                // the future was already completed, they are kept.
                if (future != null && future.b.cancel(true)) {
                    completer.a = null
                    completer.b = null
                    completer.c = null
                }
            } else {
                completer.d = true
                val future = completer.b
                if (future != null && future.b.setException(cause)) {
                    completer.a = null
                    completer.b = null
                    completer.c = null
                }
            }
        } else {
            var completedState: Any? = job.state
            // A null cause means the job has finished, so its state must already be final.
            check(completedState !is Incomplete) { "This job has not completed yet" }
            if (completedState is CompletedExceptionally) {
                throw completedState.cause
            }
            // a boxed incomplete state is unwrapped before it is handed to the future
            completedState = (completedState as? IncompleteStateBox)?.state ?: completedState
            completer.d = true
            val future = completer.b
            if (future != null && future.b.set(completedState)) {
                completer.a = null
                completer.b = null
                completer.c = null
            }
        }
    }
}
