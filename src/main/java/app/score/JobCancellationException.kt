package app.score

import java.util.concurrent.CancellationException

/**
 * Cancellation exception that carries the job it belongs to.
 *
 * @param message the detail message.
 * @param cause the cause of this exception.
 * @param job the associated job.
 */
class JobCancellationException(
    message: String,
    cause: Throwable?,
    @JvmField @Transient val job: JobSupport) : CancellationException(message) {

    init {
        // CancellationException has no (message, cause) constructor, and initCause runs only when
        // a cause is given.
        if (cause != null) initCause(cause)
    }

    /**
     * Instances of JobCancellationException are equal when their `message`,
     * associated [job] and `cause` are equal.
     */
    override fun equals(other: Any?): Boolean =
        other === this ||
                other is JobCancellationException && other.message == message &&
                other.job == job && other.cause == cause

    /**
     * Uses the same fields as equals. The message is always non-null because the constructor
     * requires it.
     */
    override fun hashCode(): Int =
        (message!!.hashCode() * 31 + job.hashCode()) * 31 + (cause?.hashCode() ?: 0)

    override fun toString(): String =
        "${super.toString()}; job=$job"

    // Skips capturing a stack trace
    override fun fillInStackTrace(): Throwable {
        // Also clears any trace, so these instances carry no stack frames.
        stackTrace = emptyArray()
        return this
    }
}
