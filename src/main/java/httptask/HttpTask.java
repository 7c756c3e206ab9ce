package httptask;

import java.io.IOException;
import java.net.HttpURLConnection;

/**
 * One GET request run by Utils.fetchWithRetry: it names the address, may set up the connection,
 * reads the reply into a result, and may ask for another attempt.
 */
public abstract class HttpTask {

    /** Called before each attempt. */
    public void begin() {
    }

    public abstract String getUrl();

    /** Sets headers or options before the connection is made. */
    public void configure(HttpURLConnection connection) throws IOException {
    }

    public abstract Object parseResponse(HttpURLConnection connection) throws IOException;

    /** The result of an attempt that threw: none. */
    public Object onError(Exception exception) {
        return null;
    }

    /** Called after each attempt. */
    public void finish() {
    }

    /** Whether to run the request again: no. */
    public boolean shouldRetry() {
        return false;
    }
}
