/*
 * Implements a coroutine that is also its own Job (through JobSupport), its own completion
 * continuation and its own scope. The constructor attaches it to the parent Job found in the
 * context. It also builds its context from the parent context plus itself. start runs the block
 * according to the CoroutineStart mode. The block's outcome comes back through resumeWith, which
 * turns a failure into CompletedExceptionally and passes the state to makeCompletingOnce. After
 * that, afterResume receives the final state.
 */
package app.score

import com.android.billingclient.api.u_2
import dispatch.restoreThreadContext
import dispatch.resumeCancellableWith
import dispatch.updateThreadContext
import kotlin.coroutines.Continuation
import kotlin.coroutines.CoroutineContext
import kotlin.coroutines.intrinsics.COROUTINE_SUSPENDED

abstract class AbstractCoroutine<in T : Any?>(parentContext: CoroutineContext, active: Boolean)
    : JobSupport(active), Continuation<T>, CoroutineScope {

    /**
     * Assigned once in init as parentContext + this, so this coroutine is the Job element of its
     * own context.
     */
    final override val context: CoroutineContext

    final override val coroutineContext: CoroutineContext
        get() {
            return context
        }

    final override fun resumeWith(result: Result<T>) {
        val exception = result.exceptionOrNull()
        // A failure becomes CompletedExceptionally with the handled flag false; a success passes
        // its value, which may be null, as the completion state.
        val postCompleted = exception?.let {
            CompletedExceptionally(
                false, it
            )
        }?: result.getOrNull()
        when (val state = makeCompletingOnce(postCompleted)) {
            // afterResume is skipped while completion is still pending and is called only with the
            // state makeCompletingOnce returns.
            COMPLETING_WAITING -> return
            else -> afterResume(state)
        }
    }

    init {
        // The parent's Job element, or null when the context has none, is linked before this
        // coroutine's own context is built.
        initParentJob(parentContext[Job.Key])
        this.context = parentContext + this
    }

    final override fun onCompletionInternal(state: Any?) {
        if (state is CompletedExceptionally) {
            // only the cause and the handled flag are read; nothing else is done with them
            val cause = state.cause
            CompletedExceptionally.handledUpdater.get(state)
        }
    }

    final override fun handleOnCompletionException(exception: CompletionHandlerException) {
        // Exceptions thrown by completion handlers are reported through this coroutine's context.
        handleCoroutineException(context, exception)
    }

    public final override fun nameString(): String {
        // Uses the runtime subclass name, so a BlockingCoroutine gives "BlockingCoroutine was
        // cancelled".
        return javaClass.simpleName.plus(" was cancelled")
    }

    fun start(start: CoroutineStart, receiver: AbstractCoroutine<*>, block: suspend AbstractCoroutine<*>.() -> T) {
        when (start) {
            CoroutineStart.DEFAULT -> {
                try {
                    val continuation = u_2.m(u_2.c(receiver, this, block))
                    resumeCancellableWith(Result.success(Unit), continuation)
                } catch (e: Throwable) {
                    // If creating or resuming fails, the failure first completes this coroutine
                    // and is then rethrown to the caller.
                    resumeWith(Result.failure(e))
                    throw e
                }
            }
            // LAZY starts nothing here.
            CoroutineStart.LAZY -> {}

            // Unlike DEFAULT, this resumes through resumeWith rather than resumeCancellableWith
            // and catches nothing.
            CoroutineStart.ATOMIC -> u_2.m(u_2.c(receiver, this, block))
                    .resumeWith(Result.success(Unit))

            CoroutineStart.UNDISPATCHED -> {
                // runs the block right here, inside this coroutine's thread context
                val value = try {
                    val context = this.context
                    // The thread context is switched before the block runs and restored in the
                    // finally block, even when the block throws.
                    val oldValue = updateThreadContext(context, null)
                    try {
                        @Suppress("UNCHECKED_CAST")
                        (block as (AbstractCoroutine<*>, Continuation<T>) -> Any?).invoke(receiver, this)
                    } finally {
                        restoreThreadContext(context, oldValue)
                    }
                } catch (e: Throwable) {
                    resumeWith(Result.failure(e))
                    // The failure completes the coroutine and is not rethrown, unlike DEFAULT.
                    return
                }
                // COROUTINE_SUSPENDED means the result will arrive later through resumeWith on
                // this continuation, so only an immediate value completes here.
                if (value !== COROUTINE_SUSPENDED) {
                    @Suppress("UNCHECKED_CAST")
                    resumeWith(Result.success(value as T))
                }
            }
        }
    }
}
