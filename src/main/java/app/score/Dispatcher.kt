/*
 * Abstract coroutine dispatcher that is itself a context element stored under the
 * ContinuationInterceptor key. Subclasses supply dispatch, while the interceptor methods are
 * fixed: each continuation is wrapped in a DispatchedContinuation, and releasing one waits out a
 * marker in its slot and disposes any handle held by a cancellable continuation found there.
 */
package app.score

import kotlin.coroutines.AbstractCoroutineContextElement
import kotlin.coroutines.AbstractCoroutineContextKey
import kotlin.coroutines.Continuation
import kotlin.coroutines.ContinuationInterceptor
import kotlin.coroutines.CoroutineContext
import kotlin.coroutines.getPolymorphicElement
import kotlin.coroutines.minusPolymorphicKey
import kotlinx.coroutines.internal.DispatchedContinuation

@OptIn(ExperimentalStdlibApi::class)
abstract class Dispatcher : AbstractCoroutineContextElement(ContinuationInterceptor),
    ContinuationInterceptor {
    abstract fun dispatch(context: CoroutineContext, block: Runnable)

    final override fun <T> interceptContinuation(continuation: Continuation<T>): Continuation<T> =
        DispatchedContinuation(this, continuation)

    final override fun releaseInterceptedContinuation(continuation: Continuation<*>) {
        /*
         * Unconditional cast here is safe, because [interceptContinuation] always
         * returns DispatchedContinuation.
         */
        val dispatched = (continuation as DispatchedContinuation<*>)
        do {
        } while (DispatchedContinuation.h
                .get(dispatched) === fe.i_2.b
        ) // spin while the slot holds the marker value
        // Returns when the slot holds null or anything that is not a CancellableContinuationImpl.
        val cancellableContinuation =
            DispatchedContinuation.h.get(dispatched) as? CancellableContinuationImpl<*>
                ?: return
        val handle =
            CancellableContinuationImpl.handleUpdater.get(cancellableContinuation) as DisposableHandle?
                ?: return
        // The handle is disposed and then replaced with NonDisposableHandle, so the continuation
        // no longer refers to the disposed one.
        handle.dispose()
        CancellableContinuationImpl.handleUpdater.set(cancellableContinuation, NonDisposableHandle.INSTANCE)
    }

    final override fun <E : CoroutineContext.Element> get(key: CoroutineContext.Key<E>): E? =
        getPolymorphicElement(key)

    final override fun minusKey(key: CoroutineContext.Key<*>): CoroutineContext =
        minusPolymorphicKey(key)

    override fun toString(): String =
        "${javaClass.simpleName}@${DebugStrings.hexAddress(this)}"

    /**
     * False only for an Unconfined instance; every other dispatcher reports that dispatch is
     * needed.
     */
    open fun isDispatchNeeded(): Boolean =
        !(this is Unconfined)

    /**
     * Polymorphic key: a lookup by Dispatcher returns the ContinuationInterceptor element only
     * when the safe cast succeeds, otherwise null.
     */
    companion object Key : AbstractCoroutineContextKey<ContinuationInterceptor, Dispatcher>(
        ContinuationInterceptor, { it as? Dispatcher })
}
