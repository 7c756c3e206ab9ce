/*
 * A MeasurementManagerImpl subclass that only hands the platform MeasurementManager to its parent
 * constructor and adds no behavior.
 */
package app.ads;

import android.adservices.measurement.MeasurementManager;
import android.annotation.SuppressLint;

@SuppressLint({"NewApi", "ClassVerificationFailure"})
public final class MeasurementManagerImplApi31 extends MeasurementManagerImpl {

  public MeasurementManagerImplApi31(MeasurementManager mMeasurementManager) {
    super(mMeasurementManager);
  }
}
