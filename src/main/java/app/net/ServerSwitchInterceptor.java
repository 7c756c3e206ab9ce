package app.net;

import android.os.SystemClock;

import java.util.ArrayList;

import app.util3.ActivityTracker;
import app.util3.CollectionUtils;
import app.util3.ToastUtils;

import io.StreamUtils;

import ke.o_2;
import ke.p_2;
import ke.u_2;
import ke.v_2;

import net.jalvovia.f_2;

/**
 * Sends a request to one of two hosts and, if that fails, retries once on the other. The order
 * depends on the region.
 */
public final class ServerSwitchInterceptor implements p_2 {

    private final RegionDetector region;

    public ServerSwitchInterceptor(RegionDetector region) {
        this.region = region;
    }

    @Override
    public v_2 a(f_2 chain) {
        RegionDetector region = this.region;
        u_2 request = chain.e;
        o_2 url = request.a;
        String host = url.d;
        // the same request on the "beta" host and on the "alpha" host
        u_2 betaRequest = null;
        u_2 alphaRequest = null;
        // Only hosts containing one of the two names get a fallback; any other request runs once,
        // unchanged. The alpha check wins if both names appear.
        if (host.contains("alpha-server.example")) {
            u_2.a_2 builder = request.a();
            o_2.a_2 urlBuilder = url.g();
            urlBuilder.b(host.replace("alpha-server.example", "beta-server.example"));
            builder.a = urlBuilder.a();
            betaRequest = builder.a();
            alphaRequest = request;
        } else if (host.contains("beta-server.example")) {
            u_2.a_2 builder = request.a();
            o_2.a_2 urlBuilder = url.g();
            urlBuilder.b(host.replace("beta-server.example", "alpha-server.example"));
            builder.a = urlBuilder.a();
            betaRequest = request;
            alphaRequest = builder.a();
        }
        ArrayList requests;
        if (betaRequest == null) {
            requests = CollectionUtils.newArrayList(request);
        } else {
            requests = new ArrayList(2);
            o_2 betaUrl = betaRequest.a;
            // useAltServer puts the beta host first. With debug on, no fallback is added and a
            // throttled toast is shown instead.
            if (region.useAltServer) {
                requests.add(betaRequest);
                if (region.debugEnabled) {
                    String text = "\u534e\u4e3a\u4e91:" + betaUrl;
                    long elapsedRealtime = SystemClock.elapsedRealtime();
                    // At most one toast per 300 ms of elapsed realtime, with the limit shared by
                    // both branches.
                    if (elapsedRealtime - region.lastLogTime > 300L) {
                        region.lastLogTime = elapsedRealtime;
                        ToastUtils.show(ActivityTracker.getInstance().application, 0, text);
                    }
                } else {
                    requests.add(alphaRequest);
                }
            } else {
                requests.add(alphaRequest);
                if (region.debugEnabled) {
                    String text = "\u963f\u91cc\u4e91:" + betaUrl;
                    long elapsedRealtime = SystemClock.elapsedRealtime();
                    if (elapsedRealtime - region.lastLogTime > 300L) {
                        region.lastLogTime = elapsedRealtime;
                        ToastUtils.show(ActivityTracker.getInstance().application, 0, text);
                    }
                } else {
                    requests.add(betaRequest);
                }
            }
        }
        // A single request gets no retry, so its exceptions and error responses go straight to the
        // caller.
        if (requests.size() != 2) {
            return chain.a((u_2) requests.get(0));
        }
        try {
            u_2 first = (u_2) requests.get(0);
            v_2 origResponse = chain.a(first);
            // Only 2xx counts as success. Any other response is closed before the retry so its
            // body isn't left open.
            boolean success = origResponse.c >= 200 && origResponse.c < 300;
            if (success) {
                return origResponse;
            }
            StreamUtils.closeQuietly(origResponse);
        } catch (Exception e) {
            // fall back to the other server
        }
        // The second host's result, success or not, and any exception it throws, goes to the
        // caller.
        return chain.a((u_2) requests.get(1));
    }
}
