/*
 * Declares three operations on a GiftEntity: extract String values, fill ContentValues, and
 * persist it.
 */
package app.util3;

import android.content.ContentValues;

import com.prisario.appwall.GiftEntity;

public interface GiftConverter<T>
{
    String[] getValues(GiftEntity giftEntity);

    void fillValues(ContentValues contentValues, GiftEntity giftEntity);

    void persist(GiftEntity giftEntity);
}
