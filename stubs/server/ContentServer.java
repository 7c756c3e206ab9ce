// Stands in for the maker's content servers (the *.example hosts), which can't be reached: a small
// HTTP server that serves the files of one folder, laid out as <folder>/<host>/<path> (for example
// <folder>/res.example/djplayer/audio/audio_data.json). GET and HEAD, with "Range: bytes=N-" for
// resumed downloads. ContentServerInterceptor sends the app's requests here when the system
// property "content.server" is set.
// Run: java -cp <classes> server.ContentServer <folder> [port]   (port 8080 by default)
package server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URI;
import java.util.Locale;

public final class ContentServer {

    private final File root;
    private final HttpServer server;

    private ContentServer(File root, int port) throws IOException {
        this.root = root.getCanonicalFile();
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", this::handle);
    }

    /** Starts serving root on port (0: any free port). */
    public static ContentServer start(File root, int port) throws IOException {
        ContentServer contentServer = new ContentServer(root, port);
        contentServer.server.start();
        return contentServer;
    }

    /** The value for the "content.server" property. */
    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    public static void main(String[] args) throws IOException {
        ContentServer contentServer = start(new File(args[0]), args.length > 1 ? Integer.parseInt(args[1]) : 8080);
        System.out.println("Serving " + contentServer.root + " at " + contentServer.url());
    }

    private void handle(HttpExchange exchange) throws IOException {
        try {
            String method = exchange.getRequestMethod();
            boolean head = "HEAD".equals(method);
            if (!head && !"GET".equals(method)) {
                exchange.sendResponseHeaders(405, -1);
                return;
            }
            String path = URI.create(exchange.getRequestURI().getRawPath()).getPath();
            File file = new File(root, path).getCanonicalFile();
            if (!file.getPath().startsWith(root.getPath() + File.separator) || !file.isFile()) {
                exchange.sendResponseHeaders(404, -1);
                return;
            }
            long length = file.length();
            long start = 0;
            String range = exchange.getRequestHeaders().getFirst("Range");
            // Only the open-ended form "bytes=N-" is honoured. A closed range such as
            // "bytes=0-99", or a suffix range such as "bytes=-500", does not end in "-", so it is
            // ignored and the whole file comes back with 200. A server that implements HTTP byte
            // ranges in full would answer those requests with 206 and only the bytes asked for.
            if (range != null && range.startsWith("bytes=") && range.endsWith("-")) {
                try {
                    start = Long.parseLong(range.substring(6, range.length() - 1).trim());
                } catch (NumberFormatException e) {
                    start = 0;
                }
                if (start >= length) {
                    exchange.getResponseHeaders().set("Content-Range", "bytes */" + length);
                    exchange.sendResponseHeaders(416, -1);
                    return;
                }
            }
            exchange.getResponseHeaders().set("Content-Type", contentType(file.getName()));
            if (start > 0) {
                exchange.getResponseHeaders().set("Content-Range",
                        "bytes " + start + "-" + (length - 1) + "/" + length);
            }
            int code = start > 0 ? 206 : 200;
            if (head) {
                exchange.getResponseHeaders().set("Content-Length", String.valueOf(length - start));
                exchange.sendResponseHeaders(code, -1);
                return;
            }
            // A zero-length body is sent with length -1 (no body) rather than 0 (chunked).
            exchange.sendResponseHeaders(code, length - start == 0 ? -1 : length - start);
            try (InputStream in = new FileInputStream(file); OutputStream out = exchange.getResponseBody()) {
                long skipped = 0;
                while (skipped < start) {
                    long n = in.skip(start - skipped);
                    if (n <= 0) {
                        break;
                    }
                    skipped += n;
                }
                byte[] buffer = new byte[8192];
                int n;
                while ((n = in.read(buffer)) != -1) {
                    out.write(buffer, 0, n);
                }
            }
        } finally {
            exchange.close();
        }
    }

    private static String contentType(String name) {
        String lower = name.toLowerCase(Locale.ROOT);
        if (lower.endsWith(".json")) return "application/json";
        if (lower.endsWith(".xml")) return "text/xml";
        if (lower.endsWith(".html") || lower.endsWith(".htm")) return "text/html";
        if (lower.endsWith(".mp3")) return "audio/mpeg";
        if (lower.endsWith(".wav")) return "audio/wav";
        if (lower.endsWith(".webp")) return "image/webp";
        if (lower.endsWith(".png")) return "image/png";
        if (lower.endsWith(".jpg") || lower.endsWith(".jpeg")) return "image/jpeg";
        return "application/octet-stream";
    }
}
