/*
 * Holds two untyped fields, holder and payload, whose types depend on which method uses them.
 * loadWaveform puts an AudioLoader and a float array in them. getTagsForWorkSpecId reads holder as
 * a WorkDatabase_Impl. updateValues and getResult treat holder as a LottieFrameInfo and payload as
 * a SimpleColorFilter. notifyBillingResult reads holder as a product type String and payload as a
 * PurchaseQueryHandler. A caller must fill both fields with the types the chosen method casts to,
 * or the cast throws ClassCastException.
 */
package app.work;

import android.database.Cursor;

import androidx.work.impl.WorkDatabase_Impl;

import com.airbnb.lottie.SimpleColorFilter;
import com.airbnb.lottie.value.LottieFrameInfo;
import com.android.billingclient.api.BillingResult;

import app.billing2.PurchaseQueryHandler;
import audio.codec.AudioLoader;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import app.mixer2.CallbackHolder;

import java.io.File;
import java.util.ArrayList;

public class WaveformLoader {
  public Object holder;
  public Object payload;

  /**
   * holder gets a fresh LottieFrameInfo so that updateValues can cast it. payload stays null, so
   * getResult returns null until a filter is stored.
   */
  public WaveformLoader() {
    holder = new LottieFrameInfo<>();
    payload = null;
  }

  /**
   * Leaves both fields null. loadWaveform fills them only after it has built a non-empty waveform.
   */
  public WaveformLoader(int marker) {
  }


  /**
   * Returns null if the path is null, the file does not exist, the name has no dot, no loader is
   * registered for the extension, parsing throws, or the loader yields zero frames.
   */
  public static WaveformLoader loadWaveform(String path, CallbackHolder listener) {
    AudioLoader loader = null;
    if (path != null) {
      File file = new File(path);
      if (file.exists()) {
        String low = path.toLowerCase();
        // The last piece after splitting on dots is used as the lookup key. For example,
        // "/music/song.MP3" is lowercased and gives "mp3".
        String[] split = low.split("\\.");
        if (split.length >= 2) {
          int extIndex = split.length - 1;
          AudioLoader.LoaderFactory creator = AudioLoader.loaderByExtension.get(split[extIndex]);
          if (creator != null) {
            loader = creator.createLoader();
            try {
              loader.listener = listener;
              loader.parse(file);
            } catch (Exception e) {
              // Error loading file
              loader = null;
            }
          }
        }
      }
    }

    if (loader != null) {
      final int numSamples = loader.frameCount;
      final int[] gains = loader.frameGains;
      float[] prerendered = new float[numSamples];
      // Smooths the gains with a three-point average, using a two-point average at each end. For
      // gains [3, 6, 9] the result is [4.5, 6, 7.5].
      if (numSamples == 1) {
        prerendered[0] = gains[0];
      }
      else if (numSamples == 2) {
        prerendered[0] = gains[0];
        prerendered[1] = gains[1];
      } else if (numSamples > 2) {
        prerendered[0] = (gains[0] / 2.0f) + (gains[1] / 2.0f);
        for (int i = 1; i < numSamples - 1; i++) {
          prerendered[i] = (gains[i - 1] / 3.0f) + (gains[i] / 3.0f)
              + (gains[i + 1] / 3.0f);
        }
        prerendered[numSamples - 1] =
            (gains[numSamples - 2] / 2.0f) + (gains[numSamples - 1] / 2.0f);
      }

      // find the maximum value
      float maxValueOrNull = 1.0f;
      for (float value : prerendered) {
        if (value > maxValueOrNull) {
          maxValueOrNull = value;
        }
      }
      // if max is higher than this, scale the data (in other words, never
      // scale up low volume samples)
      float mMaxHeight = 255;
      float scaleFactor = 1;
      // Scales only loud data down, never quiet data up. A peak of 510 gives a factor of 0.5, and
      // a peak of 200 keeps the factor at 1.
      if (maxValueOrNull > mMaxHeight) {
        scaleFactor = mMaxHeight / maxValueOrNull;
      }

      float maxGain = 0;
      int numFrames = prerendered.length;
      // Has one bucket for each clamped gain from 0 to 255, counting how many frames fall at each
      // level.
      int[] mGainHist = new int[256];
      for (int i = 0; i < numFrames; i++) {
        int smoothedGain = (int) (prerendered[i] * scaleFactor);
        if (smoothedGain < 0) smoothedGain = 0;
        if (smoothedGain > 255) smoothedGain = 255;

        if (smoothedGain > maxGain) {
          maxGain = smoothedGain;
        }
        mGainHist[smoothedGain]++;
      }

      // Re-calibrate the min to be 5%
      float minGain = 0;
      int sum = 0;
      int HISTOGRAM_MIN_COVERAGE = 20;
      // Raises minGain from 0 until at least numFrames/20 frames lie below it. Integer division
      // means that with fewer than 20 frames the loop never runs and minGain stays 0. With 100
      // frames, 5 must be counted.
      while (minGain < 255 && sum < numFrames / HISTOGRAM_MIN_COVERAGE) {
        sum += mGainHist[(int) minGain];
        minGain++;
      }

      // Re-calibrate the max to be 99%
      sum = 0;
      int HISTOGRAM_MAX_COVERAGE = 100;
      // Lowers maxGain until numFrames/100 frames lie above it, but stops when it reaches 2. With
      // fewer than 100 frames, maxGain stays at the observed peak.
      while (maxGain > 2 && sum < numFrames / HISTOGRAM_MAX_COVERAGE) {
        sum += mGainHist[(int) maxGain];
        maxGain--;
      }

      float[] mWaveformsAtThisZoomLevel = new float[numFrames];
      float range = maxGain - minGain;
      for (int i = 0; i < numFrames; i++) {
        // Maps minGain to 0 and maxGain to 1. For example, with minGain 10 and maxGain 110, a
        // scaled value of 60 gives 0.5.
        float value = (prerendered[i] * scaleFactor - minGain) / range;
        if (value < 0) {
          value = 0;
        } else if (value > 1) {
          value = 1;
        }

        // Use a quadratic function to emphasize differences at the top
        // and de-emphasize differences at the bottom.
        mWaveformsAtThisZoomLevel[i] = value * value;
      }

      if (numFrames > 0) {
        WaveformLoader instance = new WaveformLoader(0);
        instance.holder = loader;
        instance.payload = mWaveformsAtThisZoomLevel;
        return instance;
      }
    }
    return null;
  }

