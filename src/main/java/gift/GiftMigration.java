package gift;

import android.content.SharedPreferences;

import org.json.JSONObject;

import app.giftdata.PurchaseLists;
import app.request.GiftListRequest;
import app.source.AppWallSource;

/**
 * Moves the gift data that older versions kept in the "music_preference" file into the gift
 * table.
 */
public final class GiftMigration {

    /** The legacy blob is a gift list reply; its gifts are stored under the legacy version. */
    public static void importGifts(AppWallSource source, SharedPreferences sharedPreferences, String appWallData, String giftVersion) throws Exception {
        PurchaseLists lists = GiftListRequest.parse(new JSONObject(appWallData), giftVersion);
        if (!lists.giftList.isEmpty()) {
            GiftStore.getInstance().saveEntities(lists.giftList, true);
        }
    }

    public static void removeLegacyData(SharedPreferences sharedPreferences) {
        sharedPreferences.edit()
                .remove("preference_appwall_data")
                .remove("preference_gift_version")
                .remove("preference_update_interval")
                .remove("preference_update_subinterval")
                .remove("preference_last_succeed_url")
                .remove("preference_last_appwall_update")
                .apply();
    }
}
