package app.request;

import com.prisario.appwall.GiftEntity;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONObject;

import app.giftdata.PurchaseItem;
import app.giftdata.PurchaseLists;
import app.source.AppWallSource;
import httptask.HttpTask;
import io.StreamUtils;

/**
 * Asks a gift server for the gifts of one version and the display settings of each kind. A reply
 * that is not JSON gives null.
 */
public final class GiftListRequest extends HttpTask {
    public final AppWallSource source;
    public final HashMap<String, String> params;
    public final String version;

    public GiftListRequest(AppWallSource source, HashMap<String, String> params, String version) {
        this.source = source;
        this.params = params;
        this.version = version;
    }

    @Override
    public String getUrl() {
        HashMap<String, String> query = new HashMap<>(params);
        query.put("version", version);
        return RequestUrls.build(source.baseUrl, "gifts", query);
    }

    @Override
    public Object parseResponse(HttpURLConnection connection) throws IOException {
        if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
            return null;
        }
        String text = StreamUtils.readString(connection.getInputStream(), "utf-8");
        try {
            return parse(new JSONObject(text), version);
        } catch (Exception e) {
            return null;
        }
    }

    /** The gifts under "gifts" (keyed like the gift table's columns) and the settings under "items". */
    public static PurchaseLists parse(JSONObject json, String version) throws Exception {
        PurchaseLists lists = new PurchaseLists();
        JSONArray gifts = json.optJSONArray("gifts");
        if (gifts != null) {
            for (int i = 0; i < gifts.length(); i++) {
                JSONObject item = gifts.getJSONObject(i);
                GiftEntity gift = new GiftEntity();
                gift.index = item.optInt("index", i);
                gift.packageName = item.getString("package");
                gift.title = item.optString("title", null);
                gift.details = item.optString("details", null);
                gift.icon = item.optString("icon", null);
                gift.poster = item.optString("poster", null);
                gift.url = item.optString("url", null);
                gift.type = item.optString("type", null);
                gift.target = item.optString("target", null);
                gift.version = version;
                lists.giftList.add(gift);
            }
        }
        JSONObject items = json.optJSONObject("items");
        if (items != null) {
            for (Iterator<String> it = items.keys(); it.hasNext(); ) {
                String type = it.next();
                JSONObject settings = items.getJSONObject(type);
                PurchaseItem purchaseItem = new PurchaseItem(type);
                purchaseItem.startIndex = settings.optInt("startIndex", purchaseItem.startIndex);
                purchaseItem.showCount = settings.optInt("showCount", purchaseItem.showCount);
                purchaseItem.showLimit = settings.optInt("showLimit", purchaseItem.showLimit);
                lists.itemMap.put(type, purchaseItem);
            }
        }
        return lists;
    }
}
