/*
 * Filter contract: takes a raw list and returns the result as an Object.
 */
package app.gift;

import java.util.ArrayList;

public interface GiftListFilter<T> {
    Object filter(ArrayList arrayList);
}
