/*
 * Performs the network exchange at the end of an interceptor chain. It writes the request headers
 * through the exchange's codec, reports the request message done to the transmitter, finishes the
 * request, reads the response headers and attaches a streaming body to the built response.
 * IOExceptions from the codec are reported to the exchange through trackFailure before they
 * propagate. Every throwable leaves through sneakyThrow, so checked exceptions escape without
 * being declared.
 */
package net.jalvovia;

import app.score.MediaUtils;

import java.io.IOException;
import java.net.ProtocolException;
import java.util.logging.Logger;

import net.client.Interceptor;
import net.client.Request;
import net.client.Response;

import net.connection.Exchange;

import net.stream.BufferedSource;
import net.stream.HttpLogs;
import net.stream.Source;

public final class CallInterceptor implements Interceptor {

    @Override
    public final Response intercept(InterceptorChain chain) {
        try {
            Exchange exchange = chain.exchange;
            // The chain must carry an exchange, because the codec and the failure tracking both
            // come from it.
            if (exchange == null) {
                throw new IllegalStateException();
            }
            HttpCodec httpCodec = exchange.httpCodec;
            Request request = chain.request;
            Response response = null;

            // Captured before any write, so sentRequestAtMillis reflects when sending began.
            long currentTimeMillis = System.currentTimeMillis();
            // 告诉服务器，我们要开始发数据了
            try {
                httpCodec.writeRequestHeaders(request);
            } catch (IOException e) {
                exchange.trackFailure(e);
                throw e;
            }

            MediaUtils.hasRequestBody(request.body);
            exchange.transmitter.exchangeMessageDone(exchange, true, false, null);

            try {
                httpCodec.finishRequest();
            } catch (Exception e) {
                // the codec may throw an IOException it does not declare
                if (e instanceof IOException) {
                    exchange.trackFailure((IOException) e);
                }
                throw e;
            }

            Response.Builder responseBuilder = exchange.readResponseHeaders(false);
            responseBuilder.request = request;
            // The handshake comes from the codec's connection, so TLS details travel with the
            // response.
            responseBuilder.handshake = httpCodec.connection().handshake;
            responseBuilder.sentRequestAtMillis = currentTimeMillis;
            responseBuilder.receivedResponseAtMillis = System.currentTimeMillis();
            response = responseBuilder.build();

            int code = response.code;
            // 100表示用户可继续发送数据，读需要重新读取响应头
            if (code == 100) {
                responseBuilder = exchange.readResponseHeaders(false);
                responseBuilder.request = request;
                responseBuilder.handshake = httpCodec.connection().handshake;
                responseBuilder.sentRequestAtMillis = currentTimeMillis;
                responseBuilder.receivedResponseAtMillis = System.currentTimeMillis();
                response = responseBuilder.build();
                code = response.code;
            }


            // Rebuilt from the final response so the body can be attached. The body reads lazily
            // from the codec source, which is wrapped in a ResponseBodySource together with the
            // reported length.
            responseBuilder = response.newBuilder();
            try {
                String contentType = response.header("Content-Type");
                long reportedContentLength = httpCodec.reportedContentLength(response);
                Source openResponseBody = httpCodec.openResponseBody(response);
                Exchange.ResponseBodySource responseBodySource = exchange.new ResponseBodySource(openResponseBody, reportedContentLength);
                Logger logger1 = HttpLogs.logger;
                BufferedSource bufferedSource = new BufferedSource(responseBodySource);
                responseBuilder.body = new RealResponseBody(contentType, reportedContentLength, bufferedSource);
            } catch (Exception e) {
                // the codec may throw an IOException it does not declare
                if (e instanceof IOException) {
                    exchange.trackFailure((IOException) e);
                }
                throw e;
            }


            response = responseBuilder.build();

            // A Connection: close header on either the request or the response stops this
            // connection from carrying further exchanges.
            if ("close".equalsIgnoreCase(response.request.headers.get("Connection")) || "close".equalsIgnoreCase(response.header("Connection"))) {
                httpCodec.connection().noNewExchanges();
            }

            // 204 No Content and 205 Reset Content may carry no body. A positive length, such as
            // Content-Length: 12, fails with ProtocolException, while zero or a negative length
            // passes.
            if (code == 204 || code == 205) {
                if (response.body.contentLength() > 0L) {
                    throw new ProtocolException("HTTP " + code + " had non-zero Content-Length: " + response.body.contentLength());
                }
            }
            return response;
        } catch (Throwable throwable) {
            throw sneakyThrow(throwable);
        }
    }

    // Rethrows checked exceptions such as IOException, which intercept does not declare.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable throwable) throws T {
        // The cast to T is erased, so the original throwable is thrown unchanged; the
        // RuntimeException return type only lets callers write throw.
        throw (T) throwable;
    }
}
