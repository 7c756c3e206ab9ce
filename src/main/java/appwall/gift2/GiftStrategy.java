/*
 * Serves as the base for gift pickers and data file loaders. filterGifts collects gifts that are
 * not installed and are within the click limit, with the one at startIndex first, up to maxCount.
 * The load methods open an asset or a file, pass the stream to parse and close it afterwards,
 * returning null on any error. loadOrDownload can download to a ".tmp" name, which commitTmpFile
 * later renames onto the real file name.
 */
package appwall.gift2;

import io.StreamUtils;

import com.prisario.appwall.GiftEntity;

import app.gift.GiftListFilter;

import app.util3.ActivityTracker;

import app.util3.CollectionUtils;

import app.util3.FileUtils;

import app.util3.LogUtils;

import app.util3.ActivityUtils;

import app.consent.Utils;

import app.util3.LatchFlag;

import gift3.GiftHelper;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Iterator;

public abstract class GiftStrategy implements GiftListFilter {
  public ArrayList filterGifts(ArrayList list, int startIndex, int maxCount) {
    // A negative limit means 1000.
    if (maxCount < 0) {
      maxCount = 1000;
    }
    ArrayList result = new ArrayList<>();
    // A qualifying gift at startIndex leads the result; the loop below skips gifts whose index
    // equals startIndex, so it is not added twice.
    if (!CollectionUtils.isOutOfBounds(startIndex, list)) {
      GiftEntity gift = (GiftEntity) list.get(startIndex);
      if (!gift.installed && GiftHelper.isWithinClickLimit(gift)) {
        result.add(gift);
        if (result.size() >= maxCount) {
          return result;
        }
      }
    }
    Iterator iterator = list.iterator();
    while (iterator.hasNext()) {
      GiftEntity gift2 = (GiftEntity) iterator.next();
      if (gift2.index == startIndex) {
        continue;
      }
      if (!gift2.installed) {
        if (GiftHelper.isWithinClickLimit(gift2)) {
          result.add(gift2);
          if (result.size() >= maxCount) {
            break;
          }
        }
      }
    }
    return result;
  }

  public Object loadFromAssets() {
    InputStream is = null;
    try {
      try {
        is = ActivityTracker.getInstance().application.getAssets().open(getAssetPath());
        // The finally block closes the stream whether parse returns or throws.
        return parse(is);
      } catch (Exception e) {
        if (LogUtils.DEBUG) {
        }
        // Any failure yields null instead of an exception.
        return null;
      }
    } finally {
      StreamUtils.closeQuietly(is);
    }
  }

  public Object loadFromFile(String filePath) {
    FileInputStream is = null;
    try {
      try {
        is = new FileInputStream(filePath);
        return parse(is);
      } catch (Exception e) {
        if (LogUtils.DEBUG) {
        }
        return null;
      }
    } finally {
      StreamUtils.closeQuietly(is);
    }
  }

  public Object loadOrDownload(LatchFlag throttler, boolean isFirst) {
    String fileName;
    // On the first load the file goes to a ".tmp" name, so an existing file stays in place until
    // commitTmpFile renames the new one onto it.
    if (isFirst) {
      fileName = getFileName() + ".tmp";
    } else {
      fileName = getFileName();
    }
    boolean downloaded = Utils.downloadFile(getDirectory(), fileName, throttler);
    // When the network is available, the result of this second download replaces the first.
    if (ActivityUtils.isNetworkAvailable(ActivityTracker.getInstance().application)) {
      downloaded = Utils.downloadFile(getDirectory(), fileName, throttler);
    }
    if (LogUtils.DEBUG) {
    }
    if (downloaded) {
      return loadFromFile(fileName);
    }
    return null;
  }

  public void commitTmpFile() {
    File tmpFile = new File(getFileName() + ".tmp");
    File targetFile = new File(getFileName());
    // Prepares the target path before renameTo moves the temporary file onto it.
    FileUtils.createFile(targetFile.getAbsolutePath(), true);
    tmpFile.renameTo(targetFile);
  }

  /**
   * The data file loaders that extend this class pick no gifts; the gift strategies override it.
   */
  @Override
  public Object filter(ArrayList list) {
    return list;
  }

  // The data file loaders that extend this class name their file and parse it; the gift
  // strategies load no file and keep these defaults.
  public String getAssetPath() {
    return null;
  }

  public String getDirectory() {
    return null;
  }

  public String getFileName() {
    return null;
  }

  public Object parse(InputStream inputStream) {
    return null;
  }
}
