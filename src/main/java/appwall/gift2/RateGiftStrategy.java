/*
 * Picks a gift for the rate prompt under the same gate as the pop-up, using the "rate" settings.
 * rCount cycles per gift: a gift is returned while rCount modulo showCount+1 is below showCount,
 * and its count is then raised and a RateTask queued. When no candidate qualifies, all counts
 * reset to 0, the first gift starts again at 1 and a ListTask is queued for the whole list.
 */
package appwall.gift2;

import android.app.Application;

import com.prisario.adv.request.RequestBuilder;
import com.prisario.appwall.GiftEntity;

import app.wall.AppWallPrefs;

import app.thread.ThreadPool;

import app.dispatch.RateTask;

import app.util3.ActivityTracker;

import app.util3.ActivityUtils;

import io.ListTask;

import java.util.ArrayList;
import java.util.Iterator;

public final class RateGiftStrategy extends GiftStrategy {
  @Override
  public Object filter(ArrayList gifts) {
    if (RequestBuilder.c(0, null)) {
      int showCount = AppWallPrefs.getShowCount("rate");
      if (showCount != 0) {
        Application app = ActivityTracker.getInstance().application;
        if (app != null
            && ActivityUtils.isNetworkAvailable(app)) {
          ArrayList filteredGifts = filterGifts(
              gifts,
              AppWallPrefs.getStartIndex("rate"),
              AppWallPrefs.getShowLimit("rate"));
          if (!filteredGifts.isEmpty()) {
            Iterator it = filteredGifts.iterator();
            while (it.hasNext()) {
              GiftEntity g = (GiftEntity) it.next();
              // Example: with showCount 2, counts 0 and 1 can be shown, 2 means the gift is used
              // up, and 3 wraps back to 0.
              if (g.rCount % (showCount + 1) < showCount) {
                g.rCount = (g.rCount + 1);
                ThreadPool.getExecutor().execute(new RateTask(g, 1));
                return g;
              }
            }
            Iterator it2 = filteredGifts.iterator();
            while (it2.hasNext()) {
              ((GiftEntity) it2.next()).rCount = 0;
            }
            GiftEntity gift = (GiftEntity) filteredGifts.get(0);
            gift.rCount = 1;
            ThreadPool.getExecutor().execute(new ListTask(filteredGifts, 3));
            return gift;
          }
        }
      }
    }
    return null;
  }
}
