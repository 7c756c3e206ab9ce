package app.net;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;

import app.util3.ActivityTracker;

import ke.r_2;
import ke.t_2;
import ke.u_2;
import ke.v_2;

public final class HttpClient {

    public static volatile HttpClient instance;
    public final r_2 client;
    public final RegionDetector region = new RegionDetector();

    /**
     * Double-checked lazy init; the volatile instance makes the built client visible to other
     * threads.
     */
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
        // Missing metadata, no application context or an unloadable factory class all fall back to
        // defaults. A class that isn't a ClientFactory makes the cast throw, and autoSwitch keeps
        // whatever was already read.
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
                        instance = Class.forName(factoryClass).newInstance();
                    } catch (Exception e) {
                        // ignored
                    }
                    factory = (ClientFactory) instance;
                }
            }
        } catch (Exception e) {
            // ignored
        }
        r_2.b_2 builder = new r_2.b_2();
        builder.s = le.e_2.b(15L);
        builder.t = le.e_2.b(30L);
        builder.u = le.e_2.b(30L);
        builder.e.add(new DebugInterceptor());
        if (factory != null) {
            factory.init();
        }
        // Server switching is added only when the manifest flag is true.
        if (autoSwitch) {
            builder.d.add(new ServerSwitchInterceptor(region));
        }
        client = new r_2(builder);
    }

    /**
     * Builds a GET for url and executes it with the shared client.
     */
    public final v_2 fetch(String url) {
        u_2.a_2 reqBuilder = new u_2.a_2();
        reqBuilder.b("GET", null);
        reqBuilder.d(url);
        u_2 request = reqBuilder.a();
        return t_2.c(client, request).a();
    }
}
