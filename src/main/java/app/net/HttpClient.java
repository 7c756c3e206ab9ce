/*
 * Builds one shared OkHttp client with fixed timeouts and interceptors chosen partly from the
 * application's manifest meta-data. fetch runs a blocking GET through that client. The region
 * detector created here is handed to the server-switch interceptor, so both agree on which host to
 * try first.
 */
package app.net;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import app.util3.ActivityTracker;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import server.ContentServerInterceptor;

public final class HttpClient {

    /**
     * Volatile so the double-checked locking in getInstance publishes a fully constructed client
     * to other threads.
     */
    public static volatile HttpClient instance;
    public final OkHttpClient client;
    /**
     * Field initializer, so it runs before the constructor body and reads the application context
     * at that point.
     */
    public final RegionDetector region = new RegionDetector();

    public static HttpClient getInstance() {
        if (instance == null) {
            synchronized (HttpClient.class) {
                if (instance == null) {
                    instance = new HttpClient();
                }
            }
        }
        return instance;
    }

    public HttpClient() {
        ClientFactory factory = null;
        boolean autoSwitch = false;
        // Any failure reading the meta-data leaves autoSwitch and factory at their defaults, so
        // construction continues.
        try {
            Context context = ActivityTracker.getInstance().application;
            Bundle meta = context.getPackageManager().getPackageInfo(context.getPackageName(),
                    PackageManager.GET_META_DATA).applicationInfo.metaData;
            if (meta != null) {
                autoSwitch = meta.getBoolean("prisario_okhttp_auto_switch_server", false);
                String factoryClass = meta.getString("prisario_okhttp_client_factory", null);
                if (factoryClass != null) {
                    Object instance = null;
                    try {
                        // The class is loaded by name and built with its no-argument constructor;
                        // if that fails, instance stays null.
                        instance = Class.forName(factoryClass).newInstance();
                    } catch (Exception e) {
                        // ignored
                    }
                    // A class that is not a ClientFactory throws here, and the outer catch leaves
                    // factory null while any autoSwitch value already read is kept.
                    factory = (ClientFactory) instance;
                }
            }
        } catch (Exception e) {
            // ignored
        }
        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        builder.connectTimeout(15L, TimeUnit.SECONDS);
        builder.readTimeout(30L, TimeUnit.SECONDS);
        builder.writeTimeout(30L, TimeUnit.SECONDS);
        builder.addNetworkInterceptor(new DebugInterceptor());
        if (factory != null) {
            factory.init();
        }
        if (autoSwitch) {
            // Application interceptors run in the order added, so the server switch rewrites the
            // host before the content-server interceptor sees the request.
            builder.addInterceptor(new ServerSwitchInterceptor(region));
        }
        // Runs and tests: with the system property "content.server" set, the maker's *.example
        // hosts are fetched from the local content server (stubs/server) instead.
        builder.addInterceptor(new ContentServerInterceptor());
        client = builder.build();
    }

    /**
     * Blocks the calling thread until the response arrives; the caller owns the response and must
     * close it.
     */
    public final Response fetch(String url) throws IOException {
        Request.Builder reqBuilder = new Request.Builder();
        reqBuilder.method("GET", null);
        reqBuilder.url(url);
        Request request = reqBuilder.build();
        return client.newCall(request).execute();
    }
}
