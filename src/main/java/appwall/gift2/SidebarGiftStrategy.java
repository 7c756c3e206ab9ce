/*
 * Returns the first "sidebar" candidate whose sCount modulo showCount+1 is below showCount,
 * without changing its count. When none qualifies, all counts reset to 0 and the first gift is
 * returned after a SidebarTask is queued for the list.
 */
package appwall.gift2;

import dialog.SidebarTask;

import com.prisario.appwall.GiftEntity;

import app.wall.AppWallPrefs;

import app.thread.ThreadPool;

import java.util.ArrayList;
import java.util.Iterator;

public final class SidebarGiftStrategy extends GiftStrategy {
  @Override
  public Object filter(ArrayList gifts) {
    int showCount = AppWallPrefs.getShowCount("sidebar");
    if (showCount != 0) {
      ArrayList filteredGifts = filterGifts(
          gifts,
          AppWallPrefs.getStartIndex("sidebar"),
          AppWallPrefs.getShowLimit("sidebar"));
      if (!filteredGifts.isEmpty()) {
        Iterator it = filteredGifts.iterator();
        GiftEntity gift;
        while (it.hasNext()) {
          gift = (GiftEntity) it.next();
          if (gift.sCount % (showCount + 1) < showCount) {
            return gift;
          }
        }
        Iterator it2 = filteredGifts.iterator();
        while (it2.hasNext()) {
          ((GiftEntity) it2.next()).sCount = 0;
        }
        // Unlike the rate strategy, the first gift's count stays at 0 here.
        GiftEntity gift2 = (GiftEntity) filteredGifts.get(0);
        ThreadPool.getExecutor().execute(new SidebarTask(filteredGifts, 1));
        return gift2;
      }
    }
    return null;
  }
}
