/*
 * A MeasurementManagerImpl subclass that only hands the platform MeasurementManager to its parent
 * constructor and adds no behavior.
 */
package app.ads;

import android.adservices.measurement.MeasurementManager;
import android.annotation.SuppressLint;

@SuppressLint({"NewApi", "ClassVerificationFailure"})
public final class MeasurementManagerImplApi33 extends MeasurementManagerImpl {

  public MeasurementManagerImplApi33(MeasurementManager mMeasurementManager) {
    super(mMeasurementManager);
  }
}
