package watchdog;

import java.net.HttpURLConnection;

/**
 * What to do with a connection that has run too long; action 0 disconnects it.
 */
public final class ConnectionTask implements Runnable {

    public final HttpURLConnection connection;
    public final int action;

    public ConnectionTask(HttpURLConnection connection, int action) {
        this.connection = connection;
        this.action = action;
    }

    @Override
    public void run() {
        if (action == 0) {
            try {
                connection.disconnect();
            } catch (Exception ignored) {
            }
        }
    }
}
