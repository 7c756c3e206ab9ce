/*
 * Contract for encoding an HTTP request and decoding its response over one connection, as
 * CallInterceptor uses it: write the headers, optionally stream a body, finish the request, then
 * read the headers and open the body source.
 */
package net.jalvovia;

import java.io.IOException;
import java.net.ProtocolException;

import okhttp3.Request;
import okhttp3.Response;
import okhttp3.internal.connection.RealConnection;

import okio.Sink;
import okio.Source;

public interface HttpCodec {

    Sink createRequestBody(Request request, long contentLength);

    void finishRequest();

    Source openResponseBody(Response response);

    void cancel();

    long reportedContentLength(Response response);

    Response.Builder readResponseHeaders(boolean expectContinue) throws ProtocolException;

    RealConnection connection();

    void flushRequest();

    void writeRequestHeaders(Request request) throws IOException;

}
