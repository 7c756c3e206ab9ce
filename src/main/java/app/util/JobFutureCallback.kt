package app.util

import androidx.concurrent.futures.CallbackToFutureAdapter
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.ExperimentalCoroutinesApi
import java.util.concurrent.CancellationException

/**
 * Completion handler that passes a job's outcome to the completer's future. Cancellation cancels
 * the future, any other failure fails it, and normal completion sets the job's final value.
 */
class JobFutureCallback(@JvmField val completer: CallbackToFutureAdapter.Completer<Any?>,
                        @JvmField val job: Deferred<*>) : Function1<Throwable?, Unit> {

    @OptIn(ExperimentalCoroutinesApi::class)
    override fun invoke(cause: Throwable?) {
        if (cause != null) {
            if (cause is CancellationException) {
                completer.setCancelled()
            } else {
                completer.setException(cause)
            }
        } else {
            // A null cause means the job has finished, so its value is final; a failed job
            // throws its exception here.
            completer.set(job.getCompleted())
        }
    }
}
