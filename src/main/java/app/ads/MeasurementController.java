/*
 * Declares the measurement calls as Kotlin suspend functions seen from Java. Each method takes a
 * Continuation as its last argument and returns Object, which is either the result or the
 * coroutine suspension marker.
 */
package app.ads;

import android.net.Uri;
import android.view.InputEvent;

import android.adservices.measurement.WebSourceRegistrationRequest;

import kotlin.Unit;
import kotlin.coroutines.Continuation;

public abstract class MeasurementController {

  abstract public Object getMeasurementApiStatus(Continuation<? super Integer> completion);
  abstract public Object registerSource(Uri attributionSource, InputEvent inputEvent, Continuation<? super Unit> completion);
  abstract public Object registerTrigger(Uri trigger, Continuation<? super Unit> completion);
  abstract public Object registerWebSource(WebSourceRegistrationRequest request, Continuation<? super Unit> completion);
}
