package giftvalues;

import android.content.ContentValues;

import com.prisario.appwall.GiftEntity;

import app.util3.GiftConverter;

/**
 * Writes the show count that one kind of gift display keeps ("rate" r_count, "popdialog" d_count,
 * "sidebar" s_count), or its click count ("clicked"), to the entity's row, matched by package.
 */
public final class GiftValuesWriter implements GiftConverter<GiftEntity> {
    public final String type;

    public GiftValuesWriter(String type) {
        this.type = type;
    }

    @Override
    public String[] getValues(GiftEntity giftEntity) {
        return new String[]{giftEntity.packageName};
    }

    @Override
    public void fillValues(ContentValues contentValues, GiftEntity giftEntity) {
        switch (type) {
            case "rate":
                contentValues.put("r_count", giftEntity.rCount);
                break;
            case "popdialog":
                contentValues.put("d_count", giftEntity.dCount);
                break;
            case "sidebar":
                contentValues.put("s_count", giftEntity.sCount);
                break;
            case "clicked":
                contentValues.put("clicked", giftEntity.clicked);
                break;
            default:
                break;
        }
    }

    @Override
    public void persist(GiftEntity giftEntity) {
        // the row is the only copy; nothing else to keep
    }
}
