/*
 * Picks the gift for a rotating carousel slot. While started is false, filter keeps the current
 * gift as long as it stays eligible and present in the list. Otherwise it reads the "carousel"
 * settings, builds candidates with filterGifts and moves to the entry after currentGift, wrapping
 * around to the start. A gift is eligible when it is not installed and either includeUnmatched is
 * set or it is within the click limit; a keyword keeps only gifts whose type matches it.
 */
package appwall.gift2;

import com.prisario.appwall.GiftEntity;

import app.wall.AppWallPrefs;

import app.consent.Utils;

import app.util3.CollectionUtils;

import gift3.GiftHelper;

import java.util.ArrayList;
import java.util.Iterator;

public final class CarouselGiftStrategy extends GiftStrategy {
  public final String keyword;
  public final boolean includeUnmatched;
  public boolean advanced;
  public GiftEntity currentGift;
  public boolean started;

  public CarouselGiftStrategy(String keyword, boolean includeUnmatched) {
    this.keyword = keyword;
    this.includeUnmatched = includeUnmatched;
  }

  @Override
  public Object filter(ArrayList gifts) {
    if (!started && currentGift != null && isEligible(currentGift)
        && gifts.contains(currentGift)) {
      return new GiftSelection(currentGift, false);
    }
    GiftEntity selected = null;
    if (AppWallPrefs.getShowCount("carousel") != 0) {
      ArrayList filteredGifts = filterGifts(
          gifts, AppWallPrefs.getStartIndex("carousel"), AppWallPrefs.getShowLimit("carousel"));
      if (!filteredGifts.isEmpty()) {
        // Example: if currentGift is at position 2 of 3 candidates, (2+1)%3 picks position 0; if
        // it is absent, indexOf gives -1 and the first entry is chosen.
        selected = (GiftEntity) filteredGifts.get(
            currentGift != null ? (filteredGifts.indexOf(currentGift) + 1) % filteredGifts.size() : 0);
      }
    }
    // True only when the selection differs from the previous one, with a change to or from null
    // included.
    boolean shouldRecord = !Utils.objectsEqual(selected, currentGift);
    currentGift = selected;
    return new GiftSelection(selected, shouldRecord);
  }

  @Override
  public ArrayList filterGifts(ArrayList list, int startIndex, int maxCount) {
    // With a keyword the cap becomes 1000, so trimming by count does not cut the list before the
    // keyword pass at the end; a negative cap also becomes 1000.
    if (this.keyword != null || maxCount < 0) {
      maxCount = 1000;
    }
    ArrayList result = new ArrayList<>();
    // The gift at startIndex goes first if it is eligible and its icon is cached. If it was
    // skipped for a missing icon, advanced is set, and once the icon is cached currentGift is
    // cleared so the rotation in filter restarts at this gift.
    if (!CollectionUtils.isOutOfBounds(startIndex, list)) {
      GiftEntity candidate = (GiftEntity) list.get(startIndex);
      if (isEligible(candidate)) {
        if (candidate.iconCached) {
          result.add(candidate);
          if (advanced) {
            currentGift = null;
            advanced = false;
          }
        } else {
          advanced = true;
        }
      }
    }
    Iterator iterator = list.iterator();
    while (iterator.hasNext()) {
      GiftEntity gift = (GiftEntity) iterator.next();
      // Skips the gift handled above; this compares the gift's index field with startIndex, not
      // its position in the list.
      if (gift.index == startIndex) {
        continue;
      }
      boolean eligible = isEligible(gift);
      if (eligible && gift.iconCached) {
        result.add(gift);
        if (result.size() >= maxCount) {
          return result;
        }
      }
    }
    if (this.keyword != null && !result.isEmpty()) {
      KeywordFilter predicate = new KeywordFilter(this.keyword);
      Iterator iter = result.iterator();
      while (iter.hasNext()) {
        GiftEntity item = (GiftEntity) iter.next();
        boolean matches = predicate.test(item);
        // Removes each gift for which test is true, meaning its type is null or does not match, so
        // only matching types remain.
        if (matches) {
          iter.remove();
        }
      }
    }
    return result;
  }

  // Matches keywords with SQL-like "%" wildcards at the start and/or end.
  public static final class KeywordFilter implements CollectionUtils.Predicate {
    public final String keyword;
    public final int mode;

    /**
     * Example: "%pay%" gives mode 3 (contains "pay"), "pay%" gives mode 1 (prefix), "%pay" gives
     * mode 2 (suffix), and no percent sign gives mode 0 (exact). A lone "%" fails the length check
     * and takes the suffix branch.
     */
    public KeywordFilter(String str) {
      boolean startsWith = str.startsWith("%");
      boolean endsWith = str.endsWith("%");
      if (startsWith && endsWith && str.length() > 1) {
        mode = 3;
        str = str.substring(1, str.length() - 1);
      } else if (startsWith) {
        mode = 2;
        str = str.substring(1);
      } else if (endsWith) {
        mode = 1;
        str = str.substring(0, str.length() - 1);
      } else {
        mode = 0;
      }
      keyword = str;
    }

    /**
     * Returns true for a gift that does not match: one with a null type, or one whose type fails
     * the comparison for the mode.
     */
    @Override
    public boolean test(Object value) {
      GiftEntity giftEntity = (GiftEntity) value;
      if (giftEntity.type != null) {
        String keyword2 = giftEntity.type;
        if (mode == 0) {
          return !keyword2.equals(keyword);
        }
        if (mode == 1) {
          return !keyword2.startsWith(keyword);
        } else if (mode == 2) {
          return !keyword2.endsWith(keyword);
        } else if (mode == 3) {
          return !keyword2.contains(keyword);
        }
      }
      return true;
    }
  }

  public static final class GiftSelection {
    public final GiftEntity gift;
    public final boolean shouldRecord;

    public GiftSelection(GiftEntity gift, boolean shouldRecord) {
      this.gift = gift;
      this.shouldRecord = shouldRecord;
    }
  }

  /**
   * Installed gifts are never eligible; includeUnmatched skips the click limit check.
   */
  public boolean isEligible(GiftEntity gift) {
    return !gift.installed && (includeUnmatched || GiftHelper.isWithinClickLimit(gift));
  }
}
