/*
 * Updates the remove-ads screen each time a product's details arrive. The monthly product sets
 * activity.restored, and the lifetime product sets activity.monthlyPurchased; either flag switches
 * the main flipper to its second child. Each product then fills its own price text. The lifetime
 * branch also builds a discount label showing twice the offer price, inserted into the store's
 * formatted price string where possible.
 */
package app.settings2;

import android.text.TextUtils;
import android.widget.TextView;

import com.prisario.mix.activity.RemoveAdsActivity;

import java.util.HashMap;
import java.util.Locale;

import app.billing.ProductInfo;
import app.billing.ProductKey;
import app.billing.ProductListener;
import app.util3.LogUtils;

public final class RemoveAdsCallback implements ProductListener {
   public final RemoveAdsActivity activity;

   public RemoveAdsCallback(RemoveAdsActivity activity) {
      this.activity = activity;
   }

   @Override
   public final void onProductUpdated(int status, ProductInfo product) {
      int flag = RemoveAdsActivity.DEFAULT_FLAG;
      RemoveAdsActivity activity = this.activity;
      boolean debug = LogUtils.DEBUG;
      ProductKey key = product.key;
      // Only the lifetime id can set monthlyPurchased, and only while it is still false, so once
      // true it stays true across later updates.
      boolean isMonthly = "djplayer_subs_month".equals(key.id);
      String id = key.id;
      if (isMonthly) {
         activity.restored = product.isAvailable();
      } else if ("djmusicplayer_lifetime".equals(id) && !activity.monthlyPurchased) {
         activity.monthlyPurchased = product.isAvailable();
      }

      // Child 1 shows as soon as either flag is true; otherwise child 0 shows.
      if (!activity.monthlyPurchased && !activity.restored) {
         activity.viewFlipper.setDisplayedChild(0);
      } else {
         activity.viewFlipper.setDisplayedChild(1);
      }

      if ("djplayer_subs_month".equals(id)) {
         // The flipper moves to child 0 only once a non-empty price is known, but the text is set
         // either way, even to an empty or null price.
         if (!TextUtils.isEmpty(product.getFormattedPrice())) {
            activity.subscribeFlipper.setDisplayedChild(0);
         }
         activity.monthPriceText.setText(product.getFormattedPrice());
         return;
      }

      if ("djmusicplayer_lifetime".equals(id)) {
         if (!TextUtils.isEmpty(product.getFormattedPrice())) {
            activity.permanentFlipper.setDisplayedChild(0);
            activity.discountFlag.setVisibility(0);
         }
         activity.permanentPriceText.setText(product.getFormattedPrice());
         activity.discountLifeTimeText.setVisibility(0);
         TextView discountText = activity.discountLifeTimeText;
         HashMap offers = product.offers;
         // The offer is looked up by key.source. A missing offer gives 0 micros, so text stays
         // null and the discount label is cleared.
         ProductInfo.OfferDetails offer = (ProductInfo.OfferDetails) offers.get(key.source);
         long priceMicros;
         if (offer != null) {
            priceMicros = offer.priceMicros;
         } else {
            priceMicros = 0L;
         }
         String text = null;
         if (priceMicros > 0L) {
            // Shows twice the offer price
            long doubledMicros = Math.round(priceMicros * 2.0);
            String amount = String.format(Locale.getDefault(), "%.2f", doubledMicros / 1E06);
            String formatted = product.getFormattedPrice();
            String replaced = null;
            if (formatted != null) {
               // Replace the single numeric part of the formatted price, keeping its prefix and suffix
               int start = -1;
               int end = -1;
               boolean singleNumber = true;
               // Digits, dots and commas form the numeric run. Example: "$1.49" gives start 1 and
               // no end, so the result is "$2.98"; "1,49 €" gives start 0 and end 4, so the result
               // is "2.98 €". A second run after the first, or no digit at all, falls back below.
               for (int i = 0; i < formatted.length(); i++) {
                  char ch = formatted.charAt(i);
                  if ((ch < '0' || ch > '9') && ch != '.' && ch != ',') {
                     if (start != -1 && end == -1) {
                        end = i;
                     }
                  } else if (end == -1) {
                     if (start == -1) {
                        start = i;
                     }
                  } else {
                     singleNumber = false;
                     break;
                  }
               }
               if (singleNumber && start != -1) {
                  replaced = formatted.substring(0, start) + amount + (end != -1 ? formatted.substring(end) : "");
               }
            }
            if (replaced != null) {
               text = replaced;
            } else {
               // The fallback puts the priceKey offer's offerToken as a prefix before the amount.
               StringBuilder builder = new StringBuilder();
               String prefix = null;
               ProductInfo.OfferDetails priceOffer = (ProductInfo.OfferDetails) offers.get(key.priceKey);
               if (priceOffer != null) {
                  prefix = priceOffer.offerToken;
               }
               builder.append(prefix);
               builder.append(amount);
               text = builder.toString();
            }
         }
         discountText.setText(text);
      }
   }
}
