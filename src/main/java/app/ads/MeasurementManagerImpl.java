/*
 * Turns the platform's callback-based MeasurementManager into Kotlin suspend functions. Each
 * method passes a direct executor and an OutcomeReceiver that wraps the caller's continuation,
 * then returns COROUTINE_SUSPENDED so the coroutine waits until the receiver resumes it. The
 * registration calls resume with Unit, while the status query resumes with the platform's integer.
 */
package app.ads;

import android.adservices.measurement.MeasurementManager;
import android.adservices.measurement.WebSourceRegistrationRequest;
import android.annotation.SuppressLint;
import android.net.Uri;
import android.os.OutcomeReceiver;
import android.view.InputEvent;

import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.IntrinsicsKt;

/**
 * Hands each call to the platform MeasurementManager and resumes the continuation with its answer
 * (Unit for the registrations) or its error.
 */
@SuppressLint({"NewApi", "ClassVerificationFailure"})
public abstract class MeasurementManagerImpl extends MeasurementController {
    public final MeasurementManager mMeasurementManager;

    public MeasurementManagerImpl(MeasurementManager mMeasurementManager) {
        this.mMeasurementManager = mMeasurementManager;
    }

    @Override
    public Object getMeasurementApiStatus(Continuation<? super Integer> completion) {
        // Runnable::run runs the receiver directly on whatever thread the platform uses to deliver
        // the result.
        mMeasurementManager.getMeasurementApiStatus(Runnable::run, receiver(completion, null));
        // Returning the suspended marker tells the coroutine machinery that the result arrives
        // later through completion.
        return IntrinsicsKt.getCOROUTINE_SUSPENDED();
    }

    @Override
    public Object registerSource(Uri attributionSource, InputEvent inputEvent, Continuation<? super Unit> completion) {
        mMeasurementManager.registerSource(attributionSource, inputEvent, Runnable::run, receiver(completion, Unit.INSTANCE));
        return IntrinsicsKt.getCOROUTINE_SUSPENDED();
    }

    @Override
    public Object registerTrigger(Uri trigger, Continuation<? super Unit> completion) {
        mMeasurementManager.registerTrigger(trigger, Runnable::run, receiver(completion, Unit.INSTANCE));
        return IntrinsicsKt.getCOROUTINE_SUSPENDED();
    }

    @Override
    public Object registerWebSource(WebSourceRegistrationRequest request, Continuation<? super Unit> completion) {
        mMeasurementManager.registerWebSource(request, Runnable::run, receiver(completion, Unit.INSTANCE));
        return IntrinsicsKt.getCOROUTINE_SUSPENDED();
    }

    /** Resumes completion with fixedResult, or with the platform's own result when that is null. */
    private static <T> OutcomeReceiver<T, Exception> receiver(Continuation<?> completion, Object fixedResult) {
        return new OutcomeReceiver<T, Exception>() {
            @Override
            public void onResult(T result) {
                // A successful Kotlin Result is stored as the plain value, so it goes straight to
                // resumeWith. fixedResult is null only for the status query, which takes the
                // platform's Integer.
                completion.resumeWith(fixedResult != null ? fixedResult : result);
            }

            @Override
            public void onError(Exception error) {
                // createFailure wraps the error, so resuming makes it thrown at the suspension
                // point.
                completion.resumeWith(ResultKt.createFailure(error));
            }
        };
    }
}
