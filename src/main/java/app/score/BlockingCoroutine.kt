/*
 * Completes like any coroutine, then unparks the thread recorded as blocked on it.
 */
package app.score

import kotlin.coroutines.CoroutineContext
import java.util.concurrent.locks.LockSupport

class BlockingCoroutine<T : Any?>(parentContext: CoroutineContext,
                                  @JvmField val blockedThread: Thread,
                                  @JvmField val eventLoop: EventLoop?) :
    AbstractCoroutine<T>(
        parentContext, true) {

    override fun afterCompletionInternal(state: Any?) {
        // Completion running on the blocked thread itself needs no unpark, since that thread is
        // not parked then.
        if (Thread.currentThread() != blockedThread) {
            LockSupport.unpark(blockedThread)
        }
    }
}
