// Stands in for the maker's content servers (the *.example hosts: sampler, beat and audio lists,
// the files they name, update and privacy pages), which can't be reached: for runs and tests, the
// one setting, the system property "content.server" (say http://127.0.0.1:8080), sends every
// request for a *.example host (through OkHttp or HttpURLConnection) to the local ContentServer, as
// <server>/<host>/<path>?<query>.
// Without the property, requests go out unchanged.
package server;

import java.io.IOException;
import java.net.URL;

import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

public final class ContentServerInterceptor implements Interceptor {

    public static final String PROPERTY = "content.server";

    @Override
    public Response intercept(Interceptor.Chain chain) throws IOException {
        Request request = chain.request();
        HttpUrl local = rewrite(request.url());
        if (local == null) {
            return chain.proceed(request);
        }
        return chain.proceed(request.newBuilder().url(local).build());
    }

    /** The same for the app's HttpURLConnection fetches: the local address, or url itself. */
    public static URL rewrite(URL url) {
        HttpUrl parsed = HttpUrl.get(url);
        HttpUrl local = parsed == null ? null : rewrite(parsed);
        return local == null ? url : local.url();
    }

    /** The local address for url, or null when no server is set or the host is not a *.example one. */
    public static HttpUrl rewrite(HttpUrl url) {
        String server = System.getProperty(PROPERTY);
        if (server == null || server.isEmpty() || !url.host().endsWith(".example")) {
            return null;
        }
        HttpUrl base = HttpUrl.parse(server);
        if (base == null) {
            return null;
        }
        HttpUrl.Builder builder = base.newBuilder().addPathSegment(url.host());
        for (String segment : url.pathSegments()) {
            builder.addPathSegment(segment);
        }
        builder.encodedQuery(url.encodedQuery());
        return builder.build();
    }
}
