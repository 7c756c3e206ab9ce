package remote;

import httptask.HttpTask;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;

/**
 * A GET of one address with its own timeouts; a 2xx reply body is read by the parser, anything
 * else gives null.
 */
public final class UrlRequest<T> extends HttpTask {

    /** Turns a reply body into the result. */
    public interface Parser<T> {
        T parse(InputStream input) throws IOException;
    }

    public final String url;
    public final int connectTimeout;
    public final int readTimeout;
    public final Parser<T> parser;

    public UrlRequest(String url, int connectTimeout, int readTimeout, Parser<T> parser) {
        this.url = url;
        this.connectTimeout = connectTimeout;
        this.readTimeout = readTimeout;
        this.parser = parser;
    }

    @Override
    public String getUrl() {
        return url;
    }

    @Override
    public void configure(HttpURLConnection connection) {
        connection.setConnectTimeout(connectTimeout);
        connection.setReadTimeout(readTimeout);
    }

    @Override
    public Object parseResponse(HttpURLConnection connection) throws IOException {
        int code = connection.getResponseCode();
        if (code < 200 || code >= 300) {
            return null;
        }
        return parser.parse(connection.getInputStream());
    }
}
