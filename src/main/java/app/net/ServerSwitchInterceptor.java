/*
 * Rewrites requests for either of two known hosts into an ordered pair, the preferred host first
 * and the other as a fallback, and sends the second only when the first fails. The order comes
 * from the shared region detector's useAltServer flag. When debugging is on, only the preferred
 * host is used and a throttled toast shows its URL.
 */
package app.net;

import android.os.SystemClock;

import java.io.IOException;
import java.util.ArrayList;

import app.util3.ActivityTracker;
import app.util3.CollectionUtils;
import app.util3.ToastUtils;

import io.StreamUtils;

import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

public final class ServerSwitchInterceptor implements Interceptor {

    private final RegionDetector region;

    public ServerSwitchInterceptor(RegionDetector region) {
        this.region = region;
    }

    @Override
    public Response intercept(Interceptor.Chain chain) throws IOException {
        RegionDetector region = this.region;
        Request request = chain.request();
        HttpUrl url = request.url();
        String host = url.host();
        // the same request on the "beta" host and on the "alpha" host
        Request betaRequest = null;
        Request alphaRequest = null;
        // Only the host part changes; path, query, headers and body are copied into the
        // counterpart request.
        if (host.contains("alpha-server.example")) {
            Request.Builder builder = request.newBuilder();
            HttpUrl.Builder urlBuilder = url.newBuilder();
            urlBuilder.host(host.replace("alpha-server.example", "beta-server.example"));
            builder.url(urlBuilder.build());
            betaRequest = builder.build();
            alphaRequest = request;
        } else if (host.contains("beta-server.example")) {
            Request.Builder builder = request.newBuilder();
            HttpUrl.Builder urlBuilder = url.newBuilder();
            urlBuilder.host(host.replace("beta-server.example", "alpha-server.example"));
            builder.url(urlBuilder.build());
            betaRequest = request;
            alphaRequest = builder.build();
        }
        ArrayList requests;
        // Hosts matching neither name pass through as a single request with no fallback.
        if (betaRequest == null) {
            requests = CollectionUtils.singletonList(request);
        } else {
            requests = new ArrayList(2);
            HttpUrl betaUrl = betaRequest.url();
            // Alt region puts beta first; otherwise alpha first, and the other host is added
            // second.
            if (region.useAltServer) {
                requests.add(betaRequest);
                // In debug mode the fallback is left out, so the list has one request and a
                // failure is not retried.
                if (region.debugEnabled) {
                    // Toast text is a fixed label followed by the chosen URL.
                    String text = "\u534e\u4e3a\u4e91:" + betaUrl;
                    long elapsedRealtime = SystemClock.elapsedRealtime();
                    // Elapsed realtime is in milliseconds, so toasts appear at most once every 300
                    // ms.
                    if (elapsedRealtime - region.lastLogTime > 300L) {
                        region.lastLogTime = elapsedRealtime;
                        ToastUtils.showToast(ActivityTracker.getInstance().application, 0, text);
                    }
                } else {
                    requests.add(alphaRequest);
                }
            } else {
                requests.add(alphaRequest);
                if (region.debugEnabled) {
                    String text = "\u963f\u91cc\u4e91:" + alphaRequest.url();
                    long elapsedRealtime = SystemClock.elapsedRealtime();
                    if (elapsedRealtime - region.lastLogTime > 300L) {
                        region.lastLogTime = elapsedRealtime;
                        ToastUtils.showToast(ActivityTracker.getInstance().application, 0, text);
                    }
                } else {
                    requests.add(betaRequest);
                }
            }
        }
        // Single-request lists go straight through, and their exceptions reach the caller.
        if (requests.size() != 2) {
            return chain.proceed((Request) requests.get(0));
        }
        try {
            Request first = (Request) requests.get(0);
            // Calling proceed a second time below is allowed because the client registers this as
            // an application interceptor.
            Response origResponse = chain.proceed(first);
            // Only a 2xx response is returned; any other status, or an exception, moves on to the
            // second host.
            boolean success = origResponse.code() >= 200 && origResponse.code() < 300;
            if (success) {
                return origResponse;
            }
            // The unused response is closed before retrying so its connection is released.
            StreamUtils.closeQuietly(origResponse);
        } catch (Exception e) {
            // fall back to the other server
        }
        // Exceptions from this second attempt are not caught and reach the caller.
        return chain.proceed((Request) requests.get(1));
    }
}
