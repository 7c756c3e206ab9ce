package net.jalvovia;

import java.net.ProtocolException;

import net.client.Request;
import net.client.Response;

import net.connection.RealConnection;

import net.protocol.ProtocolError;

import net.stream.Sink;
import net.stream.Source;

/**
 * Writes a request and reads its response over one connection. intercept calls
 * writeRequestHeaders, finishRequest, readResponseHeaders, then openResponseBody, in that order.
 */
public interface HttpCodec {

    Sink createRequestBody(Request request, long contentLength);

    void finishRequest();

    Source openResponseBody(Response response);

    void cancel();

    long reportedContentLength(Response response);

    Response.Builder readResponseHeaders(boolean expectContinue) throws ProtocolException;

    RealConnection connection();

    void flushRequest();

    void writeRequestHeaders(Request request) throws ProtocolError;

}
