package download;

import java.io.IOException;
import java.net.HttpURLConnection;

/**
 * The steps of one HTTP download, called in this order: prepare, prepareRequest, then onResponse
 * or onError; reset clears it for another try.
 */
public interface DownloadCallback {
    Object onResponse(HttpURLConnection connection) throws IOException;

    void reset();

    Object onError(Exception e);

    boolean isInterrupted();

    void prepare();

    void prepareRequest(HttpURLConnection connection);

    String getTag();
}