  /**
   * Returns the distinct tags stored for a work spec, reading holder as the database. Binding a
   * null id gives "work_spec_id = NULL", which SQL never matches, so the list comes back empty.
   */
  public ArrayList getTagsForWorkSpecId(String id) {
    RoomSQLiteQuery query = RoomSQLiteQuery.acquire("SELECT DISTINCT tag FROM worktag WHERE work_spec_id=?", 1);
    if (id == null) {
      query.bindNull(1);
    } else {
      query.bindString(1, id);
    }
    RoomDatabase database = (WorkDatabase_Impl) holder;
    database.assertNotMainThread();
    Cursor cursor = database.query(query);
    ArrayList list;
    try {
      list = new ArrayList<>(cursor.getCount());
      while (cursor.moveToNext()) {
        list.add(cursor.getString(0));
      }
    } finally {
      cursor.close();
      query.release();
    }
    return list;
  }

  /**
   * Requires holder to be a LottieFrameInfo. Copies the values into it and returns payload through
   * getResult.
   */
  public Object updateValues(float redToLight, float greenToDark, Object blueToFull, Object lightMono, float darkMono, float fullMono, float PX__X__PX_V) {
    LottieFrameInfo thiz = (LottieFrameInfo) holder;

    thiz.set(redToLight, greenToDark, blueToFull, lightMono, darkMono, fullMono, PX__X__PX_V);

    return getResult(thiz);
  }

  /**
   * Ignores its argument and returns payload cast to SimpleColorFilter.
   */
  public Object getResult(LottieFrameInfo holder) {
    SimpleColorFilter value = (SimpleColorFilter) payload;
    return value;
  }

  /**
   * Forwards the product list only when the response code is 0 and the list is non-empty. Every
   * other case, including code 5, passes null.
   */
  public void notifyBillingResult(BillingResult result, ArrayList products) {
    int responseCode = result.a;
    String productType = (String) holder;
    PurchaseQueryHandler launcher = (PurchaseQueryHandler) payload;
    if (responseCode == 0) {
      if (!products.isEmpty()) {
        launcher.handleProductDetails(productType, products);
      } else {
        launcher.handleProductDetails(productType, null);
      }
    } else if (responseCode == 5) {
      launcher.handleProductDetails(productType, null);
    } else {
      launcher.handleProductDetails(productType, null);
    }
  }

}
