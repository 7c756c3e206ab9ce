package app.request;

import android.net.Uri;

import java.util.Map;

/** Builds a gift server address: the source's base address, a path and the query parameters. */
final class RequestUrls {

    static String build(String baseUrl, String path, Map<String, String> params) {
        Uri.Builder builder = Uri.parse(baseUrl).buildUpon().appendEncodedPath(path);
        for (Map.Entry<String, String> entry : params.entrySet()) {
            builder.appendQueryParameter(entry.getKey(), entry.getValue());
        }
        return builder.build().toString();
    }
}
