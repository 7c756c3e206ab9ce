/*
 * Chooses one gift for a pop-up dialog. filter runs only when RequestBuilder.c(0, null) holds, the
 * "popdialog" show count is nonzero and the network is available. It then returns the first
 * candidate shown fewer than showCount times; when shouldIncrement is set it also raises that
 * count and queues a ServiceTask. filterGifts moves the start gift to the front and checks only
 * the first maxCount entries.
 */
package appwall.gift2;

import android.app.Application;

import com.prisario.adv.request.RequestBuilder;
import com.prisario.appwall.GiftEntity;

import app.wall.AppWallPrefs;

import app.thread.ThreadPool;

import app.dispatch.ServiceTask;

import app.util3.ActivityTracker;

import app.util3.ActivityUtils;

import app.util3.CollectionUtils;

import gift3.GiftHelper;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedList;

public final class PopupGiftStrategy extends GiftStrategy {
  public final boolean shouldIncrement;

  public PopupGiftStrategy(boolean shouldIncrement) {
    this.shouldIncrement = shouldIncrement;
  }

  @Override
  public Object filter(ArrayList gifts) {
    if (RequestBuilder.c(0, null)) {
      int showCount = AppWallPrefs.getShowCount("popdialog");
      if (showCount != 0) {
        Application app = ActivityTracker.getInstance().application;
        if (app != null
            && ActivityUtils.isNetworkAvailable(app)) {
          ArrayList filteredGifts = filterGifts(
              gifts,
              AppWallPrefs.getStartIndex("popdialog"),
              AppWallPrefs.getShowLimit("popdialog"));
          if (!filteredGifts.isEmpty()) {
            Iterator iterator = filteredGifts.iterator();
            GiftEntity selected;
            while (iterator.hasNext()) {
              selected = (GiftEntity) iterator.next();
              // dCount caps the shows per gift: with showCount 3, a gift at dCount 3 is skipped,
              // and nothing here resets the count.
              if (selected.dCount < showCount) {
                if (shouldIncrement) {
                  selected.dCount++;
                  ThreadPool.getExecutor().execute(new ServiceTask(selected, 1));
                }
                return selected;

              }
            }
            // Every candidate has reached its cap, so no gift is returned.
            return null;
          }
        }
      }
    }
    return null;
  }

  @Override
  public ArrayList filterGifts(ArrayList gifts, int startIndex, int maxCount) {
    int size = maxCount;
    if (size < 0) {
      size = 1000;
    }
    ArrayList result = new ArrayList<>();
    LinkedList linkedList = new LinkedList<>(gifts);
    if (!CollectionUtils.isOutOfBounds(startIndex, gifts)) {
      // Example: [A,B,C] with startIndex 2 becomes [C,A,B]; an out-of-range index leaves the order
      // unchanged.
      linkedList.add(0, (GiftEntity) linkedList.remove(startIndex));
    }
    // The cap counts positions, not accepted gifts: with maxCount 2 and an installed gift first,
    // at most one gift is returned.
    int limit = Math.min(size, linkedList.size());
    for (int i = 0; i < limit; i++) {
      GiftEntity gift = (GiftEntity) linkedList.get(i);
      if (!gift.installed && GiftHelper.isWithinClickLimit(gift)) {
        result.add(gift);
      }
    }
    return result;
  }
}
