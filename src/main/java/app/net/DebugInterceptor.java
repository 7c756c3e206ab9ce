package app.net;

import ke.p_2;
import ke.v_2;

import net.jalvovia.f_2;

public final class DebugInterceptor implements p_2 {
    @Override
    public v_2 a(f_2 chain) {
        // Passes the request on unchanged and returns the downstream response.
        return chain.a(chain.e);
    }
}
